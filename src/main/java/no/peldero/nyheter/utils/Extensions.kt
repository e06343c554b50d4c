package no.peldero.nyheter.utils

import android.util.Log

/**
 * Throws IllegalStateException unless Utils.isRelease is true, otherwise logs the message as an
 * error.
 */
fun throwOrLog(tag: String, message: String) {

    if (!Utils.isRelease) {
        throw IllegalStateException(message)
    } else {
        Log.e(tag, message)
    }
}
