/*
 * Picks at most one referral or personalization suggestion to show in a feed, and stores for each
 * suggestion type the earliest time it may be shown again. The supported types are fixed at
 * construction. Each prepareNextQuestion rotates their order, walks them and keeps the first one
 * that passes the timing and profile checks, so repeated calls start from different types. Times
 * live in private SharedPreferences keyed by the type's toString: 0 or missing means show now, a
 * future millisecond time means postponed, and Long.MAX_VALUE means hidden. Delaying or hiding a
 * type also posts it on RemoveQuestionEventBus.
 */
package no.peldero.nyheter.helpers.suggestions

import android.content.Context
import android.content.SharedPreferences

import java.util.Calendar
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.TimeUnit

import no.peldero.configuration.PersonalizationConfiguration
import no.peldero.configuration.UserProfileConfiguration
import no.peldero.configuration.supportCalendar
import no.peldero.configuration.supportCommunity
import no.peldero.configuration.supportDistricts
import no.peldero.configuration.supportInterests
import no.peldero.nyheter.AppConfiguration
import no.peldero.nyheter.R
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.SuggestionItem
import no.peldero.nyheter.pojo.SuggestionPosition
import no.peldero.userprofile.UserProfileStorage

@Suppress("DEPRECATION")
class SuggestionsHelper(
        private val context: Context,
        private val userProfileStorage: UserProfileStorage,
        private val appConfiguration: AppConfiguration
) {

    private val userProfileConfiguration: UserProfileConfiguration by lazy { appConfiguration.userProfileConfiguration }
    private val personalizationConfiguration: PersonalizationConfiguration by lazy { appConfiguration.personalizationConfiguration }

    /**
     * Seven days in milliseconds, until the init block replaces it with the day count from
     * resources.
     */
    private var defaultDelay: Long = 7 * 24 * 3600 * 1000L

    private val prefs: SharedPreferences = context.getSharedPreferences(SUGGESTIONS, Context.MODE_PRIVATE)

    private val queue: Queue<FeedItemType> = LinkedList()
    private val nextQueue: Queue<FeedItemType> = LinkedList(getSupportedSuggestions())

    var suggestion: SuggestionItem? = null

    /**
     * This block must stay below the property declarations, because prepareNextQuestion reads
     * prefs and both queues. Example: a questionIdleDays of 3 gives a default delay of 259,200,000
     * ms.
     */
    init {
        defaultDelay = TimeUnit.DAYS.toMillis(context.resources.getInteger(R.integer.questionIdleDays).toLong())
        prepareNextQuestion()
    }

    private fun getSupportedSuggestions(): List<FeedItemType> {
        val items = mutableListOf<FeedItemType>()
        if (userProfileConfiguration.supportReferrals) items.add(FeedItemType.REFERRAL)

        if (personalizationConfiguration.supportDistricts) items.add(FeedItemType.DISTRICTS)
        if (personalizationConfiguration.supportInterests) items.add(FeedItemType.INTERESTS)
        if (personalizationConfiguration.supportCalendar) items.add(FeedItemType.ORGANISERS)
        if (personalizationConfiguration.supportCommunity) items.add(FeedItemType.ASSOCIATIONS)
        return items
    }

    /**
     * Referrals are decided by their own handler. Any other type is skipped once the profile holds
     * values for it; otherwise it shows only when the current time is past the stored one. A type
     * that was never stored reads as 0 and shows at once, and a hidden type never shows.
     */
    private fun isNeedShowItemType(feedItemType: FeedItemType): Boolean {
        if (feedItemType == FeedItemType.REFERRAL) {
            return ReferralsSuggestionHandler(ReferralsRepository(context)).shouldDisplaySuggestion()
        }

        if (isItemTypeHasValuesInProfile(feedItemType)) return false

        return Calendar.getInstance().timeInMillis > getNextSuggestionTime(feedItemType)
    }

    private fun getNextSuggestionTime(feedItemType: FeedItemType): Long {
        return prefs.getLong(feedItemType.toString(), 0L)
    }

    /**
     * When no queued type qualifies, suggestion keeps whatever value it already had.
     */
    fun prepareNextQuestion() {
        prepareQueues()
        getNextQuestionItem()?.run { suggestion = SuggestionItem.build(this, context) }
    }

    /**
     * Reads the profile once; types other than the four personalization types always count as
     * having no values.
     */
    private fun isItemTypeHasValuesInProfile(feedItemType: FeedItemType): Boolean {
        val userProfile = userProfileStorage.getUserProfile()
        when (feedItemType) {
            FeedItemType.DISTRICTS -> {
                if (userProfile.districtIds.isNotEmpty()) return true
            }

            FeedItemType.ORGANISERS -> {
                if (userProfile.calendarOrganizerIds.isNotEmpty()) return true
            }

            FeedItemType.INTERESTS -> {
                if (userProfile.interestIds.isNotEmpty()) return true
            }

            FeedItemType.ASSOCIATIONS -> {
                if (userProfile.communityRemoteAssociationIds.isNotEmpty()) return true
            }
            else -> return false
        }

        return false
    }

    fun delayItemType(feedItemType: FeedItemType) {
        delayItemTypeInt(feedItemType, defaultDelay)
    }

    /**
     * Example: with a seven-day delay the stored time is the current time plus 604,800,000 ms.
     */
    private fun delayItemTypeInt(feedItemType: FeedItemType, delay: Long) {
        val current = Calendar.getInstance().timeInMillis
        prefs.edit().putLong(feedItemType.toString(), current + delay).apply()
        RemoveQuestionEventBus.instance.post(feedItemType)
    }

    private fun removeAllSuggestions(data: MutableList<FeedItem>) {
        val it = data.iterator()
        while (it.hasNext()) {
            if (it.next() is SuggestionItem) it.remove()
        }
    }

    /**
     * Suggestion items already in the list are stripped first, so only the current one is
     * inserted, and only when its position is Exact.
     */
    fun addSuggestionItemToFeed(feedItems: MutableList<FeedItem>) {
        removeAllSuggestions(feedItems)
        suggestion?.takeIf { !feedItems.contains(it) && it.position is SuggestionPosition.Exact }?.also {
            val position = (it.position as? SuggestionPosition.Exact)?.position ?: 0
            addSuggestionAtPosition(feedItems, it, position)
        }
    }

    private fun addSuggestionAtPosition(data: MutableList<FeedItem>, suggestion: SuggestionItem, position: Int) {
        // The index must be strictly below the list size: position 3 in a five-item list inserts
        // at index 3, but position 5 adds nothing.
        if (data.size > position) data.add(position, suggestion)
    }

    private fun getNextQuestionItem(): FeedItemType? {
        // Polls recursively until a type passes isNeedShowItemType and returns null once queue is
        // empty. Polled types stay consumed until the next prepareQueues.
        val type = queue.poll() ?: return null
        return if (isNeedShowItemType(type)) type else getNextQuestionItem()
    }

    fun hideItemType(feedItemType: FeedItemType) {
        prefs.edit().putLong(feedItemType.toString(), Long.MAX_VALUE).apply()
        RemoveQuestionEventBus.instance.post(feedItemType)
    }

    /**
     * Storing 0 keeps the key present, so isItemSet stays true. The type then shows at the next
     * check unless the profile already holds values for it.
     */
    fun resetItemType(feedItemType: FeedItemType) {
        prefs.edit().putLong(feedItemType.toString(), 0L).apply()
    }

    fun isItemPostponed(feedItemType: FeedItemType) = isItemSet(feedItemType) && getNextSuggestionTime(feedItemType) != Long.MAX_VALUE

    fun isItemSet(feedItemType: FeedItemType) = prefs.contains(feedItemType.toString())

    fun isItemHidden(feedItemType: FeedItemType) = getNextSuggestionTime(feedItemType) == Long.MAX_VALUE

    private fun prepareQueues() {
        queue.clear()
        queue.addAll(nextQueue)
        // Example: [DISTRICTS, INTERESTS] is copied into queue in that order and becomes
        // [INTERESTS, DISTRICTS] for the next call.
        nextQueue.poll()?.run { nextQueue.offer(this) }
    }

    companion object {
        val TAG = SuggestionsHelper::class.java.simpleName
        const val SUGGESTIONS = "QUESTIONS"
    }

}
