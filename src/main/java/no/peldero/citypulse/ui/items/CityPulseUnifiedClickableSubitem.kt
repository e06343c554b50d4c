/*
 * Shows a key, value and units row from a UnifiedSubItemModel and passes taps on the whole row to
 * the listener given by the caller, along with the wrapped SubItem. Groupie diffing treats any two
 * clickable unified rows as the same slot and rebinds when their models differ.
 */
package no.peldero.citypulse.ui.items

import android.content.Context
import android.view.View
import android.widget.TextView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import net.hartington.R
import no.peldero.citypulse.dto.SubItem
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

class CityPulseUnifiedClickableSubitem(
    private val itemModel: UnifiedSubItemModel,
    private val isFirst: Boolean = false,
    val clickListener: (context: Context, item: SubItem) -> Unit
) : GroupieItem(R.layout.city_pulse_subitem_unified) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val view = viewHolder.itemView

        view.findViewById<TextView>(no.peldero.nyheter.R.id.messageTextView).text = itemModel.key
        view.findViewById<TextView>(no.peldero.nyheter.R.id.valueTextView).text = itemModel.value
        view.findViewById<TextView>(no.peldero.nyheter.R.id.unitTextView).text = itemModel.units

        // The listener is set again on each bind, so a recycled view calls this item's listener
        // with this item's model, not an earlier one's.
        view.setOnClickListener { clickListener(view.context, itemModel.item) }

        view.findViewById<View>(no.peldero.nyheter.R.id.divider).visibility = if (isFirst) View.GONE else View.VISIBLE
    }


    override fun isSameAs(other: com.xwray.groupie.Item<*>) = other is CityPulseUnifiedClickableSubitem
    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>) =
        (other as CityPulseUnifiedClickableSubitem).itemModel == itemModel
}
