/*
 * Declares a Koin module that provides one app-wide SuggestionsHelper.
 */
package no.peldero.injection

import no.peldero.nyheter.AppConfiguration
import no.peldero.nyheter.helpers.suggestions.SuggestionsHelper
import no.peldero.userprofile.UserProfileStorage
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val suggestionsModule = module {
    // UserProfileStorage and AppConfiguration must be defined in other loaded modules, or
    // resolving this helper fails.
    single { SuggestionsHelper(androidContext(), get<UserProfileStorage>(), get<AppConfiguration>()) }
}
