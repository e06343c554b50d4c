/*
 * Shows a Groupie list row with a title, an optional description and a switch whose changes go to
 * the model's callback. bind fills the views and keeps references to the switch and description,
 * so forceSwitchActive and forceSwitchNotActive can change the row after it is bound. unbind
 * clears those references, so both force methods do nothing while the row is unbound.
 */
package no.peldero.userprofile.privacy

import android.os.Build
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import kotlinx.android.synthetic.main.user_profile_toggle_item.view.*

import net.hartington.R

import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

import org.jetbrains.anko.textColor

class ToggleItem(
    val model: Model
) : GroupieItem(R.layout.user_profile_toggle_item) {

    data class Model(
        val title: String,
        val subtitle: String?,
        val isChecked: Boolean,
        val isEnabled: Boolean = true,
        val onCheckedChange: (isChecked: Boolean) -> Unit
    )

    /**
     * Set in bind and cleared in unbind; null means no view is bound.
     */
    var switch: SwitchCompat? = null
    var descriptionView: TextView? = null

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            title.text = model.title
            description.text = model.subtitle
            description.textColor = ContextCompat.getColor(context, R.color.masterGrey)

            descriptionView = description
            switch = switchView
            // A recycled row still holds the listener of the item bound before.
            switchView.setOnCheckedChangeListener(null)
            // Set before the new listener is attached, so binding does not call
            // model.onCheckedChange.
            switchView.isChecked = model.isChecked
            switchView.setOnCheckedChangeListener { _, isChecked ->
                model.onCheckedChange(isChecked)
            }
        }
    }

    override fun unbind(viewHolder: GroupieViewHolder) {
        super.unbind(viewHolder)

        switch = null
        descriptionView = null
    }

    fun forceSwitchActive() {
        // The listener stays attached, so if the switch was off this also calls
        // model.onCheckedChange(true).
        switch?.isChecked = true
        descriptionView?.let {
            it.text = model.subtitle
            it.textColor = ContextCompat.getColor(it.context, R.color.masterGrey)
        }
    }

    fun forceSwitchNotActive() {
        descriptionView?.let {
            it.textColor = ContextCompat.getColor(it.context, R.color.red)
            // API levels below Q get the legacy message text.
            val message = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                R.string.bluetooth__services_toggle__message_legacy
            else
                R.string.bluetooth__services_toggle__message
            it.setText(message)
        }
        // If the switch was on, this also calls model.onCheckedChange(false) through the attached
        // listener.
        switch?.isChecked = false
    }
}
