/*
 * Drives a paged news feed screen. getNewsItems fetches a page by URL with retries and maps each
 * FeedItem to a list card, using its view or, when the view is null, its type. It publishes the
 * cards in feedItems and the page's FeedMeta in metaData. The next page URL lives in metaData, and
 * the loading and error cards at the list's end call getNewsItems with it, so paging is driven
 * from the list itself. Failures show as an error card in the list or, when the list is empty,
 * through httpError; an empty first page goes to emptyError.
 */
package no.peldero.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import no.peldero.base.ResultWrapper
import no.peldero.base.retryWithTimeouts
import no.peldero.cityPulseWidget.CityPulseWidgetNode
import no.peldero.cityPulseWidget.CityPulseWidgetRow
import no.peldero.cityPulseWidget.CityPulseWidgetTitle
import no.peldero.feed.items.AppNexusBannerCard
import no.peldero.feed.items.CalendarCard
import no.peldero.feed.items.CityPulseWidgetRowGroup
import no.peldero.feed.items.CityPulseWidgetWideCard
import no.peldero.feed.items.CommunityNewsCard
import no.peldero.feed.items.DFPBannerViewHolder
import no.peldero.feed.items.DealsCard
import no.peldero.feed.items.EmptyCard
import no.peldero.feed.items.ExternalNewsCard
import no.peldero.feed.items.FooterCard
import no.peldero.feed.items.GroupCard
import no.peldero.feed.items.GroupHeaderItem
import no.peldero.feed.items.InternalCard
import no.peldero.feed.items.LoadingCard
import no.peldero.feed.items.RegularItem
import no.peldero.feed.items.SocialSeparatorItem
import no.peldero.feed.items.SuggestionCard
import no.peldero.nyheter.core.FeedItemType.ADS
import no.peldero.nyheter.core.FeedItemType.ALERTS
import no.peldero.nyheter.core.FeedItemType.CALENDAR
import no.peldero.nyheter.core.FeedItemType.CITY_PULSE
import no.peldero.nyheter.core.FeedItemType.CITY_PULSE_WIDGET
import no.peldero.nyheter.core.FeedItemType.CITY_PULSE_WIDGET_ROW
import no.peldero.nyheter.core.FeedItemType.COMMUNITY
import no.peldero.nyheter.core.FeedItemType.EXTERNAL
import no.peldero.nyheter.core.FeedItemType.FOOTER
import no.peldero.nyheter.core.FeedItemType.GROUP
import no.peldero.nyheter.core.FeedItemType.LOCAL_OFFERS_GROUP
import no.peldero.nyheter.core.FeedItemType.SOCIAL_SEPARATOR
import no.peldero.nyheter.core.FeedItemView.FEATURED
import no.peldero.nyheter.core.FeedItemView.ONBOARDING_QUESTION
import no.peldero.nyheter.core.FeedItemView.REGULAR
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.deals.DealsItemsProvider
import no.peldero.nyheter.helpers.suggestions.SuggestionsHelper
import no.peldero.nyheter.network.responses.FeedMeta
import no.peldero.nyheter.pojo.AdsItem
import no.peldero.nyheter.pojo.CalendarItem
import no.peldero.nyheter.pojo.CommunityItem
import no.peldero.nyheter.pojo.DealsFeedItem
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.GroupNewsItem
import no.peldero.nyheter.pojo.NewsItem
import no.peldero.nyheter.pojo.SuggestionItem
import no.peldero.nyheter.pojo.SuggestionPosition
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem
import okhttp3.OkHttpClient

class FeedViewModel(
    internal val feedRepository: FeedRepository,
    private val suggestionsHelper: SuggestionsHelper,
    private val analyticsTrackerManager: AnalyticsTrackerManager,
    private val dealsItemsProvider: DealsItemsProvider,
    private val okHttpClient: OkHttpClient
) : ViewModel() {

    /**
     * Holds the whole rendered list; every change emits a new list built from the current value
     * rather than mutating it.
     */
    private val _feedItems = MutableStateFlow<List<GroupieItem>>(emptyList())
    val feedItems: StateFlow<List<GroupieItem>> = _feedItems

    private val _metaData = MutableStateFlow<FeedMeta?>(null)
    val metaData: StateFlow<FeedMeta?> = _metaData

    /**
     * Conflated, so an uncollected signal is replaced by the newest one and trySend never has to
     * suspend; receiveAsFlow hands each value to a single collector.
     */
    private val _httpError = Channel<Boolean>(Channel.CONFLATED)
    val httpError: Flow<Boolean> = _httpError.receiveAsFlow()

    private val _emptyError = Channel<Boolean>(Channel.CONFLATED)
    val emptyError: Flow<Boolean> = _emptyError.receiveAsFlow()

    /**
     * Set through setDefaultPage; the suggestion card is placed by addSuggestion only when this is
     * true.
     */
    private var isDefaultPage: Boolean = false

    // Both cards load the next page of the feed
    private val loadingCard = LoadingCard(true) { metaData.value?.nextUrl?.let { getNewsItems(it) } }
    private val errorCard = LoadingCard(false) { metaData.value?.nextUrl?.let { getNewsItems(it) } }

    /**
     * These persist across pages: the extract functions overwrite them only when a page carries a
     * matching item. They must be set before that page's city pulse cards are built.
     */
    var cpwTitle = ""
    var cpwHeader = ""

    /**
     * forceLoad reloads from scratch: no loading card is shown, and on success the old meta and
     * list are dropped before the new page is added. Otherwise the page is appended after any
     * loading or error card is removed, since both are LoadingCard instances.
     */
    fun getNewsItems(url: String, forceLoad: Boolean = false) {
        viewModelScope.launch {
            showLoadingListElement(forceLoad)

            // retryWithTimeouts wraps the request; only its final ResultWrapper is handled here.
            when (val response = retryWithTimeouts { feedRepository.getNewsFeed(url) }) {
                is ResultWrapper.Success -> {
                    if (forceLoad) {
                        _metaData.emit(null)
                        _feedItems.emit(emptyList())
                    }

                    val data = mapNewsFeed(response.value.data)

                    if (data.isNotEmpty()) {
                        clearHttpError()
                        _emptyError.trySend(false)

                        if (forceLoad) {
                            // After a force load the list was just emptied, so this is the new
                            // page alone.
                            addSuggestion((_feedItems.value + data).toMutableList())
                        } else {
                            addSuggestion((_feedItems.value.filter { it !is LoadingCard } + data).toMutableList())
                        }
                    } else {
                        // A mapped page is empty when the server sends no items or only CITY_PULSE
                        // ones, which mapNewsFeed drops.
                        when {
                            _feedItems.value.isNotEmpty() -> {
                                // Nothing to show on this page, move on to the next one if there is any
                                val url = response.value.meta?.nextUrl

                                if (url == null) {
                                    // With no next URL the loading card is removed and paging
                                    // stops. If the card is not in the list, the emitted list is
                                    // equal to the current one and StateFlow ignores it.
                                    _feedItems.emit(_feedItems.value - loadingCard)
                                } else {
                                    // This starts another coroutine for the next page; the current
                                    // one still goes on to emit this page's meta below.
                                    getNewsItems(url)
                                }
                            }
                            else -> _emptyError.trySend(true)
                        }
                    }

                    // Meta is published after the items, so a loading or error card tapped later
                    // reads this page's nextUrl.
                    _metaData.emit(response.value.meta)
                }
                is ResultWrapper.GenericError -> {
                    // A failed force load keeps the old list on screen and clears httpError. With
                    // a list present, a failed page swaps the loader for the error card. Only an
                    // empty list raises httpError.
                    when {
                        forceLoad && _feedItems.value.isNotEmpty() -> clearHttpError()
                        _feedItems.value.isNotEmpty() -> showErrorListElement()
                        else -> showHttpError()
                    }
                }
                is ResultWrapper.NetworkError -> {
                    // Handled the same way as a generic error.
                    when {
                        forceLoad && _feedItems.value.isNotEmpty() -> clearHttpError()
                        _feedItems.value.isNotEmpty() -> showErrorListElement()
                        else -> showHttpError()
                    }
                }
            }
        }
    }

    fun setDefaultPage(isDefault: Boolean) {
        isDefaultPage = isDefault
    }

    private suspend fun showErrorListElement() {
        // The error card replaces any loading card, so the list ends with a single LoadingCard.
        _feedItems.emit(_feedItems.value.filter { it !is LoadingCard } + errorCard)
    }

    private fun clearHttpError() {
        _httpError.trySend(false)
    }

    private fun showHttpError() {
        _httpError.trySend(true)
    }

    private suspend fun showLoadingListElement(showLoader: Boolean) {
        // No loader is added to an empty list or during a force load.
        if (_feedItems.value.isEmpty() || showLoader) return
        _feedItems.emit(_feedItems.value.filter { it !is LoadingCard } + loadingCard)
    }

    /**
     * Used only when an item has no view. Each branch casts to the class its type implies, so an
     * item of another class throws ClassCastException. Types not listed become EmptyCard.
     */
    private fun returnViewTypeBasedOnItemType(feedItem: FeedItem): GroupieItem {
        return when (feedItem.type) {
            SOCIAL_SEPARATOR -> SocialSeparatorItem(feedItem as NewsItem)
            FOOTER -> FooterCard()
            COMMUNITY -> CommunityNewsCard(feedItem as CommunityItem, analyticsTrackerManager)
            EXTERNAL -> ExternalNewsCard(feedItem as NewsItem, analyticsTrackerManager)
            CALENDAR -> CalendarCard(feedItem as CalendarItem, analyticsTrackerManager)
            GROUP -> GroupCard(
                feedItem as GroupNewsItem,
                analyticsTrackerManager,
                dealsItemsProvider,
                okHttpClient
            )
            LOCAL_OFFERS_GROUP -> DealsCard(
                feedItem as DealsFeedItem,
                analyticsTrackerManager,
                dealsItemsProvider,
                okHttpClient
            )
            ADS -> {
                val item = feedItem as AdsItem
                // The provider string picks the ad card; an unknown provider yields an empty card
                // instead of failing.
                when (item.provider) {
                    "dfp" -> DFPBannerViewHolder(item, analyticsTrackerManager)
                    "app_nexus" -> AppNexusBannerCard(item, analyticsTrackerManager)
                    else -> EmptyCard()
                }
            }
            // City pulse cards take the cpwTitle and cpwHeader values current at build time.
            CITY_PULSE_WIDGET -> GroupHeaderItem(
                feedItem as GroupNewsItem,
                analyticsTrackerManager,
                cpwTitle
            )
            ALERTS -> CityPulseWidgetWideCard(
                feedItem as CityPulseWidgetNode,
                cpwTitle,
                cpwHeader,
                analyticsTrackerManager
            )
            CITY_PULSE_WIDGET_ROW -> CityPulseWidgetRowGroup(
                feedItem as CityPulseWidgetRow,
                cpwTitle,
                cpwHeader,
                analyticsTrackerManager
            )
            else -> EmptyCard()
        }
    }

    /**
     * Chosen whenever an item has a view; views not listed become EmptyCard.
     */
    private fun returnViewTypeBasedOnItemView(feedItem: FeedItem): GroupieItem {
        return when (feedItem.view) {
            REGULAR -> RegularItem(feedItem as NewsItem, analyticsTrackerManager)
            FEATURED -> InternalCard(
                feedItem as NewsItem,
                analyticsTrackerManager
            )
            // Dismissing the card clears the stored suggestion and removes the card from the list.
            ONBOARDING_QUESTION -> SuggestionCard(
                feedItem as SuggestionItem,
                analyticsTrackerManager
            ) { removeSuggestion() }
            else -> EmptyCard()
        }
    }

    private fun mapNewsFeed(data: List<FeedItem>): List<GroupieItem> {
        // The two extract calls run first, so the title and header from this page are in place
        // when its cards are built. CITY_PULSE items get no card.
        extractCityPulseName(data)
        extractCityPulseHeader(data)

        return data
            .filter { it.type != CITY_PULSE }
            .map { feedItem ->
                when (feedItem.view) {
                    null -> returnViewTypeBasedOnItemType(feedItem)
                    else -> returnViewTypeBasedOnItemView(feedItem)
                }
            }
    }

    private fun extractCityPulseName(data: List<FeedItem>) {
        // The first CityPulseWidgetTitle with a non-empty title wins; with none, the previous
        // title stays.
        data.filterIsInstance<CityPulseWidgetTitle>().firstOrNull {
            it.cityPulseWidgetTitle.isNotEmpty()
        }?.let { this.cpwTitle = it.cityPulseWidgetTitle }
    }

    private fun extractCityPulseHeader(data: List<FeedItem>) {
        // The header is the title of the first GroupNewsItem typed CITY_PULSE_WIDGET; with none,
        // the previous header stays.
        data.filterIsInstance<GroupNewsItem>().firstOrNull {
            it.type == CITY_PULSE_WIDGET
        }?.let { headerItem -> this.cpwHeader = headerItem.title }
    }

    /**
     * Emits items as the new list, with the suggestion card placed when on the default page.
     */
    private suspend fun addSuggestion(items: List<GroupieItem>) {
        // Any old suggestion card is dropped so it can be placed again at its position in the new
        // list.
        val sourceItemsList = items.filter { it !is SuggestionCard }

        // Off the default page, or with no stored suggestion, items are emitted as given, old
        // suggestion card included.
        if (isDefaultPage) {
            suggestionsHelper.suggestion?.let {
                val suggestionItem = returnViewTypeBasedOnItemView(it)
                if (!sourceItemsList.contains(suggestionItem)) {
                    // return skips the final emit, so the list is published once. Example:
                    // Exact(2) on five items puts the card at index 2 and shifts the rest down by
                    // one.
                    return when (val position = it.position) {
                        is SuggestionPosition.Exact ->
                            _feedItems.emit(sourceItemsList.toMutableList().apply {
                                // A position past the end of the list is left out until a later
                                // page makes the list long enough; Exact(3) on a 3-item list
                                // appends at the end.
                                if (position.position <= size) add(position.position, suggestionItem)
                            })
                    }
                }
            }
        }

        _feedItems.emit(items)
    }

    private fun removeSuggestion() {
        // Clearing the helper's suggestion keeps later pages from adding it again. The emit runs
        // in a coroutine because emit suspends.
        suggestionsHelper.suggestion = null
        viewModelScope.launch { _feedItems.emit(_feedItems.value.filter { it !is SuggestionCard }) }
    }
}
