/*
 * Shows one city pulse alert node as a full-width card. Its title, message and icon fill the
 * views, and a tap anywhere on the card records an Alerts click before opening the dashboard.
 */
package no.peldero.feed.items

import android.graphics.Bitmap

import coil.load

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import kotlinx.android.synthetic.main.feed_item_city_pulse_widget_alert.view.icon
import kotlinx.android.synthetic.main.feed_item_city_pulse_widget_alert.view.message
import kotlinx.android.synthetic.main.feed_item_city_pulse_widget_alert.view.title

import net.hartington.R

import no.peldero.cityPulseWidget.CityPulseWidgetNode
import no.peldero.citypulse.dto.CityPulseItemType
import no.peldero.citypulse.ui.CityPulseDashboardActivity
import no.peldero.nyheter.core.analytics.AnalyticsConstants.CityPulseWidgetType
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

class CityPulseWidgetWideCard(
    val alert: CityPulseWidgetNode,
    val cpwTitle: String,
    val cpwHeader: String,
    val analyticsTrackerManager: AnalyticsTrackerManager
) : GroupieItem(R.layout.feed_item_city_pulse_widget_alert){


    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            // The listener is on the whole item view, so the card has no separate click targets;
            // the dashboard opens with the Text item type, whatever the alert's own type is.
            setOnClickListener {
                analyticsTrackerManager.trackCityPulseWidgetClicked(cpwHeader, CityPulseWidgetType.Alerts)
                CityPulseDashboardActivity.open(context, cpwTitle, CityPulseItemType.Text.value)
            }
            title.text = alert.title
            // The message is set as plain text, so any [key] tags in it are not replaced or
            // rendered as HTML here.
            message.text = alert.message
            icon.load(alert.icon) {
                bitmapConfig(Bitmap.Config.ARGB_8888)
            }
        }
    }
}
