/*
 * Keeps the user's profile in local storage in step with the remote profile endpoint, and builds
 * the rows for the profile settings screen. Follow and unfollow calls change an id collection on
 * the stored profile and send the whole profile with a PUT. They store the server's copy only
 * after a successful response. Fetch, notification and send calls run inside safeApiCall on the
 * given dispatcher and return its ResultWrapper. The row list is published through
 * userProfileItems once at construction and again on each refresh.
 */
package no.peldero.userprofile

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import net.hartington.BuildConfig
import net.hartington.R
import no.peldero.base.ResultWrapper
import no.peldero.base.safeApiCall
import no.peldero.configuration.PersonalizationConfiguration
import no.peldero.configuration.supportCalendar
import no.peldero.configuration.supportCommunity
import no.peldero.configuration.supportDistricts
import no.peldero.configuration.supportInterests
import no.peldero.nyheter.AppConfiguration
import no.peldero.nyheter.helpers.AppAuthState
import no.peldero.nyheter.network.responses.RequestParcel
import no.peldero.nyheter.pojo.UserProfile
import no.peldero.nyheter.ui.personalization.PersonalizationActivity

class UserProfileRepository(
    val userProfileService: UserProfileService,
    val storage: UserProfileStorage,
    val appConfiguration: AppConfiguration,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * Filled with postValue, so it can be updated from any thread; observers first get the list
     * built during construction.
     */
    val userProfileItems: MutableLiveData<List<UserProfileItemModel>> = MutableLiveData()

    /**
     * Resolved on first use, which is the generateItems call in init, so it is read from
     * appConfiguration while the repository is being constructed.
     */
    val personalizationConfiguration: PersonalizationConfiguration by lazy {
        appConfiguration.personalizationConfiguration
    }

    init {
        userProfileItems.postValue(generateItems())
    }

    /**
     * Adds the id to the stored profile and sends the whole profile. storeUserProfile runs only
     * when the response is successful and its body carries data, so a failed or empty response
     * stores nothing.
     */
    suspend fun followOrganizer(organizerId: Long) {
        val userProfile = storage.getUserProfile()
        userProfile.calendarOrganizerIds.add(organizerId)

        val result = userProfileService.putUserProfile(RequestParcel(userProfile))
        if (result?.isSuccessful == true) {
            result.body()?.data?.let { storage.storeUserProfile(it) }
        }
    }

    suspend fun unFollowOrganizer(organizerId: Long) {
        val userProfile = storage.getUserProfile()

        // remove returns false when the id was not followed, and then no request is sent.
        if (!userProfile.calendarOrganizerIds.remove(organizerId)) return

        val result = userProfileService.putUserProfile(RequestParcel(userProfile))
        if (result?.isSuccessful == true) {
            result.body()?.data?.let { storage.storeUserProfile(it) }
        }
    }

    /**
     * Answers from the stored profile only, without a network call.
     */
    fun isFollowedOrganizer(organizerId: Long): Boolean {
        val userProfile = storage.getUserProfile()

        return userProfile.calendarOrganizerIds.contains(organizerId)
    }

    /**
     * Same flow as followOrganizer, applied to the association ids.
     */
    suspend fun followAssociation(associationId: Long) {
        val userProfile = storage.getUserProfile()
        userProfile.communityRemoteAssociationIds.add(associationId)

        val result = userProfileService.putUserProfile(RequestParcel(userProfile))
        if (result?.isSuccessful == true) {
            result.body()?.data?.let { storage.storeUserProfile(it) }
        }
    }

    suspend fun unFollowAssociation(associationId: Long) {
        val userProfile = storage.getUserProfile()

        if (!userProfile.communityRemoteAssociationIds.remove(associationId)) return

        val result = userProfileService.putUserProfile(RequestParcel(userProfile))
        if (result?.isSuccessful == true) {
            result.body()?.data?.let { storage.storeUserProfile(it) }
        }
    }

    fun isFollowedAssociation(associationId: Long): Boolean {
        val userProfile = storage.getUserProfile()

        return userProfile.communityRemoteAssociationIds.contains(associationId)
    }

    /**
     * A successful response with data is stored and returned, and an unsuccessful response throws
     * inside safeApiCall. A null response, or a successful one without data, yields null.
     */
    suspend fun initUserProfile(): ResultWrapper<UserProfile?> = safeApiCall(dispatcher) {
        val result = userProfileService.getUserProfile()
        if (result?.isSuccessful == true) {
            result.body()?.data?.let {
                storage.storeUserProfile(it)
                return@safeApiCall it
            }
        } else if (result != null) {
            throw RuntimeException("can't get/put profile")
        }
        return@safeApiCall null
    }

    suspend fun updateNotificationSettings(isEnabled: Boolean): ResultWrapper<UserProfile?> =
        safeApiCall(dispatcher) {
            // The flag is stored locally before the PUT, and the profile returned by the server is
            // handed back without being stored.
            val userProfile = storage.getUserProfile()
            userProfile.pushNotificationsEnabled = isEnabled
            storage.storeUserProfile(userProfile)
            return@safeApiCall userProfileService.putUserProfile(RequestParcel(userProfile))?.body()?.data
        }

    suspend fun sendUserProfile(): ResultWrapper<UserProfile?> = safeApiCall(dispatcher) {
        val userProfile = storage.getUserProfile()
        // Sends the stored profile unchanged; the returned data is passed back but not written to
        // storage.
        return@safeApiCall userProfileService.putUserProfile(RequestParcel(userProfile))?.body()?.data
    }

    /**
     * Rebuilds the rows so a changed stored auth state is picked up.
     */
    fun refresh() {
        userProfileItems.postValue(generateItems())
    }

    private fun generateItems(): List<UserProfileItemModel> {
        val items: MutableList<UserProfileItemModel> = mutableListOf()
        val authState: AppAuthState? = storage.getAuthState()
        // A null auth state leaves both flags false.
        val isLoggedIn: Boolean = authState == AppAuthState.LOGGED_IN
        val isSubscriber: Boolean = authState == AppAuthState.HAS_SUBSCRIPTION

        /* personalization config */
        items.add(
            UserProfileItemModel.Header(
                titleRes = R.string.core__user_profile__category_personalization_title,
                false
            )
        )

        // Each enabled feature adds its row plus a following Splitter, in this fixed order, and
        // the notifications row is always added last without one. For example, with only districts
        // and calendar enabled the section is Header, DISTRICTS, Splitter, ORGANIZERS, Splitter,
        // NOTIFICATIONS.
        if (personalizationConfiguration.supportDistricts) {
            items.add(UserProfileItemModel.Personalization(PersonalizationActivity.Mode.DISTRICTS))
            items.add(UserProfileItemModel.Splitter())
        }
        if (personalizationConfiguration.supportInterests) {
            items.add(UserProfileItemModel.Personalization(PersonalizationActivity.Mode.INTERESTS))
            items.add(UserProfileItemModel.Splitter())
        }
        if (personalizationConfiguration.supportCommunity) {
            items.add(UserProfileItemModel.Personalization(PersonalizationActivity.Mode.ASSOCIATIONS))
            items.add(UserProfileItemModel.Splitter())
        }
        if (personalizationConfiguration.supportCalendar) {
            items.add(UserProfileItemModel.Personalization(PersonalizationActivity.Mode.ORGANIZERS))
            items.add(UserProfileItemModel.Splitter())
        }
        items.add(UserProfileItemModel.Personalization(PersonalizationActivity.Mode.NOTIFICATIONS))

        /* Advanced Section */
        val advancedItems: MutableList<UserProfileItemModel> = mutableListOf()
        advancedItems.add(UserProfileItemModel.Analytics())
        advancedItems.add(UserProfileItemModel.Splitter())
        advancedItems.add(UserProfileItemModel.DataCollectionAndPrivacy())

        /* Rate this app */
        if (advancedItems.isNotEmpty()) {
            // Separates the privacy row from the rate row.
            advancedItems.add(UserProfileItemModel.Splitter())
        }
        advancedItems.add(UserProfileItemModel.RateThisApp())

        if (advancedItems.isNotEmpty()) {
            // The advanced header follows the notifications row directly. Its rows come in order:
            // Analytics, Splitter, privacy, Splitter, rate.
            items.add(UserProfileItemModel.Header(R.string.core__user_profile__category_advanced_title))
            items.addAll(advancedItems)
        }

        /* Crash item only in the dev flavor */
        if (BuildConfig.FLAVOR == "dev") items.add(UserProfileItemModel.CrashThisApp())

        /* App Version */
        items.add(UserProfileItemModel.Version())

        // The list always ends with the Version row, with CrashThisApp just before it only in the
        // dev flavor.
        return items
    }
}
