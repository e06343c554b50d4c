/*
 * Records that an event organizer was selected, as an analytics event whose single "context"
 * parameter comes from the context's value, with the JSON form derived from the Bundle form.
 */
package no.peldero.nyheter.core.analytics.model.events.personalization

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class EventOrganizerSelected(
    val context: AnalyticsConstants.EventContext
) : AnalyticsEvent {

    override fun getEventType(): AnalyticsConstants.EventType {
        return AnalyticsConstants.EventType.EventOrganizerSelected
    }

    override fun getAsBundle(): Bundle {
        // Stores the value of the EventContext rather than the EventContext object itself under
        // the key "context".
        return bundleOf(
            "context" to context.value
        )
    }

    override fun getAsJson(): JSONObject {
        // The JSON is built from getAsBundle rather than separately, so parameters are edited in
        // one place.
        return AnalyticsUtils.toJson(getAsBundle())
    }
}
