/*
 * Koin definitions wiring the city pulse feed's provider, facade and view model, each resolved
 * from injected dependencies.
 */
package no.peldero.citypulse

import no.peldero.citypulse.api.CityPulseProvider
import no.peldero.citypulse.ui.CityPulseFeedViewModel
import no.peldero.citypulse.ui.items.CityPulseFeedFacade
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val cityPulseModule = module {
    single { CityPulseProvider(gson = get(), httpClient = get()) }
    // Factory scope gives every injection point its own new facade instance.
    factory { CityPulseFeedFacade(get()) }
    viewModel { CityPulseFeedViewModel(get(), get()) }
}
