/*
 * Turns publication dates into short relative labels for display and checks or reformats timestamp
 * strings in one fixed pattern. dateToText picks one localized string resource based on how long
 * ago the date was and whether it falls yesterday, today or this year. dateToDurationPair splits
 * the same elapsed time into a number and a unit. Both measure against the current clock and
 * return empty output for a null date. The parsing helpers build a new SimpleDateFormat on each
 * call.
 */
package no.peldero

import android.content.Context
import android.text.format.DateUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import net.hartington.R

object DateTimeUtils {

    private const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    private const val DEFAULT_TIME_FORMAT = "HH:mm"
    private const val TIMEZONE_FORMAT = "UTC"

    private const val MORE_THAN_14_DAYS = "14+"

    fun dateToText(context: Context, publishedAt: Date?): String {
        if (publishedAt == null) return ""
        val durationPassed = (Date().time - publishedAt.time).milliseconds
        return when {
            // Checked first, so a date from yesterday gets this label even when under an hour has
            // passed, e.g. 23:50 yesterday seen at 00:10.
            publishedAt.isYesterday() -> {
                context.getString(
                    R.string.core__duration_units__yesterday,
                    publishedAt
                )
            }
            durationPassed < 1.minutes -> {
                context.getString(R.string.core__duration_units__just_now)
            }
            durationPassed < 1.hours -> {
                context.getString(
                    R.string.core__duration_units__minutes_ago,
                    durationPassed.inWholeMinutes.toInt()
                )
            }
            // Placed before the hours-ago branch so that a same-day date at least 12 hours old
            // shows as today with its time rather than, e.g., 13 hours ago.
            durationPassed >= 12.hours && DateUtils.isToday(publishedAt.time) -> {
                context.getString(R.string.core__duration_units__today, publishedAt)
            }
            durationPassed >= 1.hours && DateUtils.isToday(publishedAt.time) -> {
                context.getString(
                    R.string.core__duration_units__hours_ago,
                    durationPassed.inWholeHours.toInt()
                )
            }
            // Reached for dates older than yesterday; within the current year the month-style text
            // is used, otherwise the full date falls through to else.
            durationPassed >= 24.hours && publishedAt.isSameYear() -> {
                context.getString(
                    R.string.core__duration_units__month_time,
                    publishedAt
                ).prettifyMonth()
            }
            else -> {
                context.getString(R.string.core__duration_units__date_time, publishedAt)
            }
        }
    }

    private fun String.prettifyMonth(): String {
        // Lowercases the whole text and then uppercases only its first character, e.g. MARCH 3
        // becomes March 3.
        return this.lowercase(Locale.getDefault()).capitalize(Locale.getDefault())
    }

    private fun Date.isSameYear(): Boolean {
        val cal1 = Calendar.getInstance().apply {
            this.time = this@isSameYear
        }
        val cal2 = Calendar.getInstance()

        return cal2[Calendar.YEAR] == cal1[Calendar.YEAR]
    }

    private fun Date.isYesterday(): Boolean {
        val millisecondsInDay = 24 * 60 * 60 * 1000
        // A date counts as yesterday when moving it forward one day lands on today's calendar date
        // in the default time zone.
        return DateUtils.isToday(this.time + millisecondsInDay)
    }

    fun dateToDurationPair(context: Context, publishedAt: Date?): Pair<String, String> {
        if (publishedAt == null) return Pair("", "")
        val durationPassed = (Date().time - publishedAt.time).milliseconds

        return when {
            // Thresholds run from largest to smallest, so 90 minutes fails both day tests and
            // yields 1 with the hours unit.
            durationPassed >= 14.days -> {
                Pair(
                    MORE_THAN_14_DAYS,
                    context.getString(R.string.core__duration_units__days_short)
                )
            }
            durationPassed >= 1.days -> {
                Pair(
                    durationPassed.inWholeDays.toInt().toString(),
                    context.getString(R.string.core__duration_units__days_short)
                )
            }
            durationPassed >= 1.hours -> {
                Pair(
                    durationPassed.inWholeHours.toInt().toString(),
                    context.getString(R.string.core__duration_units__hours_short)
                )
            }
            // Under a minute, including any future date, gives the now label with an empty unit;
            // the else case covers 1 to 59 whole minutes.
            durationPassed < 1.minutes -> {
                Pair(
                    context.getString(R.string.core__duration_units__now),
                    ""
                )
            }
            else -> {
                Pair(
                    durationPassed.inWholeMinutes.toInt().toString(),
                    context.getString(R.string.core__duration_units__minutes_short)
                )
            }
        }
    }

    fun isValidDate(date: String): Boolean {
        val sdf: DateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling into the
        // next year.
        sdf.isLenient = false
        return try {
            sdf.parse(date)
            true
        } catch (e: ParseException) {
            false
        }
    }

    fun formatDate(inputDate: String, outputFormat: String = DEFAULT_TIME_FORMAT): String {
        val inputFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        // The input is read as UTC while the output uses the default zone, e.g. 12:00 in the input
        // prints as 13:00 in a UTC+1 zone.
        inputFormat.timeZone = TimeZone.getTimeZone(TIMEZONE_FORMAT)
        // parse throws ParseException when the text does not match the pattern.
        val date: Date? = inputFormat.parse(inputDate)
        return SimpleDateFormat(outputFormat, Locale.getDefault()).format(date)
    }
}
