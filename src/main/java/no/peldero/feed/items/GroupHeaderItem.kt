/*
 * Binds a header row that always shows its arrow and the group title. Tapping anywhere on the row
 * records a city pulse widget click for the group title, then opens CityPulseDashboardActivity
 * with cpwTitle.
 */
package no.peldero.feed.items

import android.view.View
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.feed_item_group_header.view.*
import net.hartington.R
import no.peldero.citypulse.ui.CityPulseDashboardActivity
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.GroupNewsItem

class GroupHeaderItem(private val group: GroupNewsItem,
                      private val analyticsTrackerManager: AnalyticsTrackerManager,
                      private val cpwTitle: String) : FeedCard(R.layout.feed_item_group_header) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val root = viewHolder.itemView

        with(root) {

            vArrow.visibility = View.VISIBLE

            // The listener is on the whole row, so the row itself is the tap target. The click is
            // tracked before the dashboard opens.
            setOnClickListener {

                analyticsTrackerManager.trackCityPulseWidgetClicked(group.title, null)

                CityPulseDashboardActivity.open(context, cpwTitle)
            }

            tvTitle.text = group.title
        }
    }
}
