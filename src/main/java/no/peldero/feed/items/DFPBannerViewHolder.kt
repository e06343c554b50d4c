/*
 * Shows one ad from an AdsItem inside a feed row whose root is a ViewGroup, keeping the ad view at
 * child index 1 among the row's other children. bind initializes the ads SDK, tears down any ad
 * view left from a previous bind, then builds a new view sized from the item, stores its unit id
 * as the row's tag and loads an ad. onViewDetachedFromWindow pauses, removes and destroys that
 * view again, so every attach cycle starts from a fresh ad view.
 */
package no.peldero.feed.items

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import net.hartington.R

import no.peldero.nyheter.NyheterApp
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.AdsItem

/**
 * Each instance holds one ad item; the tracker only receives the ad's unit id when the ad is
 * opened.
 */
class DFPBannerViewHolder(
        private val adItem: AdsItem,
        private val analyticsTrackerManager: AnalyticsTrackerManager
) : FeedCard(R.layout.feed_item_dfp_banner) {

    private var publisherAdRequest: PublisherAdRequest? = null

    override fun createViewHolder(itemView: View): GroupieViewHolder {
        publisherAdRequest = PublisherAdRequest.Builder().build()
        return super.createViewHolder(itemView)
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val adsContainer = viewHolder.itemView as ViewGroup
        adsContainer.apply {
            // Runs on every bind and passes the item's unit id, which may be null, as the second
            // argument.
            MobileAds.initialize(NyheterApp.instance, getUnitId(adItem))

            (getChildAt(1) as? PublisherAdView)?.apply {
                // The old listener is cleared first so a late callback from the destroyed view can
                // neither track a click nor hide anything.
                adListener = null
                pause()
                destroy()
            }

            // Inside this apply, adUnitId is the new view's id, already set by createAdView.
            val publisherAdView = createAdView(adItem, viewHolder.itemView).apply {
                viewHolder.itemView.tag = adUnitId
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.TOP
                }

                // The ad view sits at index 1; drop the one left from a previous bind
                if (adsContainer.childCount == 3) adsContainer.removeViewAt(1)

                adsContainer.addView(this, 1, layoutParams)
            }

            publisherAdView.loadAd(PublisherAdRequest.Builder().build())
            publisherAdView.adListener = object : AdListener() {
                override fun onAdOpened() {
                    // An opened ad is reported as a banner click under this view's unit id.
                    analyticsTrackerManager.trackAdsBannerClicked(publisherAdView.adUnitId)
                }

                // An ad view keeps its ad size while empty; a failed one is hidden so it leaves no gap.
                override fun onAdFailedToLoad(errorCode: Int) {
                    publisherAdView.visibility = View.GONE
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: GroupieViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        val adsContainer = viewHolder.itemView as ViewGroup
        adsContainer.apply {
            // Index 1 is taken to be the ad view only when there are three children; the cast here
            // is unchecked, unlike the safe cast in bind.
            if (childCount == 3) {
                (getChildAt(1) as PublisherAdView).apply {
                    adListener = null
                    pause()
                    // The view is removed from its parent before it is destroyed, which leaves
                    // bind's three-child check false until the next bind adds a new one.
                    adsContainer.removeView(this)
                    destroy()
                }
            }
        }
    }

    private fun createAdView(adItem: AdsItem, itemView: View) = PublisherAdView(itemView.context.applicationContext).apply {
        setAdSizes(*(adSizesOf(adItem)))
        adUnitId = getUnitId(adItem)
    }

    /**
     * Merges the size list with the single optional size and drops duplicates by their equality;
     * for example, sizes 320x50 and 300x250 plus size 320x50 give two AdSizes. A null size is
     * skipped, and an empty list with a null size gives an empty array.
     */
    private fun adSizesOf(adItem: AdsItem): Array<AdSize> =
            (adItem.sizes.asSequence() + arrayOf(adItem.size).filterNotNull())
                    .distinct()
                    .map { AdSize(it.width, it.height) }
                    .toList()
                    .toTypedArray()

    private fun getUnitId(adItem: AdsItem): String? = adItem.unitId
}
