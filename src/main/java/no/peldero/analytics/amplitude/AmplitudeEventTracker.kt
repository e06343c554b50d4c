/*
 * Sends analytics events, screens and user properties to the Amplitude SDK singleton. The client
 * is set up lazily with foreground tracking and verbose logging. The key check in init runs at
 * construction, so an empty key fails before any call. Events and screens both go through
 * logEvent, with the type's value as the event name and the JSON as properties.
 */
package no.peldero.analytics.amplitude

import android.app.Application
import android.util.Log
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.analytics.model.base.AnalyticsProperty
import no.peldero.nyheter.core.analytics.model.base.AnalyticsScreen
import no.peldero.nyheter.core.analytics.tracker.AnalyticsEventTracker

class AmplitudeEventTracker constructor(
    context: Application,
    amplitudeKey: String
) : AnalyticsEventTracker {

    /**
     * Lazy, so initialize runs on the first tracking call, not at construction.
     */
    private val amplitudeAnalytics: AmplitudeClient by lazy {
        Amplitude.getInstance().apply {
            initialize(context, amplitudeKey)
            enableForegroundTracking(context)
            setLogLevel(Log.VERBOSE)
        }
    }

    init {
        if (amplitudeKey.isEmpty()) {
            throw IllegalStateException("Amplitude Key can't be empty.")
        }
    }

    override fun onEvent(event: AnalyticsEvent) {
        amplitudeAnalytics.logEvent(event.eventType.value, event.asJson)
    }

    override fun onScreen(screen: AnalyticsScreen) {
        amplitudeAnalytics.logEvent(screen.eventType.value, screen.asJson)
    }

    override fun onUserProperty(property: AnalyticsProperty) {
        amplitudeAnalytics.setUserProperties(property.asJson)
    }
}
