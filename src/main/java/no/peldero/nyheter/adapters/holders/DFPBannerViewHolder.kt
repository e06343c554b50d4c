/*
 * Shows an ad-server banner inside a feed card, keeping the ad view at child index 1 of the card.
 * Each bind tears down any ad view left there, builds a new PublisherAdView sized from the item,
 * inserts it at index 1, loads it and reports ad openings to analytics. When the card becomes
 * fully invisible, the ad view is paused, removed and destroyed. The card holds two children
 * without an ad and three with one.
 */
package no.peldero.nyheter.adapters.holders

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

import no.peldero.nyheter.NyheterApp
import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.AdsItem
import no.peldero.nyheter.pojo.FeedItem

import org.jetbrains.anko.dip

class DFPBannerViewHolder(
    parent: ViewGroup,
    val analyticsTrackerManager: AnalyticsTrackerManager
) : FeedItemHolder(parent.inflate(R.layout.feed_item_dfp_banner)) {

    private var feedName: String? = null

    private val publisherAdRequest = PublisherAdRequest.Builder().build()

    /**
     * feedItem must be an AdsItem; any other value, null included, fails the cast and throws.
     */
    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {

        this.feedName = feedName

        val adItem = feedItem as AdsItem
        val cardView = itemView as ViewGroup

        MobileAds.initialize(NyheterApp.getInstance(), getUnitId(adItem))

        // clean container
        (cardView.getChildAt(1) as? PublisherAdView)?.apply {
            adListener = null
            pause()
            destroy()
        }

        val adView = createAdView(adItem)

        // The tag holds the current ad unit id.
        itemView.tag = adView.adUnitId

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP
        }

        // remove previous
        if (cardView.childCount == 3) cardView.removeViewAt(1)

        cardView.addView(adView, 1, params)

        adView.loadAd(PublisherAdRequest.Builder().build())

        adView.adListener = object : AdListener() {

            override fun onAdOpened() = analyticsTrackerManager.trackAdsBannerClicked(adView.adUnitId)
        }
    }

    override fun onBecomeFullyInvisible() {
        super.onBecomeFullyInvisible()
        val cardView = itemView as ViewGroup
        // The same index rule applies: with three children the view at index 1 is taken to be the
        // ad.
        if (cardView.childCount == 3) (cardView.getChildAt(1) as PublisherAdView).apply {
            adListener = null
            pause()
            cardView.removeView(this)
            destroy()
        }
    }

    private fun createAdView(adItem: AdsItem): PublisherAdView {
        val view = PublisherAdView(itemView.context.applicationContext).apply {
            setAdSizes(*adSizesOf(adItem))
            adUnitId = getUnitId(adItem)
        }
        return view
    }

    /**
     * Merges the size list with the optional single size and drops duplicates, so sizes [320x50,
     * 300x250] plus size 320x50 give two AdSize values.
     */
    private fun adSizesOf(adItem: AdsItem): Array<AdSize> {
        return (adItem.sizes.asSequence() + listOf(adItem.size).filterNotNull())
            .distinct()
            .map { AdSize(it.width, it.height) }
            .toList()
            .toTypedArray()
    }

    private fun getUnitId(adItem: AdsItem) = adItem.unitId
}

/**
 * Converts dp to pixels using the density of the item view's context.
 */
fun RecyclerView.ViewHolder.dp(dp: Int): Int {
    return itemView.context.dip(dp)
}
