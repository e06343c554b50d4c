/*
 * Records entry into a feed section as an analytics event holding just the section name under the
 * key name.
 */
package no.peldero.nyheter.core.analytics.model.events.menuAndFeed

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event triggered when a user enters a section of the feed.
 */
data class SectionVisited(val name: String) : AnalyticsEvent {
    override fun getEventType(): AnalyticsConstants.EventType = AnalyticsConstants.EventType.SectionVisited
    override fun getAsBundle(): Bundle = bundleOf(
        "name" to name
    )

    /**
     * Built by converting getAsBundle, so it always mirrors the Bundle's single name entry.
     */
    override fun getAsJson(): JSONObject = AnalyticsUtils.toJson(getAsBundle())
}
