/*
 * Lists the two user profile actions: logout and profile.
 */
package no.peldero.userprofile

enum class ActionType {
    LOGOUT,
    PROFILE
}
