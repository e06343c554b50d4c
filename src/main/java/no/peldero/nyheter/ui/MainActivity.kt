/*
 * Loads the side menu off the main thread and builds it into the drawer's VerticalMenuLayout, with
 * this activity as the click listener. Each click replaces the fragment in R.id.container through
 * show, which also keeps that fragment as content for back handling. The launching intent can
 * preselect a menu item (a City Pulse push carrying MENU_ITEM_EXTRA) or open a URL once the menu
 * has loaded. The activity also listens on the questions event bus to open personalization or
 * postpone a suggestion. Every Rx subscription goes into subscriptions and is cancelled in
 * onDestroy.
 */
package no.peldero.nyheter.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import net.hartington.R
import no.peldero.citypulse.ui.CityPulseFeedFragment
import no.peldero.feed.FeedFragment
import no.peldero.nyheter.core.CoreConstants
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.MenuItemType
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.helpers.suggestions.QuestionsEventBus
import no.peldero.nyheter.helpers.suggestions.SuggestionsHelper
import no.peldero.nyheter.network.INetworkApi
import no.peldero.nyheter.pojo.Feed
import no.peldero.nyheter.pojo.SideMenu
import no.peldero.nyheter.pojo.SideMenuItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.skeletonlib.core.BackStackInterface
import no.peldero.nyheter.skeletonlib.core.DefaultBackStackDelegate
import no.peldero.nyheter.skeletonlib.ui.fragments.BaseFragment
import no.peldero.nyheter.ui.fragments.AppWebFragment
import no.peldero.nyheter.ui.fragments.PagerWebFragment
import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.nyheter.ui.sidemenu.MenuItemClickListener
import no.peldero.nyheter.ui.sidemenu.MenuLoader
import no.peldero.nyheter.ui.sidemenu.VerticalMenuLayout
import no.peldero.userprofile.UserProfileActivity
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

/**
 * The main screen: the side menu from MenuLoader and the content of the chosen menu item.
 */
class MainActivity : AppBaseActivity(), BackStackInterface by DefaultBackStackDelegate(), MenuItemClickListener {

    /**
     * Filled by the activity component's inject call in onCreate, through
     * MainActivity_MembersInjector. Code must not read it before that call.
     */
    @Inject
    lateinit var apiService: INetworkApi

    private val suggestionsHelper: SuggestionsHelper by inject()
    private val subscriptions = mutableListOf<Subscription>()
    private lateinit var drawerLayout: DrawerLayout
    private var content: BaseFragment? = null

    override fun inflateLayout() {
        setContentView(R.layout.main_activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before anything reads apiService.
        NyheterCore.componentsManager.buildActivityComponent().inject(this)
        drawerLayout = findViewById(R.id.drawerLayout)
        // The same string resource serves as both the open and the close description. syncState
        // makes the toolbar icon match the drawer's current state.
        ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name).also {
            drawerLayout.addDrawerListener(it)
            it.syncState()
        }
        // The preselected item is read only for a City Pulse push. For any other intent buildMenu
        // receives null.
        val openByDefault = if (intent.hasExtra(CoreConstants.CITY_PULSE_PUSH)) intent.getParcelableExtra<SideMenuItem>(CoreConstants.MENU_ITEM_EXTRA) else null
        val menuLoader: MenuLoader = get()
        // The menu loads on the io scheduler and is handled on the main thread, because buildMenu
        // works on views. A null response skips building the menu, but a URL extra still opens.
        // Errors are only printed.
        subscriptions += menuLoader.mainMenuLoad()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                response?.let { menuLoader.buildMenu(SideMenu(it.data.mainMenu), findViewById<VerticalMenuLayout>(R.id.verticalMenu), this, openByDefault) }
                // A pushed article is shown over the default item.
                intent.getStringExtra(CoreConstants.URL)?.let { show(AppWebFragment(), CoreConstants.TRACKABLE to Trackable.getInstance(it)) }
            }, { it.printStackTrace() })
        // OK opens the personalization page for the question type, if there is one, and then hides
        // that suggestion type. Any other button only delays the suggestion.
        subscriptions += QuestionsEventBus.instance.getBusObservable().subscribe { event ->
            if (event.buttonId == R.id.btOk) {
                personalizationMode(event.questionType)?.let { openPersonalization(it) }
                suggestionsHelper.hideItemType(event.questionType)
            } else {
                suggestionsHelper.delayItemType(event.questionType)
            }
        }
    }

    /**
     * The drawer closes first, then the item's type picks the fragment. A group opens its first
     * child through a recursive call, and a group with a null or empty child list does nothing.
     */
    override fun onClick(view: View, sideMenuItem: SideMenuItem) {
        drawerLayout.closeDrawer(GravityCompat.START)
        when (sideMenuItem.type) {
            // A menu item without a URL gives the Feed an empty string.
            MenuItemType.FEED -> show(FeedFragment(), CoreConstants.FEED_OBJ to Feed(sideMenuItem.name, sideMenuItem.url ?: "", sideMenuItem.isDefault))
            MenuItemType.CITY_PULSE -> show(CityPulseFeedFragment(), CoreConstants.FEED_NAME to sideMenuItem.name)
            MenuItemType.URL -> show(AppWebFragment(), CoreConstants.TRACKABLE to Trackable.getInstance(sideMenuItem))
            MenuItemType.PAGER -> show(PagerWebFragment(), CoreConstants.TRACKABLE to Trackable.getInstance(sideMenuItem))
            MenuItemType.GROUP -> sideMenuItem.children?.firstOrNull()?.let { onClick(view, it) }
        }
    }

    /**
     * bundleOf builds the arguments from the pairs, for example TRACKABLE to a Trackable. replace
     * drops the previous content fragment, and content then points at the new one, which
     * onBackPressed consults.
     */
    private fun show(fragment: BaseFragment, vararg args: Pair<String, Any?>) {
        fragment.updateArgs(bundleOf(*args))
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        content = fragment
    }

    /**
     * Maps a question type to a personalization page. Any other type gives null, so the OK button
     * then only hides the suggestion.
     */
    private fun personalizationMode(type: FeedItemType) = when (type) {
        FeedItemType.INTERESTS -> PersonalizationActivity.Mode.INTERESTS
        FeedItemType.DISTRICTS -> PersonalizationActivity.Mode.DISTRICTS
        FeedItemType.ORGANISERS -> PersonalizationActivity.Mode.ORGANIZERS
        FeedItemType.ASSOCIATIONS -> PersonalizationActivity.Mode.ASSOCIATIONS
        FeedItemType.REFERRAL -> PersonalizationActivity.Mode.REFERRALS
        else -> null
    }

    /**
     * These extra keys are the ones PersonalizationActivity reads. MENU as the initiator and
     * "Suggestion" as the feed name are passed on to the page it shows.
     */
    private fun openPersonalization(mode: PersonalizationActivity.Mode) {
        startActivity(Intent(this, PersonalizationActivity::class.java)
            .putExtra("ACTIVITY_MODE", mode)
            .putExtra("INITIATOR", PersonalizationActivity.Initiator.MENU)
            .putExtra("FEED_NAME", "Suggestion"))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Only the profile action is handled here. Every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_profile) {
            startActivity(Intent(this, UserProfileActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The order matters. An open drawer is closed first. Next, a visible content fragment may use
     * the back press. Only otherwise does the activity handle it. A null or hidden content
     * fragment is skipped.
     */
    override fun onBackPressed() {
        when {
            drawerLayout.isDrawerOpen(GravityCompat.START) -> drawerLayout.closeDrawer(GravityCompat.START)
            content?.isVisible == true && content?.onTryBackPress() == true -> Unit
            else -> super.onBackPressed()
        }
    }

    /**
     * Unsubscribing before super stops queued results from calling buildMenu or opening pages on a
     * destroyed screen.
     */
    override fun onDestroy() {
        subscriptions.forEach { it.unsubscribe() }
        super.onDestroy()
    }
}
