/*
 * Shows a water temperature row from a SubItem: its message, its numeric value and a fixed degrees
 * Celsius unit. The divider is hidden on the first row.
 */
package no.peldero.citypulse.ui.items

import android.view.View
import android.widget.TextView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import net.hartington.R
import no.peldero.citypulse.dto.SubItem
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

class CityPulseWaterTemperatureSubitem(val item: SubItem, val isFirst: Boolean = false) :
    GroupieItem(R.layout.city_pulse_subitem_water_temperature) {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(no.peldero.nyheter.R.id.messageTextView).text = item.message
        // A null value or a null inner value shows "0" instead of an empty field.
        viewHolder.itemView.findViewById<TextView>(no.peldero.nyheter.R.id.valueTextView).text = item.value?.value ?: "0"
        // The unit is fixed here rather than read from the item.
        viewHolder.itemView.findViewById<TextView>(no.peldero.nyheter.R.id.unitTextView).text = "\u00b0C"

        viewHolder.itemView.findViewById<View>(no.peldero.nyheter.R.id.divider).visibility = if (isFirst) View.GONE else View.VISIBLE
    }
}
