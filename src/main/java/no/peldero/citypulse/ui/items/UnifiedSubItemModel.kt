/*
 * Holds a SubItem together with its key, value and units strings.
 */
package no.peldero.citypulse.ui.items

import no.peldero.citypulse.dto.SubItem

data class UnifiedSubItemModel(
    val key: String,
    val value: String,
    val units: String,
    val item: SubItem
)
