/*
 * Records that an interest was deselected, as an analytics event carrying one "context" parameter,
 * which is first packed into a Bundle and then turned into JSON from that Bundle.
 */
package no.peldero.nyheter.core.analytics.model.events.personalization

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class InterestDeselected(
    val context: AnalyticsConstants.EventContext
) : AnalyticsEvent {

    override fun getEventType(): AnalyticsConstants.EventType {
        return AnalyticsConstants.EventType.InterestDeselected
    }

    override fun getAsBundle(): Bundle {
        // The Bundle holds only the context's value, never the EventContext object, under the key
        // "context".
        return bundleOf(
            "context" to context.value
        )
    }

    override fun getAsJson(): JSONObject {
        // Reuses getAsBundle, so a parameter added there is the only change needed for both
        // outputs.
        return AnalyticsUtils.toJson(getAsBundle())
    }
}
