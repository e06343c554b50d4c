/*
 * Exposes the stored profile's referral link and count, re-reading the profile on every access;
 * the count falls back to 0 when there is no referral.
 */
package no.peldero.nyheter.ui.referrals

import androidx.lifecycle.ViewModel

import no.peldero.userprofile.UserProfileStorage

class InviteFriendsViewModel(val appState: UserProfileStorage) : ViewModel() {

    val invitationLink: String?
        get() = appState.getUserProfile().referral?.link

    val invitationsCount: Int
        get() = appState.getUserProfile().referral?.counter ?: 0
}
