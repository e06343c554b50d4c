// Stands in for RecyclerViewPager's ViewUtils (com.lsjwzh:recyclerviewpager): finds the child nearest the list's centre.
package com.lsjwzh.widget.recyclerviewpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {
    public static View getCenterXChild(RecyclerView recyclerView) {
        int center = (recyclerView.getPaddingLeft() + recyclerView.getWidth() - recyclerView.getPaddingRight()) / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    public static View getCenterYChild(RecyclerView recyclerView) {
        int center = (recyclerView.getPaddingTop() + recyclerView.getHeight() - recyclerView.getPaddingBottom()) / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
            if (distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** Adapter position of the centre child, or -1 when the list shows nothing. */
    public static int getCenterXChildPosition(RecyclerView recyclerView) {
        View child = getCenterXChild(recyclerView);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    public static int getCenterYChildPosition(RecyclerView recyclerView) {
        View child = getCenterYChild(recyclerView);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }
}
