/*
 * Plain RecyclerView holder for one secondary onboarding row. bind copies an
 * OnboardingSecondaryItem's mode and texts into the inflated view. The click listener is set once
 * in init and opens PersonalizationActivity with the current mode.
 */
package no.peldero.nyheter.ui.onboarding.secondary

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import no.peldero.nyheter.R
import no.peldero.nyheter.adapters.holders.inflate
import no.peldero.nyheter.ui.onboarding.wizard.OnboardingSecondaryItem
import no.peldero.nyheter.ui.personalization.PersonalizationActivity

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflate(R.layout.onboarding_secondary_item)
) {
    /**
     * Read at click time, so a recycled holder opens the mode from its latest bind; it stays null
     * until bind runs.
     */
    var mode: PersonalizationActivity.Mode? = null

    init {
        itemView.onClick {
            itemView.context.startActivity<PersonalizationActivity>(
                    "ACTIVITY_MODE" to mode,
                    "INITIATOR" to PersonalizationActivity.Initiator.SECONDARY
            )
        }
    }

    fun bind(item: OnboardingSecondaryItem) {
        mode = item.mode

        itemView.findViewById<TextView>(R.id.title).text = item.itemTitle
        itemView.findViewById<TextView>(R.id.subtitle).text = item.itemSubtitle
    }
}
