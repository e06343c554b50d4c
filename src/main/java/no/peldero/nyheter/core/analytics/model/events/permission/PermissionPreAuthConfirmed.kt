/*
 * Wraps a permission type and an event context as an analytics event. The bundle is the primary
 * payload, and the JSON is produced from it, so both forms always carry the same keys.
 */
package no.peldero.nyheter.core.analytics.model.events.permission

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event for logging user confirming their intent to seek permissions.
 */
data class PermissionPreAuthConfirmed(
    val type: AnalyticsConstants.PermissionType,
    val context: AnalyticsConstants.EventContext
) : AnalyticsEvent {

    /**
     * Only this event type sets the event apart from the other permission events, whose bundles
     * use the same two keys.
     */
    override fun getEventType() = AnalyticsConstants.EventType.PermissionPreAuthConfirmed

    override fun getAsBundle(): Bundle =
        bundleOf(
            "type" to type.value,
            "context" to context.value
        )

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}
