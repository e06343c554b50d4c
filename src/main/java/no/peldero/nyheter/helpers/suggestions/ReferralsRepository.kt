/*
 * Keeps referral counters and timestamps in a private SharedPreferences file, implementing
 * IReferralsRepository. Each getter reads straight from the preferences with a default value, and
 * each updater writes through an editor saved asynchronously with apply().
 */
package no.peldero.nyheter.helpers.suggestions

import android.content.Context
import android.content.SharedPreferences

class ReferralsRepository(context: Context) : IReferralsRepository {
	companion object {
		const val REFERRALS_REPO_PREFS = "REFERRALS_REPO_PREFS"
		const val KEY_STARTUP_COUNT = "STARTUP_COUNT"
		const val KEY_INSTALL_TIMESTAMP = "INSTALL_TIMESTAMP"
		const val KEY_LAST_APPEARANCE = "LAST_APPEARANCE"
	}

	private val sharedPreferences: SharedPreferences = context.getSharedPreferences(REFERRALS_REPO_PREFS, Context.MODE_PRIVATE)

	override val applicationStartupCount: Int
		get() = sharedPreferences.getInt(KEY_STARTUP_COUNT, 0)

	override fun bumpApplicationStartupCount() {
		sharedPreferences.edit().apply {
			putInt(KEY_STARTUP_COUNT, applicationStartupCount + 1)
			apply()
		}
	}

	/**
	 * Until registerApplicationInstall has stored a value, this returns the current time, so the
	 * time since install reads as zero.
	 */
	override val applicationInstallTimestamp: Long
		get() = sharedPreferences.getLong(KEY_INSTALL_TIMESTAMP, System.currentTimeMillis())

	override fun registerApplicationInstall() {
		// Writes only once, so later calls keep the first recorded install time.
		if (!sharedPreferences.contains(KEY_INSTALL_TIMESTAMP)) {
			sharedPreferences.edit().apply {
				putLong(KEY_INSTALL_TIMESTAMP, System.currentTimeMillis())
				apply()
			}
		}
	}

	/**
	 * Defaults to 0 when no appearance has been registered yet.
	 */
	override val lastAppearanceTimestamp: Long
		get() = sharedPreferences.getLong(KEY_LAST_APPEARANCE, 0)

	override fun registerAppearance() {
		sharedPreferences.edit().apply {
			putLong(KEY_LAST_APPEARANCE, System.currentTimeMillis())
			apply()
		}
	}
}
