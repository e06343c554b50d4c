/*
 * Builds one row of the city pulse widget in the feed: the first node, then either the second node
 * or a see-more button. On each bind, bind clears the row, sets its bottom padding and adds views
 * made by composeNode and composeSeeMoreButton. composeNode fills its message by replacing tag
 * placeholders with bold HTML values. Clicks on nodes that have a value, and on the see-more
 * button, record an analytics event and then open the city pulse dashboard with cpwTitle.
 */
package no.peldero.feed.items

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import coil.load

import com.google.gson.JsonObject
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import kotlinx.android.synthetic.main.feed_item_city_pulse_widget_row.view.row

import net.hartington.R

import no.peldero.DateTimeUtils
import no.peldero.cityPulseWidget.CityPulseWidgetNode
import no.peldero.cityPulseWidget.CityPulseWidgetNodeView
import no.peldero.cityPulseWidget.CityPulseWidgetRow
import no.peldero.cityPulseWidget.CityPulseWidgetSeeMoreView
import no.peldero.citypulse.ui.CityPulseDashboardActivity
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.analytics.AnalyticsConstants.CityPulseWidgetType
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

import org.jetbrains.anko.dip

class CityPulseWidgetRowGroup(
    private val items: CityPulseWidgetRow,
    private val cpwTitle: String,
    private val cpwHeader: String,
    val analyticsTrackerManager: AnalyticsTrackerManager
) : GroupieItem(R.layout.feed_item_city_pulse_widget_row) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            // The item view is reused between binds, so the row is emptied first; otherwise each
            // bind would append more node views after the old ones.
            row.removeAllViews()
            // The bottom gap is 16dp for the last row in a group and 12dp for any other row,
            // converted to pixels by dip.
            setPadding(paddingLeft, paddingTop, paddingRight,
                dip(if (items.isLastInGroup) 16 else 12))
            row.addView(composeNode(items.first, viewHolder.itemView))
            // With no second node, a see-more button fills the second slot, so a bound row always
            // holds exactly two children.
            items.second?.let {
                row.addView(composeNode(it, viewHolder.itemView))
            }
            ?: run {
                row.addView(composeSeeMoreButton(viewHolder.itemView))
            }
        }
    }

    /**
     * Each "[key]" in the message becomes the tag's value wrapped in <b>, for HTML rendering
     * later. For example, "Sea is [level] now" with the tag {"level":"42"} gives "Sea is <b>42</b>
     * now".
     */
    private fun replaceMessageTagsWithValues(message: String, tags: List<JsonObject>): String {
        var messageStr = message
        // All tag objects are merged into one key-to-string map, so a key that appears in more
        // than one object keeps its last value; a value that is not a JSON primitive makes
        // asString throw.
        val flattened = tags.flatMap { tagsList ->
            tagsList.keySet().map { Pair(it, tagsList[it].asString) }
        }.toMap()
        flattened.keys.forEach { key ->
            val value = flattened[key]!!.let {
                // Values that DateTimeUtils accepts as dates are reformatted before they are
                // inserted; any other value is inserted as is.
                if (DateTimeUtils.isValidDate(it)) DateTimeUtils.formatDate(it) else it
            }
            messageStr = messageStr.replace("[$key]", "<b>$value</b>")
        }
        return messageStr
    }

    private fun composeNode(item: CityPulseWidgetNode, itemView: View) = with(item) {
        val view = CityPulseWidgetNodeView(itemView.context).apply {
            val messageStr = replaceMessageTagsWithValues(item.message, item.messageTags.map { it.asJsonObject })
            findViewById<TextView>(no.peldero.nyheter.R.id.title).text = item.title
            findViewById<TextView>(no.peldero.nyheter.R.id.message).text =
                HtmlCompat.fromHtml(messageStr, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // A missing value is shown as "--". The same null check also dims the node and turns
            // off clicks below.
            findViewById<TextView>(no.peldero.nyheter.R.id.value).text = this@with.value?.toString() ?: "--"
            // Nodes without a value are dimmed and not clickable
            alpha = if (this@with.value == null) 0.54f else 1f
            if (this@with.value != null) {
                isClickable = true
                setOnClickListener {
                    // Node types without a mapping in toAnalyticsValue are tracked with a null
                    // widget type, but their type name is still passed to the dashboard.
                    analyticsTrackerManager.trackCityPulseWidgetClicked(cpwHeader, item.type.toAnalyticsValue())
                    CityPulseDashboardActivity.open(itemView.context, cpwTitle, item.type.name)
                }
            } else {
                isClickable = false
            }
            // Water temperature always shows °C and ignores valueMeasurement; every other type
            // shows valueMeasurement.
            findViewById<TextView>(no.peldero.nyheter.R.id.units).text = if (type == FeedItemType.WATER_TEMPERATURE) {
                "°C"
            } else {
                this@with.valueMeasurement
            }
            findViewById<ImageView>(no.peldero.nyheter.R.id.icon).load(item.icon) {
                bitmapConfig(Bitmap.Config.ARGB_8888)
            }
        }
        return@with view
    }

    private fun FeedItemType.toAnalyticsValue() = when (this) {
        FeedItemType.WATER_TEMPERATURE -> CityPulseWidgetType.WaterTemperature
        FeedItemType.ALERTS -> CityPulseWidgetType.Alerts
        FeedItemType.SEA_LEVEL -> CityPulseWidgetType.SeaLevel
        FeedItemType.SNOWPLOW -> CityPulseWidgetType.SnowPlow
        else -> null
    }

    /**
     * The see-more button tracks a null widget type and opens the dashboard with only the title,
     * without a node type.
     */
    private fun composeSeeMoreButton(itemView: View) = CityPulseWidgetSeeMoreView(itemView.context).apply {
        setOnClickListener {
            analyticsTrackerManager.trackCityPulseWidgetClicked(cpwHeader, null)
            CityPulseDashboardActivity.open(context, cpwTitle)
        }
    }

}
