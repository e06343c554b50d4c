/*
 * Supplies the auth implementation; each access returns a new NoOpAuth.
 */
package no.peldero.nyheter.auth

object AuthProvider {

    val authHandler: AuthHelper
        @JvmStatic
        get() = NoOpAuth()
}
