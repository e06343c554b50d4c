package no.peldero.nyheter.ui

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout
import no.peldero.feed.items.FeedCard
import no.peldero.nyheter.core.analytics.AnalyticsConfig
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.analytics.model.base.AnalyticsProperty
import no.peldero.nyheter.core.analytics.model.base.AnalyticsScreen
import no.peldero.nyheter.core.analytics.tracker.AnalyticsEventTracker
import org.robolectric.Shadows.shadowOf

/** Binds the card as the feed does, taps it in [host] and returns the screen it starts. */
fun FeedCard.tapIn(host: Activity): Intent {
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
