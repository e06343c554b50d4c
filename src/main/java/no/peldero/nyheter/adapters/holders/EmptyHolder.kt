/*
 * Binds nothing, so the view stays exactly as it was inflated.
 */
package no.peldero.nyheter.adapters.holders

import android.view.View

import no.peldero.nyheter.pojo.FeedItem

class EmptyHolder(itemView: View) : FeedItemHolder(itemView) {

    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        // do nothing
    }
}
