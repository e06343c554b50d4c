/*
 * Runs the onboarding wizard by showing one page fragment at a time and keeping the surrounding
 * controls in step with WizardModel. The activity holds no page logic itself: the back, skip and
 * next controls call into the model, and the model's flows and LiveData drive which fragment is
 * shown, which indicator is current, the next button's label and visibility, and the warning text.
 * Pages are swapped only through openPage, which keeps the fragment and the requirement message
 * together. When the model reports onboarding complete, the activity starts MainActivity in a
 * fresh task and finishes.
 */
package no.peldero.nyheter.ui.onboarding.wizard

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collect
import no.peldero.base.EdgeToEdgeActivity
import no.peldero.doOnApplyWindowInsets
import no.peldero.nyheter.R
import no.peldero.nyheter.ui.MainActivity
import org.jetbrains.anko.childrenRecursiveSequence
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textResource
import org.koin.androidx.viewmodel.ext.android.viewModel

class WizardActivity : EdgeToEdgeActivity(R.layout.onboarding_wizard_activity) {

    private val model: WizardModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // shownPage remembers the page last put on screen so the currentPage observer below can
        // tell a real page change from a replayed value.
        var shownPage = model.getPage()
        // After recreation the fragment manager restores the previous fragment itself, so a page
        // is opened here only on a fresh start.
        if (savedInstanceState == null) openPage(shownPage)

        findViewById<ConstraintLayout>(R.id.bottomView).doOnApplyWindowInsets { view, insets, _ ->
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Keeps the existing side and top margins and only raises the bottom margin so the
                // bar clears the system navigation bar.
                setMargins(leftMargin, topMargin, rightMargin, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
                view.layoutParams = this
            }
        insets
        }

        findViewById<View>(R.id.status).doOnApplyWindowInsets { view, insets, padding ->
            view.layoutParams = view.layoutParams.apply {
                // The status view is sized to cover the status bar, adding its top padding to the
                // system bar inset.
                height = padding.top + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            }
        insets
        }

        findViewById<TextView>(R.id.backTextView).onClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.skipTextView).onClick {
            // Skip and next both simply advance, so the model decides what a skipped step means.
            model.proceedWithNextStep()
        }
        findViewById<Button>(R.id.nextButton).onClick {
            model.proceedWithNextStep()
        }

        lifecycleScope.launchWhenStarted {
            model.canProceed.collect { canProceed ->
                findViewById<Button>(R.id.nextButton).animate()
                    .alpha(if (canProceed) 1f else 0f)
                    .setDuration(250L)
                    .start()

                // GONE is set right away, so on hiding, the fade started above is not seen; the
                // alpha change only shows when the button appears.
                findViewById<Button>(R.id.nextButton).visibility = if (canProceed) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.warningTextView).visibility =
                    if (!canProceed && model.currentRequirementMessage() != null) View.VISIBLE else View.GONE
                // Only on the last page is skip offered, and then only while the user cannot
                // proceed.
                if (model.currentPageIndex.value == model.pagesCount() - 1) {
                    findViewById<TextView>(R.id.skipTextView).visibility = if (canProceed) View.GONE else View.VISIBLE
                }
            }
        }

        // currentPage replays its value to each new observer; only a page not shown yet is opened.
        model.currentPage.observe(this) {
            if (it !== shownPage) {
                shownPage = it
                openPage(it)
            }
        }
        lifecycleScope.launchWhenStarted {
            model.currentPageIndex.collect {
                setCurrentIndicator(it)
            }
        }
        // A StateFlow never completes, so this collect needs its own coroutine.
        lifecycleScope.launchWhenStarted {
            model.requirementMessage.collect {
                findViewById<TextView>(R.id.warningTextView).text = it
            }
        }
        lifecycleScope.launchWhenCreated {
            // This collector starts at CREATED rather than STARTED, so completion is still acted
            // on while the activity is stopped.
            model.onboardingCompletedState.collect { completed ->
                if (completed) openApp()
            }
        }

        removeIndicatorForTUMedia()
    }

    private fun removeIndicatorForTUMedia() {
        // the TU Media flavour drops the last two page indicators
        if ("cedar" == "tumedia") {
            findViewById<LinearLayout>(R.id.pageIndicatorsContainer)
                .removeViewAt(findViewById<LinearLayout>(R.id.pageIndicatorsContainer).childCount - 1)
            findViewById<LinearLayout>(R.id.pageIndicatorsContainer)
                .removeViewAt(findViewById<LinearLayout>(R.id.pageIndicatorsContainer).childCount - 1)
        }
    }

    fun setCurrentIndicator(page: Int) {
        // hide views not needed
        for (index in model.pagesCount()..findViewById<LinearLayout>(R.id.pageIndicatorsContainer).childCount) {
            findViewById<LinearLayout>(R.id.pageIndicatorsContainer).getChildAt(index)?.visibility = View.GONE
        }

        // set image resource according to current page for all page indicator views
        findViewById<LinearLayout>(R.id.pageIndicatorsContainer).childrenRecursiveSequence()
            .filterIsInstance<ImageView>()
            .forEachIndexed { index, ivChild ->
                when {
                    // Indexes count ImageViews in order, hidden ones too; with page 2, indicators
                    // 0 and 1 get checkmarks, 2 is current and the rest are marked as next.
                    index < page -> {
                        ivChild.setImageResource(R.drawable.ic_checkmark_checked)
                    }
                    index == page -> {
                        ivChild.setImageResource(R.drawable.onboarding_wizard_indicator_current)
                    }
                    else -> {
                        ivChild.setImageResource(R.drawable.onboarding_wizard_indicator_next)
                    }
                }
            }

        // set next button text label
        if (page == model.pagesCount() - 1) {
            findViewById<Button>(R.id.nextButton).textResource = R.string.core__general_action__button_done

        } else {
            findViewById<Button>(R.id.nextButton).textResource = R.string.onboarding__wizard__button_next
            // Skip is hidden on every page but the last; its last-page visibility is set by the
            // canProceed collector.
            findViewById<TextView>(R.id.skipTextView).visibility = View.GONE
        }
    }

    private fun openPage(page: Wizardable) {
        // The requirement message is written right after the fragment swap, so the warning text
        // matches the new page.
        startFragment(page.getFragment())
        (page as? WizardablePersonalization)?.let {
            findViewById<TextView>(R.id.warningTextView).text = it.requirementMessage
        }
    }

    fun openApp() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // With CLEAR_TASK the wizard's task is cleared, so back from MainActivity cannot return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)

        finish()
    }

    /**
     * commitNow runs the replace at once instead of queueing it, so the new fragment is attached
     * before openPage returns.
     */
    private fun startFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(net.hartington.R.id.container, fragment)
            .commitNow()
    }

    override fun onBackPressed() {
        // On any page after the first, back steps the model to the previous page; on the first
        // page it falls through to the default behaviour.
        if (model.currentPageIndex.value > 0) {
            model.previous()
        } else {
            super.onBackPressed()
        }
    }
}
