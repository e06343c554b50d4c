/*
 * Calls the callback while the user scrolls down and the last visible position is within
 * visibleThreshold of the item count, so more items can be requested before the end is reached.
 * The callback fires on every such scroll event, not just once. Setting isEnabled to false stops
 * it.
 */
package no.peldero.nyheter.ui.views

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class EndlessRecyclerViewScrollListener(private val visibleThreshold: Int = 5,
                                        val callback: () -> Unit)
    : RecyclerView.OnScrollListener() {

    var isEnabled = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = view.layoutManager

        if(isEnabled.not()) {
            return
        }

        if(dy > 0) {   //if scrolling down
            var totalItemCount = 0
            var lastVisibleItemPosition = 0

            if (layoutManager != null) {
                totalItemCount = layoutManager.itemCount
            }

            if (layoutManager is StaggeredGridLayoutManager) {
                // Staggered grids report one last visible position per span, and the largest is
                // used.
                val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
                lastVisibleItemPosition =  lastVisibleItemPositions.maxOrNull() ?: 0
            } else if (layoutManager is LinearLayoutManager) {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is GridLayoutManager) {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            }

            // Example: with 20 items, last visible position 16 and threshold 5, 20 - 16 = 4 ≤ 5,
            // so the callback runs.
            if(totalItemCount - lastVisibleItemPosition <= visibleThreshold)
                callback()
        }
    }
}
