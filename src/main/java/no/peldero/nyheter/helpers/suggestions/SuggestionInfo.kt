/*
 * Texts shown for a suggestion, plus the action each button runs with a View receiver.
 */
package no.peldero.nyheter.helpers.suggestions

import android.view.View

data class SuggestionInfo(
		val title: String,
		val description: String,
		val positiveButton: String,
		val negativeButton: String,
		val positiveCallback: View.() -> Unit,
		val negativeCallback: View.() -> Unit
)
