/*
 * Keeps the onboarding-completed flag as a boolean in a private shared-preferences file. Until
 * that flag is written locally, reads go through to OnboardingRepository.
 */
package no.peldero.nyheter.ui.onboarding

import android.content.Context

class LocalParamsStorageImpl(val context: Context) : LocalParamsStorage {

    private companion object {
        private const val LOCAL_PARAMS_PREFERENCES: String = "LocalParamsPreferences"
        private const val IS_ONBOARDING_COMPLETED: String = "isOnboardingCompleted"
    }

    override fun setOnboardingCompleted() {
        context
            .getSharedPreferences(LOCAL_PARAMS_PREFERENCES, Context.MODE_PRIVATE)
            .edit().apply {
                putBoolean(IS_ONBOARDING_COMPLETED, true)
                // apply() persists in the background, but later reads of these preferences already
                // see true.
                apply()
            }
    }

    // Falls back to the value kept in secure storage when no local flag has been written yet
    override fun isOnboardingCompleted(): Boolean {
        // The secure-storage lookup is the default argument, so it runs on every call, even after
        // the local flag exists.
        return context.getSharedPreferences(LOCAL_PARAMS_PREFERENCES, Context.MODE_PRIVATE)
            .getBoolean(IS_ONBOARDING_COMPLETED, OnboardingRepository.isOnboardingCompleted())
    }
}
