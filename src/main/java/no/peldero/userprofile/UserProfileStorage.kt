/*
 * Keeps a user profile and an auth state in two private SharedPreferences files, and holds the
 * profile in memory. The auth state lives in the file named after the app_name string. Profile
 * fields live in APP_SETTINGS, with ID sets saved as string sets. getUserProfile reads the file
 * only while nothing is cached. storeUserProfile replaces the cache before its asynchronous write,
 * so later reads through this instance get the stored object at once.
 */
package no.peldero.userprofile

import android.content.Context
import android.content.SharedPreferences
import net.hartington.R
import no.peldero.nyheter.helpers.AppAuthState
import no.peldero.nyheter.pojo.Referral
import no.peldero.nyheter.pojo.UserProfile

class UserProfileStorage(context: Context) {
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE) }
    private val settingsSharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE) }
    private var cachedUserProfile: UserProfile? = null

    /**
     * With no stored value, "NONE" is passed to AppAuthState.fromValue.
     */
    fun getAuthState(): AppAuthState = AppAuthState.fromValue(sharedPreferences.getString("SPID_STATE", "NONE"))

    fun saveAuthState(authState: AppAuthState) {
        sharedPreferences.edit().putString("SPID_STATE", authState.toString()).apply()
    }

    fun getUserProfile(): UserProfile {
        val userProfile = cachedUserProfile ?: restoreUserProfile()
        cachedUserProfile = userProfile
        return userProfile
    }

    fun storeUserProfile(profile: UserProfile) {
        cachedUserProfile = profile
        settingsSharedPreferences.edit().apply {
            putStringSet("INTERESTS", profile.interestIds.map { it.toString() }.toSet())
            putStringSet("DISTRICTS", profile.districtIds.map { it.toString() }.toSet())
            putStringSet("ORGANIZERS", profile.calendarOrganizerIds.map { it.toString() }.toSet())
            putStringSet("ASSOCIATIONS", profile.communityRemoteAssociationIds.map { it.toString() }.toSet())
            putBoolean("NOTIFICATIONS", profile.pushNotificationsEnabled)
            putString("REFERRAL_LINK", profile.referral?.link)
            // A null referral stores a null link and counter 0, which restoreUserProfile reads
            // back as a Referral holding those values rather than as null.
            putInt("REFERRAL_COUNTER", profile.referral?.counter ?: 0)
        }.apply()
    }

    private fun restoreUserProfile(): UserProfile {
        // Each stored string is parsed with toLong, so a non-numeric entry throws
        // NumberFormatException, while an absent key yields an empty set.
        val interestIds = settingsSharedPreferences.getStringSet("INTERESTS", setOf())?.map { it.toLong() }?.toHashSet() ?: HashSet()
        val districtIds = settingsSharedPreferences.getStringSet("DISTRICTS", setOf())?.map { it.toLong() }?.toHashSet() ?: HashSet()
        val organizerIds = settingsSharedPreferences.getStringSet("ORGANIZERS", setOf())?.map { it.toLong() }?.toHashSet() ?: HashSet()
        val communityRemoteAssociationIds = settingsSharedPreferences.getStringSet("ASSOCIATIONS", setOf())?.map { it.toLong() }?.toHashSet() ?: HashSet()
        val pushNotificationsEnabled = settingsSharedPreferences.getBoolean("NOTIFICATIONS", false)
        val referralLink = settingsSharedPreferences.getString("REFERRAL_LINK", null)
        val referralCounter = settingsSharedPreferences.getInt("REFERRAL_COUNTER", 0)
        // The six fields not kept in APP_SETTINGS come back as null.
        return UserProfile(interestIds, districtIds, communityRemoteAssociationIds, organizerIds,
            null, null, null,
            null, null, null,
            pushNotificationsEnabled, Referral(referralLink, referralCounter)
        )
    }
}
