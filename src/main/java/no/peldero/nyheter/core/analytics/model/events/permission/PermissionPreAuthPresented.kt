/*
 * Describes the moment a permission can be granted as an analytics event with a permission type
 * and a context, emitted as a two-key bundle and as JSON derived from that bundle.
 */
package no.peldero.nyheter.core.analytics.model.events.permission

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event for logging when user can give permissions
 */
data class PermissionPreAuthPresented(
    val type: AnalyticsConstants.PermissionType,
    val context: AnalyticsConstants.EventContext
) : AnalyticsEvent {

    override fun getEventType() = AnalyticsConstants.EventType.PermissionPreAuthPresented

    /**
     * The same keys, type and context, are used by the other permission events, so consumers can
     * read them uniformly.
     */
    override fun getAsBundle(): Bundle =
        bundleOf(
            "type" to type.value,
            "context" to context.value
        )

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}
