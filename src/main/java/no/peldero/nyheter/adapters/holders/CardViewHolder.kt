/*
 * Binds a news item to a card row: a title with a leading plus icon for premium items, a cover
 * image loaded with Coil, and a main tag label, then sets the title margins. Title and image are
 * redrawn only when the tag check finds a different item or publish time. The tag label and
 * margins are recomputed on every bind. Clicks go to the listener given at construction.
 */
package no.peldero.nyheter.adapters.holders

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import coil.load

import kotlinx.android.synthetic.main.card_group_item.view.*

import no.peldero.nyheter.R
import no.peldero.nyheter.helpers.ImageSpanHelper
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.NewsItem

import org.jetbrains.anko.dip

class CardViewHolder(parent: ViewGroup, onClickListener: View.OnClickListener?) : FeedItemHolder(parent.inflate(R.layout.card_group_item)) {

    /**
     * The drawable is fetched once per holder and may be null, in which case premium titles show
     * no icon.
     */
    private val plusDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_plus)

    init {
        itemView.setOnClickListener(onClickListener)
    }

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        // The cast throws for null or any non-NewsItem, and smart-casts feedItem below.
        feedItem as NewsItem
        val tag = itemView.tag as? NewsItem
        // Rebind title and image only when the shown item or its publish time changed
        if (tag == null || !tag.equalsUuid(feedItem) || tag.publishedAt?.time != feedItem.publishedAt?.time) {
            itemView.tag = feedItem
            // The title is cleared first so a null title leaves the view empty instead of keeping
            // the previous row's text.
            itemView.tvTitle.text = null
            feedItem.title?.apply {
                itemView.tvTitle.text = if (plusDrawable != null && feedItem.isPremium) {
                    ImageSpanHelper.leadImage(
                            itemView.context,
                            plusDrawable,
                            16,
                            3,
                            decodeHtmlTitle(this)
                    )
                } else {
                    decodeHtmlTitle(this)
                }
            }

            itemView.ivCoverPhoto.setImageDrawable(null)

            if (feedItem.image != null) {
                itemView.ivCoverPhoto.load(feedItem.image) {
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                }
                itemView.ivCoverPhoto.visibility = View.VISIBLE
            } else {
                // Without an image, the view is emptied and removed from layout rather than left
                // as a blank gap.
                itemView.ivCoverPhoto.setImageBitmap(null)
                itemView.ivCoverPhoto.visibility = View.GONE
            }
        }
        val padding = itemView.context.dip(16)
        var bottomPadding = padding
        // The first category is used in upper case, and the first tag only when there is no first
        // category. For example, categories ["sport"] gives "SPORT", while an empty category list
        // with tags ["Oslo"] gives "Oslo".
        with(feedItem.categories?.firstOrNull()?.toUpperCase()
                ?: feedItem.tags?.firstOrNull()) {
            if (!isNullOrEmpty()) {
                itemView.tvMainTag.visibility = View.VISIBLE
                itemView.tvMainTag.text = this
                // A visible tag label shrinks the title's bottom margin from dip(16) to dip(8).
                bottomPadding = itemView.context.dip(8)
            } else {
                itemView.tvMainTag.visibility = View.GONE
                itemView.tvMainTag.text = null
            }
        }

        val mParams = itemView.tvTitle.layoutParams as RelativeLayout.LayoutParams
        // Margins are reset on every bind because a recycled view keeps the params from its
        // previous item.
        mParams.setMargins(padding, 0, padding, bottomPadding)
        itemView.tvTitle.layoutParams = mParams
    }
}
