/*
 * Binds a community post card and opens the post in CommunityActivity on tap. The click listener
 * is set once in init and reads the item field that bindHolder assigns on each bind. bindHolder
 * fills the cover image, source icon, text fields, host and date, then hands the item to
 * updateDivider.
 */
package no.peldero.nyheter.adapters.holders

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import coil.load

import java.net.URL

import kotlinx.android.synthetic.main.feed_item_community.view.*

import no.peldero.DateTimeUtils
import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.CommunityItem
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.ui.community.CommunityActivity

class CommunityViewHolder(
        parent: ViewGroup,
        val analyticsTrackerManager: AnalyticsTrackerManager
) : FeedItemHolder(parent.inflate(R.layout.feed_item_community)) {

    /**
     * Assigned by each bindHolder call, and the init listener reads it, so it must be set before
     * the first tap.
     */
    lateinit var item: CommunityItem

    init {
        itemView.setOnClickListener { handleCommunityUrl(item) }
    }

    /**
     * Posts without a URL ignore taps. Otherwise the tap is tracked and CommunityActivity starts
     * with REORDER_TO_FRONT, which brings an existing instance forward instead of stacking a new
     * one; the association id and name extras may be null.
     */
    private fun handleCommunityUrl(it: CommunityItem) {
        if (!TextUtils.isEmpty(it.url)) {
            analyticsTrackerManager.trackArticleOpened(it.contentType, it.title, it.url)
            val intent = Intent(itemView.context, CommunityActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra("TRACKABLE", Trackable.getInstance(it.url))
                putExtra("ASSOCIATION_ITEM_ID", it.association?.id)
                putExtra("ASSOCIATION_ITEM_NAME", it.association?.name)
            }
            itemView.context.startActivity(intent)
        }
    }

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        item = feedItem as CommunityItem
        // The cover is cropped to the display width at 16:9 with integer division, so 1080 gives
        // 1080 by 607, and onlyScaleDown leaves smaller sources at their own size.
        val imageWidth = getDisplayWidth()
        val coverImage = item.coverImage
        if (coverImage != null) {
            itemView.ivCoverPhoto.visibility = View.VISIBLE
            PicassoProvider.getInstance().load(coverImage.retinaThumbSrc)
                    .centerCrop()
                    .resize(imageWidth, imageWidth * 9 / 16)
                    .onlyScaleDown()
                    .into(itemView.ivCoverPhoto)
        } else {
            // GONE, not INVISIBLE, so a card without a cover collapses instead of keeping a blank
            // gap.
            itemView.ivCoverPhoto.visibility = View.GONE
        }
        // A null association or thumbnail shows the RSS glyph directly; otherwise Coil loads the
        // thumbnail and uses the glyph as placeholder and error image.
        if (item.association?.imageThumb != null) {
            itemView.ivSourceIcon.load(item.association?.imageThumb) {
                bitmapConfig(Bitmap.Config.ARGB_8888)
                error(R.drawable.ic_glyph_rss)
                placeholder(R.drawable.ic_glyph_rss)
            }
        } else {
            itemView.ivSourceIcon.setImageResource(R.drawable.ic_glyph_rss)
        }
        itemView.tvTitle.text = item.title
        itemView.tvDescr.text = item.body
        // A null or malformed url makes the URL constructor throw, and catching Throwable shows an
        // empty host instead of failing the bind.
        itemView.tvHost.text = try {
            URL(item.url).host
        } catch (e: Throwable) {
            ""
        }
        itemView.tvDate.text = DateTimeUtils.dateToText(itemView.context, item.publishedAt)
        itemView.tvSourceName.text = item.source?.name
        updateDivider(feedItem)
    }
}
