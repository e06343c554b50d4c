/*
 * Models an analytics event with no parameters, reported under the BluetoothServicesEnabled event
 * type.
 */
package no.peldero.nyheter.core.analytics.model.events.userProfile

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

class BluetoothServicesEnabled : AnalyticsEvent {
    override fun getEventType(): AnalyticsConstants.EventType =
            AnalyticsConstants.EventType.BluetoothServicesEnabled

    /**
     * The bundle is empty because the event type alone carries the information.
     */
    override fun getAsBundle(): Bundle = bundleOf()

    /**
     * Rebuilt from the bundle on each call rather than stored.
     */
    override fun getAsJson(): JSONObject = AnalyticsUtils.toJson(getAsBundle())
}
