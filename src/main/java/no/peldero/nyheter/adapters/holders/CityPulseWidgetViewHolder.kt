/*
 * Binds a single city summary feed item by showing its message and category icon, and makes the
 * whole item open the dashboard for its menu item while logging the tap. A wrong item type does
 * not throw, because the as? cast leaves data null, which gives the fallback text and the
 * placeholder icon.
 */
package no.peldero.nyheter.adapters.holders

import android.graphics.Bitmap
import android.view.ViewGroup

import coil.load

import kotlinx.android.synthetic.main.feed_item_city_pulse_widget.view.*

import no.peldero.citypulse.dto.CityPulseFeedItem
import no.peldero.citypulse.ui.CityPulseDashboardActivity
import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.FeedItem

import org.jetbrains.anko.sdk27.coroutines.onClick

class CityPulseWidgetViewHolder(parent: ViewGroup, val analyticsTrackerManager: AnalyticsTrackerManager) :
        FeedItemHolder(parent.inflate(R.layout.feed_item_city_pulse_widget)) {

    /**
     * Holds the last bound item, or null when the bound item was not a CityPulseFeedItem.
     */
    var data: CityPulseFeedItem? = null

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        data = feedItem as? CityPulseFeedItem
        data?.let { dataNN ->
            itemView.onClick {
                analyticsTrackerManager.trackCityPulseWidgetClicked(dataNN.menuItem.name, null)
                CityPulseDashboardActivity.open(itemView.context, dataNN.menuItem.name)
            }
        }
        val category = data?.category
        // With no item or a null message, a fixed shrug text is shown instead of empty text.
        val message = data?.message?: "¯\\_(ツ)_/¯"
        itemView.cityNameTextView.text = message
        // The pulse drawable serves as the placeholder while loading and as the error image if the
        // load fails.
        itemView.icon.load(category?.icon) {
            bitmapConfig(Bitmap.Config.ARGB_8888)
            placeholder(R.drawable.ic_pulse_light)
            error(R.drawable.ic_pulse_light)
        }
    }
}
