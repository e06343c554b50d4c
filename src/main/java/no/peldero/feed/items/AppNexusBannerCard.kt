/*
 * Feed card that shows an AppNexus banner whose keywords, sizes, member ID and inventory code come
 * from an AdsItem. Each bind resumes the banner, configures it and requests an ad. Its listener
 * sends clicks to analytics and retries once after a failed request. Detaching the view removes
 * the listener and pauses the banner, and the next bind sets them up again.
 */
package no.peldero.feed.items

import android.view.View
import com.appnexus.opensdk.AdListener
import com.appnexus.opensdk.AdSize
import com.appnexus.opensdk.AdView
import com.appnexus.opensdk.BannerAdView
import com.appnexus.opensdk.NativeAdResponse
import com.appnexus.opensdk.ResultCode
import com.appnexus.opensdk.SDKSettings
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import net.hartington.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.AdsItem
import org.jetbrains.anko.dip

class AppNexusBannerCard(
    private val adsItem: AdsItem,
    private val analyticsTrackerManager: AnalyticsTrackerManager,
) : FeedCard(R.layout.app_nexus_banner_item) {

    override fun createViewHolder(itemView: View): GroupieViewHolder {
        // HTTPS is switched on each time a view holder is created, before any ad request is made
        // from that view.
        SDKSettings.useHttps(true)
        return super.createViewHolder(itemView)
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val banner = viewHolder.itemView.findViewById<BannerAdView>(no.peldero.nyheter.R.id.banner)
        banner.activityOnResume()

        // The banner view can be recycled from another card, so keywords left by an earlier bind
        // are cleared before this item's keywords are added.
        banner.clearCustomKeywords()
        adsItem.keywords.forEach { (key, value) ->
            banner.addCustomKeywords(key, value)
        }

        // The size list is replaced on each bind rather than added to.
        banner.adSizes = ArrayList(adsItem.sizes.map {
            AdSize(it.width, it.height)
        })

        banner.setResizeAdToFitContainer(false)
        // Both values must be set: a null member ID or inventory code throws a
        // NullPointerException during bind.
        banner.setInventoryCodeAndMemberID(adsItem.memberId!!, adsItem.inventoryCode!!)
        // The flag is local to this bind, so each bind gets its own single retry.
        var retried = false
        banner.adListener = object : AdListener {
            // Both click overloads report the same event, keyed by the banner's inventory code.
            override fun onAdClicked(adView: AdView, url: String) {
                sendOpenBannerAnalytics(banner.inventoryCode)
            }

            override fun onAdCollapsed(adView: AdView) {}
            override fun onAdExpanded(adView: AdView) {}

            override fun onAdClicked(adView: AdView) {
                sendOpenBannerAnalytics(banner.inventoryCode)
            }

            // On the first failed request of this bind the banner is set to 320 by 250 dp and asked
            // once again; a later failure is left as it is.
            override fun onAdRequestFailed(adView: AdView, resultCode: ResultCode) {
                if (retried) return
                retried = true
                banner.layoutParams.width = banner.context.dip(320)
                banner.layoutParams.height = banner.context.dip(250)
                banner.loadAd()
            }

            override fun onAdLoaded(adView: AdView) {}

            override fun onAdLoaded(nativeAdResponse: NativeAdResponse) {}
        }

        banner.loadAd()
    }

    override fun onViewDetachedFromWindow(viewHolder: GroupieViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)

        val banner = viewHolder.itemView.findViewById<BannerAdView>(no.peldero.nyheter.R.id.banner)
        // With the listener cleared, callbacks that arrive after detaching no longer retry or
        // track through the old listener.
        banner.adListener = null
        banner.activityOnPause()
    }

    private fun sendOpenBannerAnalytics(bannerId: String) {
        analyticsTrackerManager.trackAdsBannerClicked(bannerId)
    }
}
