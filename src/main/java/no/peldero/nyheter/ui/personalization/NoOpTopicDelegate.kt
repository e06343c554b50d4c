/*
 * Placeholder delegate with no profile, an unknown screen name and an empty selection. Its data
 * stream emits an error at once, so subscribers never receive a list.
 */
package no.peldero.nyheter.ui.personalization

import no.peldero.nyheter.core.analytics.AnalyticsConstants.ScreenName
import no.peldero.nyheter.pojo.PersonalizationItem
import no.peldero.nyheter.pojo.UserProfile

import rx.Observable

object NoOpTopicDelegate : TopicDelegate {

    override val userProfile: UserProfile? = null

    override val analyticsScreenName: ScreenName = ScreenName.Unknown

    override val selectedItemsIds: MutableSet<Long> = mutableSetOf()

    override val data: Observable<List<PersonalizationItem>> = Observable.error(Throwable("NoOp"))
}
