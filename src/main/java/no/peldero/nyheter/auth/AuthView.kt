/*
 * Callbacks an activity implements to learn of auth outcomes.
 */
package no.peldero.nyheter.auth

interface AuthView {
    fun onLogin()
    fun onLogout()
    fun onError(errorMessage: String)
    fun onSubscriptionChecked()
}
