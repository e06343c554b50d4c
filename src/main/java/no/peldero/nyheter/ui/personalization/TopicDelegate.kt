/*
 * Defines what each topic mode supplies: a selected-id set that the view model edits in place, an
 * item stream, an analytics screen name and an optional profile.
 */
package no.peldero.nyheter.ui.personalization

import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.pojo.PersonalizationItem
import no.peldero.nyheter.pojo.UserProfile
import rx.Observable

interface TopicDelegate {
    val selectedItemsIds: MutableSet<Long>
    val data: Observable<List<PersonalizationItem>>
    val analyticsScreenName: AnalyticsConstants.ScreenName
    val userProfile: UserProfile?
}
