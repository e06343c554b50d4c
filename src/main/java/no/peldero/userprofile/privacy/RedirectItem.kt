/*
 * Binds a title, an optional subtitle and a click action from its Model onto a user_profile_item
 * row, and the whole row responds to the click.
 */
package no.peldero.userprofile.privacy

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import kotlinx.android.synthetic.main.user_profile_item.view.*

import net.hartington.R

import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

class RedirectItem(val model: Model) : GroupieItem(R.layout.user_profile_item) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with (viewHolder.itemView) {
            title.text = model.title
            // A null subtitle sets the description text to null, which clears any text left over
            // from a recycled row.
            description.text = model.subtitle
            setOnClickListener { model.onClick() }
        }
    }

    data class Model (
        val title: String,
        val subtitle: String?,
        val onClick: ()->Unit
    )
}
