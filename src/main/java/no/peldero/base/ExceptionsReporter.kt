/*
 * Records a message in Crashlytics as a non-fatal exception, wrapped in a private Exception
 * subclass.
 */
package no.peldero.base

import com.google.firebase.crashlytics.FirebaseCrashlytics

object ExceptionsReporter {
    fun reportException(message: String) {
        FirebaseCrashlytics.getInstance().recordException(
            InternallyHandledException(message)
        )
    }

    private class InternallyHandledException(message: String) : Exception(message)
}
