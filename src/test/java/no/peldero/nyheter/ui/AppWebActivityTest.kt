/*
 * Exercises AppWebActivity, started either from a RegularItem feed card tap or from
 * AppWebActivity.open on a plain host activity. The started intent is read back from the host's
 * shadow and built into the activity, whose WebView is driven by calling its client callbacks by
 * hand. commitLoad must follow every load so that url and back navigation see the page. Checks
 * cover the tracked ArticleOpened event, the toolbar title, back through page history, rewriting
 * documents to the viewer and handing links to other hosts to a new screen.
 */
package no.peldero.nyheter.ui

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import net.hartington.R
import no.peldero.feed.items.RegularItem
import no.peldero.nyheter.core.CoreConstants
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.ArticleOpened
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.NewsItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.skeletonlib.ui.fragments.DocUrlHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppWebActivityTest {
    /**
     * A bare Activity acts as the feed whose startActivity calls are captured. JUnit builds a
     * fresh test instance per test, so each test gets its own feed.
     */
    private val feed = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Builds the activity from the intent the feed started last, so it must follow an open(feed,
     * ...) call.
     */
    private fun started() =
        Robolectric.buildActivity(AppWebActivity::class.java, shadowOf(feed).nextStartedActivity).setup().get()

    private fun AppWebActivity.webView() = findViewById<WebView>(R.id.webView)

    // The shadow WebView keeps no history by itself: record the page it was last told to load.
    private fun WebView.commitLoad() = shadowOf(this).pushEntryToHistory(shadowOf(this).lastLoadedUrl)

    @Test
    fun articleFromAFeedCardOpensTrackedTitledAndBackWalksThePageHistoryBeforeClosing() {
        val events = trackedEvents()
        val news = NewsItem(uuid = "7", title = "Ny bybro", link = "https://example.org/a", contentType = "article")
        val activity = Robolectric.buildActivity(AppWebActivity::class.java, RegularItem(news, AnalyticsTrackerManager()).tapIn(feed)).setup().get()
        // After the tap and the build, the list holds exactly one ArticleOpened, with content
        // type, title and link taken from the NewsItem.
        assertEquals(listOf(ArticleOpened("article", "Ny bybro", "https://example.org/a")), events)
        val webView = activity.webView()
        assertEquals("https://example.org/a", shadowOf(webView).lastLoadedUrl)
        webView.commitLoad()
        // The toolbar title is expected to take the WebView title once the page finishes.
        shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
        assertEquals(webView.title, activity.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())

        activity.mAppWebFragment.openUrlWithHistory("https://example.org/b")
        webView.commitLoad()
        // With b on top of a in history, the first back returns to a and keeps the screen. The
        // second back, with no history left, finishes the activity.
        activity.onBackPressed()
        assertEquals("https://example.org/a", webView.url)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun documentIsShownInTheViewerAndOtherSitesOpenInANewScreen() {
        AppWebActivity.open(feed, "https://example.org/files/plan.pdf")
        val activity = started()
        val webView = activity.webView()
        // A .pdf link is loaded through the viewer URL, not directly.
        assertEquals(DocUrlHelper.getDocUrl("https://example.org/files/plan.pdf"), shadowOf(webView).lastLoadedUrl)

        webView.commitLoad()
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, webView.url, null)
        client.onPageFinished(webView, webView.url)
        // true means the client took over: a .docx link is rewritten and loaded in the same
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/files/b.docx"))
        assertEquals(DocUrlHelper.getDocUrl("https://example.org/files/b.docx"), shadowOf(webView).lastLoadedUrl)
        webView.commitLoad()
        // A link on the viewer host itself is left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://docs.google.com/viewer?page=2"))
        // A link to another host is taken over and opened as a new AppWebActivity whose Trackable
        // carries that URL as startUrl.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example.com/x"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AppWebActivity::class.java.name, next.component?.className)
        assertEquals("https://other.example.com/x", next.getParcelableExtra<Trackable>(CoreConstants.TRACKABLE)?.startUrl)
    }

    @Test
    fun setCustomTitleFromAResourceSetsTheTitle() {
        AppWebActivity.open(feed, "https://example.org/a")
        val activity = started()
        // A string resource given to setCustomTitle sets both the activity title and the toolbar
        // TextView.
        activity.mAppWebFragment.setCustomTitle(R.string.web__follow_button)
        val expected = activity.getString(R.string.web__follow_button)
        assertEquals(expected, activity.title.toString())
        assertEquals(expected, activity.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
    }
}
