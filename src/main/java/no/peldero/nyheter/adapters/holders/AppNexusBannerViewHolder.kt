/*
 * Binds an ad feed item to a banner ad view in a feed row, setting keywords, sizes and member and
 * inventory identifiers from the item before requesting an ad. The listener logs ad events and
 * reports clicks to the analytics tracker using the view's inventory code. On a failed request, it
 * resizes the view through dp(320) and dp(250) and requests again. bindHolder resumes the view and
 * installs the listener, and onBecomeFullyInvisible removes the listener and pauses the view, so
 * the two calls alternate as the row enters and leaves the screen.
 */
package no.peldero.nyheter.adapters.holders

import android.util.Log
import android.view.ViewGroup

import com.appnexus.opensdk.AdListener
import com.appnexus.opensdk.AdSize
import com.appnexus.opensdk.AdView
import com.appnexus.opensdk.BannerAdView
import com.appnexus.opensdk.NativeAdResponse
import com.appnexus.opensdk.ResultCode
import com.appnexus.opensdk.SDKSettings

import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.AdsItem
import no.peldero.nyheter.pojo.FeedItem

class AppNexusBannerViewHolder(parent: ViewGroup, val analyticsTrackerManager: AnalyticsTrackerManager) :
    FeedItemHolder(parent.inflate(R.layout.app_nexus_banner_item)) {

    companion object {

        const val TAG = "APP_NEXUS"

        init {
            // The companion initializer runs once, when the class is first initialized, so the
            // HTTPS setting is in place before any holder requests an ad.
            SDKSettings.useHttps(true)
        }
    }

    private var feedName: String? = null
    /**
     * The getter is not cached: every read calls findViewById again on the current item view.
     */
    private val adView: BannerAdView get() = itemView.findViewById(R.id.banner)

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        // The cast throws for null or any non-AdsItem, and smart-casts feedItem for the rest of
        // the method.
        feedItem as AdsItem
        this.feedName = feedName
        adView.activityOnResume()
        // Keywords from an earlier item on this recycled view are removed before the new item's
        // keywords are added.
        adView.clearCustomKeywords()
        feedItem.keywords.forEach { (key, value) -> adView.addCustomKeywords(key, value) }
        adView.adSizes = feedItem.sizes.map { AdSize(it.width, it.height) }
            .let { ArrayList(it) }
        adView.setResizeAdToFitContainer(false)
        // Either missing identifier throws a NullPointerException here, before any listener is set
        // or ad is loaded.
        adView.setInventoryCodeAndMemberID(feedItem.memberId!!, feedItem.inventoryCode!!)
        // Each bind replaces the previous listener, and the callbacks reach adView through the
        // holder's getter.
        adView.adListener = object : AdListener {
            override fun onAdLoaded(p0: AdView?) {
                Log.d(TAG, "loaded")
            }

            override fun onAdRequestFailed(p0: AdView?, resultCode: ResultCode?) {
                Log.d(TAG, "failed $resultCode")
                // Retry with a fixed 320x250 banner size
                adView.apply {
                    layoutParams.width = dp(320)
                    layoutParams.height = dp(250)
                    loadAd()
                }
            }

            override fun onAdExpanded(p0: AdView?) {
                Log.d(TAG, "expanded")
            }

            override fun onAdClicked(p0: AdView?) {
                Log.d(TAG, "clicked")
                sendOpenBannerAnalytics(adView.inventoryCode)
            }

            // This click overload reports the same inventory code as the one-argument version.
            override fun onAdClicked(p0: AdView?, p1: String?) {
                Log.w(TAG, "onAdClicked(p0: AdView?, p1: String?) invoked")
                sendOpenBannerAnalytics(adView.inventoryCode)
            }

            override fun onAdLoaded(p0: NativeAdResponse?) {
                Log.w(TAG, "onAdLoaded(p0: NativeAdResponse?) invoked")
            }

            override fun onAdCollapsed(p0: AdView?) {
                Log.d(TAG, "collapsed")
            }

        }
        adView.loadAd()
    }

    override fun onBecomeFullyInvisible() {
        super.onBecomeFullyInvisible()
        // With the listener cleared, no retry or click tracking happens while the row is off
        // screen until the next bind.
        adView.adListener = null
        adView.activityOnPause()
    }

    private fun sendOpenBannerAnalytics(bannerId: String) {
        analyticsTrackerManager.trackAdsBannerClicked(bannerId)
    }

}
