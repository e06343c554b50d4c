/*
 * Binds a deals promotion card with the customer name, a message or description, and an image. A
 * click records the offer in analytics and opens its link in AppWebActivity.
 */
package no.peldero.nyheter.adapters.holders

import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.DealsPromotion
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.ui.AppWebActivity

class DealsPromotionViewHolder(
    parent: ViewGroup,
    val analyticsTrackerManager: AnalyticsTrackerManager
) : FeedItemHolder(parent.inflate(R.layout.card_deals_promotion)) {

    init {
        // The listener is set once and reads item when clicked, so it acts on the last bound
        // promotion and does nothing before the first bind.
        itemView.setOnClickListener { item?.apply { openPromotionLink(this) } }
    }

    var item: DealsPromotion? = null

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        item = feedItem as DealsPromotion
        if (item != null) {
            with(itemView) {
                tag = item
                findViewById<TextView>(R.id.title).text = item!!.customer.name
                // A null or empty message falls back to the description.
                findViewById<TextView>(R.id.description).text = if (!TextUtils.isEmpty(item!!.message)) item!!.message else item!!.description
                PicassoProvider.getInstance().load(item!!.image).into(findViewById<ImageView>(R.id.cardImageView))
            }
        }
    }

    private fun openPromotionLink(item: DealsPromotion) {
        with(itemView) {
            analyticsTrackerManager.trackLocalOfferOpened(item.link, item.widgetName.toString(), item.customer.name)
            val intent = Intent(context, AppWebActivity::class.java).apply {
                // REORDER_TO_FRONT brings an existing AppWebActivity forward rather than stacking
                // another.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // The link is passed as a Trackable under the "TRACKABLE" extra.
                putExtra("TRACKABLE", Trackable.getInstance(item.link))
            }
            context.startActivity(intent)
        }

    }
}
