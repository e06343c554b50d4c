/*
 * Runs a personalization screen for one of four topic kinds, or none. The mode lazily picks a
 * TopicDelegate, which supplies the item stream, the set of selected ids and the analytics screen
 * name. onStart tracks the screen, publishes the current selection count and calls loadData.
 * loadData posts Progress to stateLiveData, then Data or Error. Selection toggles edit the
 * delegate's id set in place, send a select or deselect event and raise a changed flag that
 * callers read and reset.
 */
package no.peldero.nyheter.ui.personalization

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.network.INetworkApi
import no.peldero.nyheter.pojo.UserProfile
import no.peldero.userprofile.UserProfileRepository
import rx.Subscription

class PersonalizationViewModel(
    private val analyticsTrackerManager: AnalyticsTrackerManager,
    private val userProfileRepository: UserProfileRepository,
    private val mNetworkApi: INetworkApi,
    private val activityMode: PersonalizationActivity.Mode?,
    private val initiator: PersonalizationActivity.Initiator?
) : ViewModel() {

    /**
     * Read from storage once, on first use. That happens when a real delegate is built.
     * NoOpTopicDelegate is not given the profile, so with no matching mode it is never read.
     */
    private val userProfile: UserProfile by lazy {
        userProfileRepository.storage.getUserProfile()
    }

    private var mWasChanged: Boolean = false

    /**
     * Built on first access, normally in onStart. A null or unlisted mode falls back to
     * NoOpTopicDelegate.
     */
    private val modeDelegate: TopicDelegate by lazy {
        when (activityMode) {
            PersonalizationActivity.Mode.ORGANIZERS -> OrganizersDelegate(mNetworkApi, initiator, userProfile)
            PersonalizationActivity.Mode.INTERESTS -> InterestsDelegate(mNetworkApi, initiator, userProfile)
            PersonalizationActivity.Mode.DISTRICTS -> DistrictDelegate(mNetworkApi, initiator, userProfile)
            PersonalizationActivity.Mode.ASSOCIATIONS -> AssociationsDelegate(mNetworkApi, initiator, userProfile)
            else -> NoOpTopicDelegate
        }
    }

    val stateLiveData: MutableLiveData<State> = MutableLiveData()

    val selectedItemsCountLiveData: MutableLiveData<Int> = MutableLiveData()

    private var subscription: Subscription? = null

    fun onStart() {
        val screenName = modeDelegate.analyticsScreenName
        analyticsTrackerManager.trackScreen(screenName)
        // Published before loading starts, so the count reflects stored selections while Progress
        // shows.
        selectedItemsCountLiveData.value = modeDelegate.selectedItemsIds.size
        loadData()
    }

    fun loadData() {
        stateLiveData.value = State.Progress
        // A load still in flight is dropped for the new one; the last is disposed in onCleared.
        subscription?.unsubscribe()
        // The callbacks set LiveData through value, which must run on the main thread, so the
        // stream has to deliver there.
        subscription = modeDelegate
            .data
            .subscribe(
                {
                    // Each item is flagged by membership in the selected set. For example, with
                    // selected ids {3, 7}, items with ids 3 and 5 become selected and unselected.
                    val items = it.map { item ->
                        Item(item, modeDelegate.selectedItemsIds.contains(item.id))
                    }
                    stateLiveData.value = State.Data(items)
                    if (items.isEmpty()) {
                        // An empty list reports one selected item
                        selectedItemsCountLiveData.value = 1
                    } else {
                        selectedItemsCountLiveData.value = modeDelegate.selectedItemsIds.size
                    }
                },
                {
                    stateLiveData.value = State.Error
                    selectedItemsCountLiveData.value = 1
                },
                {
                    /* no-op */
                }
            )
    }

    /**
     * item.isSelected must already hold the new state. Adding an id that is present or removing
     * one that is absent leaves the set as it was, but still marks a change and sends an event.
     */
    fun itemSelectionChanged(item: Item) {
        mWasChanged = true
        if (item.isSelected) {
            trackItemSelected()
            modeDelegate.selectedItemsIds.add(item.data.id)
        } else {
            trackItemDeselected()
            modeDelegate.selectedItemsIds.remove(item.data.id)
        }
        selectedItemsCountLiveData.value = modeDelegate.selectedItemsIds.size
    }

    /**
     * Returns the delegate's mutable set itself, typed read-only, so later toggles show through
     * the returned reference.
     */
    fun getSelectedItems(): Set<Long> = modeDelegate.selectedItemsIds

    /**
     * Set by any toggle and cleared only by resetWasChanged.
     */
    val wasChanged: Boolean
        get() = mWasChanged

    fun resetWasChanged() {
        mWasChanged = false
    }

    private fun trackItemSelected() {
        when (activityMode) {
            PersonalizationActivity.Mode.ORGANIZERS -> analyticsTrackerManager.trackEventOrganizerSelected(initiator.toEventContext())
            PersonalizationActivity.Mode.INTERESTS -> analyticsTrackerManager.trackInterestSelected(initiator.toEventContext())
            PersonalizationActivity.Mode.DISTRICTS -> analyticsTrackerManager.trackDistrictSelected(initiator.toEventContext())
            PersonalizationActivity.Mode.ASSOCIATIONS -> analyticsTrackerManager.trackAssociationSelected(initiator.toEventContext())
            else -> {}
        }
    }

    private fun trackItemDeselected() {
        when (activityMode) {
            PersonalizationActivity.Mode.ORGANIZERS -> analyticsTrackerManager.trackEventOrganizerDeselected(initiator.toEventContext())
            PersonalizationActivity.Mode.INTERESTS -> analyticsTrackerManager.trackInterestDeselected(initiator.toEventContext())
            PersonalizationActivity.Mode.DISTRICTS -> analyticsTrackerManager.trackDistrictDeselected(initiator.toEventContext())
            PersonalizationActivity.Mode.ASSOCIATIONS -> analyticsTrackerManager.trackAssociationDeselected(initiator.toEventContext())
            else -> {}
        }
    }

    /**
     * ONBOARDING and SECONDARY map to the onboarding context. Any other value, including null,
     * maps to the user-profile context.
     */
    private fun PersonalizationActivity.Initiator?.toEventContext(): AnalyticsConstants.EventContext {
        return when (this) {
            PersonalizationActivity.Initiator.ONBOARDING,
            PersonalizationActivity.Initiator.SECONDARY -> AnalyticsConstants.EventContext.Onboarding
            else -> AnalyticsConstants.EventContext.UserProfile
        }
    }

    /**
     * Unsubscribes so that a pending load cannot write to LiveData after the view model is
     * cleared.
     */
    override fun onCleared() {
        subscription?.unsubscribe()
    }
}
