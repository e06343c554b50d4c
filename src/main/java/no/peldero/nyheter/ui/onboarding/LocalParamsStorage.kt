/*
 * Contract for storing and reading whether onboarding has been completed.
 */
package no.peldero.nyheter.ui.onboarding

interface LocalParamsStorage {
    fun setOnboardingCompleted()
    fun isOnboardingCompleted(): Boolean
}
