/*
 * Loads the user's profile through the repository, publishes it to a LiveData and reports how many
 * districts, interests, organizers and associations the user follows. Each store method reads the
 * stored profile, replaces one id set, writes the profile back and then sends it. After a
 * successful load or send, the returned profile is reported to analytics as user properties.
 * Network and generic errors leave the LiveData and analytics unchanged.
 */
package no.peldero.userprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.HashSet

import kotlinx.coroutines.launch

import no.peldero.base.ResultWrapper
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.UserProfile

class UserProfileViewModel(private val userProfileRepository: UserProfileRepository,
                           private val analyticsTrackerManager: AnalyticsTrackerManager) : ViewModel() {
    private val _userProfile: MutableLiveData<UserProfile> = MutableLiveData()
    /**
     * Read-only view of the mutable holder; both are private, so only this class sees the loaded
     * profile.
     */
    private val userProfile: LiveData<UserProfile> = _userProfile
    fun getUserProfileItems() = userProfileRepository.userProfileItems

    fun initUserProfile() {
        viewModelScope.launch {
            // Only a Success result updates state, so a failed load leaves the LiveData at its
            // earlier value, or empty on first load.
            when (val result = userProfileRepository.initUserProfile()) {
                is ResultWrapper.Success -> {
                    // postValue queues the update for the main thread, so observers get it
                    // asynchronously rather than during this call.
                    _userProfile.postValue(result.value)
                    trackUserProperties(result.value)
                }
                is ResultWrapper.NetworkError, is ResultWrapper.GenericError -> {
                    // TODO: error handling
                }
            }
        }
    }

    /**
     * Every value is sent as a string count. For example, three district ids give "3", and a
     * missing referral gives "0" through the elvis fallback.
     */
    private fun trackUserProperties(userProfile: UserProfile?) {
        if (userProfile == null) return
        analyticsTrackerManager.trackUserProperty(AnalyticsConstants.UserProperty.DistrictsFollowing, userProfile.districtIds.size.toString())
        analyticsTrackerManager.trackUserProperty(AnalyticsConstants.UserProperty.InterestsFollowing, userProfile.interestIds.size.toString())
        analyticsTrackerManager.trackUserProperty(AnalyticsConstants.UserProperty.OrganizersFollowing, userProfile.calendarOrganizerIds.size.toString())
        analyticsTrackerManager.trackUserProperty(AnalyticsConstants.UserProperty.AssociationsFollowing, userProfile.communityRemoteAssociationIds.size.toString())
        analyticsTrackerManager.trackUserProperty(AnalyticsConstants.UserProperty.ReferralCounter, (userProfile.referral?.counter ?: 0).toString())
    }

    /**
     * Writes to storage before sending, so the new organizer set stays stored locally even when
     * the send fails; nothing here retries a failed send.
     */
    fun storeOrganizers(calendarOrganizerIds: HashSet<Long>) {
        viewModelScope.launch {
            // Save the change locally, then send the profile
            val userProfile = userProfileRepository.storage.getUserProfile()
                    .also { it.calendarOrganizerIds = calendarOrganizerIds }

            // sendUserProfile takes no profile argument, so this store must finish before the send
            // within the same coroutine.
            userProfileRepository.storage.storeUserProfile(userProfile)

            when (val result = userProfileRepository.sendUserProfile()) {
                is ResultWrapper.Success -> {
                    // Tracks counts from the profile returned by the send, not from the local copy
                    // built above.
                    trackUserProperties(result.value)
                }
                is ResultWrapper.NetworkError, is ResultWrapper.GenericError -> {
                    // TODO: error handling
                }
            }
        }
    }

    /**
     * Same store-then-send sequence as storeOrganizers, changing only interestIds.
     */
    fun storeInterests(interestIds: HashSet<Long>) {
        viewModelScope.launch {
            // Save the change locally, then send the profile
            val userProfile = userProfileRepository.storage.getUserProfile()
                    .also { it.interestIds = interestIds }

            userProfileRepository.storage.storeUserProfile(userProfile)

            when (val result = userProfileRepository.sendUserProfile()) {
                is ResultWrapper.Success -> {
                    trackUserProperties(result.value)
                }
                is ResultWrapper.NetworkError, is ResultWrapper.GenericError -> {
                    // TODO: error handling
                }
            }
        }
    }

    /**
     * Same store-then-send sequence, changing only districtIds.
     */
    fun storeDistricts(districtIds: HashSet<Long>) {
        viewModelScope.launch {
            // Save the change locally, then send the profile
            val userProfile = userProfileRepository.storage.getUserProfile()
                    .also { it.districtIds = districtIds }

            userProfileRepository.storage.storeUserProfile(userProfile)

            when (val result = userProfileRepository.sendUserProfile()) {
                is ResultWrapper.Success -> {
                    trackUserProperties(result.value)
                }
                is ResultWrapper.NetworkError, is ResultWrapper.GenericError -> {
                    // TODO: error handling
                }
            }
        }
    }

    /**
     * Same store-then-send sequence, changing only communityRemoteAssociationIds.
     */
    fun storeAssociations(communityRemoteAssociationIds: HashSet<Long>) {
        viewModelScope.launch {
            // Save the change locally, then send the profile
            val userProfile = userProfileRepository.storage.getUserProfile()
                    .also { it.communityRemoteAssociationIds = communityRemoteAssociationIds }

            userProfileRepository.storage.storeUserProfile(userProfile)

            when (val result = userProfileRepository.sendUserProfile()) {
                is ResultWrapper.Success -> {
                    trackUserProperties(result.value)
                }
                is ResultWrapper.NetworkError, is ResultWrapper.GenericError -> {
                    // TODO: error handling
                }
            }
        }
    }

    /**
     * Runs the repository's refresh directly on the calling thread, outside viewModelScope, and
     * does not touch the LiveData here.
     */
    fun refresh() {
        userProfileRepository.refresh()
    }

}
