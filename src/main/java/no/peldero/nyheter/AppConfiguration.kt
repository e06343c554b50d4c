package no.peldero.nyheter

import no.peldero.configuration.OnboardingConfiguration
import no.peldero.configuration.PersonalizationConfiguration
import no.peldero.configuration.UserProfileConfiguration

/**
 * What this app build offers: personalization pages, profile features and onboarding.
 */
interface AppConfiguration {
    /**
     * Each build supplies all three; AppConfigurationProvider switches every page and feature on.
     */
    val personalizationConfiguration: PersonalizationConfiguration
    val userProfileConfiguration: UserProfileConfiguration
    val onboardingConfiguration: OnboardingConfiguration
}
