/*
 * Logs an association being deselected. The event context is its only field, so the bundle holds a
 * single key, and the JSON is converted from that bundle so both forms match.
 */
package no.peldero.nyheter.core.analytics.model.events.personalization

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class AssociationDeselected(
    val context: AnalyticsConstants.EventContext
) : AnalyticsEvent {

    /**
     * The payload shape matches AssociationSelected, so only this event type distinguishes the two
     * actions.
     */
    override fun getEventType() = AnalyticsConstants.EventType.AssociationDeselected

    override fun getAsBundle(): Bundle =
        bundleOf(
            "context" to context.value
        )

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}
