/*
 * Starts and stops the global Koin container: injectKoin registers the Android context and eight
 * feature modules, and removeKoin tears the container down again.
 */
package no.peldero.injection

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level
import no.peldero.citypulse.cityPulseModule

object InjectionUtils {

    fun injectKoin(context: Context) {
        // Koin refuses a second start while one is running, so removeKoin must come before any
        // repeat call.
        startKoin {
            androidContext(context)
            androidLogger(Level.NONE)
            modules(
                baseModule,
                pushModule,
                networkModule,
                userProfileModule,
                cityPulseModule,
                dealsModule,
                suggestionsModule,
                feedModule
            )
        }
    }

    fun removeKoin() {
        stopKoin()
    }
}
