/*
 * Base for feed cards, giving subclasses helpers for display width, HTML title decoding and the
 * bottom margin between cards.
 */
package no.peldero.feed.items

import android.app.Activity
import android.os.Build
import android.text.Html
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import org.jetbrains.anko.dip

import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

abstract class FeedCard(layoutRes: Int) : GroupieItem(layoutRes) {

    /**
     * The context must be an Activity or the cast throws; the width is in pixels.
     */
    protected fun displayWidth(itemViewLocal: View): Int {
        val displayMetrics = DisplayMetrics()
        val activity = itemViewLocal.context as Activity
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    /**
     * Returns the plain text of the HTML, in compact mode on API 24 and later.
     */
    protected fun decodeHtmlTitle(title: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT).toString()
        } else {
            @Suppress("DEPRECATION") Html.fromHtml(title).toString()
        }
    }

    /**
     * Grouped cards other than the last get no bottom margin so they sit flush; all others get 8
     * dp.
     */
    protected fun View.updateDivider(feedItem: FeedItem) {
        val params: ViewGroup.MarginLayoutParams =
                layoutParams as ViewGroup.MarginLayoutParams
        if (feedItem.isInGroup && !feedItem.isLastInGroup) {
            params.bottomMargin = 0
        } else {
            params.bottomMargin = context.dip(8)
        }
        layoutParams = params
    }

    /**
     * The margin is in pixels.
     */
    protected fun setBottomMargin(margin: Int, itemViewLocal: View) {
        (itemViewLocal.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = margin
    }
}
