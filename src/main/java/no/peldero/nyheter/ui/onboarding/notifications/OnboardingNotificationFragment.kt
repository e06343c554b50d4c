/*
 * Shows the onboarding page where the user chooses whether to receive notifications. A checkbox is
 * wired to a NotificationsViewModel created for the onboarding origin, and to a WizardModel shared
 * through Koin's sharedViewModel. The view model's isEnabled value sets the checkbox, and user
 * toggles go back through onSwitch. Both paths tell the wizard it can proceed when checked and
 * cannot when unchecked. isViewSettingUp keeps the two paths apart. The title and subtitle are
 * parsed from HTML string resources, and the subtitle's bullets are replaced.
 */
package no.peldero.nyheter.ui.onboarding.notifications

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BulletSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import org.jetbrains.anko.dip
import org.jetbrains.anko.setTextColorResource
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import no.peldero.applySafeInsets
import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.ui.onboarding.wizard.WizardModel
import no.peldero.nyheter.ui.personalization.notifications.NotificationsViewModel
import no.peldero.nyheter.ui.personalization.notifications.Origin
import no.peldero.userprofile.UserProfileRepository
import no.peldero.userprofile.UserProfileStorage

class OnboardingNotificationFragment : Fragment() {

    private val analyticsTrackerManager: AnalyticsTrackerManager by inject()

    private val userProfileRepository: UserProfileRepository by inject()

    private val appState: UserProfileStorage by inject()

    /**
     * A custom factory is needed because NotificationsViewModel takes the origin and three
     * injected dependencies in its constructor. ViewModelProviders keeps one instance per
     * fragment, so the factory runs only when none exists yet.
     */
    val model: NotificationsViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(aClass: Class<T>): T {
                return NotificationsViewModel(
                    Origin.Onboarding,
                    analyticsTrackerManager,
                    userProfileRepository,
                    appState
                ) as T
            }
        }).get(NotificationsViewModel::class.java)
    }

    private val wizardModel: WizardModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    )
            : View? {
        return inflater.inflate(R.layout.onboarding_notifications_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    override fun onStart() {
        super.onStart()

        model.onStart()
    }

    // True until the first check state has been applied, so that it is not reported as a user switch
    private var isViewSettingUp = true

    private fun initViews() {
        // Bound to the view lifecycle, so it stops with the view. Setting isChecked fires the
        // listener below only if the value changes, and the flag set first makes that listener
        // skip onSwitch. The wizard is notified here as well, covering an observed value that
        // equals the current state, when the listener does not fire.
        model.isEnabled.observe(viewLifecycleOwner) { isEnabled ->
            requireView().findViewById<CheckBox>(R.id.receiveCheckBox).apply {
                isViewSettingUp = true
                this.isChecked = isEnabled

                updateCheckBoxAppearance()
                if (this.isChecked) {
                    wizardModel.notifyAbleToProceed()
                } else {
                    wizardModel.notifyUnableToProceed()
                }
                // Set again for each observed value, so no observed value reaches the view model as
                // a user switch.
                isViewSettingUp = false
            }
        }
        requireView().findViewById<CheckBox>(R.id.receiveCheckBox).apply {
            // Runs for both user taps and observer-driven changes. For example, a tap from
            // unchecked to checked calls onSwitch(true), tells the wizard it may proceed and
            // switches to the checked look. The same change coming from the observer does
            // everything except onSwitch.
            setOnCheckedChangeListener { _, isChecked ->
                if (!isViewSettingUp) {
                    model.onSwitch(isChecked)
                }
                if (isChecked) {
                    wizardModel.notifyAbleToProceed()
                } else {
                    wizardModel.notifyUnableToProceed()
                }
                updateCheckBoxAppearance()
                // Resetting here makes the next change count as a user switch, unless the observer
                // runs first.
                isViewSettingUp = false
            }
        }

        requireView().findViewById<TextView>(R.id.titleTextView).apply {
            // Parsed from HTML so that the string's markup shows as styled text.
            text = Html.fromHtml(getString(R.string.notifications__onboarding_page__title))
        }

        requireView().findViewById<TextView>(R.id.subtitleTextView).apply {
            val text = Html.fromHtml(getString(R.string.notifications__onboarding_page__description))
            val s = SpannableString(text)
            // Replace the default bullets from the HTML with custom-sized ones
            val spans = s.getSpans(0, s.length, BulletSpan::class.java)
            for (span in spans) {
                val start = s.getSpanStart(span)
                val end = s.getSpanEnd(span)
                s.removeSpan(span)
                // Each replacement keeps the original span's start and end. It passes 8 dp and 3
                // dp converted to pixels with the activity's density, plus black.
                s.setSpan(
                    BulletPointSpan(
                        requireActivity().dip(8),
                        requireActivity().dip(3),
                        Color.BLACK
                    ),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            setText(s)
        }

        // Only bottom and horizontal insets are requested; the top is left as laid out.
        requireView().findViewById<View>(R.id.root).applySafeInsets(
            bottomInset = true,
            horizontalInset = true
        )
    }



    /**
     * Reads the checkbox's current state instead of taking it as an argument, so it must run after
     * isChecked is set. When checked, it shows the "on" text in masterBlack, aligned to the start
     * and vertically centred, with a checkmark drawable. When unchecked, it shows the "off" text
     * in pureWhite, centred, with no button drawable.
     */
    private fun updateCheckBoxAppearance() {
        requireView().findViewById<CheckBox>(R.id.receiveCheckBox).apply {
            setText(
                if (isChecked) {
                    R.string.notifications__onboarding_page__button_on
                } else {
                    R.string.notifications__onboarding_page__button_off
                }
            )
            setTextColorResource(if (isChecked) R.color.masterBlack else R.color.pureWhite)
            gravity = if (isChecked) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
            buttonDrawable =
                if (isChecked) context.getDrawable(R.drawable.ic_checkmark_in_circle_checked) else null
        }
    }

    companion object {
        /**
         * Takes no arguments, since the fragment reads nothing from a bundle.
         */
        fun newInstance() = OnboardingNotificationFragment()
    }
}
