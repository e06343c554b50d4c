/*
 * Footer row of a feed that shows either a progress spinner or a message with a retry button.
 * Which one it shows is fixed by isLoading when the holder is built, and bindHolder only reapplies
 * that same state. The retry callback runs only when ConnectivityManager reports an active,
 * connected network.
 */
package no.peldero.nyheter.adapters.holders

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import org.jetbrains.anko.sdk27.coroutines.onClick
import no.peldero.nyheter.R
import no.peldero.nyheter.pojo.FeedItem

class LoadingViewHolder(
        val isLoading: Boolean,
        val onRetryClick: () -> Unit, parent: ViewGroup) :
        FeedItemHolder(parent.inflate(R.layout.feed_item_loading)) {
    /**
     * Taken from the item view's context once and then read on each retry click.
     */
    private val connectivity: ConnectivityManager

    init {
        connectivity =
                itemView.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        itemView.findViewById<ProgressBar>(R.id.progress).visibility =
                (if (isLoading) View.VISIBLE else View.GONE)
        itemView.findViewById<TextView>(R.id.text).visibility =
                (if (!isLoading) View.VISIBLE else View.GONE)
        itemView.findViewById<TextView>(R.id.button).visibility =
                (if (isLoading) View.GONE else View.VISIBLE)
        // When there is no active network, activeNetworkInfo is null, so the check is false and
        // onRetryClick is not called.
        itemView.findViewById<TextView>(R.id.button).onClick {
            // Retry only runs while a network is connected; otherwise the click does nothing.
            if (connectivity.activeNetworkInfo?.isConnected == true) {
                onRetryClick()
            }
        }
    }

    /**
     * The item and feed name are ignored; because isLoading is a val, this repeats the visibility
     * set in init.
     */
    override fun bindHolder(feedItem: FeedItem?, feedName: String?) {
        itemView.findViewById<ProgressBar>(R.id.progress).visibility =
                (if (isLoading) View.VISIBLE else View.GONE)
        itemView.findViewById<TextView>(R.id.text).visibility =
                (if (!isLoading) View.VISIBLE else View.GONE)
        itemView.findViewById<TextView>(R.id.button).visibility =
                (if (isLoading) View.GONE else View.VISIBLE)
    }
}
