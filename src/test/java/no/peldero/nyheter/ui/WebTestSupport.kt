package no.peldero.nyheter.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.FrameLayout
import no.peldero.feed.items.FeedCard
import no.peldero.nyheter.core.analytics.AnalyticsConfig
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.analytics.model.base.AnalyticsProperty
import no.peldero.nyheter.core.analytics.model.base.AnalyticsScreen
import no.peldero.nyheter.core.analytics.tracker.AnalyticsEventTracker
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Binds the card as the feed does, taps it in [host] and returns the screen it starts. */
fun FeedCard.tapIn(host: Activity): Intent {
    // The card is inflated with a parent for its layout params, but not attached, as a list
    // adapter does.
    val view = LayoutInflater.from(host).inflate(layout, FrameLayout(host), false)
    bind(createViewHolder(view), 0)
    view.performClick()
    return shadowOf(host).nextStartedActivity
}

/** The events the app tracks from now on. */
fun trackedEvents(): List<AnalyticsEvent> = mutableListOf<AnalyticsEvent>().also { events ->
    AnalyticsConfig.internalTrackers += object : AnalyticsEventTracker {
        override fun onScreen(screen: AnalyticsScreen) = Unit
        override fun onEvent(event: AnalyticsEvent) { events += event }
        override fun onUserProperty(property: AnalyticsProperty) = Unit
    }
}

/** Runs the main looper until [what] holds (at most 10 s). */
fun waitFor(what: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // The condition is checked before each idle. After 10 s the final assert fails the test.
    while (!what() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue(what())
}

/** Waits for [text] in [activity] and clicks the nearest view around it that listens for clicks. */
fun tapText(activity: Activity, text: String) {
    waitFor { find(activity.window.decorView, text) != null }
    // The text view itself may not take clicks, so walk up its parents. first throws if none has a
    // listener.
    generateSequence(find(activity.window.decorView, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
}

/** The view showing [text] under [view], if any. */
fun find(view: View, text: String): View? = when {
    // Only exact text matches count. The first match in depth-first order wins.
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}
