/*
 * Event bus publishing FeedItemType values, reached through a single lazily created instance in
 * its companion.
 */
package no.peldero.nyheter.helpers.suggestions

import no.peldero.nyheter.bus.RxEventBus
import no.peldero.nyheter.core.FeedItemType

@Deprecated("get rid of EventBus")
class RemoveQuestionEventBus : RxEventBus<FeedItemType>() {
	companion object {
		val instance: RemoveQuestionEventBus by lazy { RemoveQuestionEventBus() }
	}
}
