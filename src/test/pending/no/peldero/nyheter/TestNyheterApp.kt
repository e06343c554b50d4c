package no.peldero.nyheter

import org.koin.core.context.stopKoin

/**
 * Robolectric starts this in place of NyheterApp (same package, "Test" prefix). Each test gets a
 * new application in the same process, so the Koin of the previous test is dropped first.
 */
class TestNyheterApp : NyheterApp() {
    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }
}
