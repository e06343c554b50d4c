/*
 * Separator row in the feed list that shows a news item's title and keeps the item as its tag.
 */
package no.peldero.nyheter.adapters.holders

import android.view.ViewGroup
import kotlinx.android.synthetic.main.social_separator_item.view.tvTitle
import no.peldero.nyheter.R
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.NewsItem

class SocialSeparatorViewHolder(parent: ViewGroup) : FeedItemHolder(parent.inflate(R.layout.social_separator_item)) {
    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        // Unchecked cast: null or any non-NewsItem throws.
        val item = feedItem as NewsItem
        itemView.tvTitle.text = item.title
        itemView.tag = item
    }
}
