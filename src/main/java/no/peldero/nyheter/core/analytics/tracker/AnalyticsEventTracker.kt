package no.peldero.nyheter.core.analytics.tracker

import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.analytics.model.base.AnalyticsProperty
import no.peldero.nyheter.core.analytics.model.base.AnalyticsScreen

/**
 * Contract for a block that tracks analytics events.
 *
 * Implement this interface to collect analytics events.
 * */
interface AnalyticsEventTracker {

    /**
     * Screens, events and user properties arrive through separate callbacks, so an implementation
     * must handle all three.
     */
    fun onScreen(screen: AnalyticsScreen)

    fun onEvent(event: AnalyticsEvent)

    fun onUserProperty(property: AnalyticsProperty)

}
