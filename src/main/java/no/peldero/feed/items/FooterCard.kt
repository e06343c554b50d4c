/*
 * Binds the feed footer card. It makes its text lines respond to tapped links, fills line four
 * from a format string with the app name and the current time, collapses lines that end up empty,
 * and widens the left padding.
 */
package no.peldero.feed.items

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import kotlinx.android.synthetic.main.menu_footer.view.*
import net.hartington.R
import org.jetbrains.anko.dip
import java.util.Calendar

class FooterCard: FeedCard(R.layout.menu_footer) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val root = viewHolder.itemView

        with(root) {

            // LinkMovementMethod is what lets link spans inside these texts react to taps; without
            // it links render but do nothing.
            tvLine1.movementMethod = LinkMovementMethod.getInstance()
            tvLine2.movementMethod = LinkMovementMethod.getInstance()
            tvLine3.movementMethod = LinkMovementMethod.getInstance()
            tvLine4.movementMethod = LinkMovementMethod.getInstance()

            // Format menu item line4
            tvLine4.text = context.getString(R.string.menu_footer_line4,
                    context.getString(R.string.app_name),
                    Calendar.getInstance().time)

            tvLine5.visibility = View.GONE

            // Collapsing empty lines with GONE means they take no space. Line four is normally
            // shown because it was filled just above.
            tvLine1.visibility = if (TextUtils.isEmpty(tvLine1.text)) View.GONE else View.VISIBLE
            tvLine2.visibility = if (TextUtils.isEmpty(tvLine2.text)) View.GONE else View.VISIBLE
            tvLine3.visibility = if (TextUtils.isEmpty(tvLine3.text)) View.GONE else View.VISIBLE
            tvLine4.visibility = if (TextUtils.isEmpty(tvLine4.text)) View.GONE else View.VISIBLE
            tvLine5.visibility = if (TextUtils.isEmpty(tvLine5.text)) View.GONE else View.VISIBLE

            // Only the left padding changes, to 32dp converted to pixels by dip; the current top,
            // right and bottom padding are kept.
            setPadding(context.dip(32), paddingTop, paddingRight, paddingBottom)
        }
    }
}
