/*
 * Shows a privacy settings list: a switch for the beacon service and links to the privacy
 * dashboard and the privacy policy, separated by splitter rows. The list is rebuilt on every
 * onStart, so the switch reflects the current service state and permissions. When permissions are
 * missing, turning the switch on asks LocationPermissionHelper to request them. The outcome
 * returns through onPermissionResult or the onStart settings callback, and both force the switch
 * and call configureServices.
 */
package no.peldero.userprofile.privacy

import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import kotlinx.android.synthetic.main.user_profile_activity.*

import net.hartington.R

import org.jetbrains.anko.appcompat.v7.titleResource
import org.koin.android.ext.android.inject

import no.peldero.LocationPermissionHelper
import no.peldero.applySafeInsets
import no.peldero.base.EdgeToEdgeActivity
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.userprofile.UserProfileStorage

class DataCollectionAndPrivacyActivity : EdgeToEdgeActivity(R.layout.user_profile_activity) {

    private val adapter = GroupAdapter<GroupieViewHolder>()

    private val appState: UserProfileStorage by inject()
    private val analyticsTrackerManager: AnalyticsTrackerManager by inject()

    /**
     * Replaced with the new switch on each onStart. It is null until the first onStart, so the
     * callbacks' safe calls do nothing before then.
     */
    var toggleItem: ToggleItem? = null

    /**
     * A grant is tracked, forces the switch on and starts the service. A denial only forces the
     * switch off and leaves the service as it was.
     */
    private val onPermissionResult: (Boolean) -> Unit = {
        if (it) {
            analyticsTrackerManager.trackPermissionGranted(
                type = AnalyticsConstants.PermissionType.Location,
                context = AnalyticsConstants.EventContext.Profile
            )
            toggleItem?.forceSwitchActive()
            configureServices(it, true)
        } else {
            toggleItem?.forceSwitchNotActive()
        }
    }

    /**
     * Created on first access, which comes in onStart, and bound to onPermissionResult for the
     * outcomes of runtime requests.
     */
    private val locationPermissionHelper by lazy {
        LocationPermissionHelper(
            this,
            onPermissionResult
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.titleResource = R.string.core__data_collection_and_privacy__screen_title
        toolbar.applySafeInsets(padTop = true)
        recycler.applySafeInsets(padTop = true, padBottom = true, padEnd = true)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs before the list is rebuilt. If the callback fires at once, the new switch's
        // isChecked already sees the service it started, while the switch it forces is the
        // previous one.
        locationPermissionHelper.processAppSettingsActivityResult {
            if (it) {
                configureServices(it, true)
                toggleItem?.forceSwitchActive()
            } else toggleItem?.forceSwitchNotActive()
        }

        analyticsTrackerManager.trackScreen(AnalyticsConstants.ScreenName.DataPrivacySettings)

        // The service's own permission check decides isEnabled, while isChecked and
        // onCheckedChange use the helper's check.
        val hasAllPermissions = NyheterCore.beaconService.hasAllPermissions(this)

        // With permissions, any switch change goes to configureServices: on starts the service and
        // off stops it. Without permissions, switching on requests them and switching off does
        // nothing. updateAsync diffs the new rows against the ones shown.
        adapter.updateAsync(
            listOf(
                ToggleItem(
                    ToggleItem.Model(
                        title = getString(R.string.bluetooth__data_collection_and_privacy_page__item_title),
                        subtitle = getString(R.string.bluetooth__data_collection_and_privacy_page__item_subtitle),
                        isChecked = NyheterCore.beaconService.isStarted && locationPermissionHelper.hasAllPermissions,
                        isEnabled = hasAllPermissions,
                        onCheckedChange = {
                            if (locationPermissionHelper.hasAllPermissions) configureServices(it)
                            else if (it) locationPermissionHelper.requestPermissions()
                        }
                    )
                ).also { toggleItem = it },
                SplitterItem(),
                RedirectItem(
                    RedirectItem.Model(
                        title = getString(R.string.core__data_collection_and_privacy__item_privacy_dashboard_title),
                        subtitle = null,
                        onClick = {
                            NyheterCore.beaconService.dashboardUrl?.let {
                                // Runs only when the service has a dashboard URL; otherwise the
                                // click does nothing.
                                analyticsTrackerManager.trackPrivacyDashboardOpened()
                                AppWebActivity.open(this, it)
                            }
                        }
                    )
                ),
                SplitterItem(),
                RedirectItem(
                    RedirectItem.Model(
                        title = getString(R.string.core__data_collection_and_privacy__item_privacy_policies),
                        subtitle = null,
                        onClick = {
                            val url =
                                getString(R.string.core__data_collection_and_privacy__item_privacy_policies_url)
                            analyticsTrackerManager.trackPrivacyPoliciesOpened()
                            AppWebActivity.open(this, url)
                        }
                    )
                ),
                SplitterItem()
            )
        )
    }

    /**
     * The messaging id is always set first: the device id when push notifications are enabled,
     * otherwise null. Then true starts the service and false stops it, except that false with
     * permissionResult true leaves the service untouched.
     */
    private fun configureServices(sharePersonalData: Boolean, permissionResult: Boolean = false) {
        val messagingId: String? = if (appState.getUserProfile().pushNotificationsEnabled) {
            NyheterCore.deviceId
        } else {
            null
        }

        NyheterCore.beaconService.setMessagingId(messagingId)

        if (sharePersonalData) {
            analyticsTrackerManager.trackBluetoothServicesEnabled()
            NyheterCore.beaconService.start()
        } else if (!permissionResult) {
            analyticsTrackerManager.trackBluetoothServicesDisabled()
            NyheterCore.beaconService.stop()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code to the helper, which was built with onPermissionResult as its
        // callback.
        locationPermissionHelper.processRequestPermissionResult(requestCode)
    }
}
