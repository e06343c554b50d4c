/*
 * Supplies association choices for personalization. The base class maps the network associations
 * stream into items, and the profile's association ids mark which are already selected.
 */
package no.peldero.nyheter.ui.personalization

import no.peldero.nyheter.core.analytics.AnalyticsConstants.ScreenName
import no.peldero.nyheter.network.INetworkApi
import no.peldero.nyheter.pojo.UserProfile

class AssociationsDelegate(val api: INetworkApi,
                          val initiator: PersonalizationActivity.Initiator?,
                          override val userProfile: UserProfile?) : BasePersonalizationDelegate(api.associations) {

    /**
     * Onboarding and secondary initiators report the onboarding screen; any other initiator,
     * including null, reports the selector.
     */
    override val analyticsScreenName = when (initiator) {

        PersonalizationActivity.Initiator.ONBOARDING,
        PersonalizationActivity.Initiator.SECONDARY ->
            ScreenName.OnboardingAssociations

        else -> ScreenName.AssociationsSelector

    }

    /**
     * With no profile, this starts as a new empty set.
     */
    override val selectedItemsIds = userProfile?.communityRemoteAssociationIds ?: mutableSetOf()
}
