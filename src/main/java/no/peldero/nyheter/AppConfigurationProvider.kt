package no.peldero.nyheter

import android.content.Context
import no.peldero.configuration.onboarding
import no.peldero.configuration.personalization
import no.peldero.configuration.userProfile

/**
 * Every page and feature switched on: interests and districts get full wizard pages, calendar
 * organizers and associations are offered on the secondary page, then notifications.
 */
class AppConfigurationProvider(context: Context) : AppConfiguration {

    /**
     * Built once, when the provider is constructed; pages are declared in the order the class
     * comment gives.
     */
    override val personalizationConfiguration = personalization(context) {
        interests()
        districts()
        // Calendar and community share this page instead of getting wizard pages of their own.
        secondary {
            calendar()
            community()
        }
        notifications()
    }

    override val userProfileConfiguration = userProfile {
        // Enables referrals in the user profile.
        supportReferrals = true
    }

    override val onboardingConfiguration = onboarding {
        showOnboarding = true
    }
}
