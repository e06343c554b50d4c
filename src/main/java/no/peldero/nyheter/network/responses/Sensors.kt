/*
 * Wraps a list of Sensor entries, empty when none are given.
 */
package no.peldero.nyheter.network.responses

data class Sensors(val sensors: List<Sensor> = emptyList())
