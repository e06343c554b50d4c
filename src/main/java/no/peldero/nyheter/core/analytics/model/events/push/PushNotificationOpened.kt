/*
 * Records that a push notification was opened, as an analytics event that carries a
 * caller-supplied type string, exposed as a Bundle and as JSON built from it.
 */
package no.peldero.nyheter.core.analytics.model.events.push

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class PushNotificationOpened(
    val type: String
) : AnalyticsEvent {

    override fun getEventType(): AnalyticsConstants.EventType {
        return AnalyticsConstants.EventType.PushNotificationsOpened
    }

    override fun getAsBundle(): Bundle {
        // The key here is "type" rather than "context", so readers of push events must not expect
        // a context parameter from this one.
        return bundleOf(
            "type" to type
        )
    }

    override fun getAsJson(): JSONObject {
        // The JSON is built from the Bundle rather than assembled separately.
        return AnalyticsUtils.toJson(getAsBundle())
    }

}
