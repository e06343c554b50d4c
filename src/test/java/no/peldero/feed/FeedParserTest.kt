/*
 * Parses the main feed JSON file with FeedParser once per test instance and checks the flat item
 * list it returns. The tests cover item types and views, paging meta, ad providers, nested versus
 * flattened groups, and how a city pulse widget turns into a header, an alerts node and rows of
 * two tiles.
 */
package no.peldero.feed

import no.peldero.cityPulseWidget.CityPulseWidgetNode
import no.peldero.cityPulseWidget.CityPulseWidgetRow
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.FeedItemView
import no.peldero.nyheter.helpers.FeedParser
import no.peldero.nyheter.pojo.AdsItem
import no.peldero.nyheter.pojo.GroupNewsItem
import no.peldero.nyheter.pojo.NewsItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedParserTest {
    private val feed = FeedParser().parseFeed(File("stubs/api/data/api/v2/feeds/main.json").inputStream())
    private val items = feed.data

    @Test
    fun readsTypesViewsAndMeta() {
        // The parser keeps the literal {base} token from the file in nextUrl.
        assertEquals("{base}api/v2/feeds/main?page=2", feed.meta?.nextUrl)
        // null marks an item that was read without a known type or view.
        assertEquals(listOf(FeedItemType.EXTERNAL, null, FeedItemType.EXTERNAL), items.take(3).map { it.type })
        assertEquals(listOf(FeedItemView.REGULAR, FeedItemView.FEATURED, null), items.take(3).map { it.view })
        assertEquals("Ny bybro åpner", (items[0] as NewsItem).title)
        assertEquals(listOf("dfp", "app_nexus"), items.filterIsInstance<AdsItem>().map { it.provider })
        assertEquals(listOf(FeedItemType.LOCAL_OFFERS_GROUP, FeedItemType.ADS, FeedItemType.ADS, null, FeedItemType.FOOTER),
            items.takeLast(5).map { it.type })
    }

    @Test
    fun horizontalGroupsNestAndVerticalGroupsFlatten() {
        // A horizontal group keeps its children in items, and the last child is marked
        // isLastInGroup.
        val sport = items.filterIsInstance<GroupNewsItem>().first { it.title == "Sport" }
        assertEquals(listOf("u4", "u5"), sport.items!!.map { (it as NewsItem).uuid })
        assertTrue(sport.items!!.last().isLastInGroup)
        // A vertical group keeps an empty items list, and its children follow it in the top-level
        // list.
        val short = items.indexOfFirst { (it as? GroupNewsItem)?.title == "Kort nytt" }
        assertEquals(0, (items[short] as GroupNewsItem).items!!.size)
        val flat = items.subList(short + 1, short + 3).map { it as NewsItem }
        assertEquals(listOf("u7", "u8"), flat.map { it.uuid })
        // Both flattened children are in the group, but only the second is last in it.
        assertEquals(listOf(true, true, false, true), flat.map { it.isInGroup } + flat.map { it.isLastInGroup })
    }

    @Test
    fun cityPulseWidgetBecomesHeaderAlertAndRowsOfTwo() {
        val header = items.indexOfFirst { it.type == FeedItemType.CITY_PULSE_WIDGET }
        assertEquals("Bypulsen nå", (items[header] as GroupNewsItem).title)
        assertEquals(FeedItemType.ALERTS, (items[header + 1] as CityPulseWidgetNode).type)
        // The three tiles are paired into two rows, so the odd tile leaves the second row's second
        // slot null.
        val rows = items.subList(header + 2, header + 4).map { it as CityPulseWidgetRow }
        assertEquals(listOf("Badetemperatur", "Vannstand", "Brøyting", null),
            rows.flatMap { listOf(it.first.title, it.second?.title) })
        assertEquals("18.5", rows[0].first.value)
        // The last widget row closes the group.
        assertTrue(rows[1].isLastInGroup)
    }
}
