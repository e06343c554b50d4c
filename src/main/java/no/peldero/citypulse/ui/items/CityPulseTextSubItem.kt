/*
 * Shows a subitem's HTML message with tappable links, its creation date when showUpdateDate is
 * set, and a divider that is hidden on the first row. Tapped links open in AppWebActivity. Groupie
 * diffing treats any two text subitems as the same slot, and it rebinds only when the item or
 * either flag differs.
 */
package no.peldero.citypulse.ui.items

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import net.hartington.R
import no.peldero.DateTimeUtils
import no.peldero.citypulse.dto.SubItem
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

class CityPulseTextSubItem(val item: SubItem, private val isFirst: Boolean = false, private val showUpdateDate: Boolean) :
    GroupieItem(R.layout.city_pulse_subitem_text) {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) =
        viewHolder.itemView.let { view ->
            view.findViewById<TextView>(no.peldero.nyheter.R.id.messageTextView).apply {
                // LinkMovementMethod is needed so the link spans in the formatted text can receive
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
                // A null message is formatted as an empty string.
                text = SpannableFormatter.htmlWithClickListener(item.message ?: "") { _, url ->
                    AppWebActivity.open(view.context, url)
                }
            }
            view.findViewById<TextView>(no.peldero.nyheter.R.id.datetimeTextView).apply {
                // GONE, not INVISIBLE, so a hidden date takes up no space.
                visibility = if (showUpdateDate) View.VISIBLE else View.GONE
                text = DateTimeUtils.dateToText(view.context, item.createdAt)
            }
            view.findViewById<View>(no.peldero.nyheter.R.id.divider).visibility = if (isFirst) View.GONE else View.VISIBLE
        }

    override fun isSameAs(other: com.xwray.groupie.Item<*>) = other is CityPulseTextSubItem
    /**
     * The update date flag counts too, since bind shows or hides the date by it.
     */
    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>) =
        (other as? CityPulseTextSubItem)?.let { it.item == item && it.isFirst == isFirst && it.showUpdateDate == showUpdateDate } ?: false
}
