/*
 * Drives a full app launch under Robolectric with native graphics: SplashActivity is built, the
 * activity it starts is built from the recorded intent, and the main looper is pumped until a
 * readiness check passes. The endpoint is pointed at StandInApi.shared before each test, so
 * screens load what that API serves. Visible texts are gathered by walking the view tree and
 * printed, and the decor view is drawn into a PNG file when the png property is set. The
 * firstStart property decides whether onboarding is marked completed before launch, which picks
 * between MainActivity and WizardActivity.
 */
package no.peldero.nyheter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.auth.microsoft.SplashActivity
import no.peldero.nyheter.ui.onboarding.LocalParamsStorage
import no.peldero.nyheter.ui.onboarding.wizard.WizardActivity
import no.peldero.standin.StandInApi
import no.peldero.userprofile.env.EnvironmentRepository
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Also the app's start command (see README): -Ddata=<folder> serves another data folder, -Dpng=<file> writes
 * the screen, -DfirstStart=true starts as on a fresh install; the visible texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Before
    fun setUp() {
        // Set before any activity is built, so requests made during launch go to
        // StandInApi.shared.
        EnvironmentRepository.endpointUrl = StandInApi.shared.baseUrl
    }

    @Test
    fun startShowsTheMainScreenWithTheServedMenuAndDefaultFeed() {
        // Marking onboarding completed in the Koin-held LocalParamsStorage lets the launcher open
        // the main screen. With -DfirstStart=true it is left unset, so the wizard opens instead.
        if (System.getProperty("firstStart") != "true") GlobalContext.get().get<LocalParamsStorage>().setOnboardingCompleted()
        // If the headline never appears, as on a first start, the wait runs the full 10 s and then
        // returns whatever screen opened.
        val screen = start { texts(it).contains("Ny bybro åpner") }
        show(screen)
        // A first start only prints and saves the screen, because the assertions below hold only
        // for the main screen.
        if (System.getProperty("firstStart") == "true") return
        assertTrue(screen is MainActivity)
        // drawer = true keeps collecting under views that are not VISIBLE, so entries of a hidden
        // menu are still read.
        val menu = mutableListOf<String>().also { collect(screen.findViewById(net.hartington.R.id.verticalMenu), it, drawer = true) }
        assertTrue(menu.containsAll(listOf("Nyheter", "Sport", "Bypuls", "Tips oss", "Magasin")))
        assertTrue(texts(screen).containsAll(listOf("Ny bybro åpner", "Festival i parken")))
    }

    @Test
    fun firstStartShowsTheOnboardingWizard() {
        // The ready check is true at once, so no waiting happens. Onboarding was never marked
        // completed here, so the launcher opens the wizard.
        assertTrue(start { true } is WizardActivity)
    }

    /** Starts the launcher as Android does, then the activity it opens, and waits until [ready] or 10 s. */
    private fun start(ready: (Activity) -> Boolean): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Robolectric only records the splash screen's startActivity. The intent is read back, and
        // its component class is built by hand with the same extras.
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, next).setup().get()
        val end = System.currentTimeMillis() + 10_000
        // Each round drains queued main-looper work and sleeps 50 ms so background work can post
        // results. The loop ends on ready or after 10 000 ms, and the activity is returned either
        // way.
        while (System.currentTimeMillis() < end && !ready(activity)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return activity
    }

    private fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, into: MutableList<String>, drawer: Boolean = false) {
        // A subtree that is not VISIBLE is skipped whole unless drawer is set, and blank TextViews
        // add nothing.
        if (view.visibility != View.VISIBLE && !drawer) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into, drawer)
    }

    private fun show(activity: Activity) {
        println("Screen: ${activity.javaClass.simpleName}\n" + texts(activity).joinToString("\n") { "  $it" })
        val png = System.getProperty("png") ?: return
        val root = activity.window.decorView
        // Width and height are raised to at least 1 because createBitmap rejects a zero size, as
        // with a decor view that has not been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // use closes the stream even if compress throws. Quality 100 has no effect on lossless
        // PNG.
        File(png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $png")
    }
}
