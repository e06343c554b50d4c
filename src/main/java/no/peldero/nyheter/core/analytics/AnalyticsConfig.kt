package no.peldero.nyheter.core.analytics

import no.peldero.nyheter.core.analytics.tracker.AnalyticsEventTracker

object AnalyticsConfig {

    var trackingEnabled: Boolean = true

    /**
     * Every registered tracker; trackers added while tracking is disabled are kept.
     */
    val internalTrackers: MutableList<AnalyticsEventTracker> get() = trackers

    /**
     * The trackers that receive events: none while tracking is disabled.
     */
    val activeTrackers: List<AnalyticsEventTracker> get() = if (trackingEnabled) trackers else emptyList()

    private val trackers: MutableList<AnalyticsEventTracker> = arrayListOf()
}
