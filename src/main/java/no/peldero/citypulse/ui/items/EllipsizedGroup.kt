package no.peldero.citypulse.ui.items

import com.xwray.groupie.Group
import com.xwray.groupie.NestedGroup
import kotlin.math.max
import kotlin.math.min

/**
 * A NestedGroup that shows at most limit children followed by ellipsisItem, or every child when
 * expanded; the ellipsis item is always the last group.
 */
open class EllipsizedGroup(
    protected val ellipsisItem: Group,
    var isExpanded: Boolean = false,
    protected val limit: Int = 5
) : NestedGroup() {
    /**
     * Local mirror of the children in order, used for all position and count math; every add or
     * remove updates it alongside super.
     */
    val children = mutableListOf<Group>()

    /**
     * Only calls onToggleExpanded when the value changes; onToggleExpanded flips isExpanded itself.
     */
    fun setIsExpanded(value: Boolean) {
        if (isExpanded != value) {
            onToggleExpanded()
        }
    }

    override fun add(position: Int, group: Group) {
        super.add(position, group)
        children.add(position, group)
        // Flat adapter position of the new group: the item count of the children before it.
        val insertPosition = getItemCount(children.subList(0, position))
        if (isExpanded) {
            notifyItemRangeInserted(insertPosition, group.itemCount)
        } else if (position < limit) {
            notifyItemRangeInserted(insertPosition, group.itemCount)
            // The child pushed from the last shown slot past limit is hidden now.
            if (children.size > limit) notifyItemRangeRemoved(getItemCount(children.subList(0, limit)), children[limit].itemCount)
        }
    }

    override fun add(group: Group) {
        // After the last child, shown or hidden, e.g. eight children give position 8.
        val position = children.size // Dont include ellipsis item
        add(position, group)
    }

    override fun addAll(groups: Collection<Group>) {
        if (groups.isNotEmpty()) {
            val position = children.size // Dont include ellipsis item
            addAll(position, groups)
        }
    }

    /**
     * When collapsed, inserts at or past limit send no notification because those groups are
     * hidden.
     */
    override fun addAll(position: Int, groups: Collection<Group>) {
        if (groups.isNotEmpty()) {
            super.addAll(position, groups)
            children.addAll(position, groups)
            val insertPosition = getItemCount(children.subList(0, position))
            val itemCount = getItemCount(groups)
            if (isExpanded) {
                notifyItemRangeInserted(insertPosition, itemCount)
            } else if (position < limit) {
                // Only the new groups before limit are shown, and the shown children they push past
                // limit are hidden, e.g. limit 5, position 3 and 4 groups show 2 of them and hide
                // the children that were at 3 and 4.
                notifyItemRangeInserted(insertPosition, getItemCount(children.subList(position, min(limit, position + groups.size))))
                val hiddenFrom = max(limit, position + groups.size)
                val hiddenTo = min(limit + groups.size, children.size)
                if (hiddenFrom < hiddenTo) notifyItemRangeRemoved(getItemCount(children.subList(0, limit)), getItemCount(children.subList(hiddenFrom, hiddenTo)))
            }
        }
    }

    /**
     * Groups not in children are ignored, so removing an unknown group is a no-op.
     */
    override fun remove(group: Group) {
        if (!children.contains(group)) {
            return
        }
        super.remove(group)
        if (isExpanded || children.indexOf(group) < limit) {
            // Measured before removal from children, since it counts the items preceding the
            // group.
            val removePosition = getItemCountBeforeGroup(group)
            children.remove(group)
            notifyItemRangeRemoved(removePosition, group.itemCount)
            // When collapsed, the first hidden child moves up into the last shown slot.
            if (!isExpanded && children.size >= limit) notifyItemRangeInserted(getItemCount(children.subList(0, limit - 1)), children[limit - 1].itemCount)
        } else {
            children.remove(group)
        }
    }

    override fun removeAll(groups: Collection<Group>) {
        // Nothing happens unless every group is a current child.
        if (groups.isNotEmpty() && children.containsAll(groups)) {
            // Each goes through remove, which reads its position before removing it and, when
            // collapsed, also notifies the hidden child that moves up.
            groups.forEach { remove(it) }
        }
    }

    /**
     * Index of the ellipsis in the group list: after all children when expanded, otherwise after
     * the first limit.
     */
    private fun getEllipsisPosition() = if (isExpanded) {
        children.size
    } else {
        min(limit, children.size)
    }

    override fun getGroup(position: Int): Group {
        return if (position == getEllipsisPosition()) {
            ellipsisItem
        } else {
            children[position]
        }
    }

    /**
     * The ellipsis reports getEllipsisPosition, the index getGroup gives it.
     */
    override fun getPosition(group: Group): Int {
        if (group === ellipsisItem) {
            return getEllipsisPosition()
        }
        return children.indexOf(group)
    }

    override fun getGroupCount(): Int {
        // Visible children plus the ellipsis item
        return (if (isExpanded) children.size else min(limit, children.size)) + 1
    }

    open fun getChildCount() = children.size

    open fun onToggleExpanded() {
        // Counts are read either side of the flip so only the difference is notified, starting
        // at the ellipsis row of the shorter list (the ellipsis item is last).
        val currentItemCount = itemCount
        isExpanded = !isExpanded
        val newItemCount = itemCount
        if (currentItemCount > newItemCount) {
            notifyItemRangeRemoved(newItemCount - 1, currentItemCount - newItemCount)
        } else {
            notifyItemRangeInserted(currentItemCount - 1, newItemCount - currentItemCount)
        }
    }

    /**
     * Child change events pass through when expanded, for the first limit children, or for the
     * ellipsis item.
     */
    open fun dispatchChildChanges(group: Group, position: Int): Boolean {
        return isExpanded || children.indexOf(group) in 0 until limit || group === ellipsisItem
    }

    /**
     * Range and move events carry no position, so when collapsed only the ellipsis item's events
     * pass.
     */
    open fun dispatchChildChanges(group: Group): Boolean {
        return isExpanded || group === ellipsisItem
    }

    override fun onChanged(group: Group) {
        if (dispatchChildChanges(group)) {
            super.onChanged(group)
        }
    }

    override fun onItemInserted(group: Group, position: Int) {
        if (dispatchChildChanges(group, position)) {
            super.onItemInserted(group, position)
        }
    }

    override fun onItemChanged(group: Group, position: Int) {
        if (dispatchChildChanges(group, position)) {
            super.onItemChanged(group, position)
        }
    }

    override fun onItemChanged(group: Group, position: Int, payload: Any?) {
        if (dispatchChildChanges(group, position)) {
            super.onItemChanged(group, position, payload)
        }
    }

    override fun onItemRemoved(group: Group, position: Int) {
        if (dispatchChildChanges(group, position)) {
            super.onItemRemoved(group, position)
        }
    }

    override fun onItemRangeChanged(group: Group, positionStart: Int, itemCount: Int) {
        if (dispatchChildChanges(group)) {
            super.onItemRangeChanged(group, positionStart, itemCount)
        }
    }

    override fun onItemRangeChanged(group: Group, positionStart: Int, itemCount: Int, payload: Any?) {
        if (dispatchChildChanges(group)) {
            super.onItemRangeChanged(group, positionStart, itemCount, payload)
        }
    }

    override fun onItemRangeInserted(group: Group, positionStart: Int, itemCount: Int) {
        if (dispatchChildChanges(group)) {
            super.onItemRangeInserted(group, positionStart, itemCount)
        }
    }

    override fun onItemRangeRemoved(group: Group, positionStart: Int, itemCount: Int) {
        if (dispatchChildChanges(group)) {
            super.onItemRangeRemoved(group, positionStart, itemCount)
        }
    }

    override fun onItemMoved(group: Group, fromPosition: Int, toPosition: Int) {
        if (dispatchChildChanges(group)) {
            super.onItemMoved(group, fromPosition, toPosition)
        }
    }
}
