/*
 * Holds the push-notification setting as LiveData for a settings screen, with Origin choosing
 * which analytics screen and event context are reported. onStart tracks the screen and loads the
 * stored flag, and onSwitch tracks the toggle, notifies the preference event bus, starts the
 * remote update, sets the messaging id and emits the new value.
 */
package no.peldero.nyheter.ui.personalization.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.peldero.base.BaseViewModel
import no.peldero.base.ResultWrapper
import no.peldero.nyheter.bus.UserPreferenceEventBus
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.userprofile.UserProfileRepository
import no.peldero.userprofile.UserProfileStorage

class NotificationsViewModel(
    private val origin: Origin,
    val analyticsTrackerManager: AnalyticsTrackerManager,
    private val userProfileRepository: UserProfileRepository,
    private val appState: UserProfileStorage
) : BaseViewModel(Dispatchers.Default) {

    private val isEnabledData = MutableLiveData<Boolean>()

    val isEnabled: LiveData<Boolean>
        get() = isEnabledData

    fun onStart() {
        analyticsTrackerManager.trackScreen(
            when (origin) {
                Origin.Profile -> AnalyticsConstants.ScreenName.PushNotificationSettings
                Origin.Onboarding -> AnalyticsConstants.ScreenName.OnboardingPushNotifications
            }
        )
        // Storage is read again on every onStart, so observers get the stored value each time the
        // screen starts.
        isEnabledData.value = appState.getUserProfile().pushNotificationsEnabled
    }

    private fun trackToggleSwitch(isChecked: Boolean) {
        val context = when (origin) {
            Origin.Profile -> AnalyticsConstants.EventContext.UserProfile
            Origin.Onboarding -> AnalyticsConstants.EventContext.Onboarding
        }
        if (isChecked) {
            analyticsTrackerManager.trackPushNotificationsEnabled(context)
        } else {
            analyticsTrackerManager.trackPushNotificationsDisabled(context)
        }
    }

    fun onSwitch(isChecked: Boolean) {
        trackToggleSwitch(isChecked)
        // Subscribers get a null payload, so they are only told that a preference changed, not
        // which one.
        UserPreferenceEventBus.instance.post(null)

        // The update runs in a coroutine and the lines after it do not wait for its result.
        launch {
            when (userProfileRepository.updateNotificationSettings(isChecked)) {
                is ResultWrapper.Success -> {
                    // All went well
                }
                is ResultWrapper.GenericError -> {
                    // Something went wrong; the failure is ignored
                }
                ResultWrapper.NetworkError -> {
                    // Something went wrong; the failure is ignored
                }
            }
        }
        // Turning notifications on registers the device id, and turning them off clears it with
        // null.
        NyheterCore.beaconService.setMessagingId(if (isChecked) NyheterCore.deviceId else null)
        // postValue delivers the value asynchronously, and it is emitted even if the remote update
        // later fails.
        isEnabledData.postValue(isChecked)
    }
}
