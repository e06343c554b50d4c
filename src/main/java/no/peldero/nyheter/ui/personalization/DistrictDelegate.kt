/*
 * Supplies district choices for personalization. The base class turns the network districts stream
 * into items, and the profile's district ids give the starting selection.
 */
package no.peldero.nyheter.ui.personalization

import no.peldero.nyheter.core.analytics.AnalyticsConstants.ScreenName
import no.peldero.nyheter.network.INetworkApi
import no.peldero.nyheter.pojo.UserProfile

class DistrictDelegate(val api: INetworkApi,
                       val initiator: PersonalizationActivity.Initiator?,
                       override val userProfile: UserProfile?) : BasePersonalizationDelegate(api.districts) {

    /**
     * The onboarding screen name is used for onboarding and secondary initiators; a null or other
     * initiator gives the selector.
     */
    override val analyticsScreenName = when (initiator) {

        PersonalizationActivity.Initiator.ONBOARDING,
        PersonalizationActivity.Initiator.SECONDARY ->
            ScreenName.OnboardingDistricts

        else -> ScreenName.DistrictsSelector

    }

    /**
     * A null profile gives a fresh empty set.
     */
    override val selectedItemsIds = userProfile?.districtIds ?: mutableSetOf()
}
