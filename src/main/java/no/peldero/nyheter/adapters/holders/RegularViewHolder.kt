/*
 * Binds a NewsItem into a compact feed row with kicker, title, optional premium icon and a 4:3
 * thumbnail. The bottom margin depends on the item's place in its group, so it is set on every
 * bind. The remaining views are skipped when itemView.tag already holds the same item with the
 * same publish time. The title's line count and gravity adapt to which other fields are present.
 */
package no.peldero.nyheter.adapters.holders

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import no.peldero.nyheter.R
import no.peldero.nyheter.helpers.ImageSpanHelper
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.NewsItem
import org.jetbrains.anko.dip

class RegularViewHolder(parent: ViewGroup, onClickListener: View.OnClickListener?) : FeedItemHolder(parent.inflate(R.layout.feed_item_regular)) {

    /**
     * Resolved once per holder; if it is null, premium titles are shown without the icon.
     */
    private val mPlusDrawable: Drawable?

    init {
        itemView.setOnClickListener(onClickListener)
        mPlusDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_plus)
    }

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        val newsItem = feedItem as NewsItem

        val oldNewsItem = itemView.tag as? NewsItem

        // Set before the early return, because a reused holder can show the same item at a new
        // position in its group; the last row of a group gets 8dp of space below it.
        if (feedItem.isLastInGroup) {
            setBottomMargin(dp(8))
        } else {
            setBottomMargin(0)
        }

        // Same item with the same publish time is already shown
        if (oldNewsItem != null && oldNewsItem.equalsUuid(newsItem) &&
                oldNewsItem.publishedAt?.time == newsItem.publishedAt?.time) {
            return
        }

        itemView.tag = newsItem

        (itemView.findViewById<View>(R.id.tvKicker) as TextView).text = newsItem.kicker
        (itemView.findViewById<View>(R.id.tvKicker) as TextView).visibility =
                if (TextUtils.isEmpty(newsItem.kicker)) View.GONE else View.VISIBLE

        // The description is not shown in this row but still counts here: the title gets 3 lines
        // only when both the kicker and the description are empty, and 2 lines otherwise.
        val isSingleLine =
                TextUtils.isEmpty(newsItem.kicker) && TextUtils.isEmpty(newsItem.description)
        (itemView.findViewById<View>(R.id.tvTitle) as TextView).setLines(if (isSingleLine) 3 else 2)

        // A null title leaves the previous title text in place.
        if (newsItem.title != null) {

            if (mPlusDrawable != null && newsItem.isPremium) {
                (itemView.findViewById<View>(R.id.tvTitle) as TextView).text =
                        ImageSpanHelper.leadImage(itemView.context, mPlusDrawable, 16, 5, decodeHtmlTitle(newsItem.title!!))
            } else {
                (itemView.findViewById<View>(R.id.tvTitle) as TextView).text =
                        decodeHtmlTitle(newsItem.title!!)
            }
        }


        (itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView).setImageDrawable(null)

        if (newsItem.image != null) {
            // The thumbnail is 90dp high and a third wider; for example at density 3.0 that is 360
            // × 270 pixels. With a thumbnail the title sits at the top, and without one it is
            // centred vertically.
            PicassoProvider.instance
                    .load(newsItem.image)
                    .centerCrop()
                    .resize(itemView.context.dip(90) * 4 / 3, itemView.context.dip(90))
                    .onlyScaleDown()
                    .into(itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView)

            (itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView).visibility =
                    View.VISIBLE
            (itemView.findViewById<View>(R.id.tvTitle) as TextView).gravity = Gravity.TOP
        } else {
            (itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView).setImageBitmap(null)
            (itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView).visibility = View.GONE
            (itemView.findViewById<View>(R.id.tvTitle) as TextView).gravity =
                    Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Assumes the row's layout params are MarginLayoutParams; any other type fails the cast.
     */
    private fun setBottomMargin(margin: Int) {
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = margin
    }
}
