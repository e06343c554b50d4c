/*
 * Binds a grouped news card. It has an optional header panel whose title can open the group, and
 * for the "horizontal" arrangement a sideways-scrolling list of the group's items. Every bind
 * builds a fresh layout manager and NewsAdapter and tags the views with the group and its
 * arrangement. When the group has a link, bind appends a ReadMore entry to the group's own item
 * list. Taps on list items reach the shared click listener, which opens the tagged NewsItem in
 * AppWebActivity.
 */
package no.peldero.feed.items

import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.feed_item_group.view.*
import net.hartington.R
import no.peldero.nyheter.adapters.BaseNewsAdapter
import no.peldero.nyheter.adapters.NewsAdapter
import no.peldero.nyheter.adapters.holders.GroupHelper
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.deals.DealsItemsProvider
import no.peldero.nyheter.pojo.Feed
import no.peldero.nyheter.pojo.GroupNewsItem
import no.peldero.nyheter.pojo.NewsItem
import no.peldero.nyheter.pojo.ReadMore
import no.peldero.nyheter.ui.AppWebActivity
import okhttp3.OkHttpClient
import org.jetbrains.anko.dip

class GroupCard(private val newsItem: GroupNewsItem,
                private val analyticsTrackerManager: AnalyticsTrackerManager,
                private val dealsItemsProvider: DealsItemsProvider,
                private val httpClient: OkHttpClient
) : FeedCard(R.layout.feed_item_group) {

    /**
     * Replaced with a new adapter on every bind; null until the first bind.
     */
    private var mAdapter: BaseNewsAdapter<out RecyclerView.ViewHolder>? = null

    /**
     * Lazy, so one listener is built per card and reused across binds. A tapped view whose tag is
     * not a NewsItem is ignored.
     */
    private val mOnClickListener by lazy {
        View.OnClickListener { view ->

            val item = view.tag as? NewsItem

            item?.let {

                AppWebActivity.open(view.context, it)
            }
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val lm = LinearLayoutManager(viewHolder.itemView.context)
        val root = viewHolder.itemView

        with(root) {

            lm.orientation = LinearLayoutManager.HORIZONTAL
            lm.isItemPrefetchEnabled = true
            // Lets the horizontal list prefetch two items ahead while scrolling.
            lm.initialPrefetchItemCount = 2

            mAdapter = NewsAdapter(mOnClickListener, analyticsTrackerManager, dealsItemsProvider, httpClient)

            rvHorizontalList.run {
                // With no item animator, data swapped in by switchData appears without item
                // animations.
                itemAnimator = null
                layoutManager = lm
                adapter = mAdapter
            }

            // The arrangement is tagged on the panel whether or not the header is shown.
            topPanel.setTag(R.id.TAG_KEY_ARRANGEMENT, newsItem.arrangement)

            // The header shows only when the flag is set and the title has non-whitespace text.
            // Each branch resets the arrow, listener and tags, since a recycled view may still
            // carry state from another group.
            if (newsItem.isShowHeader && !newsItem.title.isNullOrBlank()) {
                topPanelGroup.visibility = View.VISIBLE

                // A linked header gets the arrow, the branding colour, a click handled by
                // GroupHelper and a Feed item tag. Here title!! cannot fail, because the check
                // above ruled out a null title.
                if (!newsItem.link.isNullOrBlank()) {

                    vArrow.visibility = View.VISIBLE
                    topPanel.tag = newsItem

                    topPanel.setOnClickListener {

                        GroupHelper.onClick(newsItem, context, analyticsTrackerManager)
                    }

                    tvTitle.text = newsItem.title
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.brandingPrimary))
                    topPanel.setTag(R.id.TAG_KEY_ITEM, Feed(newsItem.title!!, newsItem.link, false))

                    topPanel.run {
                        setForegroundToView(this)
                    }
                } else {

                    vArrow.visibility = View.GONE

                    // The foreground property exists only from API 23. Clearing it removes touch
                    // feedback left from an earlier linked binding.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        topPanel.foreground = null
                    }
                    topPanel.setOnClickListener(null)

                    tvTitle.text = newsItem.title
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.masterBlack54))

                    topPanel.setTag(R.id.TAG_KEY_ITEM, null)
                }
            } else {
                topPanelGroup.visibility = View.GONE
                vArrow.visibility = View.GONE
                topPanel.setOnClickListener(null)
                topPanel.setTag(R.id.TAG_KEY_ITEM, null)
            }

            root.tag = newsItem

            // This is an exact string match. Any other arrangement, including null, hides the list
            // and the divider and sets the bottom margin to 0.
            if (newsItem.arrangement == "horizontal") {
                flHorizontalList.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE

                // Pagination. Feed should contain  ReadMore item, if it is not empty.
                if (!TextUtils.isEmpty(newsItem.link)) {
                    val more = ReadMore(newsItem)
                    newsItem.items?.let {
                        // The group's item list is changed in place, so without this check every
                        // bind would append one more ReadMore. Whether a new ReadMore counts as
                        // already present depends on its equals.
                        if (!it.contains(more)) {
                            // Add "read more" element to show other news in horizontally scrolled list.
                            it.add(more)
                        }
                    }
                }

                // This requires a non-null item list whenever the arrangement is horizontal.
                mAdapter?.switchData(newsItem.items!!)

                setBottomMargin(context.dip(8), this)
            } else {
                flHorizontalList.visibility = View.GONE
                divider.visibility = View.GONE
                setBottomMargin(0, this)
            }
        }
    }

    /**
     * Resolves the theme's selectableItemBackground to a drawable and sets it as the view's
     * foreground for touch feedback. Below API 23 nothing happens. The TypedArray is recycled once
     * the resource id has been read.
     */
    private fun setForegroundToView(v: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val attrs = intArrayOf(R.attr.selectableItemBackground)
            val array = v.context.obtainStyledAttributes(attrs)
            val resourceId = array.getResourceId(0, 0)
            v.foreground = v.context.getDrawable(resourceId)

            array.recycle()
        }
    }
}
