/*
 * Registers shared singletons in a Koin module, binding the network, storage and configuration
 * implementations to their interfaces, and adds a wizard view model that Koin builds on request.
 */
package no.peldero.injection

import kotlinx.coroutines.Dispatchers
import no.peldero.nyheter.AppConfiguration
import no.peldero.nyheter.AppConfigurationProvider
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.network.INetworkApi
import no.peldero.nyheter.network.NetworkApi
import no.peldero.nyheter.ui.onboarding.LocalParamsStorage
import no.peldero.nyheter.ui.onboarding.LocalParamsStorageImpl
import no.peldero.nyheter.ui.onboarding.wizard.WizardModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val baseModule = module {
    single { AnalyticsTrackerManager() }
    single<INetworkApi> { NetworkApi() }
    // androidContext() only works if Koin was started with an Android context; otherwise resolving
    // this definition fails.
    single<LocalParamsStorage> { LocalParamsStorageImpl(androidContext()) }
    single<AppConfiguration> { AppConfigurationProvider(androidContext()) }
    // Dispatchers.Default is passed in directly rather than resolved from Koin.
    viewModel { WizardModel(get(), get(), Dispatchers.Default) }
}
