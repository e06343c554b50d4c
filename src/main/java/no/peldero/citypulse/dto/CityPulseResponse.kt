/*
 * Top-level response wrapping the item list, empty by default.
 */
package no.peldero.citypulse.dto

data class CityPulseResponse(
        val categories: List<CityPulseItem> = emptyList()
)
