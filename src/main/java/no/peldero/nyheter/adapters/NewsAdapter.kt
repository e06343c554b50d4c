/*
 * Picks one of five view types for each item in the list that switchData last set, builds the
 * matching holder, and binds by giving the item at the position to the holder's bindHolder. The
 * constructor's click listener, tracker manager, deals provider and HTTP client are only passed on
 * to the holders that take them.
 */
package no.peldero.nyheter.adapters

import android.view.View
import android.view.ViewGroup
import no.peldero.nyheter.adapters.holders.CardViewHolder
import no.peldero.nyheter.adapters.holders.DealsPromotionViewHolder
import no.peldero.nyheter.adapters.holders.DealsWidgetViewHolder
import no.peldero.nyheter.adapters.holders.EmptyHolder
import no.peldero.nyheter.adapters.holders.FeedItemHolder
import no.peldero.nyheter.adapters.holders.ReadMoreViewHolder
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.FeedItemView
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.deals.DealsItemsProvider
import no.peldero.nyheter.pojo.NewsItem
import okhttp3.OkHttpClient

/**
 * The cards of a horizontal list: news cards and a read-more card in a group, promotions in a
 * deals widget.
 */
class NewsAdapter(
    private val onClickListener: View.OnClickListener?,
    private val analyticsTrackerManager: AnalyticsTrackerManager,
    private val dealsItemsProvider: DealsItemsProvider,
    private val httpClient: OkHttpClient
) : BaseNewsAdapter<FeedItemHolder>() {

    /**
     * The checks run in order and the first match wins. An item whose view is READ_MORE gets the
     * read-more card whatever its type. A NewsItem whose type is LOCAL_OFFER becomes a promotion,
     * not a card. An item that matches nothing gets EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item.view == FeedItemView.READ_MORE -> READ_MORE
            item.type == FeedItemType.LOCAL_OFFER -> LOCAL_OFFER
            item.type == FeedItemType.LOCAL_OFFERS_GROUP -> DEALS
            item is NewsItem -> CARD
            else -> EMPTY
        }
    }

    /**
     * EMPTY and any other unknown view type get a bare View, so an unmatched item takes a slot in
     * the list but shows nothing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedItemHolder = when (viewType) {
        READ_MORE -> ReadMoreViewHolder(parent, analyticsTrackerManager)
        LOCAL_OFFER -> DealsPromotionViewHolder(parent, analyticsTrackerManager)
        DEALS -> DealsWidgetViewHolder(parent, analyticsTrackerManager, dealsItemsProvider, httpClient, onClickListener)
        CARD -> CardViewHolder(parent, onClickListener)
        else -> EmptyHolder(View(parent.context))
    }

    override fun onBindViewHolder(holder: FeedItemHolder, position: Int) {
        holder.bindHolder(items[position])
    }

    /**
     * These ids are only compared inside this adapter, so their values just need to be distinct.
     */
    private companion object {
        const val CARD = 0
        const val READ_MORE = 1
        const val LOCAL_OFFER = 2
        const val DEALS = 3
        const val EMPTY = 4
    }
}
