/*
 * Reports a click on the water-temperature map. It has no parameters, so it is told apart from
 * other events only by its event type.
 */
package no.peldero.nyheter.core.analytics.model.events.cityPulse

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

class CityPulseWaterTemperatureMapClicked : AnalyticsEvent {
    override fun getEventType() = AnalyticsConstants.EventType.CityPulseWaterTemperatureMapClicked

    /**
     * Returns an empty Bundle, not null, so getAsJson always gets a Bundle to convert.
     */
    override fun getAsBundle(): Bundle =
        bundleOf()

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}
