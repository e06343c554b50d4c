/*
 * Records a click on a widget link as an analytics event, always sending the widget name as
 * header_title.
 */
package no.peldero.nyheter.core.analytics.model.events.menuAndFeed

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event triggered when users open something via links in the widget.
 */
data class CityPulseWidgetClicked(val widgetName: String, val type: AnalyticsConstants.CityPulseWidgetType?) : AnalyticsEvent {
    override fun getEventType(): AnalyticsConstants.EventType = AnalyticsConstants.EventType.CityPulseWidgetClicked
    override fun getAsBundle(): Bundle = bundleOf(
        "header_title" to widgetName,
    ).apply {
        // A null type leaves item_type out entirely, so neither the Bundle nor the JSON derived
        // from it holds a null entry.
        if (type != null) putString("item_type", type.value)
    }

    override fun getAsJson(): JSONObject = AnalyticsUtils.toJson(getAsBundle())
}
