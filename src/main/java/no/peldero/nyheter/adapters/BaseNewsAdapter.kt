package no.peldero.nyheter.adapters

import androidx.recyclerview.widget.RecyclerView
import no.peldero.nyheter.pojo.FeedItem

/**
 * A list adapter over its own copy of the feed items it was last given.
 */
abstract class BaseNewsAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    protected val items = mutableListOf<FeedItem>()

    override fun getItemCount() = items.size

    /**
     * Copies data, so later changes to the caller's list only reach the adapter through another
     * switchData call.
     */
    fun switchData(data: List<FeedItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}
