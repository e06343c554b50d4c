/*
 * Builds one feed card: the footer is the expandable item and isAlwaysExpanded sets the initial
 * expanded state. The header is added first, then the child rows, and finally the footer gets a
 * reference back to this card.
 */
package no.peldero.citypulse.ui.items

import com.xwray.groupie.Group

import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager

data class CityPulseCard(
    val header: CityPulseHeaderItem,
    val items: List<Group>,
    val footer: CityPulseFooterItem,
    val isAlwaysExpanded: Boolean,
    val analyticsTrackerManager: AnalyticsTrackerManager
) : BottomExpandableGroup(footer, isAlwaysExpanded) {

    init {
        add(header)
        addAll(items)
        footer.setEllipsableGroup(this)
    }
}
