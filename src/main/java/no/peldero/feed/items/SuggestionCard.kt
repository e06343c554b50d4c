/*
 * Shows a suggestion card in the feed whose title, description and button labels are picked from
 * the suggestion's FeedItemType when the card is built. Each bind reports the card as presented
 * and, for REFERRAL cards, registers an appearance. Either button posts a QuestionEvent carrying
 * the type and the tapped button's view id, records a dismissed or opened analytics event, and
 * then calls the supplied listener.
 */
package no.peldero.feed.items

import androidx.annotation.IdRes
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.feed_item_suggestion.view.*
import net.hartington.R
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.suggestions.QuestionEvent
import no.peldero.nyheter.helpers.suggestions.QuestionsEventBus
import no.peldero.nyheter.helpers.suggestions.ReferralsRepository
import no.peldero.nyheter.pojo.SuggestionItem
import no.peldero.setText

class SuggestionCard(private val suggestion: SuggestionItem,
                     private val analyticsTrackerManager: AnalyticsTrackerManager,
                     private val suggestionClickListener: () -> Unit) : FeedCard(R.layout.feed_item_suggestion) {

    /**
     * The four resource lookups cover INTERESTS, DISTRICTS, ORGANISERS, ASSOCIATIONS and REFERRAL;
     * any other type, CITY_PULSE included, yields null for each.
     */
    private val titleResId = when (suggestion.type) {
        FeedItemType.INTERESTS -> R.string.interests__feed_suggestion__title
        FeedItemType.DISTRICTS -> R.string.districts__feed_suggestion__title
        FeedItemType.ORGANISERS -> R.string.calendar__feed_suggestion__title
        FeedItemType.ASSOCIATIONS -> R.string.associations__feed_suggestion__title
        FeedItemType.REFERRAL -> R.string.referral__feed_suggestion__title
        else -> null
    }
    private val descriptionResId = when (suggestion.type) {
        FeedItemType.INTERESTS -> R.string.interests__feed_suggestion__description
        FeedItemType.DISTRICTS -> R.string.districts__feed_suggestion__description
        FeedItemType.ORGANISERS -> R.string.calendar__feed_suggestion__description
        FeedItemType.ASSOCIATIONS -> R.string.associations__feed_suggestion__description
        FeedItemType.REFERRAL -> R.string.referral__feed_suggestion__description
        else -> null
    }
    private val positiveButtonResId = when (suggestion.type) {
        FeedItemType.INTERESTS -> R.string.interests__feed_suggestion__button_positive
        FeedItemType.DISTRICTS -> R.string.districts__feed_suggestion__button_positive
        FeedItemType.ORGANISERS -> R.string.calendar__feed_suggestion__button_positive
        FeedItemType.ASSOCIATIONS -> R.string.associations__feed_suggestion__button_positive
        FeedItemType.REFERRAL -> R.string.referral__feed_suggestion__positive_button
        else -> null
    }

    /**
     * Every covered type but REFERRAL uses the shared cancel label.
     */
    private val negativeButtonResId = when (suggestion.type) {
        FeedItemType.INTERESTS -> R.string.core__general_action__button_cancel
        FeedItemType.DISTRICTS -> R.string.core__general_action__button_cancel
        FeedItemType.ORGANISERS -> R.string.core__general_action__button_cancel
        FeedItemType.ASSOCIATIONS -> R.string.core__general_action__button_cancel
        FeedItemType.REFERRAL -> R.string.referral__feed_suggestion__negative_button
        else -> null
    }

    /**
     * Subscribers tell the two buttons apart by resId, the id of the clicked view; a null
     * suggestion type makes the !! throw here.
     */
    fun sendEvent(@IdRes resId: Int) {
        QuestionsEventBus.instance.let { bus ->
            bus.post(QuestionEvent(suggestion.type!!, resId))
        }
    }

    /**
     * Unlike the resource lookups, CITY_PULSE maps to a tracking type; types with no mapping give
     * null and are then not tracked.
     */
    private fun FeedItemType.toTrackingType() = when (this) {
        FeedItemType.INTERESTS -> AnalyticsConstants.FeedSuggestionType.Interests
        FeedItemType.CITY_PULSE -> AnalyticsConstants.FeedSuggestionType.CityPulse
        FeedItemType.DISTRICTS -> AnalyticsConstants.FeedSuggestionType.Districts
        FeedItemType.ORGANISERS -> AnalyticsConstants.FeedSuggestionType.EventOrganizers
        FeedItemType.ASSOCIATIONS -> AnalyticsConstants.FeedSuggestionType.Associations
        FeedItemType.REFERRAL -> AnalyticsConstants.FeedSuggestionType.InviteFriend
        else -> null
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Runs on every bind, so a card scrolled away and bound again is reported as presented
        // again; a null type throws here.
        suggestion.type!!.toTrackingType()?.let { trackingType ->
            analyticsTrackerManager.trackFeedSuggestionPresented(trackingType)
        }

        if (suggestion.type == FeedItemType.REFERRAL) {
            ReferralsRepository(viewHolder.itemView.context).registerAppearance()
        }

        viewHolder.itemView.tvTitle.setText(titleResId)

        // The description string takes the app name as its format argument; with no description
        // resource the text is set to empty so a recycled view shows nothing stale.
        viewHolder.itemView.tvDescr.text = descriptionResId?.let { resId ->
            viewHolder.itemView.context.getString(resId, viewHolder.itemView.context.getString(R.string.app_name))
        } ?: ""

        viewHolder.itemView.btCancel.setText(negativeButtonResId)
        viewHolder.itemView.btOk.setText(positiveButtonResId)

        // Both handlers keep the same order: bus event first, then analytics, then the caller's
        // listener.
        viewHolder.itemView.btCancel.setOnClickListener {
            sendEvent(it.id)
            suggestion.type!!.toTrackingType()?.let { trackingType ->
                analyticsTrackerManager.trackFeedSuggestionDismissed(trackingType)
            }
            suggestionClickListener.invoke()
        }
        viewHolder.itemView.btOk.setOnClickListener {
            sendEvent(it.id)
            suggestion.type!!.toTrackingType()?.let { trackingType ->
                analyticsTrackerManager.trackFeedSuggestionOpened(trackingType)
            }
            suggestionClickListener.invoke()
        }
    }
}
