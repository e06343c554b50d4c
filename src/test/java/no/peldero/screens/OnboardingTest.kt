package no.peldero.screens

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import net.hartington.R
import no.peldero.nyheter.AppConfiguration
import no.peldero.nyheter.ui.onboarding.LocalParamsStorage
import no.peldero.nyheter.ui.onboarding.wizard.WizardActivity
import no.peldero.nyheter.ui.onboarding.wizard.WizardablePersonalization
import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.userprofile.UserProfileStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class OnboardingTest : ScreensTest() {

    /**
     * These helpers read wizard views by id. indicator(i) gives the drawable resource the i-th
     * page indicator was created from, read through Robolectric's shadow drawable.
     */
    private fun WizardActivity.next() = findViewById<View>(R.id.nextButton)
    private fun WizardActivity.warning() = findViewById<View>(R.id.warningTextView)
    private fun WizardActivity.indicator(i: Int) =
        shadowOf((findViewById<LinearLayout>(R.id.pageIndicatorsContainer).getChildAt(i) as ImageView).drawable).createdFromResId

    @Test
    fun pagesGoForwardAndBackAndTheLastOneFinishesToTheMainScreen() {
        val wizard = launch(WizardActivity::class.java)
        waitUntil("interests") { "Sport" in wizard.texts() }
        // Counts only visible indicator views; four matches the four pages this test walks
        // through.
        assertEquals(4, wizard.findViewById<LinearLayout>(R.id.pageIndicatorsContainer).let { c -> (0 until c.childCount).count { c.getChildAt(it).visibility == View.VISIBLE } })
        wizard.next().performClick()
        waitUntil("districts") { "Sentrum" in wizard.texts() }
        // After one step forward, the first page's indicator is a checkmark and the second is
        // marked current.
        assertEquals(R.drawable.ic_checkmark_checked, wizard.indicator(0))
        assertEquals(R.drawable.onboarding_wizard_indicator_current, wizard.indicator(1))
        // Back returns to interests. The next two clicks move forward again to the secondary page,
        // whose title comes from a string resource.
        wizard.findViewById<View>(R.id.backTextView).performClick()
        waitUntil("interests again") { "Sport" in wizard.texts() }
        wizard.next().performClick()
        waitUntil("districts") { "Sentrum" in wizard.texts() }
        wizard.next().performClick()
        waitUntil("secondary page") { app.getString(R.string.calendar__onboarding_page__secondary_item_title) in wizard.texts() }
        wizard.next().performClick()
        waitUntil("notifications page") { wizard.findViewById<CheckBox>(R.id.receiveCheckBox)?.isShown == true }

        // Last page: unchecked, so Skip stands in for Next; checking shows Next as Done.
        assertEquals(View.GONE, wizard.next().visibility)
        assertEquals(View.VISIBLE, wizard.findViewById<View>(R.id.skipTextView).visibility)
        // Checking the box must both store the choice locally and send it to the server in the
        // profile PUT.
        wizard.findViewById<CheckBox>(R.id.receiveCheckBox).performClick()
        waitUntil("next") { wizard.next().visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.core__general_action__button_done), (wizard.next() as Button).text.toString())
        waitUntil("stored choice") { koin<UserProfileStorage>().getUserProfile().pushNotificationsEnabled }
        waitUntil("PUT") { api.received.any { it.first == "PUT api/v2/profile" && "\"push_notifications_enabled\":true" in it.second } }

        // Next, now labelled Done, finishes the wizard, records onboarding as completed and starts
        // the main screen.
        wizard.next().performClick()
        waitUntil("completed") { wizard.isFinishing }
        assertTrue(koin<LocalParamsStorage>().isOnboardingCompleted())
        assertEquals("no.peldero.nyheter.ui.MainActivity", wizard.started().component!!.className)
    }

    @Test
    fun theFirstPageOpensOnceAndARestoredPageIsKept() {
        // Each page fragment the wizard creates, with the saved state it was created from
        fun wizard(saved: Bundle?, created: MutableList<Bundle?>) = Robolectric.buildActivity(WizardActivity::class.java).also {
            // The callbacks are registered before setup so the first page's creation is seen.
            // Passing false leaves out fragments in child managers, and only the container's
            // fragment is recorded. With a saved bundle the controller runs setup(saved), as after
            // a restore; otherwise it runs a plain setup.
            it.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(fm: FragmentManager, f: Fragment, state: Bundle?) { if (f.id == R.id.container) created += state }
            }, false)
        }.let { c -> saved?.let(c::setup) ?: c.setup() }
        val fresh = mutableListOf<Bundle?>()
        val first = wizard(null, fresh)
        waitUntil("interests") { "Sport" in first.get().texts() }
        // A fresh start creates exactly one page fragment.
        assertEquals(1, fresh.size)

        val saved = Bundle()
        // Drives the lifecycle to destroy while saving state into the bundle, as the system would
        // before recreating the activity.
        first.pause().stop().saveInstanceState(saved).destroy()
        val restored = mutableListOf<Bundle?>()
        val again = wizard(saved, restored)
        waitUntil("interests again") { "Sport" in again.get().texts() }
        // After restore there is again exactly one creation, and it carries saved state, so the
        // restored page is kept rather than a second new one being added.
        assertEquals(1, restored.size)
        assertNotNull(restored.single())
    }

    @Test
    fun aRequiredPageBlocksNextWithItsWarningUntilSomethingIsChosenOrTheListFails() {
        // The page object comes from the app configuration read through koin, so changing it here
        // changes what the next wizard shows.
        val page = koin<AppConfiguration>().personalizationConfiguration.primary[0] as WizardablePersonalization
        page.required = true
        val wizard = launch(WizardActivity::class.java)
        waitUntil("interests") { "Sport" in wizard.texts() }
        assertEquals(View.GONE, wizard.next().visibility)
        assertTrue(app.getString(R.string.interests__onboarding_page__requirement_message) in wizard.texts())
        wizard.tap("Sport")
        waitUntil("next") { wizard.next().visibility == View.VISIBLE }
        assertEquals(View.GONE, wizard.warning().visibility)

        // Every later interests request fails. The page stays required, yet a list that cannot
        // load must still release Next.
        api.failing += "api/v2/interests"
        val failed = launch(WizardActivity::class.java)
        waitUntil("released by the error") { failed.next().visibility == View.VISIBLE }
        // The failed list never shows Sport.
        assertFalse("Sport" in failed.texts())
    }

    @Test
    fun secondaryPageTicksChosenModesAndOpensTheirLists() {
        // A stored organizer id makes the organizer mode count as chosen on the secondary page.
        koin<UserProfileStorage>().run { storeUserProfile(getUserProfile().apply { calendarOrganizerIds = hashSetOf(12L) }) }
        val wizard = launch(WizardActivity::class.java)
        for (shown in listOf("Sport", "Sentrum")) {
            waitUntil(shown) { shown in wizard.texts() }
            wizard.next().performClick()
        }
        val organizers = app.getString(R.string.calendar__onboarding_page__secondary_item_title)
        val associations = app.getString(R.string.associations__onboarding_page__secondary_item_title)
        waitUntil("secondary page") { organizers in wizard.texts() && associations in wizard.texts() }
        // Goes two parents up from the title text to the row, then reads the drawable resource of
        // the row's arrow.
        fun arrowOf(title: String) = shadowOf((wizard.viewWithText(title).parent.parent as View).findViewById<ImageView>(R.id.arrow).drawable).createdFromResId
        // Organizers have a stored choice and show the green checkmark; associations have none and
        // show a chevron.
        assertEquals(R.drawable.ic_checkmark_green, arrowOf(organizers))
        assertEquals(R.drawable.ic_chevron_right_group_view, arrowOf(associations))

        wizard.tap(associations)
        val opened = wizard.started()
        assertEquals(PersonalizationActivity::class.java.name, opened.component!!.className)
        // The mode and initiator travel as serializable extras. Launching the activity with this
        // intent must show the association list.
        assertEquals(PersonalizationActivity.Mode.ASSOCIATIONS, opened.getSerializableExtra("ACTIVITY_MODE"))
        assertEquals(PersonalizationActivity.Initiator.SECONDARY, opened.getSerializableExtra("INITIATOR"))
        val list = launch(PersonalizationActivity::class.java, opened)
        waitUntil("associations") { "Velforeningen" in list.texts() }
    }
}
