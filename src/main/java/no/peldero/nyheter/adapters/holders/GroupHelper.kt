/*
 * Handles a tap on a group header: it opens FeedActivity for the group's link as a feed, then
 * records the opening through the analytics tracker. Opening the screen comes before tracking, and
 * both run on every call.
 */
package no.peldero.nyheter.adapters.holders

import android.content.Context
import android.content.Intent
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.pojo.Feed
import no.peldero.nyheter.pojo.GroupNewsItem
import no.peldero.nyheter.ui.feed.FeedActivity

object GroupHelper {

    fun onClick(item: GroupNewsItem, context: Context, analyticsTrackerManager: AnalyticsTrackerManager) {
        // A null link becomes an empty string, so a Feed is still built.
        handleStreamClick(Feed(item.title, item.link.orEmpty(), false), context)
        sendGroupClickGAEvent(item.title, analyticsTrackerManager)
    }

    private fun handleStreamClick(streamFeed: Feed, context: Context) {
        // The Feed travels to FeedActivity as an intent extra under the key "FEED_OBJ".
        context.startActivity(Intent(context, FeedActivity::class.java).apply { putExtra("FEED_OBJ", streamFeed) })
    }

    private fun sendGroupClickGAEvent(title: String, analyticsTrackerManager: AnalyticsTrackerManager) {
        analyticsTrackerManager.trackContentBlockOpened(title)
    }

}
