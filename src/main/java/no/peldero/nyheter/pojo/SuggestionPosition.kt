/*
 * Closed hierarchy describing where a suggestion goes in the feed; Exact holds one index.
 */
package no.peldero.nyheter.pojo

sealed class SuggestionPosition {
    data class Exact(val position: Int) : SuggestionPosition()
}
