/*
 * Stores whether the user is signed in as a boolean in SecurePreferences; an unset value reads as
 * false.
 */
package no.peldero.nyheter.auth.microsoft

import de.adorsys.android.securestoragelibrary.SecurePreferences

object AuthRepository {

    private const val IS_AUTHORIZED = "isAuthorized"

    @JvmStatic
    fun isAuthorized() = SecurePreferences.getBooleanValue(IS_AUTHORIZED, false)

    fun setAuthorized(isAuthorized: Boolean) {
        SecurePreferences.setValue(IS_AUTHORIZED, isAuthorized)
    }
}
