/*
 * Turns LinearLayoutManager's completely-visible range into per-position enter and leave
 * callbacks. Scrolling, window attach and lifecycle resume recompute the range; detach and pause
 * pass the empty range, so every tracked item is reported as left. handleRange diffs the new range
 * against the last one and stamps entry times, so leave callbacks carry how long an item stayed
 * fully visible.
 */
package no.peldero.nyheter.bus

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The main goal of this class is calculate only fully visible items -
 * These which user actually see. This is necessary if viewing an item has some side effects
 * and should not be 'triggered' when a item is only partially visible.
 *
 * Use it to attach to view after a first setup.
 */
class RecyclerViewItemsVisibilityTracker(
    private val recyclerView: RecyclerView,
    lifecycleOwner: LifecycleOwner? = null,
    private val onBecomeVisible: (position: Int) -> Unit = {},
    private val onBecomeInvisible: (Pair<Int, Long>) -> Unit = { }
) : LifecycleObserver {

    // Maps position to the millisecond time it became fully visible; entries are removed when
    // reported as left.
    private val fullyVisibleItems = mutableMapOf<Int, Long>()

    // (-1..-1) stands for nothing visible; negative positions are filtered out when diffing.
    private var lastRange: IntRange = (-1..-1)

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            calculateFullyVisibleItems()
        }
    }

    init {
        recyclerView.addOnScrollListener(scrollListener)
        lifecycleOwner?.lifecycle?.addObserver(this)
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                calculateFullyVisibleItems()
            }

            override fun onViewDetachedFromWindow(v: View) {
                handleRange((-1..-1))
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        calculateFullyVisibleItems()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        handleRange((-1..-1))
    }

    private fun calculateFullyVisibleItems() {
        val manager = recyclerView.layoutManager as? LinearLayoutManager
        manager?.apply {
            val start = findFirstCompletelyVisibleItemPosition()
            val end = findLastCompletelyVisibleItemPosition()
            // Either call returns -1 when no item is completely visible; the previous range is
            // then kept rather than cleared.
            if (start >= 0 && end >= 0) {
                handleRange(start..end)
            }
        }
    }

    private fun handleRange(currentRange: IntRange) {
        if (lastRange != currentRange) {
            (lastRange - currentRange)
                    .filter { it >= 0 }
                    .forEach {
                        // Example: last 2..5, current 4..7 reports 2 and 3 as left with their
                        // elapsed time, then 6 and 7 as entered; a missing start time gives
                        // duration 0.
                        val duration = (fullyVisibleItems[it]?.let { start -> now() - start } ?: 0)
                        fullyVisibleItems.remove(it)
                        onBecomeInvisible(it to duration)
                    }

            (currentRange - lastRange)
                    .filter { it >= 0 }
                    .forEach {
                        fullyVisibleItems[it] = now()
                        onBecomeVisible(it)
                    }

            lastRange = currentRange
        }
    }

    private fun now() = System.currentTimeMillis()
}
