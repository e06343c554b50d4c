/*
 * Shows a sea-level subitem by filling the row with a SeaLevelView built from the first nested
 * item of the CityPulseItem.
 */
package no.peldero.citypulse.ui.items

import android.view.ViewGroup
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import net.hartington.R
import no.peldero.citypulse.dto.CityPulseItem
import no.peldero.citypulse.ui.seaLevelView.SeaLevelView
import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

class CityPulseSeaLevelSubitem(val item: CityPulseItem) : GroupieItem(R.layout.city_pulse_subitem_sea_level) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        (viewHolder.root as ViewGroup).let {
            // Clearing first stops a recycled row from stacking views across binds, and an empty
            // item list leaves the row blank.
            it.removeAllViews()
            item.items.firstOrNull()?.let { subItem ->
                it.addView(SeaLevelView.inflate(subItem, it.context))
            }
        }
    }
}
