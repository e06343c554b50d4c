package no.peldero.screens

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import net.hartington.R
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.auth.microsoft.SplashActivity
import no.peldero.nyheter.ui.onboarding.LocalParamsStorage
import no.peldero.nyheter.ui.trackedEvents
import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.nyheter.ui.personalization.PersonalizationActivity.Mode
import no.peldero.nyheter.ui.personalization.PersonalizationFragment
import no.peldero.nyheter.ui.personalization.notifications.NotificationsFragment
import no.peldero.userprofile.UserProfileStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class PersonalizationTest : ScreensTest() {

    @Test
    fun listLoadsFiltersAndAStoredTickShowsOnReopen() {
        // Captured before the screen opens, so events from opening it are recorded too.
        val events = trackedEvents()
        val list = personalization(Mode.INTERESTS)
        waitUntil("interests") { list.texts().containsAll(listOf("Sport", "Kultur", "Politikk")) }
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<PersonalizationFragment>().single()
        // A lowercase query keeps "Politikk" and hides "Sport", so matching ignores case and only
        // names containing the query remain.
        fragment.filter("pol")
        waitUntil("filtered") { "Politikk" in list.texts() && "Sport" !in list.texts() }
        // An empty query brings back the full list.
        fragment.filter("")
        waitUntil("unfiltered") { "Sport" in list.texts() }
        list.tap("Sport")
        assertTrue(list.viewWithText("Sport").isSelected)
        assertTrue(events.any { it.eventType.name == "InterestSelected" })

        list.onBackPressed()
        assertEquals(setOf(101L), koin<UserProfileStorage>().getUserProfile().interestIds)
        waitUntil("PUT") { api.received.any { it.first == "PUT api/v2/profile" && "\"interest_ids\":[101]" in it.second } }

        // A reopened list reads the stored ids, so only Sport is ticked.
        val again = personalization(Mode.INTERESTS)
        waitUntil("interests") { "Sport" in again.texts() }
        assertTrue(again.viewWithText("Sport").isSelected)
        assertFalse(again.viewWithText("Kultur").isSelected)
    }

    @Test
    fun settingsSwitchStoresTheChoiceAndUndoTakesItBackOnce() {
        val events = trackedEvents()
        val screen = personalization(Mode.NOTIFICATIONS)
        val switch = screen.findViewById<CompoundButton>(R.id.notificationsSwitchBox)
        // A fresh profile starts with notifications off.
        assertFalse(switch.isChecked)
        switch.performClick()
        waitUntil("stored on") { koin<UserProfileStorage>().getUserProfile().pushNotificationsEnabled }
        waitUntil("PUT on") { api.received.any { "\"push_notifications_enabled\":true" in it.second } }
        // The snackbar text is the toggle response formatted with "ON".
        waitUntil("snackbar") { app.getString(R.string.notifications__user_profile_page__toggle_response, "ON") in screen.texts() }
        // Undo turns the switch back off, which is stored and sent as a second PUT.
        screen.tap(app.getString(R.string.core__general_action__button_undo))
        waitUntil("stored off") { !koin<UserProfileStorage>().getUserProfile().pushNotificationsEnabled && !switch.isChecked }
        waitUntil("PUT off") { api.received.last().second.contains("\"push_notifications_enabled\":false") }
        // Waits in real time, then runs main-looper work due within a second, so any late extra
        // PUT or event would be counted below.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Exactly two PUTs: undo reverses the change once and sends nothing more.
        assertEquals(2, api.received.count { it.first == "PUT api/v2/profile" })
        assertEquals(listOf("PushNotificationsEnabled", "PushNotificationsDisabled"), events.map { it.eventType.name }.filter { it.startsWith("PushNotifications") })
        // Undo does not show an OFF response of its own.
        assertFalse(app.getString(R.string.notifications__user_profile_page__toggle_response, "OFF") in screen.texts())
    }

    @Test
    fun settingsSwitchBackFromTheBackStackShowsTheStoredOnWithoutAToggle() {
        // The stored choice is on before the screen opens.
        koin<UserProfileStorage>().run { storeUserProfile(getUserProfile().apply { pushNotificationsEnabled = true }) }
        val events = trackedEvents()
        val screen = personalization(Mode.NOTIFICATIONS)
        val fragments = screen.supportFragmentManager
        // Replacing the fragment and then popping it back forces its view to be destroyed and
        // rebuilt from the back stack.
        fragments.beginTransaction().replace(fragments.fragments.filterIsInstance<NotificationsFragment>().single().id, androidx.fragment.app.Fragment())
            .addToBackStack(null).commit()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        fragments.popBackStack()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.findViewById<CompoundButton>(R.id.notificationsSwitchBox).isChecked)
        // Restoring the checked state must not count as a toggle: no event is tracked and no
        // response snackbar appears.
        assertEquals(emptyList<String>(), events.map { it.eventType.name }.filter { it.startsWith("PushNotifications") })
        assertFalse(app.getString(R.string.notifications__user_profile_page__toggle_response, "ON") in screen.texts())
    }

    @Test
    fun inviteFriendsFromTheFirstStartsSuggestionShowsTheServedLinkAndCountAndSharesIt() {
        // With onboarding done, the splash screen's started intent leads to the main screen.
        koin<LocalParamsStorage>().setOnboardingCompleted()
        val main = launch(MainActivity::class.java, launch(SplashActivity::class.java).started())
        waitUntil("suggestion and stored profile") {
            // Waits both for the suggestion's OK button and for a stored profile with a referral
            // link, since the invite page shows that link.
            main.shown().any { it.id == R.id.btOk } && koin<UserProfileStorage>().getUserProfile().referral?.link != null
        }
        main.shown().first { it.id == R.id.btOk }.performClick()
        val invite = launch(PersonalizationActivity::class.java, main.started())
        val link = api.baseUrl + "invite/abc"
        val message = app.getString(R.string.referral__invitation_sharing__message, link)
        assertTrue(link in invite.texts())
        assertTrue(app.resources.getQuantityString(R.plurals.referral__invite_friend_page__friends_signed_up_count, 2, 2) in invite.texts())

        // This view copies the sharing message, with the link in it, to the clipboard.
        invite.findViewById<android.view.View>(R.id.view2).performClick()
        assertEquals(message, (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)

        // Nothing is registered to handle the messenger share, so an alert shows the messenger
        // error text.
        invite.findViewById<android.view.View>(R.id.inviteViaMessenger).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.referral__invitation_sharing__messenger_error), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text)

        // Registering a handler for a plain-text send to this package lets the share start an
        // activity there with the message as its text.
        val whatsApp = Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("text/plain")
        shadowOf(app.packageManager).addResolveInfoForIntent(whatsApp, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "Share" }
        })
        invite.findViewById<android.view.View>(R.id.inviteViaWatsapp).performClick()
        invite.started().let {
            assertEquals("com.whatsapp", it.`package`)
            assertEquals(message, it.getStringExtra(Intent.EXTRA_TEXT))
        }
        // Other apps are reached through a chooser that wraps a send intent with the same message.
        invite.findViewById<android.view.View>(R.id.inviteViaOther).performClick()
        invite.started().let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            assertEquals(message, it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        }
    }
}
