/*
 * Models the analytics event for an opened feed suggestion: it carries the suggestion type and
 * gives its event type, a Bundle and a JSON form.
 */
package no.peldero.nyheter.core.analytics.model.events.suggestions

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class FeedSuggestionOpened(val type: AnalyticsConstants.FeedSuggestionType) : AnalyticsEvent {
    override fun getEventType(): AnalyticsConstants.EventType =
            AnalyticsConstants.EventType.FeedSuggestionOpened

    /**
     * Holds one key, "type", set from the enum's value field.
     */
    override fun getAsBundle(): Bundle = bundleOf(
        "type" to type.value
    )

    /**
     * Built from getAsBundle on each call, so the bundle alone defines the payload.
     */
    override fun getAsJson(): JSONObject = AnalyticsUtils.toJson(getAsBundle())
}
