/*
 * Builds feed cards that suggest an onboarding step for a given FeedItemType, such as picking
 * districts or interests. The companion factory looks up the localized title, description and
 * button texts for the type. The init block tags each item with that type and the
 * onboarding-question view, so the feed renders it as a suggestion.
 */
package no.peldero.nyheter.pojo

import android.content.Context
import no.peldero.nyheter.R
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.FeedItemView

data class SuggestionItem(
    val title: String,
    val description: String,
    val okButton: String,
    val cancelButton: String,
    val position: SuggestionPosition,
    val feedItemType: FeedItemType
) : FeedItem() {

    /**
     * This runs on every construction, including the data-class copy(), so the inherited type
     * always mirrors feedItemType.
     */
    init {
        type = feedItemType
        view = FeedItemView.ONBOARDING_QUESTION
    }

    companion object {

        fun build(feedItemType: FeedItemType, context: Context): SuggestionItem {
            // Types without their own branch keep these defaults: the platform OK and Cancel
            // labels plus the placeholder title and description.
            var title = "not initialized"
            var description = "description"
            var okText: String = context.getString(android.R.string.ok)
            var cancelText: String = context.getString(android.R.string.cancel)
            // No branch changes position, so every suggestion built here is placed at Exact(0).
            var position: SuggestionPosition = SuggestionPosition.Exact(0)

            when (feedItemType) {
                FeedItemType.DISTRICTS -> {
                    title = context.getString(R.string.districts__feed_suggestion__title)
                    description = context.getString(R.string.districts__feed_suggestion__description)
                    okText = context.getString(R.string.districts__feed_suggestion__button_positive)
                    // The four category branches share one cancel label; only the referral branch
                    // below uses its own negative-button text.
                    cancelText = context.getString(R.string.core__general_action__button_cancel)
                }
                FeedItemType.ORGANISERS -> {
                    title = context.getString(R.string.calendar__feed_suggestion__title)
                    description = context.getString(R.string.calendar__feed_suggestion__description)
                    okText = context.getString(R.string.calendar__feed_suggestion__button_positive)
                    cancelText = context.getString(R.string.core__general_action__button_cancel)
                }
                FeedItemType.INTERESTS -> {
                    title = context.getString(R.string.interests__feed_suggestion__title)
                    description =
                        context.getString(R.string.interests__feed_suggestion__description)
                    okText = context.getString(R.string.interests__feed_suggestion__button_positive)
                    cancelText = context.getString(R.string.core__general_action__button_cancel)
                }
                FeedItemType.ASSOCIATIONS -> {
                    title = context.getString(R.string.associations__feed_suggestion__title)
                    description =
                        context.getString(R.string.associations__feed_suggestion__description)
                    okText =
                        context.getString(R.string.associations__feed_suggestion__button_positive)
                    cancelText = context.getString(R.string.core__general_action__button_cancel)
                }
                FeedItemType.REFERRAL -> {
                    title = context.getString(R.string.referral__feed_suggestion__title)
                    description =
                        context.getString(R.string.referral__feed_suggestion__description)
                    okText =
                        context.getString(R.string.referral__feed_suggestion__positive_button)
                    cancelText =
                        context.getString(R.string.referral__feed_suggestion__negative_button)
                }
                else -> {
                    title = "not initialized"
                    description = "description"
                    position = SuggestionPosition.Exact(0)
                }
            }

            return SuggestionItem(title, description, okText, cancelText, position, feedItemType)
        }
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
