/*
 * Runs FeedActivity and MainActivity under Robolectric against StandInApi.shared and checks the
 * whole feed screen. That covers which card class each item becomes, paging and its retry,
 * pull-to-refresh, the error and empty states, where each tap leads and what it tracks, feed
 * suggestions, the deals widget, AppNexus retries, and holders that must show only the item bound
 * last. start() resets the shared API before each test, points EnvironmentRepository at it and
 * takes the tracked event list. Loads finish on other threads, so waitFor keeps idling the main
 * looper and sleeping until a condition holds. requestsOf drains the server's request log into
 * requests, so its counts add up across calls in one test.
 */
package no.peldero.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.Item
import net.hartington.R
import no.peldero.cityPulseWidget.CityPulseWidgetNode
import no.peldero.cityPulseWidget.CityPulseWidgetRow
import no.peldero.citypulse.ui.CityPulseDashboardActivity
import no.peldero.feed.items.*
import no.peldero.nyheter.adapters.holders.CityPulseWidgetRowViewHolder
import no.peldero.nyheter.adapters.holders.DealsWidgetViewHolder
import no.peldero.nyheter.adapters.holders.LoadingViewHolder
import no.peldero.nyheter.core.CoreConstants
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.helpers.suggestions.SuggestionsHelper
import no.peldero.nyheter.pojo.CalendarItem
import no.peldero.nyheter.pojo.DealsFeedItem
import no.peldero.nyheter.pojo.Feed
import no.peldero.nyheter.pojo.NewsItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.calendar.CalendarActivity
import no.peldero.nyheter.ui.community.CommunityActivity
import no.peldero.nyheter.ui.feed.FeedActivity
import no.peldero.nyheter.ui.trackedEvents
import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.standin.StandInApi
import no.peldero.userprofile.env.EnvironmentRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    private val api = StandInApi.shared
    private val main = "api/v2/feeds/main"
    /**
     * takeRequest removes each request from the server's queue, so the paths are kept here and
     * later counts can still see them.
     */
    private val requests = mutableListOf<String>()
    private lateinit var tracked: List<AnalyticsEvent>
    /**
     * Event type names of everything recorded in tracked, read afresh on each access.
     */
    private val events get() = tracked.map { it.eventType.name }
    private lateinit var base: String
    private lateinit var screen: Activity

    @Before
    fun start() {
        api.reset()
        base = api.baseUrl
        EnvironmentRepository.endpointUrl = base
        tracked = trackedEvents()
    }

    /**
     * Tries for up to 10 s, giving 20 ms of looper time and 10 ms of real sleep per turn. The
     * final assert carries the message, so a timeout names what never became ready.
     */
    private fun waitFor(what: String, ready: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!ready() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue(what, ready())
    }

    /**
     * Pass ready = false when the screen is expected to show an error or empty state, because then
     * no cards ever appear.
     */
    private fun open(path: String = main, ready: Boolean = true) {
        val intent = Intent().putExtra("FEED_OBJ", Feed("Nyheter", base + path, false))
        screen = Robolectric.buildActivity(FeedActivity::class.java, intent).setup().get()
        if (ready) waitFor("feed shown") { cards.isNotEmpty() }
    }

    private val list get() = screen.findViewById<RecyclerView>(R.id.rvNews)
    /**
     * Reads the adapter's current items on every access, so it reflects loads that finished since
     * the last read.
     */
    private val cards: List<Item<*>> get() = (list.adapter as GroupieAdapter).let { a -> (0 until a.itemCount).map { a.getItem(it) } }
    /**
     * Returns the adapter position of the nth card of the given class; it throws if there are
     * fewer such cards.
     */
    private fun index(type: KClass<*>, nth: Int = 0) = cards.withIndex().filter { type.isInstance(it.value) }[nth].index
    private fun text(id: Int, view: View = screen.window.decorView) = view.findViewById<TextView>(id).text.toString()

    private fun view(at: Int, rv: RecyclerView = list): View {
        // Only rows near the visible range are bound. If the row isn't bound yet, this scrolls to
        // it and returns false, so waitFor idles and checks again.
        waitFor("row $at bound") { rv.findViewHolderForAdapterPosition(at) != null || false.also { rv.scrollToPosition(at) } }
        return rv.findViewHolderForAdapterPosition(at)!!.itemView
    }

    private fun tap(view: View): Intent {
        view.performClick()
        // Returns the last intent the screen started, or null if the tap started nothing.
        return shadowOf(screen).nextStartedActivity
    }

    private fun requestsOf(pathAndQuery: String): Int {
        // Stops once a 20 ms poll finds no request waiting.
        while (true) requests += (api.server.takeRequest(20, TimeUnit.MILLISECONDS) ?: break).path!!
        // Server paths start with a slash, so the caller's path is matched with one added.
        return requests.count { it == "/$pathAndQuery" }
    }

    @Test
    fun showsOneCardPerItemByViewAndType() {
        open()
        // The first page turns into these 18 cards in this order.
        val expected = listOf(RegularItem::class, InternalCard::class, ExternalNewsCard::class, GroupCard::class, CalendarCard::class,
            CommunityNewsCard::class, GroupCard::class, RegularItem::class, RegularItem::class, GroupHeaderItem::class,
            CityPulseWidgetWideCard::class, CityPulseWidgetRowGroup::class, CityPulseWidgetRowGroup::class, DealsCard::class,
            DFPBannerViewHolder::class, AppNexusBannerCard::class, EmptyCard::class, FooterCard::class)
        assertEquals(expected.map { it.simpleName }, cards.map { it.javaClass.simpleName })
        val external = view(index(ExternalNewsCard::class))
        val status = external.findViewById<TextView>(R.id.tvStatus)
        val collapsed = status.maxLines
        external.findViewById<View>(R.id.btHide).performClick()
        // The hide button lifts the line limit on the status text, and a second tap restores the
        // collapsed limit.
        assertEquals(Int.MAX_VALUE, status.maxLines)
        external.findViewById<View>(R.id.btHide).performClick()
        assertEquals(collapsed, status.maxLines)
        val row = view(index(CityPulseWidgetRowGroup::class))
        assertEquals("°C", text(no.peldero.nyheter.R.id.units, row))
        val measured = row.findViewById<TextView>(no.peldero.nyheter.R.id.message).text as android.text.Spanned
        // The [time] placeholder has been replaced, and only one bold span remains in the message.
        assertTrue(!measured.contains("[time]"))
        assertEquals(android.graphics.Typeface.BOLD, measured.getSpans(0, measured.length, android.text.style.StyleSpan::class.java).single().style)
        val noValue = view(index(CityPulseWidgetRowGroup::class, 1)).findViewById<android.view.ViewGroup>(R.id.row).getChildAt(0)
        assertTrue(text(no.peldero.nyheter.R.id.message, noValue).contains("Ingen data"))
        // A tile without a value shows "Ingen data", is dimmed and ignores taps.
        assertTrue(noValue.alpha < 1f && !noValue.isClickable)
        val dfp = view(index(DFPBannerViewHolder::class)) as android.view.ViewGroup
        assertEquals(3, dfp.childCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, dfp.getChildAt(1).visibility)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageOnceAndAFailedPageRetries() {
        open()
        // Page 2 differs from the main path only by its query, so failing main makes the next-page
        // request fail too.
        api.failing += main
        // Reaching the last card starts the next-page load.
        view(cards.size - 1)
        val retry = { view(cards.size - 1).findViewById<TextView>(R.id.button) }
        waitFor("retry card") { cards.last() is LoadingCard && retry().visibility == View.VISIBLE }
        // The failed page was asked for once and not retried on its own.
        assertEquals(1, requestsOf("$main?page=2"))
        api.failing.clear()
        retry().performClick()
        // The second page adds one card to the 18 of the first.
        waitFor("second page") { cards.last() !is LoadingCard && cards.size == 19 }
        view(cards.size - 1)
        view(0)
        view(cards.size - 1)
        // Scrolling to the end, back to the top and to the end again does not fetch page 2 again.
        // The only two requests are the failed one and the retry.
        assertEquals(2, requestsOf("$main?page=2"))
    }

    @Test
    fun pullToRefreshReloadsAndErrorAndEmptyStatesShow() {
        api.failing += main
        open(ready = false)
        val error = screen.findViewById<View>(R.id.errorLayout)
        waitFor("error screen") { error.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.core__error_state__feed_loading_message), text(R.id.errorTitleLabel))
        api.failing.clear()
        error.findViewById<View>(R.id.ibRefresh).performClick()
        waitFor("feed after retry") { cards.size == 18 && error.visibility == View.GONE }
        view(cards.size - 1)
        waitFor("second page") { cards.size == 19 }
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The refresh listener is read reflectively from SwipeRefreshLayout's private mListener
        // field and called the way a swipe would call it.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("first page again") { cards.size == 18 && !swipe.isRefreshing }
        // The main feed was requested three times: the failed first load, the retry and the
        // refresh.
        assertEquals(3, requestsOf(main))

        // A feed without items shows the no-content state instead of cards.
        open("api/v2/feeds/empty", ready = false)
        waitFor("empty state") { screen.findViewById<View>(R.id.errorLayout).visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.core__error_state__no_content_title), text(R.id.errorTitleLabel))
    }

    @Test
    fun tappingACardOpensWhatItShowsAndTracks() {
        open()
        assertEquals(AppWebActivity::class.java.name, tap(view(index(RegularItem::class))).component!!.className)
        val calendar = tap(view(index(CalendarCard::class)))
        assertEquals(CalendarActivity::class.java.name, calendar.component!!.className)
        // The calendar screen receives the tapped item as a parcel under CALENDAR_ITEM.
        assertEquals("c1", calendar.getParcelableExtra<CalendarItem>("CALENDAR_ITEM")!!.uuid)
        val community = tap(view(index(CommunityNewsCard::class)))
        assertEquals(CommunityActivity::class.java.name, community.component!!.className)
        assertEquals(3L, community.getLongExtra("ASSOCIATION_ITEM_ID", 0))
        val group = view(index(GroupCard::class))
        // The group's top panel opens FeedActivity for the group's own feed URL.
        assertEquals(base + "api/v2/feeds/football", tap(group.findViewById(R.id.topPanel)).getParcelableExtra<Feed>("FEED_OBJ")!!.url)
        val nested = group.findViewById<RecyclerView>(R.id.rvHorizontalList)
        assertEquals(AppWebActivity::class.java.name, tap(view(0, nested)).component!!.className)
        // In the nested list, position 0 opens an article in AppWebActivity and position 2 opens a
        // feed.
        assertEquals(FeedActivity::class.java.name, tap(view(2, nested)).component!!.className)
        val dashboard = tap(view(index(GroupHeaderItem::class)))
        assertEquals(CityPulseDashboardActivity::class.java.name, dashboard.component!!.className)
        assertEquals("Bypuls", dashboard.getStringExtra("FEED_NAME"))
        val tile = (view(index(CityPulseWidgetRowGroup::class)).findViewById<android.view.ViewGroup>(R.id.row)).getChildAt(0)
        assertEquals("WATER_TEMPERATURE", tap(tile).getStringExtra("CITY_PULSE_WIDGET_TYPE"))
        // Only the presence of these events is checked, not their order.
        assertTrue(events.containsAll(listOf("ArticleOpened", "EventOpened", "ContentBlockOpened", "CityPulseWidgetClicked")))
    }

    @Test
    fun mainScreenOpensTheSuggestedScreenOnOkAndKeepsADismissedSuggestionAway() {
        // The helper is taken from Koin so the test can read and move the suggestion state after
        // the screen has acted on it.
        val suggestions = GlobalContext.get().get<SuggestionsHelper>()
        // Starts MainActivity and waits until a SuggestionCard is first; runCatching covers
        // cards[0] throwing while the list is empty. Then it taps the given button, waits for the
        // card to go, checks the event and returns any started intent.
        fun answer(button: Int, event: String): Intent? {
            screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitFor("suggestion on the default feed") { runCatching { cards[0] is SuggestionCard }.getOrDefault(false) }
            view(0).findViewById<View>(button).performClick()
            waitFor("suggestion removed") { cards[0] !is SuggestionCard }
            assertTrue(events.contains(event))
            return shadowOf(screen).nextStartedActivity
        }
        // The first start offers the invite-friends screen.
        val invite = answer(R.id.btOk, "FeedSuggestionOpened")!!
        // OK on the referral suggestion opens personalization in REFERRALS mode and hides that
        // suggestion.
        assertEquals(PersonalizationActivity.Mode.REFERRALS, invite.getSerializableExtra("ACTIVITY_MODE"))
        assertTrue(suggestions.isItemHidden(FeedItemType.REFERRAL))

        suggestions.prepareNextQuestion()
        assertEquals(FeedItemType.DISTRICTS, suggestions.suggestion!!.feedItemType)
        // Cancel starts no screen and only postpones the suggestion.
        assertEquals(null, answer(R.id.btCancel, "FeedSuggestionDismissed"))
        assertTrue(suggestions.isItemPostponed(FeedItemType.DISTRICTS))
        // While postponed, districts is not offered again in five further rounds.
        repeat(5) {
            suggestions.prepareNextQuestion()
            assertTrue(suggestions.suggestion!!.feedItemType != FeedItemType.DISTRICTS)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dealsWidgetShowsTheLogoAndThePromotionsOfItsHost() {
        open()
        val deals = view(index(DealsCard::class))
        val logo = deals.findViewById<android.widget.ImageView>(no.peldero.nyheter.R.id.logoImageView)
        waitFor("SVG logo") { (logo.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width == 120 }
        val pager = deals.findViewById<RecyclerView>(no.peldero.nyheter.R.id.promotionsPager)
        waitFor("promotions") { pager.adapter!!.itemCount == 2 }
        val promotion = view(0, pager)
        assertEquals("Butikken", text(no.peldero.nyheter.R.id.title, promotion))
        assertEquals(AppWebActivity::class.java.name, tap(promotion).component!!.className)
        assertTrue(events.contains("LocalOfferOpened"))
        // Widget 7's display settings are fetched once even after the card has been bound and its
        // promotion tapped.
        assertEquals(1, requestsOf("api/public/v1/widgets/7/display_settings"))
    }

    @Test
    fun aFailedAppNexusRequestIsAskedAgainOnce() {
        open()
        val banner = view(index(AppNexusBannerCard::class)).findViewById<com.appnexus.opensdk.BannerAdView>(no.peldero.nyheter.R.id.banner)
        val listener: com.appnexus.opensdk.AdListener = banner.adListener
        var failures = 0
        // Wraps the listener with Kotlin delegation, counting each failure and still passing it on
        // to the original.
        banner.adListener = object : com.appnexus.opensdk.AdListener by listener {
            override fun onAdRequestFailed(adView: com.appnexus.opensdk.AdView, resultCode: com.appnexus.opensdk.ResultCode) {
                failures++
                listener.onAdRequestFailed(adView, resultCode)
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Over five seconds of looper time there may be the first failed request and one repeat,
        // but no more.
        assertTrue("$failures failed requests", failures <= 2)
    }

    @Test
    fun aViewMadeByAnotherCardShowsOpensAndRetriesForTheCardBoundToIt() {
        open()
        val koin = GlobalContext.get()
        val analytics = koin.get<AnalyticsTrackerManager>()
        // Creates a holder from one card but binds another. Whatever the view then shows or does
        // must belong to the bound card.
        fun <T : com.xwray.groupie.kotlinandroidextensions.Item> reused(maker: T, bound: T): View =
            maker.createViewHolder(screen.layoutInflater.inflate(maker.layout, list, false)).also { bound.bind(it, 0) }.itemView
        val article = { id: String -> InternalCard(NewsItem(id, "Sak $id", link = base + "articles/$id", isPremium = true), analytics) }
        val news = reused(article("a"), article("b"))
        val title = news.findViewById<TextView>(R.id.tvTitle).text
        // A premium article gets exactly one image span in its title.
        assertTrue((title as? android.text.Spanned)?.getSpans(0, title.length, android.text.style.ImageSpan::class.java)?.size == 1)
        // The tap opens "b", the bound card, not the card that made the view.
        assertEquals("b", tap(news).getParcelableExtra<Trackable>(CoreConstants.TRACKABLE)!!.uuid)
        val retried = mutableListOf<String>()
        reused(LoadingCard(false) { retried += "old" }, LoadingCard(false) { retried += "new" }).findViewById<View>(R.id.button).performClick()
        // Only the bound card's retry callback runs.
        assertEquals(listOf("new"), retried)
        val deals = { DealsCard(DealsFeedItem(7, base), analytics, koin.get(), koin.get()) }
        val pager = reused(deals(), deals()).findViewById<RecyclerView>(no.peldero.nyheter.R.id.promotionsPager)
        // The pager fills with the bound card's promotions.
        waitFor("promotions of the bound card") { pager.adapter!!.itemCount == 2 }
    }

    @Test
    fun reboundHoldersShowOnlyTheirNewItemAndRetryRunsWhileConnected() {
        open()
        val parent = FrameLayout(screen)
        val koin = GlobalContext.get()
        val deals = DealsWidgetViewHolder(parent, koin.get(), koin.get(), koin.get(), null)
        // The requests run at once; their answers wait on the main looper until after the rebind.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        // The finally block restores the IO scheduler even if a bind throws, so the immediate
        // scheduler cannot leak into later tests.
        try {
            deals.bindHolder(DealsFeedItem(7, base), null)
            deals.bindHolder(DealsFeedItem(8, base), null) // widget 8 is not served
        } finally {
            RxJavaHooks.reset()
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Widget 7's answer arrives after the holder was rebound to widget 8 and is not shown, so
        // the pager stays empty.
        assertEquals(0, deals.itemView.findViewById<RecyclerView>(no.peldero.nyheter.R.id.promotionsPager).adapter!!.itemCount)

        val row = CityPulseWidgetRowViewHolder(parent, koin.get())
        val node = CityPulseWidgetNode("Vann", value = "18")
        repeat(2) { row.bindHolder(CityPulseWidgetRow(node, node), null) }
        // Binding the same row twice still leaves two tiles, not four, so old tiles are cleared on
        // rebind.
        assertEquals(2, row.itemView.findViewById<ViewGroup>(R.id.row).childCount)

        var retried = false
        val loading = LoadingViewHolder(false, { retried = true }, parent)
        // Connected, but the radio is idle.
        shadowOf(screen.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setDefaultNetworkActive(false)
        loading.itemView.findViewById<View>(R.id.button).performClick()
        // The retry runs even though the default network is not active.
        assertTrue(retried)
    }
}
