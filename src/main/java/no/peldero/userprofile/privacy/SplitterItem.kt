/*
 * A separator row that only inflates the user_profile_splitter layout. bind sets nothing, because
 * the row carries no data.
 */
package no.peldero.userprofile.privacy

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import net.hartington.R

import no.peldero.nyheter.ui.onboarding.secondary.GroupieItem

class SplitterItem : GroupieItem(R.layout.user_profile_splitter) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

    }
}
