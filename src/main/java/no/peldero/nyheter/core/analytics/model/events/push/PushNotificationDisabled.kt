/*
 * Records that push notifications were disabled, as an analytics event whose caller-supplied
 * context string is packed into a Bundle and then into JSON built from that Bundle.
 */
package no.peldero.nyheter.core.analytics.model.events.push

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class PushNotificationDisabled(
    val context: String
) : AnalyticsEvent {

    override fun getEventType(): AnalyticsConstants.EventType {
        return AnalyticsConstants.EventType.PushNotificationsDisabled
    }

    override fun getAsBundle(): Bundle {
        // Unlike the personalization events, the context here is a free String that is passed
        // through as given, so callers choose its text.
        return bundleOf(
            "context" to context
        )
    }

    override fun getAsJson(): JSONObject {
        return AnalyticsUtils.toJson(getAsBundle())
    }
}
