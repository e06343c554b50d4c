/*
 * Formats a date as three lines of styled text: the uppercased short weekday, the day and month,
 * and the 24-hour time. Each line has its own size, and the weekday and time are stretched
 * horizontally. A null date yields an empty string.
 */
package no.peldero.nyheter.utils

import java.util.Date
import java.util.Locale

object DateConverter {

    fun convertCalendarDate(timestamp: Date?): CharSequence {
        if (timestamp == null) {
            return ""
        }

        // Trailing dots, such as those after abbreviated names in some locales, are removed.
        val dayOfWeek = FormatUtil.DateToStr(timestamp, "EEE")
            .uppercase(Locale.getDefault())
            .replace("\\.+$".toRegex(), "")
        val dayOfMonth = FormatUtil.DateToStr(timestamp, "dd.MMM")
            .uppercase(Locale.getDefault())
            .replace("\\.+$".toRegex(), "")
        val time = FormatUtil.DateToStr(timestamp, "HH:mm")
            .uppercase(Locale.getDefault())

        // Each line is nested inside the previous one's size span
        return SpannableFormatter.size(22, SpannableFormatter.scaleX(1.2f, dayOfWeek), "\n",
            SpannableFormatter.size(14, dayOfMonth, "\n",
                SpannableFormatter.size(18, SpannableFormatter.scaleX(1.1f, time))))
    }
}
