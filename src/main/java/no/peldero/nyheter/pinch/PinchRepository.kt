/*
 * Keeps a last-asked timestamp and a refused flag in SecurePreferences and decides from them
 * whether the prompt may be shown again. isTimeToAsk both answers and, on a true answer, restarts
 * the timer. later() restarts the timer without asking.
 */
package no.peldero.nyheter.pinch

import de.adorsys.android.securestoragelibrary.SecurePreferences
import kotlin.time.Duration.Companion.days
import kotlin.time.DurationUnit

/**
 * Remembers when the user was last asked and whether the user refused.
 */
object PinchRepository {

    /**
     * Five days in milliseconds, as a Double, so the Long difference in isTimeToAsk is widened for
     * the comparison.
     */
    private val ASK_TO_ASK_INTERVAL = 5.days.toDouble(DurationUnit.MILLISECONDS)

    /**
     * Each key is the class's toString() plus a suffix, which keeps the keys distinct within
     * SecurePreferences.
     */
    private val IS_TIME_TO_ASK = PinchRepository::class.java.toString() + ".isTimeToAsk"
    private val IS_PERMISSION_REFUSED = PinchRepository::class.java.toString() + ".isPermissionRefused"

    fun isPermissionRefused() = getBoolean(IS_PERMISSION_REFUSED)

    fun setPermissionRefused(value: Boolean) {
        setBoolean(
            IS_PERMISSION_REFUSED,
            value
        )
    }

    fun isTimeToAsk(): Boolean {
        val now = System.currentTimeMillis()
        val lastTimeToAsk = SecurePreferences.getLongValue(IS_TIME_TO_ASK, 0)
        val permissionRefused = isPermissionRefused()
        // With no stored time the default 0 makes the gap huge, so the first check is true unless
        // the user has refused.
        val timeToAsk = now - lastTimeToAsk >= ASK_TO_ASK_INTERVAL && !permissionRefused
        if (timeToAsk) {
            // Saving now here means a true answer restarts the five-day wait, so a second call
            // right after returns false.
            SecurePreferences.setValue(IS_TIME_TO_ASK, now)
        }
        return timeToAsk
    }

    private fun getBoolean(key: String): Boolean =
        SecurePreferences.getBooleanValue(
            key,
            false
        )

    private fun setBoolean(key: String, value: Boolean) =
        SecurePreferences.setValue(
            key,
            value
        )

    /**
     * Restarts the wait without asking, so isTimeToAsk stays false for the next five days.
     */
    fun later() {
        val now = System.currentTimeMillis()
        SecurePreferences.setValue(IS_TIME_TO_ASK, now)
    }
}
