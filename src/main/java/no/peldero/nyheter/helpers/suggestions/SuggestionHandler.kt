/*
 * Contract pairing suggestion content with a check on whether to show it.
 */
package no.peldero.nyheter.helpers.suggestions

interface SuggestionHandler {

	val suggestionInfo: SuggestionInfo

	fun shouldDisplaySuggestion(): Boolean
}
