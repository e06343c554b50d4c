/*
 * Runs the app's AnalyticsTrackerManager, taken from Koin's global context, under Robolectric with
 * the library shadows from LibraryRecorders, then checks what each library received in Sent. An
 * extra tracker, recorder, is added to AnalyticsConfig.internalTrackers and notes each event type,
 * screen type or property name in seen. The tests cover delivery to every tracker, how each
 * library receives parameters, the tracking switch, and exception reporting.
 */
package no.peldero.analytics

import no.peldero.base.ExceptionsReporter
import no.peldero.nyheter.core.analytics.AnalyticsConfig
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.analytics.model.base.AnalyticsProperty
import no.peldero.nyheter.core.analytics.model.base.AnalyticsScreen
import no.peldero.nyheter.core.analytics.tracker.AnalyticsEventTracker
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app (NyheterApp) registers the Firebase and Amplitude trackers at its start; the shadows keep what reaches the libraries. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [FirebaseAnalyticsRecorder::class, AmplitudeRecorder::class, CrashlyticsRecorder::class],
    instrumentedPackages = ["com.google.firebase.analytics", "com.amplitude.api", "com.google.firebase.crashlytics"]
)
class AnalyticsTest {
    private lateinit var manager: AnalyticsTrackerManager
    private val seen = mutableListOf<String>()
    private val recorder = object : AnalyticsEventTracker {
        override fun onScreen(screen: AnalyticsScreen) { seen += screen.eventType.value }
        override fun onEvent(event: AnalyticsEvent) { seen += event.eventType.value }
        override fun onUserProperty(property: AnalyticsProperty) { seen += property.asPair.first }
    }

    /**
     * Sent is a single shared object, so it is cleared before each test. The manager is the one
     * already registered in the global Koin context.
     */
    @Before fun setUp() {
        Sent.clear()
        manager = GlobalContext.get().get()
    }

    @Test fun eventsAndUserPropertiesReachEveryTracker() {
        AnalyticsConfig.internalTrackers += recorder
        // The title is 150 characters long. Firebase receives only its first 100 characters, while
        // Amplitude receives it whole.
        val title = "T".repeat(150)
        manager.trackArticleOpened("regular", title, "https://news.example/a")
        manager.trackScreen(AnalyticsConstants.ScreenName.UserProfile)
        manager.trackUserProperty(AnalyticsConstants.UserProperty.UTMSource, "mail")

        // recorder also sees the user property. Firebase and Amplitude receive it through their
        // property calls, not as an event.
        assertEquals(listOf("article_opened", "screen_viewed", "utm_source"), seen)
        assertEquals(listOf("article_opened", "screen_viewed"), Sent.firebase.map { it.first })
        assertEquals("T".repeat(100), Sent.firebase[0].second!!.getString("title"))
        assertEquals("user_profile", Sent.firebase[1].second!!.getString("name"))
        assertEquals(listOf("article_opened", "screen_viewed"), Sent.amplitude.map { it.first })
        assertEquals(title, Sent.amplitude[0].second!!.getString("title"))
        assertEquals(listOf("utm_source" to "mail"), Sent.firebaseProperties)
        assertEquals("mail", Sent.amplitudeProperties.single().getString("utm_source"))
    }

    @Test fun nothingIsSentWhileTrackingIsOffAndAllTrackersReceiveOnceItIsOn() {
        // While tracking is off, neither events nor user properties reach recorder or any library.
        // The same manager delivers again as soon as tracking is back on.
        AnalyticsConfig.trackingEnabled = false
        AnalyticsConfig.internalTrackers += recorder
        manager.trackRateAppClicked()
        manager.trackUserProperty(AnalyticsConstants.UserProperty.UTMSource, "mail")
        assertEquals(emptyList<String>(), seen)
        assertEquals(0, Sent.firebase.size + Sent.amplitude.size + Sent.firebaseProperties.size + Sent.amplitudeProperties.size)

        AnalyticsConfig.trackingEnabled = true
        manager.trackRateAppClicked()
        assertEquals(listOf("rate_app_clicked"), seen)
        assertEquals(listOf("rate_app_clicked"), Sent.firebase.map { it.first })
        assertEquals(listOf("rate_app_clicked"), Sent.amplitude.map { it.first })
    }

    @Test fun exceptionsGoToCrashlytics() {
        // The reported string reaches Crashlytics as a throwable whose message is that string.
        ExceptionsReporter.reportException("feed parse failed")
        assertEquals("feed parse failed", Sent.crashes.single().message)
    }
}
