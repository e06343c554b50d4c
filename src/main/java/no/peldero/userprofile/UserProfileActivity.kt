/*
 * Shows a scrollable list of user profile rows and keeps it in step with sign-in state. On create
 * the activity builds the adapter from injected helpers, registers itself with the auth helper as
 * its view, sets up the toolbar and list, and observes the view model's item list to fill the
 * adapter. Configuration and content changes ask the view model to refresh. Login and logout
 * callbacks redraw the existing rows, and the auth registration is dropped again in onDestroy.
 */
package no.peldero.userprofile

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.user_profile_activity.*
import net.hartington.R
import no.peldero.applySafeInsets
import no.peldero.base.EdgeToEdgeActivity
import no.peldero.nyheter.AppConfiguration
import no.peldero.nyheter.auth.AuthHelper
import no.peldero.nyheter.auth.AuthView
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.ProfileHelper
import org.jetbrains.anko.appcompat.v7.titleResource
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserProfileActivity : EdgeToEdgeActivity(R.layout.user_profile_activity), AuthView {
    private lateinit var adapter: UserProfileAdapter
    private val authHandler: AuthHelper by inject()
    private val profileHelper: ProfileHelper by inject()
    private val analyticsTrackerManager: AnalyticsTrackerManager by inject()
    private val appState: UserProfileStorage by inject()
    private val appConfig: AppConfiguration by inject()
    private val model: UserProfileViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter must exist before it is attached to the list and before the auth callbacks
        // use it, since reading the lateinit field earlier throws.
        adapter = UserProfileAdapter(
            authHandler, profileHelper,
            analyticsTrackerManager, appState,
            userProfileConfiguration = appConfig.userProfileConfiguration
        )
        model.initUserProfile()
        // Passes this activity as the auth view, which is how onLogin and onLogout get called; it
        // is paired with onAuthViewDestroyed in onDestroy.
        authHandler.init(this)
        toolbar.titleResource = R.string.core__user_profile__screen_title
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }

        toolbar.applySafeInsets(top = true)

        recycler.applySafeInsets(top = true, right = true, left = true)

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        // A null item list is ignored, so the list keeps whatever rows it showed last.
        model.getUserProfileItems().observe(this) {
            it?.let { adapter.data = it }
        }
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // runCatching discards any exception from refresh, so a failed refresh leaves the current
        // rows in place.
        runCatching {
            model.refresh()
        }
    }

    public override fun onContentChanged() {
        super.onContentChanged()
        runCatching {
            model.refresh()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive with a null intent are not passed to the auth helper.
        data?.let {
            authHandler.handleResult(data, requestCode, resultCode)
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back button instead of going to a parent screen.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Only redraws the rows already held by the adapter; no new items are fetched.
     */
    override fun onLogin() {
        adapter.notifyDataSetChanged()
    }

    override fun onLogout() {
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        authHandler.onAuthViewDestroyed(this)
    }

    override fun onStart() {
        super.onStart()
        analyticsTrackerManager.trackScreen(AnalyticsConstants.ScreenName.UserProfile)
    }

    /**
     * Auth errors and subscription checks cause no visible change on this screen.
     */
    override fun onError(errorMessage: String) {}
    override fun onSubscriptionChecked() {}
}
