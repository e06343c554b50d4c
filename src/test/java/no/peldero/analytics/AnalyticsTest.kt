package no.peldero.analytics

import com.google.firebase.FirebaseApp
import no.peldero.analytics.amplitude.AmplitudeEventTracker
import no.peldero.analytics.firebase.FirebaseEventTracker
import no.peldero.base.ExceptionsReporter
import no.peldero.nyheter.core.analytics.AnalyticsConfig
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.analytics.model.base.AnalyticsProperty
import no.peldero.nyheter.core.analytics.model.base.AnalyticsScreen
import no.peldero.nyheter.core.analytics.tracker.AnalyticsEventTracker
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [FirebaseAnalyticsRecorder::class, AmplitudeRecorder::class, CrashlyticsRecorder::class],
    instrumentedPackages = ["com.google.firebase.analytics", "com.amplitude.api", "com.google.firebase.crashlytics"]
)
class AnalyticsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AnalyticsTrackerManager()
    private val seen = mutableListOf<String>()
    private val recorder = object : AnalyticsEventTracker {
        override fun onScreen(screen: AnalyticsScreen) { seen += screen.eventType.value }
        override fun onEvent(event: AnalyticsEvent) { seen += event.eventType.value }
        override fun onUserProperty(property: AnalyticsProperty) { seen += property.asPair.first }
    }

    @Before fun setUp() {
        FirebaseApp.initializeApp(app)
        Sent.clear()
        register(tracking = true)
    }

    /** As the app's start does: trackers first, then the saved opt-out. */
    private fun register(tracking: Boolean) {
        AnalyticsConfig.internalTrackers.clear()
        AnalyticsConfig.trackingEnabled = tracking
        AnalyticsConfig.internalTrackers += listOf(FirebaseEventTracker(app), AmplitudeEventTracker(app, "key"), recorder)
    }

    @After fun tearDown() { AnalyticsConfig.internalTrackers.clear(); AnalyticsConfig.trackingEnabled = true }

    @Test fun eventsAndUserPropertiesReachEveryTracker() {
        val title = "T".repeat(150)
        manager.trackArticleOpened("regular", title, "https://news.example/a")
        manager.trackScreen(AnalyticsConstants.ScreenName.values().first())
        manager.trackUserProperty(AnalyticsConstants.UserProperty.UTMSource, "mail")

        assertEquals(listOf("article_opened", "screen_viewed", "utm_source"), seen)
        assertEquals(listOf("article_opened", "screen_viewed"), Sent.firebase.map { it.first })
        assertEquals("T".repeat(100), Sent.firebase[0].second!!.getString("title"))
        assertEquals(listOf("article_opened", "screen_viewed"), Sent.amplitude.map { it.first })
        assertEquals(title, Sent.amplitude[0].second!!.getString("title"))
        assertEquals(listOf("utm_source" to "mail"), Sent.firebaseProperties)
        assertEquals("mail", Sent.amplitudeProperties.single().getString("utm_source"))
    }

    @Test fun nothingIsSentWhileTrackingIsOff() {
        register(tracking = false)
        manager.trackRateAppClicked()
        manager.trackUserProperty(AnalyticsConstants.UserProperty.UTMSource, "mail")
        assertEquals(emptyList<String>(), seen)
        assertEquals(0, Sent.firebase.size + Sent.amplitude.size + Sent.firebaseProperties.size + Sent.amplitudeProperties.size)

        AnalyticsConfig.trackingEnabled = true
        manager.trackRateAppClicked()
        assertEquals(listOf("rate_app_clicked"), seen)
        assertEquals(1, Sent.firebase.size)
        assertEquals(1, Sent.amplitude.size)
    }

    @Test fun exceptionsGoToCrashlytics() {
        ExceptionsReporter.reportException("feed parse failed")
        assertEquals("feed parse failed", Sent.crashes.single().message)
    }
}
