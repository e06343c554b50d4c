/*
 * Defines the closed set of row kinds a user profile list can hold; because the class is sealed, a
 * when over an item can cover every subtype without an else branch.
 */
package no.peldero.userprofile

import no.peldero.nyheter.ui.personalization.PersonalizationActivity

sealed class UserProfileItemModel {

    data class Header(
            val titleRes: Int,
            val hasSplitter: Boolean = true
    ) : UserProfileItemModel()

    /**
     * Data classes need at least one constructor property, so the unused nothing field defaulting
     * to 0 lets this payload-free row be a data class; two default instances compare equal.
     */
    data class Splitter(val nothing: Int = 0) : UserProfileItemModel()

    data class Personalization(val personalizationType: PersonalizationActivity.Mode) : UserProfileItemModel()

    data class Action(
            val titleRes: Int,
            val action: ActionType
    ) : UserProfileItemModel()

    data class Username(val username: String) : UserProfileItemModel()

    /**
     * These rows follow the same placeholder pattern and carry no data of their own.
     */
    data class CallToAction(val nothing: Int = 0) : UserProfileItemModel()
    data class Version(val nothing: Int = 0) : UserProfileItemModel()
    data class Analytics(val nothing: Int = 0) : UserProfileItemModel()
    data class DataCollectionAndPrivacy(val nothing: Int = 0) : UserProfileItemModel()
    data class RateThisApp(val nothing: Int = 0) : UserProfileItemModel()
    data class CrashThisApp(val nothing: Int = 0) : UserProfileItemModel()
}
