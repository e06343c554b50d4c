/*
 * Fills a news card from a NewsItem: source name, date and source type, title, description, link
 * host, cover image, source icon and a status text that can be expanded. bindHolder is the entry
 * point, and it skips a full rebind when the view's tag already holds an item with the same uuid
 * and publish time. Expanding and collapsing swap between two constraint sets cloned from the
 * collapsed and expanded layouts, and btHide's selected flag records which state is showing. The
 * source icon is loaded from a list of candidate URLs, dropping each one that fails, with an RSS
 * glyph as the fallback. Clicking the card opens the item's link in AppWebActivity.
 */
package no.peldero.nyheter.adapters.holders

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
import coil.Coil
import coil.request.ImageRequest
import coil.request.ImageResult
import java.net.MalformedURLException
import java.net.URL
import no.peldero.DateTimeUtils
import no.peldero.nyheter.R
import no.peldero.nyheter.core.FeedItemView
import no.peldero.nyheter.core.InternalURLSpan
import no.peldero.nyheter.core.analytics.tracker.AnalyticsTrackerManager
import no.peldero.nyheter.helpers.picasso.PicassoProvider
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.NewsItem
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.ui.AppWebActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The holder inflates the collapsed layout, so its views start out matching
 * collapsedConstraintSet.
 */
class ExternalViewHolder(parent: ViewGroup, val analyticsTrackerManager: AnalyticsTrackerManager) : FeedItemHolder(parent.inflate(R.layout.feed_item_external_news)) {

    val TAG = this::class.java.simpleName

    /**
     * Both sets are filled in init; applying one rewrites the constraints of itemView in place.
     */
    private val expandedConstraintSet = ConstraintSet()
    private val collapsedConstraintSet = ConstraintSet()
    /**
     * Set by bindHolder and read by the click handlers, so a click before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var item: NewsItem

    init {
        // Cloned from the same layout the holder inflates, so applying it later restores the
        // original constraints.
        collapsedConstraintSet.clone(itemView.context, R.layout.feed_item_external_news)
        expandedConstraintSet.clone(itemView.context, R.layout.feed_item_external_news_expanded)

        itemView.findViewById<TextView>(R.id.btHide).onClick {
            toggleStatus()
        }

        itemView.findViewById<ConstraintLayout>(R.id.llCard).onClick {
            // A null link makes the card click do nothing.
            item.link?.let {
                handleUrl(it)
            }
        }

    }

    private fun handleUrl(link: String) {
        // An empty link is ignored here as well, so neither tracking nor navigation happens.
        if (!TextUtils.isEmpty(link)) {

            // Analytics needs all three fields to be non-empty; if any is missing, the article
            // still opens without being tracked.
            if (!item.contentType.isNullOrEmpty() && !item.title.isNullOrEmpty() && !item.link.isNullOrEmpty()) {
                analyticsTrackerManager.trackArticleOpened(item.contentType!!, item.title!!, item.link!!)
            }

            val trackable = Trackable.getInstance(link)
            val intent = Intent(itemView.context, AppWebActivity::class.java)
            // If an AppWebActivity instance is already in the task, it is brought to the front
            // instead of starting a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("TRACKABLE", trackable)
            itemView.context.startActivity(intent)
        }
    }

    private fun toggleStatus() {
        val hideStatus = itemView.findViewById<TextView>(R.id.btHide)
        // The selected flag is the only record of the expanded state; expandStatus and
        // collapseStatus keep it in step with the layout.
        if (hideStatus.isSelected) {
            collapseStatus()
        } else {
            expandStatus()
        }
    }

    private fun expandStatus() {
        // The transition must start before applyTo so that the constraint change is animated
        // rather than applied instantly.
        TransitionManager.beginDelayedTransition(itemView as ViewGroup)
        expandedConstraintSet.applyTo(itemView as ConstraintLayout)

        val hideStatus = itemView.findViewById<TextView>(R.id.btHide)
        hideStatus.text = hideStatus.context.getString(R.string.see_less)
        val tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)
        // Expanded state removes the line limit entirely.
        tvStatus.maxLines = Int.MAX_VALUE
        hideStatus.isSelected = true
    }

    private fun collapseStatus() {
        TransitionManager.beginDelayedTransition(itemView as ViewGroup)
        collapsedConstraintSet.applyTo(itemView as ConstraintLayout)
        val hideStatus = itemView.findViewById<TextView>(R.id.btHide)
        hideStatus.text = hideStatus.context.getString(R.string.show_more)
        val tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)
        // Collapsed state takes its line limit from a resource rather than a fixed number.
        tvStatus.maxLines = hideStatus.resources.getInteger(R.integer.external_item_status_max_lines)
        hideStatus.isSelected = false
    }

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        // feedItem must be a non-null NewsItem, otherwise the cast throws.
        item = feedItem as NewsItem

        // Item is reassigned before this check, so even when the bind is skipped, the click
        // handlers use the new object. Two null publish dates count as equal (null == null).
        if (itemView.tag is NewsItem) {
            val equal = (itemView.tag as NewsItem).equalsUuid(item)
            val publishedAtTimeEqual = item.publishedAt?.time == (itemView.tag as NewsItem).publishedAt?.time
            if (equal && publishedAtTimeEqual) {
                updateDivider(feedItem)
                return
            }
        }
        itemView.tag = item

        itemView.findViewById<TextView>(R.id.tvSocialName).text = item.source?.name
        // handle the date
        val date = DateTimeUtils.dateToText(itemView.context, item.publishedAt)
        // Produces "<date text> | <lowercased source type>", with an empty type part when source
        // or type is null.
        itemView.findViewById<TextView>(R.id.tvDate).text = "$date | ${item.source?.type?.toLowerCase() ?: ""}"

        itemView.findViewById<TextView>(R.id.tvCardTitle).text = item.title
        itemView.findViewById<TextView>(R.id.tvCardTitle).visibility = if (TextUtils.isEmpty(item.title)) View.GONE else View.VISIBLE

        // Featured items never show the description, even when one exists.
        if (item.view == FeedItemView.FEATURED) {
            itemView.findViewById<TextView>(R.id.tvCardDescr).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvCardDescr).text = item.description
            itemView.findViewById<TextView>(R.id.tvCardDescr).visibility = if (TextUtils.isEmpty(item.description)) View.GONE else View.VISIBLE
        }

        try {
            // Visibility is set before parsing; if the URL can't be parsed, the catch hides the
            // view. Only the host part of the link is shown.
            itemView.findViewById<TextView>(R.id.tvCardLink).visibility = if (TextUtils.isEmpty(item.link)) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvCardLink).text = URL(item.link).host
        } catch (e: MalformedURLException) {
            itemView.findViewById<TextView>(R.id.tvCardLink).visibility = View.GONE
        }

        loadCoverImage()
        loadFavIcon()

        setupExpandableStatusText()
        updateDivider(feedItem)
    }

    private fun loadCoverImage() {
        val width = getDisplayWidth()
        // The old image is cleared first because a recycled holder would otherwise show the
        // previous item's picture while the new one loads.
        itemView.findViewById<ImageView>(R.id.ivCoverPhoto).setImageDrawable(null)

        if (item.image != null) {
            PicassoProvider.getInstance()
                    .load(item.image)
                    .centerCrop()
                    .resize(width, width * 9 / 16)
                    .onlyScaleDown()
                    .into(itemView.findViewById<ImageView>(R.id.ivCoverPhoto))
            itemView.findViewById<ImageView>(R.id.ivCoverPhoto).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.ivCoverPhoto).setImageBitmap(null)
            itemView.findViewById<ImageView>(R.id.ivCoverPhoto).visibility = View.GONE
        }
    }

    private fun loadFavIcon() {
        // The source image is tried before the favicon; null and blank values are dropped.
        val urls = listOf(item.source?.image, item.source?.favicon).filterNotNull().filter { !it.isBlank() }
        // A mutable copy is passed because failed URLs are removed from this list.
        this.loadFavIcon(urls.toMutableList())
    }

    internal fun loadFavIcon(urls: MutableList<String>) {
        // No candidates left, either from the start or after every URL failed, means the RSS glyph
        // is shown.
        if (urls.isEmpty()) {
            itemView.findViewById<ImageView>(R.id.ivSourceImage).setImageResource(R.drawable.ic_glyph_rss)
            return
        }
        val url = urls.first()

        val ivSourceImage = itemView.findViewById<ImageView>(R.id.ivSourceImage)
        // The tag holds the last URL requested for this view, so rebinding with the same URL
        // doesn't reload it. The tag is set right after enqueueing, before the result arrives.
        if (ivSourceImage.tag != url) {
            itemView.findViewById<ImageView>(R.id.ivSourceImage).setImageDrawable(null)

            // on error, drop the failed url and try the next one
            Coil.imageLoader(ivSourceImage.context).enqueue(ImageRequest.Builder(ivSourceImage.context)
                    .data(url)
                    .target(ivSourceImage)
                    .error(R.drawable.ic_glyph_rss)
                    .placeholder(R.drawable.ic_glyph_rss)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .listener(object : ImageRequest.Listener {
                        override fun onCancel(request: ImageRequest) {
                        }

                        override fun onError(request: ImageRequest, throwable: Throwable) {
                            // The failed URL is removed and the call recurses with the next
                            // candidate; since the tag still holds the failed URL, the next one
                            // differs and gets loaded.
                            urls.remove(url)
                            loadFavIcon(urls)
                        }

                        override fun onStart(request: ImageRequest) {
                        }

                        override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
                        }

                    })
                    .build())

            itemView.findViewById<ImageView>(R.id.ivSourceImage).tag = url
        }
    }

    /**
     * setup btHide button and make it expand / collapse the status of the card
     */
    private fun setupExpandableStatusText() {
        // A null status is treated as empty, which hides the text view.
        val status = item.status ?: ""

        itemView.findViewById<TextView>(R.id.tvStatus).text = status
        itemView.findViewById<TextView>(R.id.tvStatus).visibility = if (TextUtils.isEmpty(status)) View.GONE else View.VISIBLE

        // The toggle appears when the status is over 200 characters or over 4 lines. For example,
        // 150 characters across 5 lines still shows it.
        val tooLong = status.length > 200
        val tooManyLines = status.countLines() > 4

        if (!tooLong && !tooManyLines) {
            itemView.findViewById<TextView>(R.id.btHide).visibility = View.GONE
            itemView.findViewById<View>(R.id.btHideTopLine).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.btHide).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.btHideTopLine).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.btHide).text = itemView.findViewById<TextView>(R.id.btHide).context.getString(R.string.show_more)
            itemView.findViewById<TextView>(R.id.btHide).isSelected = false
            // Every full rebind resets the card to collapsed, whatever state the recycled view was
            // in before.
            collapseStatus()
        }
        // Runs after the status text is set, since it rewrites spans on the text that is now
        // showing.
        replaceUrlSpans(itemView.findViewById<TextView>(R.id.tvStatus))
    }

    /**
     * Splits on any line ending and drops trailing empty pieces, so "a\nb\n" gives ["a","b",""]
     * and then a count of 2.
     */
    private fun String.countLines() = this.split("\r\n|\r|\n".toRegex()).dropLastWhile { it.isEmpty() }.size

    private fun replaceUrlSpans(tv: TextView) {
        try {
            // If the text is not a SpannableString, the cast throws, the empty catch swallows it,
            // and the spans are left as they are.
            val s = tv.text as SpannableString
            val spans = s.getSpans(0, s.length, URLSpan::class.java)
            for (span in spans) {
                val start = s.getSpanStart(span)
                val end = s.getSpanEnd(span)

                s.removeSpan(span)

                // Each URLSpan is replaced by an InternalURLSpan over the same range, with flags 0
                // and the same URL.
                val p = InternalURLSpan(itemView.context, span.url)

                s.setSpan(p, start, end, 0)
            }
        } catch (ex: ClassCastException) {
        }
    }
}
