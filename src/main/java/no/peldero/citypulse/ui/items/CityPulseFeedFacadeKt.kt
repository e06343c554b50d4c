@file:JvmName("CityPulseFeedFacadeKt")

package no.peldero.citypulse.ui.items

import no.peldero.citypulse.dto.CityPulseItem
import no.peldero.citypulse.dto.CityPulseItemType

// Snow plow widgets are kept even without items, they show an empty-state placeholder.
fun List<CityPulseItem>.filterEmptyWidgets(): List<CityPulseItem> {
    // Drops every widget with no items, except snow plow ones.
    return filter {
        it.type == CityPulseItemType.SnowPlow || it.items.isNotEmpty()
    }
}
