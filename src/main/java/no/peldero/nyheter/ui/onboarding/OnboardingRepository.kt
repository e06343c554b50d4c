/*
 * Stores the onboarding-completed flag in SecurePreferences under a key built from this object's
 * class name. It reads as false while unset.
 */
package no.peldero.nyheter.ui.onboarding

import de.adorsys.android.securestoragelibrary.SecurePreferences

object OnboardingRepository {

    private val IS_ONBOARDING_COMPLETED: String = this::class.java.toString() + ".isOnboardingCompleted"

    fun isOnboardingCompleted(): Boolean =
        SecurePreferences.getBooleanValue(IS_ONBOARDING_COMPLETED, false)

    fun setOnboardingCompleted(value: Boolean) {
        SecurePreferences.setValue(IS_ONBOARDING_COMPLETED, value)
    }
}
