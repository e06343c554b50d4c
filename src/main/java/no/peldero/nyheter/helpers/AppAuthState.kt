/*
 * Authentication states with their string forms; fromValue maps an unknown or null string to NONE.
 */
package no.peldero.nyheter.helpers

enum class AppAuthState(val value: String) {
    NONE("NONE"), LOGGED_OUT("LOGGED_OUT"), LOGGED_IN("LOGGED_IN"), HAS_SUBSCRIPTION("HAS_SUBSCRIPTION");

    companion object {

        fun fromValue(value: String?): AppAuthState {
            return values().firstOrNull { it.value == value } ?: NONE
        }
    }
}
