/*
 * Contract for storing the startup count, install timestamp and last appearance timestamp, each
 * with its own updater.
 */
package no.peldero.nyheter.helpers.suggestions

interface IReferralsRepository {

	val applicationStartupCount: Int
	fun bumpApplicationStartupCount()

	val applicationInstallTimestamp: Long
	fun registerApplicationInstall()

	val lastAppearanceTimestamp: Long
	fun registerAppearance()
}
