/*
 * Holds one sensor's type, name, location, reading and unit, all as strings.
 */
package no.peldero.nyheter.network.responses

data class Sensor(
    val type: String,
    val name: String,
    val location: String,
    val measurement: String,
    val measurementUnit: String
)
