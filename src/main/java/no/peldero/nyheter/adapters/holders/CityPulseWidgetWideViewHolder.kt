/*
 * Binds a single widget node as a wide alert card showing its title, message and icon.
 */
package no.peldero.nyheter.adapters.holders

import android.graphics.Bitmap
import android.view.ViewGroup

import coil.load

import kotlinx.android.synthetic.main.feed_item_city_pulse_widget_alert.view.*

import no.peldero.cityPulseWidget.CityPulseWidgetNode
import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.FeedItem

class CityPulseWidgetWideViewHolder(parent: ViewGroup, val analyticsTrackerManager: AnalyticsTrackerManager) :
        FeedItemHolder(parent.inflate(R.layout.feed_item_city_pulse_widget_alert)) {

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        // Unchecked cast: any item that is not a node throws ClassCastException.
        val data = feedItem as CityPulseWidgetNode
        // An empty listener makes the card clickable, but it replaces any earlier listener, so a
        // tap does nothing.
        itemView.setOnClickListener { }
        itemView.title.text = data.title
        itemView.message.text = data.message
        itemView.icon.load(data.icon) {
            bitmapConfig(Bitmap.Config.ARGB_8888)
        }
    }
}
