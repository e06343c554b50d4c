package no.peldero.nyheter.ui.personalization.notifications

import android.os.Bundle
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.notification_settings_fragment.*
import no.peldero.applySafeInsets
import no.peldero.nyheter.R
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.userprofile.UserProfileRepository
import no.peldero.userprofile.UserProfileStorage
import org.koin.android.ext.android.inject

/**
 * Screen with one switch for push notifications. The stored value is pushed into the switch, and
 * toggles go back through the view model.
 */
class NotificationsFragment: Fragment(R.layout.notification_settings_fragment) {

    private val analyticsTrackerManager: AnalyticsTrackerManager by inject()
    private val userProfileRepository: UserProfileRepository by inject()
    private val appState: UserProfileStorage by inject()

    /**
     * The view model is built by hand because it needs the injected dependencies. Here it is
     * always created with Origin.Profile.
     */
    val model: NotificationsViewModel by lazy {
        ViewModelProviders.of(
            this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(aClass: Class<T>): T {
                    return NotificationsViewModel(
                        Origin.Profile,
                        analyticsTrackerManager,
                        userProfileRepository,
                        appState
                    ) as T
                }
            }
        ).get(NotificationsViewModel::class.java)
    }

    /**
     * This stays true until the stored value (or Undo's reverted one) has been applied to the
     * switch, so that change is not taken as a user toggle.
     */
    private var isViewSettingUp = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        model.onStart()
    }

    private fun showSnack(isChecked: Boolean) {
        val message = getString(
            R.string.notifications__user_profile_page__toggle_response,
            if (isChecked) "ON" else "OFF"
        )

        view?.apply {
            Snackbar.make(this, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.core__general_action__button_undo) {
                    // Undo flips the setting back through the model, which tracks and saves the
                    // opposite value.
                    revertChanges(isChecked)
                }.show()
        }
    }

    private fun revertChanges(checked: Boolean) {
        // The switch itself is updated later through isEnabled; isViewSettingUp lets the listener
        // swallow that change, so it raises no new toggle and no second snackbar.
        isViewSettingUp = true
        model.onSwitch(!checked)
    }

    // The first change while the switch state is being restored is not treated as a user toggle
    private var onCheckedChangeListener: (CompoundButton, Boolean) -> Unit =
        { _, isChecked ->
            if (!isViewSettingUp) {
                model.onSwitch(isChecked)
                showSnack(isChecked)
            }
            isViewSettingUp = false
        }

    private fun initViews() {
        activity?.setTitle(R.string.notifications)

        // The view may be recreated (e.g. back from the back stack): its restored switch state is
        // a restore again, not a toggle.
        isViewSettingUp = true

        rootLayout.applySafeInsets(true, bottom = true)

        // Setting isChecked fires the listener if the value differs. The flag is cleared
        // afterwards, so the restore is never treated as a toggle.
        model.isEnabled.observe(viewLifecycleOwner, Observer { enabled ->
            notificationsSwitchBox.isChecked = enabled
            isViewSettingUp = false
        })

        // The listener is attached after the observer is registered. An early emission that
        // changes the switch still goes through the listener, but it is swallowed by
        // isViewSettingUp.
        notificationsSwitchBox.setOnCheckedChangeListener(onCheckedChangeListener)
    }
}
