// Stands in for Groupie's GroupAdapter (com.xwray:groupie): a RecyclerView adapter over a list of groups, flattened to items.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Group> groups = new ArrayList<>();
    private RecyclerView recyclerView;
    private Item lastItemForViewTypeLookup;

    private final GroupDataObserver groupDataObserver = new GroupDataObserver() {
        @Override
        public void onChanged(Group group) {
            onItemRangeChanged(group, 0, group.getItemCount());
        }

        @Override
        public void onItemInserted(Group group, int position) {
            onItemRangeInserted(group, position, 1);
        }

        @Override
        public void onItemChanged(Group group, int position) {
            onItemRangeChanged(group, position, 1);
        }

        @Override
        public void onItemChanged(Group group, int position, Object payload) {
            onItemRangeChanged(group, position, 1, payload);
        }

        @Override
        public void onItemRemoved(Group group, int position) {
            onItemRangeRemoved(group, position, 1);
        }

        @Override
        public void onItemRangeChanged(Group group, int positionStart, int itemCount) {
            notifyItemRangeChanged(getAdapterPosition(group) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(Group group, int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(getAdapterPosition(group) + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
            notifyItemRangeInserted(getAdapterPosition(group) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
            notifyItemRangeRemoved(getAdapterPosition(group) + positionStart, itemCount);
        }

        @Override
        public void onItemMoved(Group group, int fromPosition, int toPosition) {
            int start = getAdapterPosition(group);
            notifyItemMoved(start + fromPosition, start + toPosition);
        }
    };

    private int getAdapterPosition(Group group) {
        int index = groups.indexOf(group);
        int count = 0;
        for (int i = 0; i < index; i++) count += groups.get(i).getItemCount();
        return count;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : groups) count += group.getItemCount();
        return count;
    }

    public Item getItem(int position) {
        int before = 0;
        for (Group group : groups) {
            if (position < before + group.getItemCount()) return group.getItem(position - before);
            before += group.getItemCount();
        }
        throw new IndexOutOfBoundsException("Wanted item at " + position + " but there are only " + before + " items");
    }

    @Override
    public int getItemViewType(int position) {
        lastItemForViewTypeLookup = getItem(position);
        return lastItemForViewTypeLookup.getViewType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Item<VH> item = lastItemForViewTypeLookup;
        if (item == null || item.getViewType() != viewType) {
            for (int i = 0; i < getItemCount(); i++) {
                if (getItem(i).getViewType() == viewType) {
                    item = getItem(i);
                    break;
                }
            }
        }
        if (item == null) throw new IllegalStateException("No item for view type " + viewType);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(item.getLayout(), parent, false);
        return item.createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, position);
    }

    // Binds the item itself, not through the two-argument form, which a subclass (PaginationAdapter) overrides as well.
    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The payloads are dropped and the item is fully rebound, whereas Groupie passes them to
        // the item's bind so it can update only what changed.
        bindItem(holder, position);
    }

    @SuppressWarnings("unchecked")
    private void bindItem(VH holder, int position) {
        Item<VH> item = getItem(position);
        holder.bind(item);
        item.bind(holder, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(VH holder) {
        Item<VH> item = holder.getItem();
        if (item != null) item.unbind(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(VH holder) {
        Item<VH> item = holder.getItem();
        if (item != null) item.onViewDetachedFromWindow(holder);
    }

    public void add(Group group) {
        int start = getItemCount();
        group.registerGroupDataObserver(groupDataObserver);
        groups.add(group);
        notifyItemRangeInserted(start, group.getItemCount());
    }

    public void addAll(Collection<? extends Group> newGroups) {
        int start = getItemCount();
        int count = 0;
        for (Group group : newGroups) {
            group.registerGroupDataObserver(groupDataObserver);
            count += group.getItemCount();
        }
        groups.addAll(newGroups);
        notifyItemRangeInserted(start, count);
    }

    public void clear() {
        for (Group group : groups) group.unregisterGroupDataObserver(groupDataObserver);
        groups.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    // Replaces the groups and tells the RecyclerView only what changed (by isSameAs / hasSameContentAs).
    // The diff is worked out here at once rather than on a background thread.
    public void updateAsync(List<? extends Group> newGroups) {
        // The library's diff ends on a later main-thread turn; asked during a layout pass (e.g. from a bind), so does this one.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            final List<Group> later = new ArrayList<>(newGroups);
            recyclerView.post(() -> updateAsync(later));
            return;
        }
        final List<Item> oldItems = flatten(groups);
        final List<Item> newItems = flatten(newGroups);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return newItems.get(newPosition).isSameAs(oldItems.get(oldPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return newItems.get(newPosition).hasSameContentAs(oldItems.get(oldPosition));
            }
        });
        for (Group group : groups) group.unregisterGroupDataObserver(groupDataObserver);
        groups.clear();
        groups.addAll(newGroups);
        for (Group group : groups) group.registerGroupDataObserver(groupDataObserver);
        diff.dispatchUpdatesTo(this);
    }

    private static List<Item> flatten(Collection<? extends Group> groups) {
        List<Item> items = new ArrayList<>();
        for (Group group : groups) {
            for (int i = 0; i < group.getItemCount(); i++) items.add(group.getItem(i));
        }
        return items;
    }
}
