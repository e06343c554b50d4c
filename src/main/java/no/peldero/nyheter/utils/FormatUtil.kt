package no.peldero.nyheter.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each call builds a new formatter, so calls from different threads share no SimpleDateFormat
 * state. An invalid pattern throws IllegalArgumentException.
 */
object FormatUtil {

    /**
     * Formats the date with the given SimpleDateFormat pattern in the default locale.
     */
    fun DateToStr(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
