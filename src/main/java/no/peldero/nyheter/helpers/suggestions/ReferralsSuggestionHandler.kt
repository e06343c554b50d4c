package no.peldero.nyheter.helpers.suggestions

class ReferralsSuggestionHandler(private val referralsRepository: ReferralsRepository) : SuggestionHandler {

	companion object {
		private const val SEC = 1000
		private const val MIN = 60 * SEC
		private const val HOUR = 60 * MIN
		private const val DAY = 24 * HOUR

		/**
		 * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms; fits in Int.
		 */
		private const val DELAY = 3 * DAY
		private const val STARTS_COUNT = 3
	}

	override val suggestionInfo: SuggestionInfo
		get() = TODO("Not yet implemented")

	// Shown on the first start, then on every STARTS_COUNT-th start once DELAY has passed since the last appearance
	override fun shouldDisplaySuggestion(): Boolean {
		val now = System.currentTimeMillis()
		val starts = referralsRepository.applicationStartupCount

		// With STARTS_COUNT 3, starts 4, 7, 10 qualify, provided three days have passed since the
		// last appearance.
		val shouldBeDisplayed = (now - referralsRepository.lastAppearanceTimestamp >= DELAY) &&
				((starts - 1) % STARTS_COUNT == 0)

		// The first start shows regardless of the delay.
		return starts == 1 || shouldBeDisplayed
	}

}
