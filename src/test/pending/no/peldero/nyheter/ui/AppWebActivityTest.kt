package no.peldero.nyheter.ui

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import net.hartington.R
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

    private fun openPage(url: String): AppWebActivity {
        val feed = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppWebActivity.open(feed, url)
        return Robolectric.buildActivity(AppWebActivity::class.java, shadowOf(feed).nextStartedActivity).setup().get()
    }

    // The shadow WebView keeps no history by itself: record the page it was last told to load.
    private fun WebView.commitLoad() = shadowOf(this).pushEntryToHistory(shadowOf(this).lastLoadedUrl)

    @Test
    fun showsTheUrlAndBackWalksThePageHistoryBeforeClosing() {
        val activity = openPage("https://example.org/a")
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals("https://example.org/a", shadowOf(webView).lastLoadedUrl)
        webView.commitLoad()

        activity.mAppWebFragment.openUrlWithHistory("https://example.org/b")
        webView.commitLoad()
        activity.onBackPressed()
        assertEquals("https://example.org/a", webView.url)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun setCustomTitleFromAResourceSetsTheTitle() {
        val activity = openPage("https://example.org/a")
        activity.mAppWebFragment.setCustomTitle(R.string.web__follow_button)
        val expected = activity.getString(R.string.web__follow_button)
        assertEquals(expected, activity.title.toString())
        assertEquals(expected, activity.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
    }
}
