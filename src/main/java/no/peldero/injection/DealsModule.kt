/*
 * Registers one shared DealsItemsProvider, whose two dependencies Koin resolves by type.
 */
package no.peldero.injection

import no.peldero.nyheter.deals.DealsItemsProvider
import org.koin.dsl.module

val dealsModule = module {
    single {
        DealsItemsProvider(get(), get())
    }
}
