/*
 * Renders a group of news items as one cell: an optional header, plus a horizontal nested list
 * when the group's arrangement is "horizontal". The header is tappable only when the group has a
 * link, and then it opens the linked feed through GroupHelper. The inner list uses its own
 * NewsAdapter, created once per holder and refilled with switchData on every bind. Because holders
 * are recycled, each branch of bindHolder resets the header's click listener, tags and visibility,
 * so one group's state never carries over into the next.
 */
package no.peldero.nyheter.adapters.holders

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.feed_item_group.view.*
import org.jetbrains.anko.textColor
import no.peldero.nyheter.R
import no.peldero.nyheter.adapters.BaseNewsAdapter
import no.peldero.nyheter.adapters.NewsAdapter
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.deals.DealsItemsProvider
import no.peldero.nyheter.pojo.Feed
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.GroupNewsItem
import no.peldero.nyheter.pojo.ReadMore
import okhttp3.OkHttpClient

class GroupViewHolder(
        parent: ViewGroup,
        val analyticsTrackerManager: AnalyticsTrackerManager,
        mOnClickListener: View.OnClickListener?,
        private val dealsItemsProvider: DealsItemsProvider,
        private val httpClient: OkHttpClient
) : FeedItemHolder(parent.inflate(R.layout.feed_item_group)) {

    private val mLayoutManager = LinearLayoutManager(itemView.context)
    private var mAdapter: BaseNewsAdapter<*>? = null

    /**
     * Horizontal scrolling, with two inner items prefetched so the first cards are ready as the
     * group scrolls into view.
     */
    init {
        mLayoutManager.orientation = RecyclerView.HORIZONTAL
        mLayoutManager.isItemPrefetchEnabled = true
        mLayoutManager.initialPrefetchItemCount = 2
        mAdapter = NewsAdapter(mOnClickListener, analyticsTrackerManager, dealsItemsProvider, httpClient)

        with(itemView) {
            // With no item animator, swapping in a new group's data shows no change animations.
            rvHorizontalList.itemAnimator = null
            rvHorizontalList.layoutManager = mLayoutManager
            rvHorizontalList.adapter = mAdapter
        }
    }

    override fun bindHolder(feedItem: FeedItem?, feedName : String?) {
        // feedItem must be a non-null GroupNewsItem, otherwise the cast throws.
        val item = feedItem as GroupNewsItem

        with(itemView) {
            topPanel.setTag(R.id.TAG_KEY_ARRANGEMENT, item.arrangement)
            // The header shows only when isShowHeader is true and the title has non-whitespace
            // text, so a title of "  " hides it.
            if (item.isShowHeader && item.title != null && !item.title.isBlank()) {
                topPanelGroup.visibility = View.VISIBLE

                // When there is no link, the header is plain text: no arrow, no ripple foreground
                // (available from API 23), no click handler and grey text.
                if (item.link == null || item.link.isBlank()) {
                    vArrow.visibility = View.GONE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        topPanel.foreground = null
                    }
                    topPanel.setOnClickListener(null)

                    tvTitle.text = item.title
                    tvTitle.textColor = ContextCompat.getColor(context, R.color.masterBlack54)
                    topPanel.setTag(R.id.TAG_KEY_ITEM, null)
                } else {
                    vArrow.visibility = View.VISIBLE
                    topPanel.setTag(item)
                    topPanel.setOnClickListener({ GroupHelper.onClick(item, context, analyticsTrackerManager) })

                    tvTitle.text = item.title
                    tvTitle.textColor = ContextCompat.getColor(context, R.color.brandingPrimary)
                    topPanel.setTag(R.id.TAG_KEY_ITEM, Feed(item.title, item.link, false))
                    setForegroundToView(topPanel)
                }
            } else {
                // A hidden header is still reset, so a recycled view cannot keep a previous
                // group's click handler or Feed tag.
                topPanelGroup.visibility = View.GONE
                vArrow.visibility = View.GONE
                topPanel.setOnClickListener(null)
                topPanel.setTag(R.id.TAG_KEY_ITEM, null)
            }
        }

        itemView.setTag(item)

        // Only the exact string "horizontal" shows the nested list; any other value or null hides
        // it, along with the divider.
        if (item.arrangement == "horizontal") {
            itemView.flHorizontalList.visibility = View.VISIBLE
            itemView.divider.visibility = View.VISIBLE
            // Groups that link to a full feed end with a "read more" entry
            if (!TextUtils.isEmpty(item.link)) {
                // The ReadMore is added to the group's own list, and the contains check relies on
                // ReadMore equality to avoid adding a second one on each rebind.
                item.items?.let {
                    val more = ReadMore(item)
                    if (!it.contains(more)) {
                        it.add(more)
                    }
                }
            }
            // The cast assumes items is a mutable list; if items is null, the cast throws.
            mAdapter?.switchData(item.items as MutableList<FeedItem>)
            setBottomMargin(dp(8))
        } else {
            itemView.flHorizontalList.visibility = View.GONE
            itemView.divider.visibility = View.GONE
            setBottomMargin(0)
        }
    }

    /**
     * Resolves the theme's selectableItemBackground to a drawable for the touch ripple;
     * View.foreground can only be set from API 23, and the TypedArray is recycled after use.
     */
    private fun setForegroundToView(v: View) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val attrs = intArrayOf(R.attr.selectableItemBackground)
            val ta = v.context.obtainStyledAttributes(attrs)
            val resFromAttr = ta.getResourceId(0, 0)
            v.foreground = v.context.getDrawable(resFromAttr)
            ta.recycle()
        }
    }

    /**
     * Changes the margin on the existing params object in place, without reassigning layoutParams.
     */
    private fun setBottomMargin(margin: Int) {
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).apply { bottomMargin = margin }
    }

}
