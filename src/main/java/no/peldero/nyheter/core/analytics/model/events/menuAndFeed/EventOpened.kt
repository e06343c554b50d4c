package no.peldero.nyheter.core.analytics.model.events.menuAndFeed

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event triggered when a user opens an article from an article carousel or Events block.
 */
data class EventOpened(val title: String, val url: String) : AnalyticsEvent {
    override fun getEventType(): AnalyticsConstants.EventType = AnalyticsConstants.EventType.EventOpened
    /**
     * Carries the same "title" and "url" keys as ArticleOpened but no "type"; the event type alone
     * tells the two apart.
     */
    override fun getAsBundle(): Bundle = bundleOf(
        "title" to title,
        "url" to url
    )

    override fun getAsJson(): JSONObject = AnalyticsUtils.toJson(getAsBundle())
}
