/*
 * Shows the empty-card layout and binds no data to it.
 */
package no.peldero.feed.items

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import net.hartington.R

class EmptyCard : FeedCard(R.layout.feed_item_empty_card) {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) = Unit
}
