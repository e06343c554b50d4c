/*
 * Renders a feed item that pairs one required widget node with an optional second one as
 * side-by-side node views in the layout's row container. bindHolder casts the item, builds a node
 * view for each node by filling its title, message, value, units and icon children, and adds them
 * to the row in order.
 */
package no.peldero.nyheter.adapters.holders

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import coil.load

import kotlinx.android.synthetic.main.feed_item_city_pulse_widget_row.view.*

import no.peldero.cityPulseWidget.CityPulseWidgetNode
import no.peldero.cityPulseWidget.CityPulseWidgetNodeView
import no.peldero.cityPulseWidget.CityPulseWidgetRow
import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.FeedItem

class CityPulseWidgetRowViewHolder(parent: ViewGroup, val analyticsTrackerManager: AnalyticsTrackerManager) :
        FeedItemHolder(parent.inflate(R.layout.feed_item_city_pulse_widget_row)) {

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        // The cast is unchecked: any feed item that is not a CityPulseWidgetRow throws
        // ClassCastException here, so binding relies on only row items reaching this holder.
        val widgetRow = feedItem as CityPulseWidgetRow
        val mainChart = widgetRow.first
        val mainChartView = CityPulseWidgetNodeView(itemView.context).apply {
            findViewById<TextView>(R.id.title).text = mainChart.title
            findViewById<TextView>(R.id.message).text = mainChart.message
            // The value is shown as its plain toString text with no formatting, and its units go
            // in a separate view.
            findViewById<TextView>(R.id.value).text = mainChart.value.toString()
            findViewById<TextView>(R.id.units).text = mainChart.valueMeasurement
            // Coil loads the icon asynchronously into the freshly built view, and ARGB_8888 asks
            // for full-colour bitmaps.
            findViewById<ImageView>(R.id.icon).load(mainChart.icon) {
                bitmapConfig(Bitmap.Config.ARGB_8888)
            }
        }
        // A recycled row drops the node views of its previous item first; the first node is added
        // before the optional second one, so it always takes the first slot in the row.
        itemView.row.removeAllViews()
        itemView.row.addView(mainChartView)
        // The second node is optional
        (widgetRow.second as? CityPulseWidgetNode)?.let {
            // Reached only when second is a CityPulseWidgetNode, so a null or differently typed
            // entry leaves the row with just the first node; this view is filled the same way as
            // the first.
            val otherChartView = CityPulseWidgetNodeView(itemView.context).apply {
                findViewById<TextView>(R.id.title).text = it.title
                findViewById<TextView>(R.id.message).text = it.message
                findViewById<TextView>(R.id.value).text = it.value.toString()
                findViewById<TextView>(R.id.units).text = it.valueMeasurement
                findViewById<ImageView>(R.id.icon).load(it.icon) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                }
            }
            itemView.row.addView(otherChartView)
        }
    }
}
