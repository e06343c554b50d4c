/*
 * Shows a deals widget card: a logo tinted with the widget colour above a horizontal pager of
 * promotion cards. Binding a different item cancels pending requests, resets the logo and cards,
 * then starts two independent requests, one for display settings (logo, colour, name) and one for
 * the promotion list, which is handed to a nested NewsAdapter. All requests share one
 * CompositeSubscription, so a rebind drops late results. Rebinding the same item starts nothing
 * and keeps what is already loaded.
 */
package no.peldero.nyheter.adapters.holders

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.PictureDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import coil.Coil
import coil.request.ImageRequest
import coil.util.CoilUtils

import com.caverock.androidsvg.SVG
import com.lsjwzh.widget.recyclerviewpager.PagedRecyclerView

import no.peldero.nyheter.R
import no.peldero.nyheter.adapters.NewsAdapter
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.deals.DealsItemsProvider
import no.peldero.nyheter.pojo.DealsFeedItem
import no.peldero.nyheter.pojo.DealsPromotion
import no.peldero.nyheter.pojo.DisplaySettings
import no.peldero.nyheter.pojo.FeedItem

import okhttp3.OkHttpClient
import okhttp3.Request

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class DealsWidgetViewHolder(
    parent: ViewGroup,
    analyticsTrackerManager: AnalyticsTrackerManager,
    val dealsItemsProvider: DealsItemsProvider,
    val httpClient: OkHttpClient,
    onClickListener: View.OnClickListener?
) : FeedItemHolder(parent.inflate(R.layout.feed_item_deals_widget)) {

    private var widget: DisplaySettings? = null
    /**
     * Zero is a fully transparent colour, the value after a reset.
     */
    private var widgetColor: Int = 0

    // The requests of the bound item, cancelled when another item is bound.
    private val subscriptions = CompositeSubscription()

    /**
     * The nested adapter receives the same click listener and dependencies as the outer feed.
     */
    private val cardsAdapter = NewsAdapter(
        onClickListener,
        analyticsTrackerManager,
        dealsItemsProvider,
        httpClient
    )

    init {
        itemView.findViewById<PagedRecyclerView>(R.id.promotionsPager).also {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = cardsAdapter
        }
    }

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        val dealsFeedItem = feedItem as DealsFeedItem

        // The check uses DealsFeedItem equality, so an equal item bound again, as when scrolling
        // back, skips the reload.
        if (itemView.tag as? DealsFeedItem != dealsFeedItem) {
            itemView.tag = dealsFeedItem

            // Cancels the old widget's requests and clears its colour, cards and logo so they do not
            // show while the new data loads.
            subscriptions.clear()
            resetData()

            loadWidgetSettings(dealsFeedItem.widgetId, dealsFeedItem.host)
            loadPromotions(dealsFeedItem.widgetId, dealsFeedItem.host)
        }
    }

    private fun resetData() {
        widget = null
        widgetColor = 0
        cardsAdapter.clear()
        // Cancels any in-flight Coil request attached to the logo view, so an old logo cannot land
        // after a rebind.
        CoilUtils.clear(itemView.findViewById<ImageView>(R.id.logoImageView))
        itemView.findViewById<ImageView>(R.id.logoImageView).setBackgroundColor(0)
        itemView.findViewById<ImageView>(R.id.logoImageView).setImageResource(android.R.color.transparent)
    }

    private fun loadWidgetSettings(id: Long, host: String) {
        // Errors are ignored here, so on failure the logo and colour stay in their reset state.
        subscriptions.add(dealsItemsProvider.getWidgetSettings(id, host).subscribe(
            { displaySettings ->
                widget = displaySettings
                loadLogoImage(displaySettings.logoUrl)
                // mainColor must be a format Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB.
                widgetColor = Color.parseColor(displaySettings.mainColor)
                itemView.findViewById<ImageView>(R.id.logoImageView).setBackgroundColor(widgetColor)
            },
            { }
        ))
    }

    private fun loadLogoImage(logoUrl: String) {
        // Any URL containing ".svg", even in its query, takes the SVG path.
        if (logoUrl.contains(".svg")) {
            // SVG logos are rendered to a bitmap off the main thread
            subscriptions.add(Observable.defer { getSvgBitmapObservable(logoUrl) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bitmap ->
                        itemView.findViewById<ImageView>(R.id.logoImageView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        // A failure in the request or the parsing reaches the empty error handler,
                        // leaving the logo blank.
                        itemView.findViewById<ImageView>(R.id.logoImageView).setImageBitmap(bitmap)
                    },
                    { },
                    { }
                ))
        } else {
            // Non-SVG logos load through Coil straight into the view; this request is not in
            // subscriptions, so it is cancelled through CoilUtils.clear in resetData.
            val imageLoader = Coil.imageLoader(itemView.findViewById<ImageView>(R.id.logoImageView).context)
            val request = ImageRequest.Builder(itemView.findViewById<ImageView>(R.id.logoImageView).context)
                .data(logoUrl)
                .target(itemView.findViewById<ImageView>(R.id.logoImageView))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build()
            imageLoader.enqueue(request)
        }
    }

    /**
     * The subscription is cancelled when the holder is rebound, so a late response is dropped.
     */
    private fun loadPromotions(widgetId: Long, host: String) {
        subscriptions.add(dealsItemsProvider.getPromotionStream(widgetId, host)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { promotions ->
                    val items = ArrayList<DealsPromotion>(promotions.size)
                    for (promotion in promotions) {
                        // Each promotion is marked LOCAL_OFFER so the nested adapter builds
                        // promotion cards for it. The two requests race, so widgetName is null if
                        // the promotions arrive before the settings.
                        promotion.type = FeedItemType.LOCAL_OFFER
                        promotion.widgetName = widget?.name
                        items.add(promotion)
                    }
                    // Replaces the adapter's whole data set with this batch.
                    cardsAdapter.switchData(items)
                },
                { throwable ->
                    Log.e("DEALS", throwable.message, throwable)
                },
                { Log.i("DEALS", "completed") }
            ))
    }

    /**
     * Makes a blocking HTTP call; Observable.defer in loadLogoImage delays it until subscription
     * on the io scheduler, off the main thread.
     */
    private fun getSvgBitmapObservable(url: String): Observable<Bitmap> {
        val request = Request.Builder()
            .url(url)
            .build()
        val response = httpClient.newCall(request).execute()
        val drawable = PictureDrawable(SVG.getFromString(response.body?.string()).renderToPicture())
        // The bitmap takes the SVG's intrinsic size and is drawn at one-to-one scale.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawPicture(drawable.picture)
        return Observable.just(bitmap)
    }
}
