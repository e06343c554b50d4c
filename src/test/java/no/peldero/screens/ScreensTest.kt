/*
 * Base for Robolectric screen tests against the shared StandInApi server. Before each test it
 * clears the server and points EnvironmentRepository at it; tests then launch an activity, wait
 * with waitUntil, and find or tap views by their exact visible text. Waits and taps idle the main
 * looper, so any posted work has run before the next check.
 */
package no.peldero.screens

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.standin.StandInApi
import no.peldero.userprofile.env.EnvironmentRepository
import org.junit.Assert.assertTrue
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app (Koin from NyheterApp) against the stand-in API; helpers to wait for, find and tap views. */
abstract class ScreensTest {
    val api = StandInApi.shared
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startApi() {
        // Every test shares the one server, so whatever an earlier test set or recorded there must
        // be cleared first.
        api.reset()
        EnvironmentRepository.endpointUrl = api.baseUrl
    }

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    fun waitUntil(what: String, check: () -> Boolean) {
        // The deadline is fifteen seconds; the assert fails the test if a check is still false
        // after it.
        val end = System.currentTimeMillis() + 15_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            // The pause lets other threads make progress between idles.
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    fun personalization(mode: PersonalizationActivity.Mode) =
        launch(PersonalizationActivity::class.java, Intent(app, PersonalizationActivity::class.java)
            .putExtra("ACTIVITY_MODE", mode).putExtra("INITIATOR", PersonalizationActivity.Initiator.MENU))

    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun Activity.shown(): List<View> = views(window.decorView).filter { it.isShown }

    fun Activity.texts(): List<String> = shown().filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Throws when no shown TextView matches exactly; if several match, the first in depth-first
     * order wins.
     */
    fun Activity.viewWithText(text: String): TextView =
        shown().filterIsInstance<TextView>().first { it.text.toString() == text }

    /** Taps the row holding [text]: the nearest clickable view around it. */
    fun Activity.tap(text: String) {
        var view: View = viewWithText(text)
        // If no ancestor is clickable, the cast fails once the climb goes past the decor view.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Takes the next recorded activity start; if none was recorded, the null fails this call's
     * non-null return.
     */
    fun Activity.started(): Intent = shadowOf(this).nextStartedActivity
}
