/*
 * Reports a click on the snow-plowing map. It has no constructor parameters, so only its event
 * type sets it apart.
 */
package no.peldero.nyheter.core.analytics.model.events.cityPulse

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

class CityPulseSnowPlowingMapClicked : AnalyticsEvent {
    override fun getEventType() = AnalyticsConstants.EventType.CityPulseSnowPlowingMapClicked

    /**
     * Returns an empty Bundle instead of null, so getAsJson always gets a Bundle to convert.
     */
    override fun getAsBundle(): Bundle =
        bundleOf()

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}
