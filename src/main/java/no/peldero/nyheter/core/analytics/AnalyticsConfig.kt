package no.peldero.nyheter.core.analytics

import no.peldero.nyheter.core.analytics.tracker.AnalyticsEventTracker

object AnalyticsConfig {

    var trackingEnabled: Boolean = true

    /**
     * When tracking is disabled a fresh empty list is returned, so trackers added to it are
     * discarded.
     */
    fun getInternalTrackers(): MutableList<AnalyticsEventTracker> = if (trackingEnabled) trackers else arrayListOf()

    private val trackers: MutableList<AnalyticsEventTracker> = arrayListOf()
}
