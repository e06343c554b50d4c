/*
 * Shows a key, value and units row from a UnifiedSubItemModel that does not respond to taps, and
 * it reuses the water temperature layout. The first row hides its divider, and diffing compares
 * models for content.
 */
package no.peldero.citypulse.ui.items

import android.view.View
import android.widget.TextView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import net.hartington.R
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

class CityPulseUnifiedSubitem(private val itemModel: UnifiedSubItemModel, private val isFirst: Boolean = false) :
    GroupieItem(R.layout.city_pulse_subitem_water_temperature) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val view = viewHolder.itemView

        view.findViewById<TextView>(no.peldero.nyheter.R.id.messageTextView).text = itemModel.key
        view.findViewById<TextView>(no.peldero.nyheter.R.id.valueTextView).text = itemModel.value
        view.findViewById<TextView>(no.peldero.nyheter.R.id.unitTextView).text = itemModel.units

        view.findViewById<View>(no.peldero.nyheter.R.id.divider).visibility = if (isFirst) View.GONE else View.VISIBLE
    }

    /**
     * Identity is by type only, so a changed model counts as an update of the same row, not as a
     * removal and an insertion.
     */
    override fun isSameAs(other: com.xwray.groupie.Item<*>) = other is CityPulseUnifiedSubitem

    override fun hasSameContentAs(other: com.xwray.groupie.Item<*>) =
        (other as CityPulseUnifiedSubitem).itemModel == itemModel
}
