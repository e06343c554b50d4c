/*
 * Runs a receiver lambda on a fresh OnboardingConfiguration and returns it; showOnboarding starts
 * false.
 */
package no.peldero.configuration

class OnboardingConfiguration {
    var showOnboarding: Boolean = false
        internal set
}

fun onboarding(lambda: OnboardingConfiguration.() -> Unit): OnboardingConfiguration {
    val configuration = OnboardingConfiguration()
    configuration.lambda()
    return configuration
}
