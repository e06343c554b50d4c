/*
 * Event carrying a feed item type and a button id.
 */
package no.peldero.nyheter.helpers.suggestions

import no.peldero.nyheter.core.FeedItemType

@Deprecated("get rid of EventBus")
data class QuestionEvent(
        var questionType: FeedItemType,
        var buttonId: Int)
