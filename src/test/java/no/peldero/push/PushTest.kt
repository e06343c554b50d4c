package no.peldero.push

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import net.hartington.BuildConfig
import net.hartington.R
import no.peldero.analytics.AmplitudeRecorder
import no.peldero.analytics.CrashlyticsRecorder
import no.peldero.analytics.FirebaseAnalyticsRecorder
import no.peldero.analytics.Sent
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.CoreConstants
import no.peldero.nyheter.pojo.SideMenuItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.ui.fragments.AppWebFragment
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.trackedEvents
import no.peldero.nyheter.ui.waitFor
import no.peldero.push.model.PushItem
import no.peldero.standin.StandInApi
import no.peldero.userprofile.env.EnvironmentRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/**
 * The three recorders replace the analytics SDK classes as shadows. Their packages must be listed
 * as instrumented, because Robolectric only applies shadows to classes it instruments.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [FirebaseAnalyticsRecorder::class, AmplitudeRecorder::class, CrashlyticsRecorder::class],
    instrumentedPackages = ["com.google.firebase.analytics", "com.amplitude.api", "com.google.firebase.crashlytics"]
)
class PushTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val api = StandInApi.shared
    /**
     * Work on the computation scheduler runs only when this clock is advanced, which awaitRequest
     * does one virtual second at a time.
     */
    private val clock = TestScheduler()
    private lateinit var events: List<AnalyticsEvent>
    /**
     * Each event becomes "<event type> <type parameter>", for example "push_notification_opened
     * manual" for a tapped editorial push.
     */
    private val tracked get() = events.map { it.eventType.value + " " + it.asBundle.getString("type") }
    /**
     * This is a getter, so each read returns the notifications posted so far rather than a list
     * fixed when the test was built.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * JSON for a side-menu item, passed as the menu_item data value; the city-pulse test expects
     * its name to arrive in the opened intent.
     */
    private val cityPulseMenu = """{"name":"Bypuls","type":"city_pulse","url":"https://news.example/pulse"}"""

    /**
     * Order matters: the API is reset and set as the endpoint before anything can send, and the
     * scheduler hook is in place before any push code subscribes.
     */
    @Before fun setUp() {
        api.reset()
        EnvironmentRepository.endpointUrl = api.baseUrl
        Sent.clear()
        RxJavaHooks.setOnComputationScheduler { clock }
        events = trackedEvents()
    }

    /**
     * Without this reset, the hook that returns this instance's clock would stay installed for
     * later test classes.
     */
    @After fun tearDown() = RxJavaHooks.reset()

    /**
     * Each call sets up a fresh service instance and hands it one message whose data map is built
     * from the given pairs.
     */
    private fun receive(vararg data: Pair<String, String>) = Robolectric.setupService(FirebaseMessagingService::class.java)
        .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

    /** Taps the last notification: its PendingIntent's broadcast reaches PushClickReceiver; returns the started activity. */
    private fun tap(): Intent? {
        notifications.last().contentIntent.send()
        // Idling the main looper delivers the broadcast, so the receiver has started its activity
        // before it is read; nextStartedActivity is null if none was started.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Returns the body of the first recorded request whose method-and-path line matches exactly,
     * for example "PUT api/v2/device".
     */
    private fun awaitRequest(line: String): String {
        val end = System.currentTimeMillis() + 10_000
        // Real-time limit of 10 s. At 50 ms per round that is at most about 200 rounds, each
        // advancing the virtual clock by one second so delayed work can fire.
        while (System.currentTimeMillis() < end) {
            api.received.firstOrNull { it.first == line }?.let { return it.second }
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            Thread.sleep(50)
        }
        // The message lists every request seen, to show what arrived instead.
        throw AssertionError("no $line; got ${api.received}")
    }

    @Test fun dataMessageShowsNotificationThatCarriesThePushItem() {
        receive("title" to "Brann", "message" to "Brann i sentrum", "type" to "editorial", "url" to "news.example/a/1", "push_notification_id" to "42")
        // A message with only a title must add nothing: single() fails on zero notifications and
        // on two.
        receive("title" to "Ingen tekst")

        val n = notifications.single()
        assertEquals("Brann", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Brann i sentrum", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(BuildConfig.APPLICATION_ID, n.channelId)
        assertEquals(R.drawable.ic_statusbar, n.smallIcon.resId)
        assertEquals(app.getColor(R.color.brandingPrimary), n.color)
        val pending = shadowOf(n.contentIntent)
        // The tap must go through an immutable broadcast rather than straight to an activity.
        assertTrue(pending.isBroadcast && pending.flags and PendingIntent.FLAG_IMMUTABLE != 0)
        assertEquals(PushClickReceiver::class.java.name, pending.savedIntent.component!!.className)
        val item = pending.savedIntent.getParcelableExtra<PushItem>(PushClickReceiver.PUSH_ITEM_EXTRA)!!
        assertEquals("42", item.pushNotificationId)
        // The item keeps the url exactly as sent; the scheme appears only later, in the opened
        // intent.
        assertEquals("news.example/a/1", item.url)
    }

    @Test fun newTokenRegistersTheDevice() {
        Robolectric.setupService(FirebaseMessagingService::class.java).onNewToken("token-1")
        // Registration is sent asynchronously, so the test polls for the request rather than
        // checking right away.
        assertTrue(awaitRequest("PUT api/v2/device").contains("\"token\":\"token-1\""))
    }

    @Test fun tapOnArticlePushIsCountedAndOpensTheArticle() {
        receive("title" to "Brann", "message" to "Brann i sentrum", "type" to "editorial", "url" to "news.example/a/1", "push_notification_id" to "42")
        val opened = tap()!!
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("http://news.example/a/1", opened.getStringExtra("URL"))
        assertEquals("42", opened.getStringExtra("push_notification_id"))
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(listOf("push_notification_opened manual"), tracked)
        assertTrue(Sent.firebase.any { it.first == "push_notification_opened" })
        assertTrue(awaitRequest("POST api/v2/push_notification_views").contains("42"))

        // Building the main screen from the tapped intent must end with the article in a web
        // fragment inside the container.
        val main = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        val shown = { (main.supportFragmentManager.findFragmentById(R.id.container) as? AppWebFragment)?.arguments?.getParcelable<Trackable>(CoreConstants.TRACKABLE) }
        waitFor { shown() != null }
        assertEquals("http://news.example/a/1", shown()?.startUrl)
    }

    @Test fun tapOnCityPulsePushOpensItsMenuItem() {
        // No title and no url: the item is described only by the menu_item JSON.
        receive("message" to "Glatt i dag", "type" to "city_pulse", "menu_item" to cityPulseMenu, "push_notification_id" to "7")
        val opened = tap()!!
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("CITY_PULSE_PUSH", opened.getStringExtra("CITY_PULSE_PUSH"))
        assertEquals("Bypuls", opened.getParcelableExtra<SideMenuItem>("menu_item")!!.name)
        assertEquals(listOf("push_notification_opened city_pulse"), tracked)
    }

    @Test fun tapOnFluxloopPushOpensTheUrlOutsideTheApp() {
        receive("message" to "Svar på undersøkelsen", "type" to "fluxloop", "url" to "https://survey.example/1")
        val opened = tap()!!
        assertEquals(AppWebActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // A survey push is neither tracked nor reported. The request list is checked right after
        // the tap, without advancing the clock.
        assertEquals(emptyList<String>(), tracked)
        assertNull(api.received.firstOrNull())
    }
}
