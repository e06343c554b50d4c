/*
 * Runs a receiver lambda on a fresh UserProfileConfiguration and returns it; supportReferrals
 * starts false.
 */
package no.peldero.configuration

class UserProfileConfiguration {

    var supportReferrals: Boolean = false
        internal set
}

fun userProfile(lambda: UserProfileConfiguration.() -> Unit): UserProfileConfiguration {
    val configuration = UserProfileConfiguration()
    configuration.lambda()
    return configuration
}
