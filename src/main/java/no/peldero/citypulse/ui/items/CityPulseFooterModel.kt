/*
 * Values the footer item binds; data-class equality decides whether the footer rebinds.
 */
package no.peldero.citypulse.ui.items

import java.util.Date

import no.peldero.citypulse.dto.Info

data class CityPulseFooterModel(
    val itemsCount: Int,
    val lastUpdated: Date?,
    val iconUrl: String?,
    val infoData: Info?,
    val expandable: Boolean = false,
    val feedbackUrlRes: Int? = null
)
