/*
 * Base for feed list cells: subclasses supply bindHolder to fill the cell from a FeedItem, and
 * this class provides the shared helpers they call, such as spacing between items and decoding
 * HTML titles. updateDivider reads the item's group flags to decide the gap below the cell.
 * getDisplayWidth measures the screen through the hosting Activity. The two visibility hooks do
 * nothing unless a subclass overrides them.
 */
package no.peldero.nyheter.adapters.holders

import android.app.Activity
import android.os.Build
import android.text.Html
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import no.peldero.nyheter.pojo.FeedItem
import org.jetbrains.anko.dip

abstract class FeedItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    protected var mLastBindTime = 0L

    fun updateDivider(feedItem: FeedItem) {
        itemView.apply {
            // Items inside a group sit flush against the next group member (margin 0), while the
            // last group member or an ungrouped item gets 8dp below it; reassigning layoutParams
            // makes the view lay out again with the new margin.
            layoutParams = if (feedItem.isInGroup && !feedItem.isLastInGroup) {
                (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply { bottomMargin = 0 }
            } else {
                (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply { bottomMargin = context.dip(8) }
            }
        }
    }

    /**
     * Strips tags and decodes entities, so "Tom &amp; Jerry" becomes "Tom & Jerry"; the flagged
     * overload only exists from API 24.
     */
    protected fun decodeHtmlTitle(title: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT).toString()
        else
            Html.fromHtml(title).toString()
    }

    abstract fun bindHolder(feedItem: FeedItem?, feedName : String? = null)

    /**
     * Requires the item view's context to be an Activity, otherwise the cast throws
     * ClassCastException.
     */
    fun getDisplayWidth(): Int {
        val metrics = DisplayMetrics()
        val context = itemView.context
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    companion object {
        @JvmStatic
        val BIND_PERIOD = 1000L
    }

    open fun onBecomeFullyVisible() {

    }
    open fun onBecomeFullyInvisible() {

    }

}
