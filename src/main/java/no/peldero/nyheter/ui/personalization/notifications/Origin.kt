package no.peldero.nyheter.ui.personalization.notifications

/**
 * Which screen shows the notifications setting: the profile's settings page or the onboarding page.
 */
enum class Origin { Profile, Onboarding }
