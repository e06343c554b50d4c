package no.peldero.nyheter.core.analytics.model.events.menuAndFeed

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event triggered when a user clicks to open something in the feed. Typically, we would get it as an article but not always.
 */
data class ArticleOpened(val type: String, val title: String, val url: String): AnalyticsEvent {
    override fun getEventType(): AnalyticsConstants.EventType = AnalyticsConstants.EventType.ArticleOpened
    /**
     * All three values are non-null Strings and are always put under these keys. An empty title or
     * url is still sent as an empty string, not dropped.
     */
    override fun getAsBundle(): Bundle = bundleOf(
        "type" to type,
        "title" to title,
        "url" to url
    )

    override fun getAsJson(): JSONObject = AnalyticsUtils.toJson(getAsBundle())
}
