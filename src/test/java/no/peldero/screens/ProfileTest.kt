/*
 * Robolectric tests of the user profile screen and the data-collection and privacy screen. The
 * profile tests check that each row opens the screen it names, and that the analytics switch
 * changes both tracking flags and keeps its state on reopening. They also check that rating the
 * app prefers a store app over the store web page. The privacy tests swap a fake beacon service
 * into NyheterCore and answer location permission requests by hand through the shadow application.
 * They then read whether beacons run, what the switch shows, and which dialog or settings screen
 * opens. noBeacons puts the no-op service back after each test.
 */
package no.peldero.screens

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import net.hartington.R
import no.peldero.LocationPermissionHelper
import no.peldero.nyheter.analytics.AnalyticsSettings
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.core.analytics.AnalyticsConfig
import no.peldero.nyheter.feature.beaconservice.BeaconService
import no.peldero.nyheter.core.analytics.model.events.userProfile.BluetoothServicesDisabled
import no.peldero.nyheter.feature.beaconservice.NoOpBeaconService
import no.peldero.nyheter.features.fluxloop.ConsentDialog
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.trackedEvents
import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.userprofile.UserProfileActivity
import no.peldero.userprofile.privacy.DataCollectionAndPrivacyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ProfileTest : ScreensTest() {

    /** Beacons need both location permissions; it records whether it runs. */
    private val beacons = object : BeaconService {
        // A plain var, so tests can also set it directly to model a service that is already
        // running or was stopped elsewhere.
        override var isStarted = false
        override val permissions = arrayOf(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        override val permissionsRequestId = 7
        override val dashboardUrl = "https://dashboard.example/me"
        override fun start() { isStarted = true }
        override fun stop() { isStarted = false }
        override fun setMessagingId(messagingId: String?) {}
    }

    @After
    fun noBeacons() {
        // NyheterCore holds the service globally, so without this the fake would stay in place for
        // later tests.
        NyheterCore.beaconService = NoOpBeaconService
    }

    /**
     * Opens the profile screen and waits until its rows are shown, taking the "Avansert" text as
     * the sign.
     */
    private fun profile() = launch(UserProfileActivity::class.java).also { p -> waitUntil("rows") { "Avansert" in p.texts() } }

    @Test
    fun rowsOpenWhatTheyName() {
        val main = launch(MainActivity::class.java)
        // The profile item in the main screen's menu starts the profile activity.
        shadowOf(main).clickMenuItem(R.id.action_profile)
        assertEquals(UserProfileActivity::class.java.name, main.started().component!!.className)
        val profile = profile()
        // The full row list, down to the version text, must be present on one tall screen.
        assertTrue(profile.texts().containsAll(listOf("Tilpass innholdet", "Bydeler", "Interesser", "Foreninger", "Arrangører", "Varsler",
            "Del anonym bruksstatistikk", "Datainnsamling og personvern", "Gi appen en vurdering", "Versjon 1.0.2 (562801063)")))
        // Both rows open the personalization screen in their own mode, marked as opened from the
        // menu.
        for ((row, mode) in listOf("Interesser" to PersonalizationActivity.Mode.INTERESTS, "Varsler" to PersonalizationActivity.Mode.NOTIFICATIONS)) {
            profile.tap(row)
            profile.started().let {
                assertEquals(PersonalizationActivity::class.java.name, it.component!!.className)
                assertEquals(mode, it.getSerializableExtra("ACTIVITY_MODE"))
                assertEquals(PersonalizationActivity.Initiator.MENU, it.getSerializableExtra("INITIATOR"))
            }
        }
        profile.tap("Datainnsamling og personvern")
        assertEquals(DataCollectionAndPrivacyActivity::class.java.name, profile.started().component!!.className)
        profile.findViewById<View>(R.id.invite).performClick()
        // The click's work is posted, so the main looper is idled before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(PersonalizationActivity.Mode.REFERRALS, profile.started().getSerializableExtra("ACTIVITY_MODE"))
    }

    @Test
    fun analyticsOptOutTurnsTrackingOffAndIsKept() {
        // The switch is looked up inside the row that holds its title text, one parent up from
        // that text.
        val switch = { p: UserProfileActivity -> (p.viewWithText("Del anonym bruksstatistikk").parent as View).findViewById<SwitchCompat>(R.id.switchView) }
        val profile = profile()
        assertTrue(switch(profile).isChecked)
        switch(profile).performClick()
        // One click turns off both the analytics setting and the config flag.
        assertFalse(AnalyticsSettings.isTrackingEnabled)
        assertFalse(AnalyticsConfig.trackingEnabled)
        // A newly opened profile shows the switch off, so the choice is stored rather than held
        // only by the first screen.
        assertFalse(switch(profile()).isChecked)
        switch(profile()).performClick()
        assertTrue(AnalyticsSettings.isTrackingEnabled && AnalyticsConfig.trackingEnabled)
    }

    @Test
    fun rateThisAppOpensTheStoreAppOrElseTheStorePage() {
        val profile = profile()
        // With activity checking on, starting an intent that nothing resolves throws instead of
        // succeeding silently.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${app.packageName}"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // Only the web page resolves here, so the store-app intent fails and the web URL is opened
        // instead.
        profile.tap("Gi appen en vurdering")
        assertEquals(web.data, shadowOf(app).nextStartedActivity.data)

        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        // Now the store scheme also resolves, and it is opened first.
        profile.tap("Gi appen en vurdering")
        assertEquals(market.data, shadowOf(app).nextStartedActivity.data)
    }

    /**
     * Lazy, so one controller is built per test on first use, and privacy() and the lifecycle
     * calls below act on the same activity.
     */
    private val privacyScreen = lazy { Robolectric.buildActivity(DataCollectionAndPrivacyActivity::class.java).setup() }

    private fun privacy() = privacyScreen.value.get().also { p ->
        waitUntil("bluetooth row") { p.findViewById<SwitchCompat>(R.id.switchView) != null }
    }

    /**
     * Acts as the system's answer to a permission request. It checks that the last request used
     * the expected code and asked for exactly one permission. It then sets the grant and rationale
     * state the app will read, delivers the result and runs posted main-looper work.
     */
    private fun DataCollectionAndPrivacyActivity.answer(requestCode: Int, permission: String, granted: Boolean, rationale: Boolean = false) {
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(requestCode, request.requestCode)
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        // The grant state is set before the callback, so any permission check inside it sees the
        // answer.
        if (granted) shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, rationale)
        onRequestPermissionsResult(requestCode, arrayOf(permission), intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun bluetoothToggleAsksForegroundThenBackgroundLocationAndStartsBeacons() {
        NyheterCore.beaconService = beacons
        val privacy = privacy()
        val switch = privacy.findViewById<SwitchCompat>(R.id.switchView)
        switch.performClick()
        // Foreground location is asked first, and background only after it is granted, each under
        // its own request code.
        privacy.answer(LocationPermissionHelper.PINCH_FOREGROUND_REQUEST, ACCESS_FINE_LOCATION, true)
        privacy.answer(LocationPermissionHelper.PINCH_BACKGROUND_REQUEST, ACCESS_BACKGROUND_LOCATION, true)
        // Beacons run only once both answers are positive, and the switch then shows on.
        assertTrue(beacons.isStarted && switch.isChecked)
        switch.performClick()
        // Turning the switch off stops them again.
        assertFalse(beacons.isStarted)

        // The dashboard and policy rows both open the in-app web screen.
        privacy.tap(app.getString(R.string.core__data_collection_and_privacy__item_privacy_dashboard_title))
        assertEquals(AppWebActivity::class.java.name, privacy.started().component!!.className)
        privacy.tap(app.getString(R.string.core__data_collection_and_privacy__item_privacy_policies))
        assertEquals(AppWebActivity::class.java.name, privacy.started().component!!.className)
    }

    @Test
    fun refusedBluetoothLeadsThroughTheConsentDialogToTheAppSettings() {
        NyheterCore.beaconService = beacons
        val privacy = privacy()
        val switch = privacy.findViewById<SwitchCompat>(R.id.switchView)
        switch.performClick()
        // A refusal with a rationale leaves the switch off and shows the explanation message.
        privacy.answer(LocationPermissionHelper.PINCH_FOREGROUND_REQUEST, ACCESS_FINE_LOCATION, false, rationale = true)
        assertFalse(switch.isChecked)
        assertTrue(app.getString(R.string.bluetooth__services_toggle__message) in privacy.texts())

        switch.performClick()
        privacy.answer(LocationPermissionHelper.PINCH_FOREGROUND_REQUEST, ACCESS_FINE_LOCATION, true)
        // Foreground granted but background refused: beacons stay off, and a preference records
        // that the background dialog has been shown.
        privacy.answer(LocationPermissionHelper.PINCH_BACKGROUND_REQUEST, ACCESS_BACKGROUND_LOCATION, false, rationale = true)
        assertFalse(beacons.isStarted || switch.isChecked)
        assertTrue(app.getSharedPreferences(LocationPermissionHelper.PERMISSIONS_PREFERENCES_KEY, Context.MODE_PRIVATE)
            .getBoolean(LocationPermissionHelper.PERMISSIONS_DIALOG_BACKGROUND_LOCATION_DISPLAYED_KEY, false))

        // With that flag stored, the next attempt opens the consent dialog under its tag instead
        // of asking again.
        switch.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = privacy.supportFragmentManager.findFragmentByTag(LocationPermissionHelper.SETTINGS_DIALOG_TAG) as ConsentDialog
        // Its positive button opens this app's details page in system settings.
        dialog.requireView().findViewById<Button>(R.id.positive).performClick()
        privacy.started().let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            assertEquals(Uri.parse("package:${app.packageName}"), it.data)
        }

        // Back from the settings with the permission given: beacons start.
        shadowOf(app).grantPermissions(ACCESS_BACKGROUND_LOCATION)
        // Moving the same activity through stop and back to resume makes it check the permission
        // again.
        privacyScreen.value.pause().stop().restart().start().resume()
        assertTrue(beacons.isStarted)
    }

    @Test
    fun aRebuiltBluetoothRowLeavesTheEarlierRowsListenerBehind() {
        NyheterCore.beaconService = beacons
        // Both permissions are already granted, and beacons are already running, when the screen
        // first opens.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        beacons.isStarted = true
        val privacy = privacy()
        val events = trackedEvents()
        // Each start rebuilds the list; once the removal has run, the third row is bound on the first one's recycled view.
        repeat(2) {
            // Each round restarts the same activity and runs a second of posted work. The service
            // is then marked stopped, so the next rebuild binds the row unchecked.
            privacyScreen.value.pause().stop().restart().start().resume()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            beacons.isStarted = false
        }
        // The last rebuild shows the row off, and rebinding it fires no BluetoothServicesDisabled
        // event.
        assertFalse(privacy.findViewById<SwitchCompat>(R.id.switchView).isChecked)
        assertFalse(events.any { it is BluetoothServicesDisabled })
    }
}
