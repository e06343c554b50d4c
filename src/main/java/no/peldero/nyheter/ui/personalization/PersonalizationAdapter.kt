/*
 * Keeps the full item list alongside the subset that is shown. swapData replaces the full list and
 * reapplies the last query. The Filter computes matches, and publishResults stores both the query
 * and the subset, so later swaps keep the same filter. Positions count the optional title row
 * first: with a title, position 0 is the title and position 3 shows shownItems[2]; without one,
 * position 3 shows shownItems[3].
 */
package no.peldero.nyheter.ui.personalization

import android.text.Html
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import no.peldero.nyheter.R
import no.peldero.nyheter.adapters.holders.inflate

/**
 * The optional title row, then one tickable row per item; filter narrows the rows to titles
 * containing the query, ignoring case. A tap flips the item's selection before onChecked sees it.
 */
class PersonalizationAdapter(
    private val onChecked: (Item) -> Unit,
    private val title: String?,
    private val initiator: PersonalizationActivity.Initiator
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private var allItems: List<Item> = emptyList()
    private var shownItems: List<Item> = emptyList()
    /**
     * The last query published by the filter, which swapData reapplies to new data.
     */
    private var query: CharSequence = ""

    /**
     * Checks the full list, so a filter that matches nothing does not make the adapter count as
     * empty.
     */
    val isEmpty: Boolean
        get() = allItems.isEmpty()

    private val titleCount: Int
        get() = if (title == null) 0 else 1

    fun swapData(data: List<Item>) {
        allItems = data
        shownItems = matching(query)
        notifyDataSetChanged()
    }

    /**
     * A blank query shows every item. Otherwise the trimmed query is matched inside titles,
     * ignoring case: " oslo " matches "Oslo sentrum".
     */
    private fun matching(query: CharSequence) =
        if (query.isBlank()) allItems else allItems.filter { it.data.title.contains(query.trim(), true) }

    override fun getItemCount() = titleCount + shownItems.size

    override fun getItemViewType(position: Int) = if (position < titleCount) TITLE else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            parent.inflate(if (viewType == TITLE) R.layout.onbording_title_item else R.layout.personalization_item)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        if (position < titleCount) {
            // Onboarding page titles carry markup; the menu descriptions are plain text.
            view.text = if (initiator == PersonalizationActivity.Initiator.ONBOARDING) Html.fromHtml(title) else title
            return
        }
        val item = shownItems[position - titleCount]
        view.text = item.data.title
        view.isSelected = item.isSelected
        // The check mark appears only on selected items. Passing 0 clears a drawable left on a
        // recycled row.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (item.isSelected) R.drawable.ic_checkmark_checked else 0, 0)
        view.setOnClickListener {
            item.isSelected = !item.isSelected
            // Uses the holder's current adapterPosition rather than the position captured at bind
            // time, which may be stale by the time of the tap.
            notifyItemChanged(holder.adapterPosition)
            onChecked(item)
        }
    }

    override fun getFilter(): Filter = object : Filter() {
        // Filter runs this on a worker thread, which reads allItems from there. The shown list
        // changes only in publishResults, which runs on the main thread.
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            values = matching(constraint ?: "")
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            query = constraint ?: ""
            shownItems = results.values as List<Item>
            notifyDataSetChanged()
        }
    }

    companion object {
        private const val TITLE = 0
        private const val ITEM = 1
    }
}
