/*
 * Reports a click on a snow-plowing district map, with the district's name under the key name.
 * Each call to getAsBundle builds a new Bundle, and getAsJson converts one of these, so both forms
 * hold the same single entry.
 */
package no.peldero.nyheter.core.analytics.model.events.cityPulse

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class CityPulseSnowPlowingDistrictMapClicked(val name: String) : AnalyticsEvent {
    override fun getEventType() = AnalyticsConstants.EventType.CityPulseSnowPlowingDistrictMapClicked

    override fun getAsBundle(): Bundle =
        bundleOf("name" to name)

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}
