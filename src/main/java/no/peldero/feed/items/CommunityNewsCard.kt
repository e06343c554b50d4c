/*
 * Renders a community news item as a feed card with a cover photo, source icon, title, body, URL
 * host, date and source name. bind fills the views and sets a click listener that calls
 * handleCommunityUrl. handleCommunityUrl records the article opening and starts CommunityActivity
 * with the item's trackable and association details.
 */
package no.peldero.feed.items

import android.content.Intent
import android.graphics.Bitmap
import android.view.View

import coil.load

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import java.net.URL

import kotlinx.android.synthetic.main.feed_item_community.view.ivCoverPhoto
import kotlinx.android.synthetic.main.feed_item_community.view.ivSourceIcon
import kotlinx.android.synthetic.main.feed_item_community.view.tvDate
import kotlinx.android.synthetic.main.feed_item_community.view.tvDescr
import kotlinx.android.synthetic.main.feed_item_community.view.tvHost
import kotlinx.android.synthetic.main.feed_item_community.view.tvSourceName
import kotlinx.android.synthetic.main.feed_item_community.view.tvTitle

import net.hartington.R

import no.peldero.DateTimeUtils
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.CommunityItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.ui.community.CommunityActivity

class CommunityNewsCard(
    private val community: CommunityItem,
    private val analyticsTrackerManager: AnalyticsTrackerManager
): FeedCard(R.layout.feed_item_community) {

    /**
     * Item views are passed in only to reach a context for starting the activity.
     */
    private fun handleCommunityUrl(communityItem: CommunityItem, itemView: View) {
        // With an empty URL a tap does nothing, and no analytics event is recorded.
        if (communityItem.url.isNotEmpty()) {
            analyticsTrackerManager.trackArticleOpened(
                communityItem.contentType,
                communityItem.title,
                communityItem.url
            )
            Intent(itemView.context, CommunityActivity::class.java).apply {
                // REORDER_TO_FRONT brings a CommunityActivity that is already in the task to the
                // front instead of stacking a new copy.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra("TRACKABLE", Trackable.getInstance(communityItem.url))
                // Items with no association put null extras, so the receiving screen gets no id or
                // name.
                putExtra("ASSOCIATION_ITEM_ID", communityItem.association?.id)
                putExtra("ASSOCIATION_ITEM_NAME", communityItem.association?.name)
                itemView.context.startActivity(this)
            }
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            setOnClickListener {
                handleCommunityUrl(community, it)
            }

            // The cover view is shown only after a load succeeds and is removed from the layout on
            // failure, so a missing image leaves no empty gap.
            ivCoverPhoto.load(community.getCoverImageCropped()) {
                listener(
                    onSuccess = { _, _ ->
                        ivCoverPhoto.visibility = View.VISIBLE
                    },
                    onError = { _, _ ->
                        ivCoverPhoto.visibility = View.GONE
                    }
                )
            }
            ivSourceIcon.load(community.association?.imageThumb) {
                // The RSS glyph is shown while loading and when the thumbnail fails to load.
                error(R.drawable.ic_glyph_rss)
                placeholder(R.drawable.ic_glyph_rss)
                bitmapConfig(Bitmap.Config.ARGB_8888)
            }
            tvTitle.text = community.title
            tvDescr.text = community.body
            // Only the host part of the URL is shown. A URL that cannot be parsed, such as an
            // empty one or one without a scheme, throws, and the host text is then left blank.
            tvHost.text = try {
                URL(community.url).host
            } catch (t: Throwable) {
                ""
            }
            tvDate.text = DateTimeUtils.dateToText(context, community.publishedAt)
            // A null source gives an empty name instead of the text "null".
            tvSourceName.text = community.source?.name.orEmpty()
            updateDivider(community)
        }
    }

}
