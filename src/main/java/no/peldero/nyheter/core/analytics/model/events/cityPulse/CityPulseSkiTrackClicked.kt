/*
 * Reports a click on a ski track and carries its name under the key name. The JSON form comes from
 * passing a fresh Bundle from getAsBundle to AnalyticsUtils.toJson.
 */
package no.peldero.nyheter.core.analytics.model.events.cityPulse

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class CityPulseSkiTrackClicked(val name: String) : AnalyticsEvent {
    override fun getEventType() = AnalyticsConstants.EventType.CityPulseSkiTrackClicked

    override fun getAsBundle(): Bundle =
        bundleOf("name" to name)

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}
