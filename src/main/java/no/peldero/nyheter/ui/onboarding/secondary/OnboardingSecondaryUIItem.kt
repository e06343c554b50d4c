/*
 * Immutable data for one SecondaryPageItem row; hasSelections chooses the checkmark instead of the
 * chevron.
 */
package no.peldero.nyheter.ui.onboarding.secondary

import no.peldero.nyheter.ui.personalization.PersonalizationActivity

data class OnboardingSecondaryUIItem(
    val mode: PersonalizationActivity.Mode,
    val title: CharSequence,
    val subtitle: CharSequence,
    val hasSelections: Boolean = false,
)
