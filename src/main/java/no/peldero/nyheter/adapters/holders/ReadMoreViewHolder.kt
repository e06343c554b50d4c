/*
 * Card that opens a news group: bindHolder stores the ReadMore item's group, and a click passes it
 * to GroupHelper together with the analytics tracker.
 */
package no.peldero.nyheter.adapters.holders

import android.view.ViewGroup
import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.GroupNewsItem
import no.peldero.nyheter.pojo.ReadMore
import org.jetbrains.anko.sdk27.coroutines.onClick

class ReadMoreViewHolder(parent: ViewGroup, analyticsTrackerManager: AnalyticsTrackerManager) : FeedItemHolder(parent.inflate(R.layout.card_read_more)) {
    var item: GroupNewsItem? = null

    init {
        itemView.onClick {
            // A click before any bind, or after binding a null group, does nothing.
            val item = item ?: return@onClick
            GroupHelper.onClick(item, itemView.context, analyticsTrackerManager)
        }
    }

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        // The item must be a ReadMore; any other type fails the cast.
        item = (feedItem as ReadMore).groupItem
    }
}
