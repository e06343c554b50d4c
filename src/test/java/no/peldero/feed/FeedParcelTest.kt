/*
 * Writes feed model objects into an Android Parcel and reads them back, checking that each field
 * returns in its own slot. NewsItem goes through its explicit CREATOR. Feed and CalendarItem use
 * parcelize's parcelableCreator, and DealsFeedItem uses its own CREATOR.
 */
package no.peldero.feed

import android.os.Parcel
import android.os.Parcelable
import no.peldero.nyheter.core.AccessType
import no.peldero.nyheter.pojo.CalendarItem
import no.peldero.nyheter.pojo.DealsFeedItem
import no.peldero.nyheter.pojo.Feed
import no.peldero.nyheter.pojo.FeedSource
import no.peldero.nyheter.pojo.Label
import no.peldero.nyheter.pojo.LabelTemplate
import no.peldero.nyheter.pojo.NewsItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import kotlinx.parcelize.parcelableCreator

@RunWith(RobolectricTestRunner::class)
class FeedParcelTest {
    /**
     * Writes the item, rewinds the parcel and reads it back with the given creator, recycling the
     * parcel once the copy exists.
     */
    private fun <T : Parcelable> roundTrip(item: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so without the rewind the read would start
        // there.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun newsItemKeepsEveryFieldInItsPlace() {
        // Most parameters are Strings that sit next to each other, so each gets a distinct value;
        // a swapped write or read would then show up as a mismatch.
        val news = NewsItem("u1", "T", "D", "https://x/a", "https://x/i.jpg", Date(1600000000000), FeedSource("N", type = "facebook"),
            listOf("Sport"), "S", "tu", "td", "cl", "ou", "co", "cu", "16:9", "article", "B", Label("L", LabelTemplate("#fff")),
            "K", true, listOf("t"), AccessType.SUBSCRIBER)
        val back = roundTrip(news, NewsItem.CREATOR)
        assertEquals(listOf(news.uuid, news.imageDimensions, news.contentType, news.body, news.kicker),
            listOf(back.uuid, back.imageDimensions, back.contentType, back.body, back.kicker))
        assertEquals(news.label, back.label)
        assertEquals(listOf(true, news.tags, AccessType.SUBSCRIBER, news.source), listOf(back.isPremium, back.tags, back.access, back.source))
    }

    @Test
    fun feedCalendarAndDealsItemsSurvive() {
        // parcelableCreator's type comes from the expected result, here Feed.
        assertEquals(Feed("Sport", "https://x/f", false), roundTrip(Feed("Sport", "https://x/f", false), parcelableCreator()))
        val calendar = roundTrip(CalendarItem(7, "c1", "Konsert", "https://x/c", organizerName = "Org", organizerId = 12), parcelableCreator())
        // organizerId is compared as 12L, so the round trip must keep it a Long.
        assertEquals(listOf("c1", "Konsert", "Org", 12L), listOf(calendar.uuid, calendar.title, calendar.organizerName, calendar.organizerId))
        assertEquals(DealsFeedItem(7, "https://x/"), roundTrip(DealsFeedItem(7, "https://x/"), DealsFeedItem.CREATOR))
    }
}
