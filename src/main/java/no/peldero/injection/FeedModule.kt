/*
 * Binds a singleton feed repository to its interface and registers a feed view model that Koin
 * builds on request.
 */
package no.peldero.injection

import no.peldero.feed.FeedRepository
import no.peldero.feed.FeedRepositoryImpl
import no.peldero.feed.FeedViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val feedModule = module {
    single<FeedRepository> {
        FeedRepositoryImpl(
            get()
        )
    }
    viewModel {
        // Each get() resolves by type from the loaded modules, and a missing definition fails when
        // the model is created.
        FeedViewModel(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
