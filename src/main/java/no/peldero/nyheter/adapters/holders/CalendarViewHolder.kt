/*
 * Shows a calendar event row with cover image, title, formatted date and organizer, and opens
 * CalendarActivity for the event on tap. The click listener is set once in init and reads
 * mCalendarItem, so bindHolder must run before any tap is handled. bindHolder stores the item
 * first, then skips redrawing when the view's tag already holds an item with the same uuid.
 */
package no.peldero.nyheter.adapters.holders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.feed_item_calendar.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.CalendarItem
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.ui.calendar.CalendarActivity
import no.peldero.nyheter.utils.DateConverter

class CalendarViewHolder(parent: ViewGroup, val analyticsTrackerManager: AnalyticsTrackerManager) :
        FeedItemHolder(parent.inflate(R.layout.feed_item_calendar)) {

    private lateinit var mCalendarItem: CalendarItem

    init {
        itemView.onClick { handleCalendarUrl(mCalendarItem) }
    }

    private fun handleCalendarUrl(calendarItem: CalendarItem) {
        // A null or empty link makes the tap do nothing, with no analytics event and no
        // navigation.
        if (!TextUtils.isEmpty(calendarItem.link)) {
            analyticsTrackerManager.trackEventOpened(
                calendarItem.title,
                calendarItem.link
            )
            val intent = Intent(itemView.context, CalendarActivity::class.java)
            // An existing CalendarActivity instance is brought to the front instead of a new one
            // being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("TRACKABLE", Trackable.getInstance(calendarItem.link))
            intent.putExtra("CALENDAR_ITEM", calendarItem)
            itemView.context.startActivity(intent)
        }
    }

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        // The item is stored before the tag check, so taps use the latest bound item even when
        // redrawing is skipped.
        mCalendarItem = feedItem as CalendarItem

        val tag = itemView.tag as? CalendarItem
        if (tag != null && tag.equalsUuid(mCalendarItem)) {
            return
        }
        itemView.tag = mCalendarItem

        // The old image is cleared so a recycled row doesn't show the previous event's picture
        // while the new one loads.
        itemView.ivCoverPhoto.setImageDrawable(null)
        val width = getDisplayWidth()
        PicassoProvider.getInstance().load(mCalendarItem.image)
                .centerCrop()
                .resize(width, width * 9 / 16)
                .onlyScaleDown()
                .into(itemView.ivCoverPhoto)

        itemView.ivCoverPhoto.visibility = View.VISIBLE
        itemView.tvTitle.text = decodeHtmlTitle(mCalendarItem.title)
        itemView.tvDate.text = DateConverter.convertCalendarDate(mCalendarItem.occurrenceDate)
        itemView.tvOrganizer.text = mCalendarItem.organizerName
        // The organizer view is hidden when the name is null or empty, so no blank line is left.
        itemView.tvOrganizer.visibility = if (TextUtils.isEmpty(mCalendarItem.organizerName)) View.GONE else View.VISIBLE
    }
}
