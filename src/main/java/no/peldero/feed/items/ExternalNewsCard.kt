/*
 * Renders one external news item as a feed card with source name, date and type, title,
 * description, link host, cover image, source icon and an expandable status text. bind fills the
 * views, but stops early when the view's tag already holds the same item, and otherwise calls
 * helpers for images and the status block. The status block switches between two ConstraintSets
 * cloned from a collapsed and an expanded layout, driven by the selected state of the show-more
 * button. Tapping the card records an analytics event when enough item data is present and opens
 * the link in AppWebActivity.
 */
package no.peldero.feed.items

import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager

import coil.imageLoader
import coil.request.ImageRequest
import coil.request.ImageResult

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

import net.hartington.R

import no.peldero.DateTimeUtils
import no.peldero.nyheter.core.FeedItemView
import no.peldero.nyheter.core.InternalURLSpan
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.NewsItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.ui.AppWebActivity

class ExternalNewsCard(
        private val news: NewsItem,
        private val analyticsTrackerManager: AnalyticsTrackerManager,
) : FeedCard(R.layout.feed_item_external_news) {

    /**
     * Both sets are refilled from their layouts on every bind, so they must be cloned before
     * expandStatus or collapseStatus runs; the collapsed one matches the card's own layout.
     */
    private val expandedConstraintSet = ConstraintSet()
    private val collapsedConstraintSet = ConstraintSet()

    /**
     * An empty link does nothing. The analytics event needs the item's content type, title and
     * link all non-empty, but the screen is opened either way.
     */
    private fun handleUrl(link: String, itemViewLocal: View) {
        if (link.isNotEmpty()) {
            val contentType = news.contentType
            if (!contentType.isNullOrEmpty()) {
                val title = news.title
                if (!title.isNullOrEmpty()) {
                    // This value hides the parameter only inside this block; the Trackable below
                    // is built from the parameter.
                    val link = news.link
                    if (!link.isNullOrEmpty()) {
                        analyticsTrackerManager.trackArticleOpened(contentType, title, link)
                    }
                }
            }

            val intent = Intent(itemViewLocal.context, AppWebActivity::class.java)
            // REORDER_TO_FRONT brings an AppWebActivity already running in the task to the front
            // instead of stacking another instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra(
                "TRACKABLE", Trackable.getInstance(link)
            )
            itemViewLocal.context.startActivity(intent)
        }
    }

    /**
     * The button's selected flag is the only record of state: selected means expanded, so a tap
     * collapses, otherwise it expands.
     */
    private fun View.toggleStatus() {
        if (findViewById<TextView>(R.id.btHide).isSelected) collapseStatus() else expandStatus()
    }

    private fun View.expandStatus() {
        // beginDelayedTransition animates the layout changes made next in this call; both casts
        // need the item root to be a ConstraintLayout.
        TransitionManager.beginDelayedTransition(this as ViewGroup)
        expandedConstraintSet.applyTo(this as ConstraintLayout)
        findViewById<TextView>(R.id.btHide).apply {
            setText(R.string.see_less)
            isSelected = true
        }
        findViewById<TextView>(R.id.tvStatus).apply {
            // Int.MAX_VALUE lifts the line limit so the whole status shows.
            maxLines = Int.MAX_VALUE
        }
    }

    private fun View.collapseStatus() {
        TransitionManager.beginDelayedTransition(this as ViewGroup)
        collapsedConstraintSet.applyTo(this as ConstraintLayout)
        findViewById<TextView>(R.id.btHide).apply {
            setText(R.string.show_more)
            isSelected = false
        }
        findViewById<TextView>(R.id.tvStatus).apply {
            // The collapsed limit comes from a resource, not from the 4-line threshold used to
            // decide whether the button appears.
            maxLines = resources.getInteger(R.integer.external_item_status_max_lines)
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemViewLocal = viewHolder.itemView

        collapsedConstraintSet.clone(
                itemViewLocal.context,
                R.layout.feed_item_external_news
        )
        expandedConstraintSet.clone(
                itemViewLocal.context,
                R.layout.feed_item_external_news_expanded
        )

        // Listeners are attached before the early return below, so a reused view always acts on
        // this card's item.
        itemViewLocal.findViewById<TextView>(R.id.btHide).setOnClickListener {
            viewHolder.itemView.toggleStatus()
        }
        itemViewLocal.findViewById<ConstraintLayout>(R.id.llCard).setOnClickListener {
            // A null link returns from the lambda without opening anything.
            handleUrl(news.link ?: return@setOnClickListener, viewHolder.itemView)
        }

        (itemViewLocal.tag as? NewsItem)?.let {
            // The same uuid and the same publish time, where two nulls count as equal, mean the
            // view already shows this item, so only the margin is refreshed.
            if (it.equalsUuid(news) && it.publishedAt?.time == news.publishedAt?.time) {
                itemViewLocal.updateDivider(news)
                return
            }
        }

        // Storing the item before filling the views lets the next bind of the same item take the
        // shortcut above.
        itemViewLocal.tag = news

        itemViewLocal.findViewById<TextView>(R.id.tvSocialName).text = news.source?.name
        // The text is the date, a bar, then the source type lowercased in the default locale; a
        // missing type leaves nothing after the bar.
        itemViewLocal.findViewById<TextView>(R.id.tvDate).text = "${
            DateTimeUtils.dateToText(itemViewLocal.context, news.publishedAt)
        } | ${
            news.source?.type?.lowercase(Locale.getDefault()) ?: ""
        }"
        itemViewLocal.findViewById<TextView>(R.id.tvCardTitle).text = news.title
        itemViewLocal.findViewById<TextView>(R.id.tvCardTitle).setVisibility(
                if (TextUtils.isEmpty(news.title)) View.GONE else View.VISIBLE
        )

        // Featured items never show a description.
        if (news.view == FeedItemView.FEATURED) {
            itemViewLocal.findViewById<TextView>(R.id.tvCardDescr).visibility = View.GONE
        } else {

            itemViewLocal.findViewById<TextView>(R.id.tvCardDescr).text = news.description
            itemViewLocal.findViewById<TextView>(R.id.tvCardDescr).visibility =
                    if (TextUtils.isEmpty(news.description)) View.GONE else View.VISIBLE
        }

        // When the link cannot be parsed, URL throws MalformedURLException and the row is hidden;
        // otherwise only the host part is shown.
        try {
            itemViewLocal.findViewById<TextView>(R.id.tvCardLink).apply {
                visibility = if (TextUtils.isEmpty(news.link)) View.GONE else View.VISIBLE
                text = URL(news.link).host
            }
        } catch (e: MalformedURLException) {
            itemViewLocal.findViewById<TextView>(R.id.tvCardLink).visibility = View.GONE
        }

        loadCoverImage(itemViewLocal)
        loadFavIcon(itemViewLocal)
        setupExpandableStatusText(itemViewLocal)
        itemViewLocal.updateDivider(news)
    }

    /**
     * The cover is resized to a 16:9 box as wide as the display, e.g. 1080 px wide gives 1080 * 9
     * / 16 = 607 px high after integer division; onlyScaleDown keeps smaller images from being
     * enlarged.
     */
    private fun loadCoverImage(itemViewLocal: View) {
        val width = displayWidth(itemViewLocal)

        // Clearing first keeps a recycled view from showing another item's cover while this one
        // loads.
        itemViewLocal.findViewById<ImageView>(R.id.ivCoverPhoto).setImageDrawable(null)
        if (news.image != null) {
            PicassoProvider.getInstance().load(news.image).centerCrop()
                .resize(width, width * 9 / 16).onlyScaleDown()
                .into(itemViewLocal.findViewById<ImageView>(R.id.ivCoverPhoto))
            itemViewLocal.findViewById<ImageView>(R.id.ivCoverPhoto).setVisibility(View.VISIBLE)
        } else {
            itemViewLocal.findViewById<ImageView>(R.id.ivCoverPhoto).setImageBitmap(null)
            itemViewLocal.findViewById<ImageView>(R.id.ivCoverPhoto).setVisibility(View.GONE)
        }
    }

    private fun loadFavIcon(itemViewLocal: View) {
        // Candidates in order: source image, then favicon, with nulls and blank strings dropped.
        val urls =
                listOfNotNull(news.source?.image, news.source?.favicon)
                    .filter { it.isNotBlank() }.toMutableList()
        loadFavIcon(urls, itemViewLocal)
    }

    /**
     * Tries the urls in order and consumes the list: each failure removes that entry and calls
     * this method again with the rest. If both of two candidates fail, the list ends empty and the
     * RSS glyph is shown. The glyph is also the placeholder and error image during each try.
     */
    protected fun loadFavIcon(urls: MutableList<String>, itemViewLocal: View) {
        if (urls.isEmpty()) {
            itemViewLocal.findViewById<ImageView>(R.id.ivSourceImage).apply {
                context.imageLoader.enqueue(ImageRequest.Builder(context)
                                                .data(R.drawable.ic_glyph_rss)
                                                .target(this)
                                                .build())
            }
            return
        }
        val url = urls.first()
        itemViewLocal.findViewById<ImageView>(R.id.ivSourceImage).apply {
            context.imageLoader.enqueue(ImageRequest.Builder(context)
                                            .data(null)
                                            .target(this)
                                            .build())
            context.imageLoader.enqueue(ImageRequest.Builder(context)
                                            .data(url)
                                            .target(this)
                                            .error(R.drawable.ic_glyph_rss)
                                            .placeholder(R.drawable.ic_glyph_rss)
                                            .listener(object : ImageRequest.Listener {
                                                override fun onStart(request: ImageRequest) {
                                                    //NOOP
                                                }

                                                // Drop the failed URL and try the next candidate
                                                override fun onError(
                                                    request: ImageRequest, throwable: Throwable
                                                ) {
                                                    urls.remove(url)
                                                    loadFavIcon(urls, itemViewLocal)
                                                }

                                                override fun onCancel(request: ImageRequest) {
                                                    //NOOP
                                                }

                                                override fun onSuccess(
                                                    request: ImageRequest,
                                                    metadata: ImageResult.Metadata
                                                ) {
                                                    //NOOP
                                                }

                                            })
                                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                                            .build())
            // The ImageView's tag holds the url most recently requested, which after a failure is
            // the next candidate, not one that loaded.
            tag = url
        }
    }

    /**
     * Hides the status when empty, and shows the show-more button only for text over 200
     * characters or over 4 lines; such text starts collapsed.
     */
    private fun setupExpandableStatusText(itemViewLocal: View) {
        val statusText = news.status ?: ""
        itemViewLocal.findViewById<TextView>(R.id.tvStatus).text = statusText
        itemViewLocal.findViewById<TextView>(R.id.tvStatus).setVisibility(
                if (TextUtils.isEmpty(statusText)) View.GONE else View.VISIBLE
        )
        val countOfStatusChars = statusText.length > 200
        val countOfStatusLines = countLines(statusText) > 4

        if (countOfStatusChars || countOfStatusLines) {
            itemViewLocal.findViewById<TextView>(R.id.btHide).apply {
                visibility = View.VISIBLE
            }
            itemViewLocal.findViewById<View>(R.id.btHideTopLine).visibility = View.VISIBLE
            itemViewLocal.findViewById<TextView>(R.id.btHide).apply {
                setText(R.string.show_more)
                isSelected = false
            }
            itemViewLocal.collapseStatus()
        } else {
            itemViewLocal.findViewById<TextView>(R.id.btHide).apply {
                visibility = View.GONE
            }
            itemViewLocal.findViewById<View>(R.id.btHideTopLine).visibility = View.GONE
        }

        replaceUrlSpans(itemViewLocal.findViewById(R.id.tvStatus), itemViewLocal)
    }

    /**
     * Counts up to the last non-empty line, so blank lines in between count and trailing ones do
     * not: "a\n\nb\n" splits into a, empty, b, empty, the trailing empty is dropped and the result
     * is 3. An empty string gives 0.
     */
    private fun countLines(str: String): Int {
        val lines = str.split("\r\n|\r|\n".toRegex()).dropLastWhile { it.isEmpty() }
        return lines.indexOfLast { it.isNotEmpty() } + 1
    }

    /**
     * Swaps each URLSpan in the status for an InternalURLSpan with the same url and range;
     * getSpans returns its own array, so spans can be removed inside the loop. When the text is
     * not a SpannableString the cast throws ClassCastException and the text stays unchanged.
     */
    private fun replaceUrlSpans(tv: TextView, itemViewLocal: View) {
        try {
            val s = tv.text as SpannableString

            val spans: Array<URLSpan> =
                    s.getSpans(0, s.length, URLSpan::class.java)

            for (span in spans) {
                val start: Int = s.getSpanStart(span)
                val end: Int = s.getSpanEnd(span)
                s.removeSpan(span)
                s.setSpan(InternalURLSpan(itemViewLocal.context, span.url), start, end, 0)
            }
        } catch (e: ClassCastException) {
        }
    }
}
