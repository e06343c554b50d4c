/*
 * Binds a NewsItem into the large internal-news card: title with an optional premium icon, kicker,
 * description, date, a 16:9 cover image and an optional coloured label bubble. The last bound item
 * is kept in itemView.tag, so binding the same item again only refreshes the divider and leaves
 * the rest of the card as it is. The cover and the label icon load asynchronously through
 * PicassoProvider, and the label icon's Target is held in a field for the life of the holder.
 */
package no.peldero.nyheter.adapters.holders

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import no.peldero.DateTimeUtils
import no.peldero.nyheter.R
import no.peldero.nyheter.core.FeedItemView
import no.peldero.nyheter.helpers.ImageSpanHelper
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.NewsItem
import org.jetbrains.anko.dip

class InternalViewHolder(parent: ViewGroup, onClickListener: View.OnClickListener?) :
        FeedItemHolder(parent.inflate(R.layout.feed_item_internal_news)) {

    /**
     * Resolved once per holder; if it is null, premium titles are shown without the plus icon.
     */
    private val mPlusDrawable: Drawable?

    // The label icon's target: the image loader keeps only a weak reference to it, so the holder
    // keeps it until the icon arrives.
    private var mBubbleIconTarget: Target? = null

    // The bubble's text colours from the layout, for labels that set no colour of their own.
    private val mBubbleTextColors = (itemView.findViewById<View>(R.id.tvBubble) as TextView).textColors

    init {
        itemView.setOnClickListener(onClickListener)
        mPlusDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_plus)
    }

    /**
     * feedItem must be a NewsItem; a null or any other type fails the cast at once.
     */
    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        val newsItem = feedItem as NewsItem

        // On a fresh holder the tag is not a NewsItem, so the safe cast gives null and the full
        // bind runs.
        val oldNewsItem = itemView.tag as? NewsItem

        // Same item with the same publish time is already shown; only the divider needs refreshing
        if (oldNewsItem != null &&
                oldNewsItem.equalsUuid(newsItem) &&
                oldNewsItem.publishedAt?.time == newsItem.publishedAt?.time) {
            updateDivider(feedItem)
            return
        }

        // Set before the views are filled so the next bind can compare against this item, even if
        // a later step throws.
        itemView.tag = newsItem

        (itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView).setImageDrawable(null)

        // A null title leaves the previous title text in place, but the title view is then hidden
        // because TextUtils.isEmpty treats null as empty.
        if (newsItem.title != null) {

            // Premium items get the plus drawable placed in front of the decoded title; otherwise
            // only the decoded title is shown.
            if (mPlusDrawable != null && newsItem.isPremium) {
                (itemView.findViewById<View>(R.id.tvTitle) as TextView).text = ImageSpanHelper.leadImage(itemView.context, mPlusDrawable, 20, 8, decodeHtmlTitle(newsItem.title!!))
            } else {
                (itemView.findViewById<View>(R.id.tvTitle) as TextView).text = decodeHtmlTitle(newsItem.title!!)
            }
        }

        (itemView.findViewById<View>(R.id.tvKicker) as TextView).text = newsItem.kicker
        (itemView.findViewById<View>(R.id.tvKicker) as TextView).visibility = if (TextUtils.isEmpty(newsItem.kicker)) View.GONE else View.VISIBLE

        (itemView.findViewById<View>(R.id.tvTitle) as TextView).visibility = if (TextUtils.isEmpty(newsItem.title)) View.GONE else View.VISIBLE


        // Featured items never show a description. For other items a null description gives false
        // from the isBlank check, so the view stays visible with empty text, while a blank string
        // hides it.
        if (newsItem.view != null && newsItem.view == FeedItemView.FEATURED) {
            (itemView.findViewById<View>(R.id.tvDescr) as TextView).visibility = View.GONE
        } else {
            (itemView.findViewById<View>(R.id.tvDescr) as TextView).text = newsItem.description
            (itemView.findViewById<View>(R.id.tvDescr) as TextView).visibility =
                    if (newsItem.description?.isBlank() == true) View.GONE else View.VISIBLE
        }


        // The date text and the clock icon share one visibility, so an empty date hides both.
        val dateText = DateTimeUtils.dateToText(itemView.context, newsItem.publishedAt)
        val visibility = if (TextUtils.isEmpty(dateText)) View.GONE else View.VISIBLE

        (itemView.findViewById<View>(R.id.tvDate) as TextView).text = dateText

        (itemView.findViewById<View>(R.id.tvDate) as TextView).visibility = visibility
        (itemView.findViewById<View>(R.id.clock) as ImageView).visibility = visibility

        // The cover is requested at display width and a 16:9 height, with integer division; for
        // example a width of 1080 gives 1080 × 607. onlyScaleDown keeps smaller source images from
        // being enlarged.
        val displayWidth = getDisplayWidth()

        if (newsItem.image != null) {
            PicassoProvider.instance
                    .load(newsItem.image)
                    .centerCrop()
                    .resize(displayWidth, displayWidth * 9 / 16)
                    .onlyScaleDown()
                    .into(itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView)

            (itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView).visibility = View.VISIBLE
        } else {
            (itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView).setImageBitmap(null)
            (itemView.findViewById<View>(R.id.ivCoverPhoto) as ImageView).visibility = View.GONE

        }

        // The bubble's text colour, background tint and icon are all reset on every bind, so
        // nothing from a recycled item carries over.
        if (newsItem.label != null) {
            (itemView.findViewById<View>(R.id.tvBubble) as TextView).text = newsItem.label?.title
            (itemView.findViewById<View>(R.id.tvBubble) as TextView).visibility = View.VISIBLE
            // The previous item's icon is cleared; a label without an icon, or whose icon fails to
            // load, shows none.
            (itemView.findViewById<View>(R.id.tvBubble) as TextView).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            try {

                // Color.parseColor throws on a malformed colour string. The catch below then skips
                // the rest of the label setup (the background tint and the icon), while the title
                // and visibility set above remain.
                if (newsItem.label!!.template != null && newsItem.label!!.template!!.fgColor != null) {
                    (itemView.findViewById<View>(R.id.tvBubble) as TextView).setTextColor(Color.parseColor(newsItem.label!!.template!!.fgColor))
                } else {
                    (itemView.findViewById<View>(R.id.tvBubble) as TextView).setTextColor(mBubbleTextColors)
                }

                // SRC_ATOP tints only the drawn pixels of the background, so its shape is kept; a
                // null filter restores the layout's own look.
                if (newsItem.label!!.template != null && newsItem.label!!.template!!.bgColor != null) {
                    (itemView.findViewById<View>(R.id.tvBubble) as TextView).background.colorFilter = PorterDuffColorFilter(Color.parseColor(newsItem.label!!.template!!.bgColor), PorterDuff.Mode.SRC_ATOP)
                } else {
                    (itemView.findViewById<View>(R.id.tvBubble) as TextView).background.colorFilter = null
                }

                // The icon is square at 11dp converted to pixels; for example at density 2.0 that
                // is 22 × 22.
                val d = itemView.context.dip(11)

                PicassoProvider.instance
                        .load(newsItem.label?.template?.icon)
                        .resize(d, d)
                        .into(object : Target {
                            // The icon goes at the start of the bubble, with 8dp between the icon
                            // and the text.
                            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                                val bd = BitmapDrawable(itemView.context.resources, bitmap)
                                (itemView.findViewById<View>(R.id.tvBubble) as TextView).setCompoundDrawablesWithIntrinsicBounds(bd, null, null, null)
                                (itemView.findViewById<View>(R.id.tvBubble) as TextView).compoundDrawablePadding = itemView.context.dip(8)
                            }

                            // A failed icon load is ignored; the bubble was cleared of icons above.
                            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {

                            }

                            // No placeholder is shown while the icon loads, because the bubble's
                            // icons were already cleared.
                            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                            }
                        }.also { mBubbleIconTarget = it })

            } catch (e: Exception) {
                // Any failure in the label setup is logged and ignored, so the rest of the bind
                // and the divider update still run.
                Log.e(TAG, "error", e)
            }

        } else {
            (itemView.findViewById<View>(R.id.tvBubble) as TextView).visibility = View.GONE
            (itemView.findViewById<View>(R.id.tvBubble) as TextView).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // Runs at the end of a full bind as well as on the early-return path, so the divider is
        // refreshed on every bind.
        updateDivider(feedItem)
    }

    companion object {
        private val TAG = InternalViewHolder::class.java.simpleName
    }
}
