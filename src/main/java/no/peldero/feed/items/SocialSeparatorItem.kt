/*
 * Binds a separator row that shows the item's title and keeps the NewsItem in the view's tag, as
 * RegularItem does.
 */
package no.peldero.feed.items

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.social_separator_item.view.*
import net.hartington.R
import no.peldero.nyheter.pojo.NewsItem

class SocialSeparatorItem(private val news: NewsItem) : FeedCard(R.layout.social_separator_item) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val container = viewHolder.itemView
        container.tvTitle.text = news.title
        container.tag = news
    }
}
