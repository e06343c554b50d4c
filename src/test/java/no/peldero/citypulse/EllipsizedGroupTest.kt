/*
 * Checks that BottomExpandableGroup shows only its first six children and the footer while
 * collapsed, shows every child when expanded, and keeps the footer last. Every change must reach
 * the GroupAdapter as the narrowest insert, remove or change range. Observers record each
 * notification as "+start,count", "-start,count" or "~start,count", so a step can compare the
 * exact positions it touched.
 */
package no.peldero.citypulse

import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import net.hartington.R
import no.peldero.citypulse.ui.items.BottomExpandableGroup
import no.peldero.citypulse.ui.items.CityPulseSubitemPlaceholder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EllipsizedGroupTest {
    @Test
    fun showsHeaderFiveRowsAndFooterAndTogglesFromTheFooterRow() {
        val header = CityPulseSubitemPlaceholder(R.string.ok)
        val footer = CityPulseSubitemPlaceholder(R.string.ok)
        val rows = (1..8).map { CityPulseSubitemPlaceholder(R.string.ok) }
        val group = BottomExpandableGroup(footer).apply { add(header); addAll(rows) }
        val adapter = GroupAdapter<GroupieViewHolder>().apply { add(group) }
        val events = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { events += "+$start,$count" }
            override fun onItemRangeRemoved(start: Int, count: Int) { events += "-$start,$count" }
        })
        // Collapsed: the header plus rows[0..4] make six children, and the footer makes the
        // seventh item.
        assertEquals(7, adapter.itemCount)
        assertSame(header, adapter.getItem(0))
        assertSame(rows[4], adapter.getItem(5))
        assertSame(footer, adapter.getItem(6))

        // Expanding inserts the other three rows at position 6, ahead of the footer, so the count
        // becomes 9 children + footer = 10.
        group.onToggleExpanded()
        assertEquals(10, adapter.itemCount)
        assertSame(rows[5], adapter.getItem(6))
        assertSame(footer, adapter.getItem(9))

        group.onToggleExpanded()
        assertSame(footer, adapter.getItem(6))
        // Collapsing removes the same three positions that expanding inserted.
        assertEquals(listOf("+6,3", "-6,3"), events)
    }

    @Test
    fun addsRemovesAndStateChangesNotifyTheRowsTheyTouch() {
        val footer = CityPulseSubitemPlaceholder(R.string.ok)
        fun rows(n: Int) = (1..n).map { CityPulseSubitemPlaceholder(R.string.ok) }
        val first = rows(8)
        val group = BottomExpandableGroup(footer).apply { addAll(first) }
        val adapter = GroupAdapter<GroupieViewHolder>().apply { add(group) }
        val events = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { events += "+$start,$count" }
            override fun onItemRangeRemoved(start: Int, count: Int) { events += "-$start,$count" }
            override fun onItemRangeChanged(start: Int, count: Int) { events += "~$start,$count" }
        })
        // Clears the recorded events, runs one action and requires exactly the listed
        // notifications from it.
        fun step(expected: List<String>, action: () -> Unit) {
            events.clear(); action(); assertEquals(expected, events)
        }
        // Collapsed: appended groups stay hidden at the end, one at the top pushes the sixth row out.
        val tail = rows(3)
        // With eight children already, the new ones land past the sixth visible slot, so the
        // adapter hears nothing.
        step(listOf()) { group.add(tail[0]); group.addAll(tail.drop(1)) }
        assertEquals(tail, group.children.takeLast(3))
        val top = rows(2)
        // The new child takes position 1. The child pushed to seventh place leaves position 6, so
        // six children stay visible.
        step(listOf("+1,1", "-6,1")) { group.add(1, top[0]) }
        step(listOf("+0,1", "-6,1")) { group.addAll(0, top.drop(1)) }
        // The footer's own change is sent to its row.
        step(listOf("~6,1")) { group.onItemChanged(footer, 0) }
        // Removing a shown row brings the first hidden one up.
        step(listOf("-1,1", "+5,1")) { group.remove(first[0]) }
        // There are 8 + 3 + 2 − 1 = 12 children. Six are shown, so the other six are inserted at
        // position 6.
        step(listOf("+6,6")) { group.setIsExpanded(true) }
        assertTrue(group.isExpanded)
        // When expanded, a child index is also its adapter position.
        step(listOf("+8,2")) { group.addAll(8, rows(2)) }
        // first[6] and first[7] sit at 7 and 10. Each removal is reported at the position it has
        // when removed, so the second one is at 9.
        step(listOf("-7,1", "-9,1")) { group.removeAll(first.subList(6, 8)) }
        assertEquals(13, adapter.itemCount)
        assertSame(footer, adapter.getItem(12))
    }
}
