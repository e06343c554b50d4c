/*
 * Builds the rows for a secondary onboarding page: a title row followed by one row per configured
 * item. Each item row also records whether the stored user profile already holds selections for
 * that item's personalization mode. The profile is read from storage once per item, each time
 * getItems runs.
 */
package no.peldero.nyheter.ui.onboarding.secondary

import androidx.lifecycle.ViewModel

import no.peldero.nyheter.ui.onboarding.wizard.OnboardingSecondaryItem
import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.userprofile.UserProfileStorage

class SecondaryViewModel(
    private val storage: UserProfileStorage
) : ViewModel() {

    /**
     * The title row is prepended, so item rows start at position 1 in the returned list.
     */
    fun getItems(title: CharSequence, items: List<OnboardingSecondaryItem>): List<GroupieItem> =
        listOf(SecondaryPageTitleItem(title)) + items.map {
            SecondaryPageItem(
                OnboardingSecondaryUIItem(
                    it.mode,
                    it.itemTitle,
                    it.itemSubtitle,
                    hasSelections(it.mode)
                )
            )
        }

    private fun hasSelections(activityMode: PersonalizationActivity.Mode): Boolean {
        val userProfile = storage.getUserProfile()
        // Only these four modes map to a profile id list; any other mode falls to the else branch
        // and reports no selections.
        return when(activityMode) {
            PersonalizationActivity.Mode.ASSOCIATIONS -> userProfile.communityRemoteAssociationIds.isNotEmpty()
            PersonalizationActivity.Mode.DISTRICTS -> userProfile.districtIds.isNotEmpty()
            PersonalizationActivity.Mode.INTERESTS -> userProfile.interestIds.isNotEmpty()
            PersonalizationActivity.Mode.ORGANIZERS -> userProfile.calendarOrganizerIds.isNotEmpty()
            else -> false
        }
    }
}
