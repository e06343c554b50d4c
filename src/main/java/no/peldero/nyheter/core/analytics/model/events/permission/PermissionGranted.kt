/*
 * Records a granted permission as an analytics event that pairs a permission type with an event
 * context; the bundle stores both under fixed keys and the JSON form is converted from it.
 */
package no.peldero.nyheter.core.analytics.model.events.permission

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class PermissionGranted(
    val type: AnalyticsConstants.PermissionType,
    val context: AnalyticsConstants.EventContext
) : AnalyticsEvent {

    override fun getEventType() = AnalyticsConstants.EventType.PermissionGranted

    override fun getAsBundle(): Bundle =
        bundleOf(
            "type" to type.value,
            "context" to context.value
        )

    /**
     * Converts the bundle rather than building a second map, so any key added to the bundle also
     * shows up in the JSON.
     */
    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}
