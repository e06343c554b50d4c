/*
 * Feed card for a calendar event that shows a 16:9 cover image, the title, the date and the
 * organizer. The view's tag remembers which item it last drew, so content is rebuilt only when the
 * item's UUID changes. A tap records analytics and opens CalendarActivity with the item and a
 * Trackable built from its link.
 */
package no.peldero.feed.items

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.feed_item_calendar.view.ivCoverPhoto
import kotlinx.android.synthetic.main.feed_item_calendar.view.tvDate
import kotlinx.android.synthetic.main.feed_item_calendar.view.tvOrganizer
import kotlinx.android.synthetic.main.feed_item_calendar.view.tvTitle
import net.hartington.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.CalendarItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.ui.calendar.CalendarActivity
import no.peldero.nyheter.utils.DateConverter

class CalendarCard(
    private val calendarItem: CalendarItem,
    private val analyticsTrackerManager: AnalyticsTrackerManager,
) : FeedCard(R.layout.feed_item_calendar) {

    private fun handleCalendarUrl(calendarItem: CalendarItem, itemView: View) {
        // An item with a null or empty link ignores taps: nothing is tracked and no screen opens.
        if (!calendarItem.link.isNullOrEmpty()) {
            analyticsTrackerManager.trackEventOpened(calendarItem.title, calendarItem.link)

            Intent(itemView.context, CalendarActivity::class.java).apply {
                // An already running CalendarActivity is brought to the front instead of a new one
                // being stacked.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra("TRACKABLE", Trackable.getInstance(calendarItem.link))
                putExtra("CALENDAR_ITEM", calendarItem)
            }.also {
                itemView.context.startActivity(it)
            }
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.let { itemView ->

            itemView.setOnClickListener {
                handleCalendarUrl(calendarItem, viewHolder.itemView)
            }

            val oldItem = itemView.tag as? CalendarItem

            // Skip rebinding when the view already shows this item
            if (oldItem == null || !oldItem.equalsUuid(calendarItem)) {

                itemView.tag = calendarItem
                // The old image is cleared first so a recycled view does not show the previous
                // picture while the new one loads.
                itemView.ivCoverPhoto.setImageDrawable(null)

                val width = displayWidth(itemView)
                // For example, a width of 1080 gives 1080 * 9 / 16 = 607 with integer division.
                val height = width * 9 / 16

                // onlyScaleDown keeps smaller source images at their own size instead of enlarging
                // them to the target.
                PicassoProvider.getInstance()
                    .load(calendarItem.image)
                    .centerCrop()
                    .resize(width, height)
                    .onlyScaleDown()
                    .into(itemView.ivCoverPhoto)

                itemView.ivCoverPhoto.visibility = View.VISIBLE

                itemView.tvTitle.text = decodeHtmlTitle(calendarItem.title)

                val date = DateConverter.convertCalendarDate(calendarItem.occurrenceDate)
                itemView.tvDate.text = date

                itemView.tvOrganizer.text = calendarItem.organizerName
                // An organizer name that is null or empty hides the field instead of leaving a
                // blank line.
                itemView.tvOrganizer.isVisible = !calendarItem.organizerName.isNullOrEmpty()
            }
        }
    }
}
