/*
 * Event bus for QuestionEvent values, shared through one lazily created instance in its companion.
 */
package no.peldero.nyheter.helpers.suggestions

import no.peldero.nyheter.bus.RxEventBus

@Deprecated("get rid of EventBus")
class QuestionsEventBus : RxEventBus<QuestionEvent>() {
	companion object {
		val instance: QuestionsEventBus by lazy { QuestionsEventBus() }
	}
}
