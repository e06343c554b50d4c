/*
 * Records a click on a Local Offer section as an analytics event carrying the url, widget name and
 * customer name.
 */
package no.peldero.nyheter.core.analytics.model.events.menuAndFeed

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event triggered when a user clicks on Local Offer section
 */
data class LocalOfferOpened(
    val url: String,
    val widgetName: String,
    val customerName: String
) : AnalyticsEvent{

    override fun getEventType(): AnalyticsConstants.EventType = AnalyticsConstants.EventType.LocalOfferOpened
    /**
     * These snake_case keys are what readers of both the Bundle and its JSON form see, so renaming
     * one changes both outputs.
     */
    override fun getAsBundle(): Bundle = bundleOf(
        "url" to url,
        "widget_name" to widgetName,
        "customer_name" to customerName
    )

    override fun getAsJson(): JSONObject = AnalyticsUtils.toJson(getAsBundle())
}
