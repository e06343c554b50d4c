// Stands in for Groupie's NestedGroup (com.xwray:groupie): a group of groups that counts their items and passes their changes up.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class NestedGroup implements Group, GroupDataObserver {
    private final List<GroupDataObserver> observers = new ArrayList<>();

    public abstract Group getGroup(int position);

    public abstract int getPosition(Group group);

    public abstract int getGroupCount();

    @Override
    public int getItemCount() {
        return getItemCountBeforeGroup(getGroupCount());
    }

    protected int getItemCount(Collection<? extends Group> groups) {
        int count = 0;
        for (Group group : groups) count += group.getItemCount();
        return count;
    }

    protected int getItemCountBeforeGroup(Group group) {
        return getItemCountBeforeGroup(getPosition(group));
    }

    protected int getItemCountBeforeGroup(int groupIndex) {
        int count = 0;
        for (int i = 0; i < groupIndex; i++) count += getGroup(i).getItemCount();
        return count;
    }

    @Override
    public Item getItem(int position) {
        int before = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            Group group = getGroup(i);
            if (position < before + group.getItemCount()) return group.getItem(position - before);
            before += group.getItemCount();
        }
        throw new IndexOutOfBoundsException("Wanted item at " + position + " but there are only " + before + " items");
    }

    public void add(Group group) {
        group.registerGroupDataObserver(this);
    }

    public void add(int position, Group group) {
        group.registerGroupDataObserver(this);
    }

    public void addAll(Collection<? extends Group> groups) {
        for (Group group : groups) group.registerGroupDataObserver(this);
    }

    public void addAll(int position, Collection<? extends Group> groups) {
        for (Group group : groups) group.registerGroupDataObserver(this);
    }

    public void remove(Group group) {
        group.unregisterGroupDataObserver(this);
    }

    public void removeAll(Collection<? extends Group> groups) {
        for (Group group : groups) group.unregisterGroupDataObserver(this);
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    @Override
    public void unregisterGroupDataObserver(GroupDataObserver observer) {
        observers.remove(observer);
    }

    /**
     * Only range insertions and removals can be announced by this stub's group itself; Groupie's
     * NestedGroup also offers notifyChanged, notifyItemChanged, notifyItemMoved and its other
     * notify methods.
     */
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemRangeInserted(this, positionStart, itemCount);
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemRangeRemoved(this, positionStart, itemCount);
    }

    // Changes of a child arrive in the child's positions; they go up in this group's positions.

    @Override
    public void onChanged(Group group) {
        int at = getItemCountBeforeGroup(group);
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(this, at, group.getItemCount());
    }

    @Override
    public void onItemInserted(Group group, int position) {
        int at = getItemCountBeforeGroup(group) + position;
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemInserted(this, at);
    }

    @Override
    public void onItemChanged(Group group, int position) {
        int at = getItemCountBeforeGroup(group) + position;
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemChanged(this, at);
    }

    @Override
    public void onItemChanged(Group group, int position, Object payload) {
        int at = getItemCountBeforeGroup(group) + position;
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemChanged(this, at, payload);
    }

    @Override
    public void onItemRemoved(Group group, int position) {
        int at = getItemCountBeforeGroup(group) + position;
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemRemoved(this, at);
    }

    @Override
    public void onItemRangeChanged(Group group, int positionStart, int itemCount) {
        int at = getItemCountBeforeGroup(group) + positionStart;
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(this, at, itemCount);
    }

    @Override
    public void onItemRangeChanged(Group group, int positionStart, int itemCount, Object payload) {
        int at = getItemCountBeforeGroup(group) + positionStart;
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(this, at, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        int at = getItemCountBeforeGroup(group) + positionStart;
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemRangeInserted(this, at, itemCount);
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        int at = getItemCountBeforeGroup(group) + positionStart;
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemRangeRemoved(this, at, itemCount);
    }

    @Override
    public void onItemMoved(Group group, int fromPosition, int toPosition) {
        int before = getItemCountBeforeGroup(group);
        for (GroupDataObserver o : new ArrayList<>(observers)) o.onItemMoved(this, before + fromPosition, before + toPosition);
    }
}
