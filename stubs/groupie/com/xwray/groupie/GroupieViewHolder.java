// Stands in for Groupie's GroupieViewHolder (com.xwray:groupie): the holder of one bound Item.
package com.xwray.groupie;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupieViewHolder extends RecyclerView.ViewHolder {
    private Item item;

    public GroupieViewHolder(View rootView) {
        super(rootView);
    }

    /**
     * Sets no click listeners, unlike Groupie's bind, which also wires the item's click handlers.
     */
    void bind(Item item) {
        this.item = item;
    }

    public void unbind() {
        item = null;
    }

    public Item getItem() {
        return item;
    }

    public View getRoot() {
        return itemView;
    }
}
