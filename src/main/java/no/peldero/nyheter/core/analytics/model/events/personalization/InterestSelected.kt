/*
 * Records that an interest was selected, as an analytics event with one "context" parameter taken
 * from the context's value, exposed as a Bundle and as JSON built from it.
 */
package no.peldero.nyheter.core.analytics.model.events.personalization

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class InterestSelected(
    val context: AnalyticsConstants.EventContext
) : AnalyticsEvent {

    override fun getEventType(): AnalyticsConstants.EventType {
        // This event type is the only thing that sets this class apart from InterestDeselected.
        return AnalyticsConstants.EventType.InterestSelected
    }

    override fun getAsBundle(): Bundle {
        return bundleOf(
            "context" to context.value
        )
    }

    override fun getAsJson(): JSONObject {
        // The JSON comes from the Bundle, so the two forms cannot be given different parameters
        // from here.
        return AnalyticsUtils.toJson(getAsBundle())
    }
}
