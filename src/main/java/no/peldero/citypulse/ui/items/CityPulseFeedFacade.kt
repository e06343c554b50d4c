/*
 * Turns CityPulseItem data into CityPulseCard groups for the feed. createCardItems first drops
 * widgets without sub-items, except snow plow. For each remaining item it builds a header whose
 * click callback tracks map clicks, type-specific child rows, and a footer built from a
 * CityPulseFooterModel. The item type picks the rows: temperature rows, clickable duration rows
 * for snow plow and ski tracks, one sea level row, or text rows; any other type gets none. Text
 * cards are always expanded, and other cards are expandable only with more than five sub-items.
 */
package no.peldero.citypulse.ui.items

import com.xwray.groupie.Group

import net.hartington.R
import no.peldero.DateTimeUtils
import no.peldero.citypulse.dto.CityPulseItem
import no.peldero.citypulse.dto.CityPulseItemType
import no.peldero.citypulse.dto.SubItem
import no.peldero.citypulse.ui.SnowPlowingMapActivity
import no.peldero.nyheter.NyheterApp
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.ui.AppWebActivity

class CityPulseFeedFacade(
    private val analyticsTrackerManager: AnalyticsTrackerManager,
) {

    fun createCardItems(items: List<CityPulseItem>): List<CityPulseCard> {
        return items
            .filterEmptyWidgets()
            .map { item ->
                CityPulseCard(
                    CityPulseHeaderItem(item) {
                        // it is the type passed back by the header click; only water temperature
                        // and snow plow have a tracked map event, and other types do nothing.
                        when (it) {
                            CityPulseItemType.WaterTemperature -> analyticsTrackerManager.trackCityPulseWaterTemperatureMapClicked()
                            CityPulseItemType.SnowPlow -> analyticsTrackerManager.trackCityPulseSnowPlowingMapClicked()
                            else -> Unit
                        }
                    },
                    toNestedGroupItems(item),
                    toCityPulseFooterItem(item),
                    isAlwaysExpanded(item),
                    analyticsTrackerManager
                )
            }
    }

    private fun toCityPulseFooterItem(cityPulseItem: CityPulseItem): CityPulseFooterItem {
        val subItemsCount = cityPulseItem.items.size
        // Falls back to the newest sub-item createdAt, and stays null when neither is set, for
        // example when there are no sub-items.
        val lastUpdatedAt =
            cityPulseItem.lastUpdatedAt ?: cityPulseItem.items.mapNotNull { it.createdAt }.maxOrNull()
        // Only the first source's icon is used, and it is null when there are no sources.
        val iconUrl = cityPulseItem.sources.firstOrNull()?.icon
        val info = cityPulseItem.info


        val footerModel = CityPulseFooterModel(
            itemsCount = subItemsCount,
            lastUpdated = lastUpdatedAt,
            iconUrl = iconUrl,
            infoData = info,
            expandable = isExpandable(cityPulseItem),
            feedbackUrlRes = getFeedbackUrlRes(cityPulseItem)
        )

        return CityPulseFooterItem(footerModel)
    }

    private fun toNestedGroupItems(cityPulseItem: CityPulseItem): List<Group> {
        return when (cityPulseItem.type) {
            // index == 0 flags the first row of the card.
            CityPulseItemType.WaterTemperature -> cityPulseItem.items.mapIndexed { index, subItem ->
                CityPulseUnifiedSubitem(
                    toTemperatureItemModel(subItem),
                    index == 0
                )
            }
            CityPulseItemType.SnowPlow -> {
                // Empty snow plow cards get past filterEmptyWidgets, so they show a placeholder
                // row instead of nothing.
                if (cityPulseItem.items.isNotEmpty()) {
                    cityPulseItem.items.mapIndexed { index, subItem ->
                        val itemModel = toDurationItemModel(subItem)
                        CityPulseUnifiedClickableSubitem(
                            itemModel,
                            index == 0
                        ) { context, item ->
                            analyticsTrackerManager.trackCityPulseSnowPlowingDistrictMapClicked(
                                item.message.orEmpty()
                            )

                            // The click is tracked even when there is no map URL and nothing
                            // opens.
                            if (cityPulseItem.mapLocationsUrl != null) {
                                SnowPlowingMapActivity.open(context, cityPulseItem, item)
                            }
                        }
                    }
                } else {
                    listOf(
                        CityPulseSubitemPlaceholder(R.string.city_pulse__snow_plowing__empty_state)
                    )
                }
            }
            CityPulseItemType.SkiTrack -> {
                cityPulseItem.items.mapIndexed { index, subItem ->
                    val itemModel = toDurationItemModel(subItem)
                    CityPulseUnifiedClickableSubitem(itemModel, index == 0) { context, item ->

                        item.value?.map_url?.let { url ->
                            analyticsTrackerManager.trackCityPulseSkiTrackClicked(
                                item.message.orEmpty()
                            )

                            AppWebActivity.open(context, url)
                        }
                    }
                }
            }
            // The sea level card has a single row built from the whole item, whatever its sub-item
            // count.
            CityPulseItemType.SeaLevel -> {
                listOf(
                    CityPulseSeaLevelSubitem(cityPulseItem)
                )
            }
            CityPulseItemType.Text -> {
                cityPulseItem.items.mapIndexed { index, item ->
                    CityPulseTextSubItem(
                        item = item,
                        isFirst = index == 0,
                        showUpdateDate = cityPulseItem.items.size > 1
                    )
                }
            }
            else -> emptyList<Group>()
        }
    }

    private fun toDurationItemModel(subItem: SubItem): UnifiedSubItemModel {
        // Date priority is preparedAt, then createdAt, then lastActivityAt, and the result can
        // still be null.
        val date = subItem.value?.preparedAt ?: subItem.createdAt ?: subItem.value?.lastActivityAt
        // The pair from dateToDurationPair supplies the row's value and units.
        val (number, units) = DateTimeUtils.dateToDurationPair(NyheterApp.getInstance(), date)
        return UnifiedSubItemModel(
            key = subItem.message.orEmpty(),
            value = number,
            units = units,
            item = subItem
        )
    }

    private fun toTemperatureItemModel(subItem: SubItem): UnifiedSubItemModel {
        // A missing temperature shows as "--".
        return UnifiedSubItemModel(
            key = subItem.message.orEmpty(),
            value = subItem.value?.value ?: "--",
            units = "°C",
            item = subItem
        )
    }

    private fun isAlwaysExpanded(cityPulseItem: CityPulseItem): Boolean {
        return cityPulseItem.type == CityPulseItemType.Text
    }

    private fun isExpandable(cityPulseItem: CityPulseItem): Boolean {
        // For example, a water temperature card with 6 sub-items is expandable and one with 5 is
        // not, while text cards never are.
        return !isAlwaysExpanded(cityPulseItem) && cityPulseItem.items.size > 5
    }

    private fun getFeedbackUrlRes(cityPulseItem: CityPulseItem): Int? {
        return when (cityPulseItem.type) {
            // Only snow plow footers get a feedback link.
            CityPulseItemType.SnowPlow -> R.string.feedback_url
            else -> null
        }
    }
}

// Snow plow widgets are kept even without items, they show an empty-state placeholder.
fun List<CityPulseItem>.filterEmptyWidgets(): List<CityPulseItem> {
    // The filter keeps the remaining widgets in their original order.
    return filter {
        it.type == CityPulseItemType.SnowPlow || it.items.isNotEmpty()
    }
}
