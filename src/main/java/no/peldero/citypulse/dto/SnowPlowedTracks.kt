/*
 * Pairs a numeric id with locations held as three-level nested Double lists.
 */
package no.peldero.citypulse.dto

data class SnowPlowedTracks(
    val id: Long,
    val locations: List<List<List<Double>>>
)
