/*
 * Registers profile, auth, personalization and referral dependencies with Koin: singletons are
 * shared across the container, view models are created per owner, and each get() is resolved by
 * type from the loaded modules.
 */
package no.peldero.injection

import no.peldero.nyheter.auth.AuthHelper
import no.peldero.nyheter.auth.AuthProvider
import no.peldero.nyheter.helpers.ProfileHelper
import no.peldero.nyheter.ui.onboarding.secondary.SecondaryViewModel
import no.peldero.nyheter.ui.personalization.PersonalizationActivity
import no.peldero.nyheter.ui.personalization.PersonalizationViewModel
import no.peldero.nyheter.ui.referrals.InviteFriendsViewModel
import no.peldero.userprofile.UserProfileRepository
import no.peldero.userprofile.UserProfileStorage
import no.peldero.userprofile.UserProfileViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val userProfileModule = module {

    single { ProfileHelper(get()) }
    // Binds the interface to the existing AuthProvider.authHandler object instead of constructing
    // one.
    single<AuthHelper> { AuthProvider.authHandler }

    viewModel { UserProfileViewModel(get(), get()) }
    // androidContext() fails unless Koin start-up supplied an Android context.
    single { UserProfileStorage(androidContext()) }
    single { UserProfileRepository(get(), get(), get()) }
    // Callers must pass mode, then initiator, as parameters, matched by position.
    viewModel { (mode: PersonalizationActivity.Mode, initiator: PersonalizationActivity.Initiator) ->
        PersonalizationViewModel(get(), get(), get(), mode, initiator)
    }
    viewModel { SecondaryViewModel(get()) }

    //referrals friends
    viewModel { InviteFriendsViewModel(get()) }
}
