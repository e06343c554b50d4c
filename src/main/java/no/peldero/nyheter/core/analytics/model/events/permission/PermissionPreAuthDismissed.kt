/*
 * Reports a dismissed permission request, holding a permission type and a context. As a data
 * class, two instances with equal fields compare equal and hash alike, and the JSON form is
 * converted from the bundle.
 */
package no.peldero.nyheter.core.analytics.model.events.permission

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event for logging user dismissing a request for permissions.
 */
data class PermissionPreAuthDismissed(
    val type: AnalyticsConstants.PermissionType,
    val context: AnalyticsConstants.EventContext
) : AnalyticsEvent {

    override fun getEventType() = AnalyticsConstants.EventType.PermissionPreAuthDismissed

    /**
     * Each field's value property is stored under a fixed string key; renaming a key changes what
     * every consumer of this event receives.
     */
    override fun getAsBundle(): Bundle =
        bundleOf(
            "type" to type.value,
            "context" to context.value,
        )

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}
