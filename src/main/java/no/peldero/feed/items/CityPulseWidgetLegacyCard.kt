/*
 * Feed card that shows a City Pulse widget with the item's message and category icon. A tap
 * records analytics and opens the dashboard for the item's menu entry.
 */
package no.peldero.feed.items

import android.graphics.Bitmap
import coil.load
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.feed_item_city_pulse_widget.view.cityNameTextView
import kotlinx.android.synthetic.main.feed_item_city_pulse_widget.view.icon
import net.hartington.R
import no.peldero.citypulse.dto.CityPulseFeedItem
import no.peldero.citypulse.ui.CityPulseDashboardActivity
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager

class CityPulseWidgetLegacyCard(
    private val data: CityPulseFeedItem,
    private val analyticsTrackerManager: AnalyticsTrackerManager,
) : FeedCard(R.layout.feed_item_city_pulse_widget) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        viewHolder.itemView.apply {
            setOnClickListener {
                // The second tracking argument is always null for this card.
                analyticsTrackerManager.trackCityPulseWidgetClicked(data.menuItem.name, null)
                CityPulseDashboardActivity.open(context, data.menuItem.name)
            }

            // A null message is shown as empty text, which also clears any text left in a recycled
            // view.
            cityNameTextView.text = data.message.orEmpty()
            // The pulse drawable is shown while the icon loads and also replaces it if loading
            // fails.
            icon.load(data.category.icon) {
                bitmapConfig(Bitmap.Config.ARGB_8888)
                placeholder(R.drawable.ic_pulse_light)
                error(R.drawable.ic_pulse_light)
            }
        }
    }
}
