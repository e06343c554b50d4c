/*
 * Builds the list footer once, when the holder is created, because bindHolder leaves it unchanged.
 * Links in its text lines become tappable. The fourth line is formatted from the app name and the
 * time the holder was constructed. Any line whose text is empty is hidden so it takes no space.
 * The ViewGroup.inflate extensions defined here are also used by the other holders to create their
 * item views.
 */
package no.peldero.nyheter.adapters.holders

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.menu_footer.view.*
import no.peldero.nyheter.R
import no.peldero.nyheter.pojo.FeedItem
import org.jetbrains.anko.dip
import java.util.Calendar

class FooterViewHolder(parent: ViewGroup) : FeedItemHolder(parent.inflate(R.layout.menu_footer)) {

    init {
        with(itemView) {
            // Without LinkMovementMethod, links in these TextViews would display but not respond
            // to taps.
            tvLine1.movementMethod = LinkMovementMethod.getInstance()
            tvLine2.movementMethod = LinkMovementMethod.getInstance()
            tvLine3.movementMethod = LinkMovementMethod.getInstance()
            tvLine4.movementMethod = LinkMovementMethod.getInstance()

            // The timestamp is taken at construction, so a recycled footer keeps showing its
            // creation time.
            tvLine4.text = context.getString(R.string.menu_footer_line4, context.getString(R.string.app_name), Calendar.getInstance().time)
            tvLine5.visibility = View.GONE
            // Empty lines are collapsed so the footer shows no blank gaps.
            tvLine1.visibility = if (TextUtils.isEmpty(tvLine1.text)) View.GONE else View.VISIBLE
            tvLine2.visibility = if (TextUtils.isEmpty(tvLine2.text)) View.GONE else View.VISIBLE
            tvLine3.visibility = if (TextUtils.isEmpty(tvLine3.text)) View.GONE else View.VISIBLE
            tvLine4.visibility = if (TextUtils.isEmpty(tvLine4.text)) View.GONE else View.VISIBLE
            tvLine5.visibility = if (TextUtils.isEmpty(tvLine5.text)) View.GONE else View.VISIBLE

            // Only the left padding changes to 32dp; the other sides keep their layout values.
            setPadding(context.dip(32), paddingTop, paddingRight, paddingBottom)
        }
    }

    override fun bindHolder(feedItem: FeedItem?, feedName : String?) {

    }
}

/**
 * Passing the parent with attachToRoot false makes the parent generate the layout params, while
 * the view is left unattached for RecyclerView to add.
 */
fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
