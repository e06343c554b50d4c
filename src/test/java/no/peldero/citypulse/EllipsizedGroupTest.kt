package no.peldero.citypulse

import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import net.hartington.R
import no.peldero.citypulse.ui.items.BottomExpandableGroup
import no.peldero.citypulse.ui.items.CityPulseSubitemPlaceholder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
        assertEquals(7, adapter.itemCount)
        assertSame(header, adapter.getItem(0))
        assertSame(rows[4], adapter.getItem(5))
        assertSame(footer, adapter.getItem(6))

        group.onToggleExpanded()
        assertEquals(10, adapter.itemCount)
        assertSame(rows[5], adapter.getItem(6))
        assertSame(footer, adapter.getItem(9))

        group.onToggleExpanded()
        assertSame(footer, adapter.getItem(6))
        assertEquals(listOf("+6,3", "-6,3"), events)
    }
}
