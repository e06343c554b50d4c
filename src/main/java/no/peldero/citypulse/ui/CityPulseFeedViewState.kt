/*
 * Lists the four states the feed screen can show. Only Data carries cards and a scroll index.
 */
package no.peldero.citypulse.ui

import com.xwray.groupie.Group

sealed class CityPulseFeedViewState {
    object InProgress : CityPulseFeedViewState()
    object Error : CityPulseFeedViewState()
    object NoData : CityPulseFeedViewState()
    data class Data(
        val items: List<Group>,
        val indexToScroll: Int
    ) : CityPulseFeedViewState()
}
