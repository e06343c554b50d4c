/*
 * Opens the community and calendar screens from their feed cards, checks the tracked open event
 * and the loaded URL, then follows and undoes through btFollow. Each follow and each undo is
 * observed as a PUT to api/v2/profile recorded in StandInApi.shared's received list, read from
 * index 0. The community test also calls the page's script bridge by reflection to show that the
 * follow button tracks the page URL.
 */
package no.peldero.nyheter.ui.community

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import net.hartington.R
import no.peldero.feed.items.CalendarCard
import no.peldero.feed.items.CommunityNewsCard
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.ArticleOpened
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.EventOpened
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.json.GsonBuilderConfiguration
import no.peldero.nyheter.pojo.CommunityItem
import no.peldero.nyheter.ui.tapIn
import no.peldero.nyheter.ui.trackedEvents
import no.peldero.nyheter.ui.tapText
import no.peldero.nyheter.ui.waitFor
import no.peldero.nyheter.pojo.CalendarItem
import no.peldero.nyheter.ui.calendar.CalendarActivity
import no.peldero.standin.StandInApi
import no.peldero.userprofile.env.EnvironmentRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The community page (job 3) and the calendar page (job 4), opened from their feed cards: both follow with Undo. */
@RunWith(RobolectricTestRunner::class)
class FollowPagesTest {
    private val api = StandInApi.shared
    private val url = "https://community.example.org/associations/12"

    @Before
    fun setUp() {
        // followThenUndo reads received from index 0 and counts it to 1 and 2, so each test must
        // start with no recorded requests.
        api.reset()
        EnvironmentRepository.endpointUrl = api.baseUrl
    }

    /**
     * Feed cards are tapped in this bare activity, which captures the intents they start.
     */
    private val feed = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Taps follow, expects the profile PUT with [id] under [key], then Undo and the PUT without it. */
    private fun followThenUndo(activity: Activity, key: String, id: Long) {
        val follow = activity.findViewById<View>(R.id.btFollow)
        follow.performClick()
        // The button hides as soon as it is tapped, before the request is seen.
        assertEquals(View.GONE, follow.visibility)
        // waitFor pumps the main looper until the request is recorded and fails after 10 s.
        waitFor { api.received.size == 1 }
        assertEquals("PUT api/v2/profile", api.received[0].first)
        // The body must list the id alone under key, e.g. "community_remote_association_ids":[12]
        // for the community page.
        assertTrue(api.received[0].second.contains("\"$key\":[$id]"))
        // Angre is the undo action's text. tapText clicks the nearest ancestor of that text that
        // has a click listener.
        tapText(activity, "Angre")
        // The snackbar's exit runs on the clock: let it end, or the process-wide SnackbarManager holds the next test's snackbar back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Undo shows the button again and then sends a second PUT whose list under key is empty.
        assertEquals(View.VISIBLE, follow.visibility)
        waitFor { api.received.size == 2 }
        assertTrue(api.received[1].second.contains("\"$key\":[]"))
    }

    @Test
    fun communityPageInjectsItsScriptsShowsFollowOnlyOnTheStartPageAndFollowsWithUndo() {
        // Parsed with the app's own Gson configuration, so snake_case fields and the nested
        // association map as they do for API data. Association id 12 is the id that follow later
        // sends.
        val item = GsonBuilderConfiguration.instance.fromJson("""{"id":1,"uuid":"m1","newspaper_id":1,"remote_id":"r1",
            "content_type":"community","title":"Dugnad","status":"","body":"Rydd","url":"$url","published_at":1600000000,
            "association":{"id":12,"name":"Byens korps"}}""", CommunityItem::class.java)
        val events = trackedEvents()
        val opened = CommunityNewsCard(item, AnalyticsTrackerManager()).tapIn(feed)
        assertEquals(listOf(ArticleOpened("community", "Dugnad", url)), events)
        val activity = Robolectric.buildActivity(CommunityActivity::class.java, opened).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The shadow keeps no history on its own, so the page is pushed before it is finished,
        // giving the WebView a current url.
        shadowOf(webView).pushEntryToHistory(url)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        val connect = activity.assets.open("ConnectAngularJs.js").reader().readText()
        // Finishing the page must inject the ConnectAngularJs.js asset, compared as text with the
        // last evaluated script.
        assertEquals(connect, shadowOf(webView).lastEvaluatedJavascript)

        val follow = activity.findViewById<View>(R.id.btFollow)
        assertEquals(View.VISIBLE, follow.visibility)
        // The bridge is fetched under the AngularBridge name, and onHistoryUrlChanged is called by
        // reflection as the page script would. isAccessible allows the call even when the bridge
        // class is not public.
        val bridge = shadowOf(webView).getJavascriptInterface("AngularBridge")
        val onUrl = bridge.javaClass.getMethod("onHistoryUrlChanged", String::class.java).apply { isAccessible = true }
        onUrl.invoke(bridge, "$url/events")
        // Any URL other than the start page hides follow, and returning to url shows it again.
        assertEquals(View.GONE, follow.visibility)
        onUrl.invoke(bridge, url)
        assertEquals(View.VISIBLE, follow.visibility)

        followThenUndo(activity, "community_remote_association_ids", 12)
    }

    @Test
    fun calendarPageLoadsTheEventAndFollowsItsOrganizerWithUndo() {
        val event = CalendarItem(id = 3, title = "Konsert", link = url, organizerName = "Kulturhuset", organizerId = 5)
        val events = trackedEvents()
        val opened = CalendarCard(event, AnalyticsTrackerManager()).tapIn(feed)
        // The calendar card tracks EventOpened with only the title and link.
        assertEquals(listOf(EventOpened("Konsert", url)), events)
        val activity = Robolectric.buildActivity(CalendarActivity::class.java, opened).setup().get()
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Follow is visible right after the build, with no page finish needed.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btFollow).visibility)
        // Organizer id 5 from the CalendarItem is the id that follow sends.
        followThenUndo(activity, "calendar_organizer_ids", 5)
    }
}
