/*
 * Shows a placeholder row whose text comes from a string resource id given when the item is built.
 */
package no.peldero.citypulse.ui.items

import android.widget.TextView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import net.hartington.R
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem
import org.jetbrains.anko.textResource

class CityPulseSubitemPlaceholder(private val messageRes: Int) : GroupieItem(R.layout.city_pulse_subitem_placeholder) {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // The view id comes from the nyheter R class, not from the imported layout R.
        viewHolder.containerView.findViewById<TextView>(no.peldero.nyheter.R.id.messageTextView).textResource = messageRes
    }
}
