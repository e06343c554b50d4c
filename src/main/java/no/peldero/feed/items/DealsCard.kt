/*
 * Shows a deals widget: a logo on the widget's main color above a horizontal pager of promotions.
 * Each card owns a NewsAdapter that bind places into the holder's pager. It reloads only when the
 * row's tag holds a different item, clearing old state and then fetching the widget settings and
 * the promotion stream side by side. Promotions are marked as local offers and given the widget's
 * name, which is only known if the settings arrived first. SVG logos are downloaded and drawn to a
 * bitmap on an io thread, and other images go through Coil.
 */
package no.peldero.feed.items

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.caverock.androidsvg.SVG
import com.lsjwzh.widget.recyclerviewpager.PagedRecyclerView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import net.hartington.R

import no.peldero.nyheter.adapters.NewsAdapter
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.deals.DealsItemsProvider
import no.peldero.nyheter.pojo.DealsFeedItem
import no.peldero.nyheter.pojo.DisplaySettings

import okhttp3.OkHttpClient
import okhttp3.Request

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DealsCard(
        private val deals: DealsFeedItem,
        analyticsTrackerManager: AnalyticsTrackerManager,
        private val dealsItemsProvider: DealsItemsProvider,
        private val httpClient: OkHttpClient
) : FeedCard(R.layout.feed_item_deals_widget) {

    /**
     * One adapter per card, created with an empty lambda as its first argument, so each widget's
     * promotions live in their own adapter.
     */
    private val cardsAdapter = NewsAdapter({}, analyticsTrackerManager, dealsItemsProvider, httpClient)
    private var widgetColor = 0
    /**
     * Set by loadWidgetSettings and read by loadPromotions; promotions that arrive before the
     * settings get a null widgetName.
     */
    private var widget: DisplaySettings? = null

    override fun createViewHolder(itemView: View): GroupieViewHolder {
        // The pager and its adapter are set once per holder; bind puts in its own card's adapter.
        itemView.findViewById<PagedRecyclerView>(no.peldero.nyheter.R.id.promotionsPager).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = cardsAdapter
        }
        return super.createViewHolder(itemView)
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // The tag is compared by equality, so binding the same item to the same holder again
            // keeps its views and makes no new requests, while a different item resets and
            // reloads.
            if (this.tag as? DealsFeedItem != deals) {
                this.tag = deals
                findViewById<PagedRecyclerView>(no.peldero.nyheter.R.id.promotionsPager).adapter = cardsAdapter
                this.resetData()
                // Settings and promotions are requested at the same time, with no ordering between
                // them.
                loadWidgetSettings(this, deals.widgetId, deals.host)
                loadPromotions(deals.widgetId, deals.host)
            }
        }
    }

    /**
     * Each widget id gets its own view type, so a holder is reused only for the same widget. The id
     * is added above the layout ids (which run in steps of one), so no other card's type is hit.
     */
    override fun getViewType(): Int = super.getViewType() + (deals.widgetId.toInt() shl 16)

    /**
     * Clears the previous widget's color, promotions and logo so none of them shows while the new
     * ones load.
     */
    private fun View.resetData() {
        widgetColor = 0
        cardsAdapter.clear()
        findViewById<ImageView>(no.peldero.nyheter.R.id.logoImageView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(no.peldero.nyheter.R.id.logoImageView).setImageResource(android.R.color.transparent)
    }

    private fun loadWidgetSettings(itemView: View, widgetId: Long, host: String) {
        // No schedulers are set here, and errors go to the empty handler, which leaves the reset
        // logo in place.
        dealsItemsProvider.getWidgetSettings(widgetId, host)
                .subscribe({ settings ->
                    widget = settings
                    loadLogoImage(settings.logoUrl, itemView)
                    // The logo load has already started, so it goes ahead even if parseColor
                    // throws on a color string it does not accept.
                    widgetColor = Color.parseColor(settings.mainColor)
                    itemView.findViewById<ImageView>(no.peldero.nyheter.R.id.logoImageView).setBackgroundColor(widgetColor)
                }, {})
    }

    private fun loadLogoImage(url: String, itemView: View) {
        // The check matches ".svg" anywhere in the URL, query string included.
        if (url.contains(".svg")) {
            // defer runs the blocking download at subscription time on the io scheduler, and an
            // exception thrown while fetching or parsing reaches the empty error handler.
            Observable.defer { getSvgBitmapObservable(url) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap ->
                        itemView.findViewById<ImageView>(no.peldero.nyheter.R.id.logoImageView).apply {
                            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                            setImageBitmap(bitmap)
                        }
                    }, {}, {})
        } else {
            itemView.findViewById<ImageView>(no.peldero.nyheter.R.id.logoImageView).let {
                Coil.imageLoader(it.context).enqueue(ImageRequest.Builder(it.context).apply {
                    data(url)
                    target(it)
                    bitmapConfig(Bitmap.Config.ARGB_8888)
                }.build())
            }
        }
    }

    private fun loadPromotions(widgetId: Long, host: String) {
        // Each emission replaces the adapter's whole data set, and errors and completion are
        // ignored.
        dealsItemsProvider.getPromotionStream(widgetId, host)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ promotions ->
                    cardsAdapter.switchData(promotions.map { promotion ->
                        promotion.apply {
                            // The promotion objects are changed in place before they are handed to
                            // the adapter.
                            type = FeedItemType.LOCAL_OFFER
                            widgetName = widget?.name
                        }
                    }.toMutableList())
                }, {}, {})
    }

    // Downloads and renders the SVG synchronously; callers defer this onto a background scheduler
    private fun getSvgBitmapObservable(url: String): Observable<Bitmap> {
        val request = Request.Builder().url(url).build()
        // execute blocks the calling thread until the whole body has been read as a string.
        val svgStream = httpClient.newCall(request).execute().body?.string()
        val svg = SVG.getFromString(svgStream)
        val picture: Picture = svg.renderToPicture()
        val drawable = PictureDrawable(picture)
        // The bitmap takes the SVG's intrinsic size, and Bitmap.createBitmap throws if either side
        // is zero or less.
        val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawPicture(drawable.picture)
        return Observable.just(bitmap)
    }
}
