/*
 * Provides one shared PushNotificationHelperImpl, with its constructor argument resolved from
 * Koin.
 */
package no.peldero.injection

import no.peldero.push.PushNotificationHelper
import no.peldero.push.PushNotificationHelperImpl
import org.koin.dsl.module

val pushModule = module {
    single<PushNotificationHelper> {
        PushNotificationHelperImpl(get())
    }
}
