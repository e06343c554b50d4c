/*
 * Feature flags: subclasses must provide two string keys, while every boolean toggle is a final
 * val fixed at false that subclasses cannot override.
 */
package com.pellatec.no.peldero.nyheter

abstract class FeaturesToggle {
    abstract val amplitudeApiKey: String
    abstract val newsAppToken: String
    val blockUnauthorizedUsers = false
    val showOnboarding = false
    val hasAuth = false
    val hasSearchInSideMenu: Boolean = false
    val hasDistricts: Boolean = false
    val hasInterests: Boolean = false
    val hasCommunity: Boolean = false
    val hasCalendar: Boolean = false
}
