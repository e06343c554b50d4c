/*
 * Groupie row for one OnboardingSecondaryUIItem. bind fills the title and subtitle and picks the
 * trailing icon from hasSelections. It also sets a click listener that opens
 * PersonalizationActivity in the item's mode, with SECONDARY as the initiator.
 */
package no.peldero.nyheter.ui.onboarding.secondary

import android.widget.ImageView
import android.widget.TextView

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import no.peldero.nyheter.R

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import no.peldero.nyheter.ui.personalization.PersonalizationActivity

class SecondaryPageItem(val item: OnboardingSecondaryUIItem) :
    GroupieItem(R.layout.onboarding_secondary_item) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // Set again on each bind, replacing the listener left by whichever item this reused
            // view showed before.
            onClick {
                context.startActivity<PersonalizationActivity>(
                    "ACTIVITY_MODE" to item.mode,
                    "INITIATOR" to PersonalizationActivity.Initiator.SECONDARY
                )
            }
            findViewById<TextView>(R.id.title).text = item.title
            findViewById<TextView>(R.id.subtitle).text = item.subtitle

            val arrow = findViewById<ImageView>(R.id.arrow)
            // For example, hasSelections true shows the green checkmark, while false (the default)
            // shows the chevron.
            arrow.imageResource =
                if (item.hasSelections) R.drawable.ic_checkmark_green
                else R.drawable.ic_chevron_right_group_view
        }
    }
}
