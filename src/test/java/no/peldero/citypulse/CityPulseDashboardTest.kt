/*
 * Drives the City Pulse dashboard under Robolectric against the shared local API. Its base URL is
 * written into EnvironmentRepository before each test so the app's requests go there. The helpers
 * open the dashboard through CityPulseDashboardActivity.open, as other screens do, and then start
 * the intent that call produced. Loading happens off the main thread, so waitUntil alternates
 * idling the main looper with short real sleeps. The tests check row content, dialogs and links,
 * scrolling to a requested type, the loading, error and empty states, row expansion, and both
 * maps.
 */
package no.peldero.citypulse

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import net.hartington.R
import no.peldero.citypulse.dto.SubItem
import no.peldero.citypulse.ui.CityPulseDashboardActivity
import no.peldero.citypulse.ui.CityPulseFeedViewModel
import no.peldero.citypulse.ui.CityPulseFeedViewState
import no.peldero.citypulse.ui.MapsActivity
import no.peldero.citypulse.ui.SnowPlowingMapActivity
import no.peldero.nyheter.core.CoreConstants
import no.peldero.nyheter.pojo.Trackable
import no.peldero.citypulse.ui.CityPulseFeedFragment
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.tapText
import no.peldero.standin.StandInApi
import no.peldero.userprofile.env.EnvironmentRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CityPulseDashboardTest {
    /**
     * One server serves every test, so start resets it before each test.
     */
    private val api = StandInApi.shared
    private val pulse = "city_pulse/api/v1/pulse"
    private lateinit var base: String
    private lateinit var activity: Activity

    @Before
    fun start() { api.reset(); base = api.baseUrl; EnvironmentRepository.endpointUrl = base }

    /**
     * Runs main-looper tasks due within ms of the shadow clock. The default of 0 runs only tasks
     * that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitUntil(check: () -> Boolean) {
        // Up to 200 rounds with 25 ms sleeps, about five seconds of real time, before the test
        // fails.
        repeat(200) { idle(); if (check()) return; Thread.sleep(25) }
        fail("timed out")
    }

    /**
     * Returns the next intent the current activity started and removes it from the queue, so each
     * call consumes one intent.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    private fun open(type: String? = null): CityPulseDashboardActivity {
        // A plain activity serves only as the caller, so that the intent open starts can be
        // captured and replayed.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CityPulseDashboardActivity.open(from, "Bypuls", type)
        return Robolectric.buildActivity(CityPulseDashboardActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
            .also { activity = it }
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private val recycler get() = view<RecyclerView>(R.id.recycler)
    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    private fun row(position: Int): View {
        // Scrolling first makes the row bound, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out. idle lets that layout happen.
        recycler.scrollToPosition(position)
        idle()
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Web screens receive their page as the Trackable extra, and its startUrl is compared with
     * paths under base.
     */
    private fun webUrl(intent: Intent) = intent.getParcelableExtra<Trackable>(CoreConstants.TRACKABLE)!!.startUrl

    /**
     * A visible recycler means the pulse data has arrived.
     */
    private fun loaded(type: String? = null) = open(type).also { waitUntil { shown(R.id.recycler) } }

    @Test
    fun oneCardPerCategoryWithHeaderRowsAndFooter() {
        loaded()
        assertEquals("Bypuls", view<TextView>(R.id.tvToolbarTitle).text)
        assertEquals(20, recycler.adapter!!.itemCount)
        assertEquals("Badetemperatur" to "Oslo", row(0).text(R.id.title) to row(0).text(R.id.subtitle))
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.map).visibility)
        assertEquals(listOf("Huk", "--", "°C"), listOf(R.id.messageTextView, R.id.valueTextView, R.id.unitTextView).map { row(2).text(it) })
        assertEquals("14+", row(5).text(R.id.valueTextView))
        assertEquals(View.GONE, row(7).findViewById<View>(R.id.map).visibility)
        assertTrue(row(15).text(R.id.tvCurrentValue).startsWith(" 45 cm"))

        // The info button on row 3 opens an "Om data" dialog. On row 6, the dialog's positive
        // button opens base plus feedback as a web page.
        row(3).findViewById<View>(R.id.info).performClick()
        assertEquals("Om data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        row(6).findViewById<View>(R.id.info).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("${base}feedback", webUrl(started()))

        // Tapping row 8 opens its map link as a web page. The message on row 18 carries a
        // ClickableSpan, and clicking that span opens an article.
        row(8).performClick()
        assertEquals("${base}maps/ski", webUrl(started()))
        val message = row(18).findViewById<TextView>(R.id.messageTextView)
        (message.text as Spanned).getSpans(0, message.text.length, ClickableSpan::class.java)[0].onClick(message)
        assertEquals("${base}articles/water", webUrl(started()))
    }

    @Test
    fun theMainMenuItemShowsTheDashboardTitledWithItsName() {
        // Reaches the dashboard from the main menu instead. tapText taps the entry by its label,
        // the container must then hold a CityPulseFeedFragment, and the activity title must equal
        // the entry's name.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { activity = it }
        tapText(main, "Bypuls")
        waitUntil { main.findViewById<View>(R.id.recycler)?.visibility == View.VISIBLE }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is CityPulseFeedFragment)
        assertEquals("Bypuls", main.title.toString())
        // recycler resolves through activity, which was set to main above.
        assertEquals(20, recycler.adapter!!.itemCount)
    }

    @Test
    fun scrollsToTheAskedTypeAndStaysAtTopWhenNoneMatches() {
        // idle(2000) advances the shadow clock past the delayed scroll. "sea_level" brings row 14
        // to the top, while "weather" matches no row, so the list stays at 0.
        loaded("sea_level")
        idle(2000)
        assertEquals(14, (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        loaded("weather")
        idle(2000)
        assertEquals(0, (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun leavingBeforeTheScrollToTheAskedTypeRuns() {
        // Keeps the controller so the dashboard can be destroyed before its delayed scroll is due.
        // Idling afterwards runs that scroll, and the test passes only if this throws nothing.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        CityPulseDashboardActivity.open(from, "Bypuls", "sea_level")
        val dashboard = Robolectric.buildActivity(CityPulseDashboardActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        activity = dashboard.get()
        waitUntil { shown(R.id.recycler) }
        dashboard.pause().stop().destroy()
        idle(2000)
    }

    @Test
    fun spinnerEmptyErrorRetryAndRefreshStops() {
        // Failing the pulse path before opening makes the very first load end in the error state.
        api.failing += pulse
        val dashboard = open()
        waitUntil { shown(R.id.errorLayout) }
        // Gets the view model stored for the feed fragment. Observing its state records whether
        // the progress bar is visible each time InProgress arrives.
        val model = ViewModelProvider(dashboard.supportFragmentManager.findFragmentById(R.id.feed_fragment)!!)
            .get(CityPulseFeedViewModel::class.java)
        val spinner = mutableListOf<Boolean>()
        model.state.observeForever { if (it == CityPulseFeedViewState.InProgress) spinner += shown(R.id.progressBar) }
        assertEquals(activity.getString(R.string.city_pulse__error_state__load_failed), view<TextView>(R.id.errorTitleLabel).text)
        api.failing.clear()
        view<View>(R.id.ibRefresh).performClick()
        waitUntil { shown(R.id.recycler) }
        // The retry must go through InProgress exactly once, with the spinner visible at that
        // moment.
        assertEquals(listOf(true), spinner)

        val swipe = view<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Reads the private mListener field by reflection, because SwipeRefreshLayout has no
        // public way to fire its listener. pull sets isRefreshing, as a real pull would, and then
        // calls the listener.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        fun pull() { swipe.isRefreshing = true; (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        api.failing += pulse
        pull()
        waitUntil { shown(R.id.errorLayout) }
        // A refresh that fails must still stop the refresh spinner.
        assertFalse(swipe.isRefreshing)
        api.failing.clear()
        // The PUT replaces the pulse response with one that has no categories, so the next pull
        // loads an empty list.
        OkHttpClient().newCall(Request.Builder().url(base + pulse)
            .put("""{"categories":[]}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
        pull()
        waitUntil { view<TextView>(R.id.errorTitleLabel).text == activity.getString(R.string.city_pulse__empty_state__title) }
        assertTrue(shown(R.id.l2))
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun moreThanFiveRowsAreEllipsizedAndExpand() {
        loaded()
        // Row 13 is a toggle reading "Vis 3 til" for a category with more than five rows.
        // Expanding adds three rows, going from 20 to 23, puts a message on row 13 and moves the
        // toggle to row 16. Collapsing brings the count back to 20.
        val toggle = row(13).findViewById<TextView>(R.id.toggleExpandView)
        assertEquals("Vis 3 til", toggle.text)
        toggle.performClick()
        idle()
        assertEquals(23, recycler.adapter!!.itemCount)
        assertEquals("Grefsenkollen", row(13).text(R.id.messageTextView))
        assertEquals("Vis færre", row(16).text(R.id.toggleExpandView))
        row(16).findViewById<View>(R.id.toggleExpandView).performClick()
        idle()
        assertEquals(20, recycler.adapter!!.itemCount)
        assertEquals("Vis 3 til", row(13).text(R.id.toggleExpandView))
    }

    @Test
    fun waterMapFromTheHeaderAndSnowPlowMapFromARow() {
        loaded()
        // The header's map button opens MapsActivity with this category's markers, two of them
        // here. Tapping row 5 opens SnowPlowingMapActivity, which is then started from the
        // captured intent.
        row(0).findViewById<View>(R.id.map).performClick()
        val maps = started()
        assertEquals(MapsActivity::class.java.name, maps.component!!.className)
        assertEquals(2, maps.getParcelableArrayListExtra<SubItem>("MARKERS")!!.size)

        row(5).performClick()
        val snow = Robolectric.buildActivity(SnowPlowingMapActivity::class.java, started()).setup().get()
        activity = snow
        lateinit var map: GoogleMap
        (snow.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map.polylines.size == 2 }
        assertEquals(LatLng(59.91, 10.70), map.polylines[0].points[0])
        // The camera must show the bounds from 59.91, 10.69 in the south-west to 59.93, 10.73 in
        // the north-east.
        assertEquals(LatLng(59.91, 10.69) to LatLng(59.93, 10.73), map.camera.bounds.let { it.southwest to it.northeast })
        assertTrue(shown(R.id.subtitle) && view<TextView>(R.id.subtitle).text.startsWith("Sist oppdatert"))
        view<View>(R.id.feedbackButton).performClick()
        // The feedback button opens the feedback_url string resource as a web page.
        assertEquals(snow.getString(R.string.feedback_url), webUrl(started()))
    }
}
