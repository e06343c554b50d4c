/*
 * Renders one NewsItem as a feed card with title, kicker, description, date, cover image and an
 * optional label bubble; a tap opens the article in AppWebActivity and reports it through
 * AnalyticsTrackerManager. createViewHolder preloads the premium icon, and bind fills the recycled
 * view. bind stores the bound item in the view's tag, so a repeat bind for the same item and
 * publish time only refreshes the bottom margin. Images load asynchronously through the shared
 * Picasso instance, the label icon through a Target held in a field. updateDivider sets the
 * spacing that visually joins grouped items.
 */
package no.peldero.feed.items

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import net.hartington.R

import no.peldero.DateTimeUtils
import no.peldero.nyheter.core.FeedItemView
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.ImageSpanHelper
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.NewsItem
import no.peldero.nyheter.ui.AppWebActivity

import org.jetbrains.anko.dip

class InternalCard(private val news: NewsItem,
                   private val analyticsTrackerManager: AnalyticsTrackerManager) : FeedCard(R.layout.feed_item_internal_news) {

    /**
     * Loaded when this card creates a view holder, or at its first premium bind on a view another
     * card created, and used as a leading icon on premium titles.
     */
    private var mPlusDrawable: Drawable? = null

    // The label icon's target, kept here since Picasso holds targets only weakly.
    private var labelIconTarget: Target? = null

    /**
     * Built once per card, so every view this card binds shares one listener that always refers to
     * this card's news item.
     */
    private val onClickListener = View.OnClickListener {
        AppWebActivity.open(it.context, news)

        sendExternalClickGAEvent(news)
    }

    /**
     * Runs only when this card inflates a new view, which is why bind also loads the icon when it
     * is still null.
     */
    override fun createViewHolder(itemView: View): GroupieViewHolder {
        mPlusDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_plus)
        return super.createViewHolder(itemView)
    }

    /**
     * Reports an opened article only when content type, title and link are all non-null and
     * non-empty; otherwise the click goes untracked.
     */
    private fun sendExternalClickGAEvent(item: NewsItem) {
        val source = item.contentType
        if (!source.isNullOrEmpty()) {
            val title = item.title
            if (!title.isNullOrEmpty()) {
                val url = item.link
                if (!url.isNullOrEmpty()) {
                    analyticsTrackerManager.trackArticleOpened(source, title, url)
                }
            }
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        // Set on every bind, as the view may have been created by another card for another item.
        itemView.setOnClickListener(onClickListener)
        val oldFeedItem = itemView.tag as? NewsItem
        // Both publishedAt values being null counts as a match. A changed publish time forces a
        // full rebind even for the same item. A match skips rebinding but still refreshes the
        // margin, which depends on the item's group position.
        if (oldFeedItem != null && oldFeedItem.equalsUuid(news) && oldFeedItem.publishedAt?.time == news.publishedAt?.time) {
            updateDivider(news, itemView)
            return
        }

        // Tagging before the view updates makes the next bind on this view compare against this
        // item.
        itemView.tag = news

        // Clears the previous item's cover so it does not show while the new image loads or when
        // this item has none.
        itemView.findViewById<ImageView>(R.id.ivCoverPhoto).setImageDrawable(null)

        news.title?.let { title ->
            val plusDrawable = mPlusDrawable ?: ContextCompat.getDrawable(itemView.context, R.drawable.ic_plus).also { mPlusDrawable = it }
            // Non-premium titles, or a missing icon, fall back to plain decoded text. A null title
            // leaves the previous item's text in place, but the visibility line below hides the
            // view.
            if (plusDrawable != null && news.isPremium) {
                itemView.findViewById<TextView>(R.id.tvTitle).apply {
                    text = ImageSpanHelper.leadImage(context, plusDrawable, 20, 8, decodeHtmlTitle(title))
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvTitle).text = decodeHtmlTitle(title)
            }
        }
        itemView.findViewById<TextView>(R.id.tvKicker).text = news.kicker
        itemView.findViewById<TextView>(R.id.tvKicker).visibility = if (TextUtils.isEmpty(news.kicker)) View.GONE else View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvTitle).visibility = if (TextUtils.isEmpty(news.title)) View.GONE else View.VISIBLE
        // FEATURED cards never show a description; other views hide it when it is null or blank.
        if (news.view == FeedItemView.FEATURED) {
            itemView.findViewById<TextView>(R.id.tvDescr).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvDescr).text = news.description
            itemView.findViewById<TextView>(R.id.tvDescr).visibility = if (news.description.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        val dateText = DateTimeUtils.dateToText(itemView.context, news.publishedAt)
        // The clock icon shares the date's visibility, so both disappear when DateTimeUtils
        // returns empty text.
        val visibilityDate = if (TextUtils.isEmpty(dateText)) View.GONE else View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvDate).text = dateText
        itemView.findViewById<TextView>(R.id.tvDate).visibility = visibilityDate
        itemView.findViewById<ImageView>(R.id.clock).visibility = visibilityDate

        val displayWidth = displayWidth(itemView)

        if (news.image != null) {
            // Requests a 16:9 crop at display width: for a width of 1080 the height is 9 * 1080 /
            // 16 = 607 after integer division. onlyScaleDown keeps smaller source images from
            // being enlarged.
            PicassoProvider.getInstance()
                    .load(news.image)
                    .centerCrop()
                    .resize(displayWidth, 9 * displayWidth / 16)
                    .onlyScaleDown()
                    .into(itemView.findViewById<ImageView>(R.id.ivCoverPhoto))
            itemView.findViewById<ImageView>(R.id.ivCoverPhoto).visibility = View.VISIBLE
        }
        else {
            // Set to null as well as hidden so a recycled view keeps no stale bitmap.
            itemView.findViewById<ImageView>(R.id.ivCoverPhoto).setImageBitmap(null)
            itemView.findViewById<ImageView>(R.id.ivCoverPhoto).visibility = View.GONE
        }


        if (news.label != null) {
            itemView.findViewById<TextView>(R.id.tvBubble).text = news.label?.title
            itemView.findViewById<TextView>(R.id.tvBubble).visibility = View.VISIBLE
            // A reused view drops the tint and icon of the label bound before.
            itemView.findViewById<TextView>(R.id.tvBubble).background.colorFilter = null
            itemView.findViewById<TextView>(R.id.tvBubble).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

            // Color.parseColor throws on a malformed color string, and the catch then skips every
            // remaining step, so a bad fgColor also leaves the background untinted and the icon
            // unloaded.
            try {
                news.label?.template?.fgColor?.let {
                    itemView.findViewById<TextView>(R.id.tvBubble).setTextColor(Color.parseColor(it))
                }

                news.label?.template?.bgColor?.let {
                    val newColor = Color.parseColor(it)
                    // SRC_ATOP tints the bubble's background drawable with the template color
                    // while keeping its shape.
                    itemView.findViewById<TextView>(R.id.tvBubble).background.colorFilter = PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_ATOP)
                }

                val iconSize = itemView.context.dip(11)
                PicassoProvider.getInstance()
                        .load(news.label?.template?.icon)
                        .resize(iconSize, iconSize)
                        .into(object : Target {
                            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                            }

                            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                            }

                            // Runs after the load finishes, possibly after the view has been
                            // rebound to another item; it places the 11dp icon at the bubble's
                            // start with 8dp padding.
                            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom) {
                                val d = BitmapDrawable(itemView.context.resources, bitmap)
                                itemView.findViewById<TextView>(R.id.tvBubble).setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
                                itemView.findViewById<TextView>(R.id.tvBubble).compoundDrawablePadding = itemView.context.dip(8)
                            }
                        }.also { labelIconTarget = it })
            } catch (ignore: Exception) {
            }

        }
        else {
            // Clearing the icon too keeps a later reuse of this view from showing a stale one.
            itemView.findViewById<TextView>(R.id.tvBubble).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvBubble).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        updateDivider(news, itemView)
    }

    private fun updateDivider(feedItem: FeedItem, itemView: View) {
        // Expects the parent to supply margin layout params; reassigning them at the end makes the
        // view request a new layout.
        val lp = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Grouped items other than the last sit flush with no gap, while standalone items and each
        // group's last item get an 8dp bottom margin.
        if (feedItem.isInGroup && !feedItem.isLastInGroup) {
            lp.bottomMargin = 0
        }
        else {
            lp.bottomMargin = itemView.context.dip(8)
        }
        itemView.layoutParams = lp
    }
}
