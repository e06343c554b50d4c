/*
 * Binds one news article into a feed row with a kicker, a title that gets a leading icon for
 * premium items, and an optional cover photo loaded through Picasso. The bound NewsItem is kept in
 * the row view's tag, so a recycled view already showing the same item version skips redrawing its
 * text and image. Tapping the row opens the article in AppWebActivity and reports an analytics
 * event only when the item has a content type, title and link.
 */
package no.peldero.feed.items

import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.feed_item_regular.view.*
import net.hartington.R
import no.peldero.nyheter.adapters.holders.dp
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.ImageSpanHelper
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.NewsItem
import no.peldero.nyheter.ui.AppWebActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.lines

class RegularItem(private val news: NewsItem, private val analyticsTrackerManager: AnalyticsTrackerManager) : FeedCard(R.layout.feed_item_regular) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.setOnClickListener {
            AppWebActivity.open(it.context, news)
            sendExternalClickGAEvent(news)
        }
        val oldItem = viewHolder.itemView.tag as? NewsItem
        val container = viewHolder.itemView

        // Margin and click listener are set before the early return below, so a reused view never
        // keeps the spacing or click target of the item it showed before.
        if (news.isLastInGroup) {
            val bottomMargin = viewHolder.dp(8)
            setBottomMargin(bottomMargin, container)
        } else setBottomMargin(0, container)

        // The view already shows this version of the item
        if (oldItem != null && oldItem.equalsUuid(news) && oldItem.publishedAt?.time == news.publishedAt?.time) return

        container.tag = news

        container.tvKicker.text = news.kicker
        container.tvKicker.visibility = if (news.kicker.isNullOrEmpty()) View.GONE else View.VISIBLE

        // With neither kicker nor description the title gets the spare room: 3 lines instead of 2.
        val isMultiline = news.kicker.isNullOrEmpty() && news.description.isNullOrEmpty()

        container.tvTitle.lines = if (isMultiline) 3 else 2
        container.tvTitle.run {
            news.title?.also { tempTitle ->
                val drawable = ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.ic_plus)
                if (drawable != null && news.isPremium) text = ImageSpanHelper.leadImage(container.context, drawable, size = 16, offsetDp = 5, text = decodeHtmlTitle(tempTitle))
                else
                    text = decodeHtmlTitle(tempTitle)
            }
        }

        // Clears any picture left from a previous item so it does not show while the new image
        // loads.
        container.ivCoverPhoto.setImageDrawable(null)
        if (news.image != null) {
            // The target is a 4:3 box 90dp high; at a density of 2, dip(90) is 180 px, giving 240
            // by 180 px, and onlyScaleDown keeps smaller source images at their own size.
            PicassoProvider.getInstance()
                    .load(news.image)
                    .centerCrop()
                    .resize(container.context.dip(90) * 4 / 3, container.context.dip(90))
                    .onlyScaleDown()
                    .into(container.ivCoverPhoto)
            container.ivCoverPhoto.visibility = View.VISIBLE
            container.tvTitle.gravity = Gravity.TOP
        } else {
            container.ivCoverPhoto.setImageBitmap(null)
            container.ivCoverPhoto.visibility = View.GONE
            container.tvTitle.gravity = Gravity.CENTER_VERTICAL
        }
    }

    private fun sendExternalClickGAEvent(item: NewsItem) {
        // Each empty branch skips tracking, so the else branch is reached only when all three
        // fields are non-empty, which is why its !! casts cannot fail.
        when {
            item.contentType.isNullOrEmpty() -> {
            }
            item.title.isNullOrEmpty() -> {
            }
            item.link.isNullOrEmpty() -> {
            }
            else -> analyticsTrackerManager.trackArticleOpened(type = item.contentType!!, title = item.title!!, url = item.link!!)
        }
    }
}
