// Stands in for RecyclerViewPager (com.lsjwzh:recyclerviewpager): a RecyclerView that settles with one page
// centred after a fling or a drag.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPager extends RecyclerView {
    private static final float FLING_FACTOR = 0.15f;
    private static final float TRIGGER_OFFSET = 0.25f;

    // Set when a drag starts: the page then nearest the centre and where it was.
    boolean mNeedAdjust;
    View mCurView;
    int mFisrtLeftWhenDragging;
    int mFirstTopWhenDragging;
    private int mPositionBeforeDragging = NO_POSITION;
    private int mSmoothScrollTargetPosition = NO_POSITION;

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isHorizontal() {
        return getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
    }

    public int getCurrentPosition() {
        int position = isHorizontal() ? ViewUtils.getCenterXChildPosition(this) : ViewUtils.getCenterYChildPosition(this);
        return position == NO_POSITION ? mSmoothScrollTargetPosition : position;
    }

    // A slowed fling starts the settling (so subclasses see the drag distance), then the list pages.
    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean flinging = super.fling((int) (velocityX * FLING_FACTOR), (int) (velocityY * FLING_FACTOR));
        // Only a horizontal fling pages, and only through an override, since adjustPositionX is
        // empty here; the library pages after flings on its own.
        if (flinging && isHorizontal()) adjustPositionX(velocityX);
        return flinging;
    }

    /** Where a subclass (PagedRecyclerView) pages after a horizontal fling. */
    protected void adjustPositionX(int velocityX) {
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (getLayoutManager() == null) return;
        mSmoothScrollTargetPosition = position;
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            mNeedAdjust = true;
            mCurView = isHorizontal() ? ViewUtils.getCenterXChild(this) : ViewUtils.getCenterYChild(this);
            if (mCurView != null) {
                mPositionBeforeDragging = getChildAdapterPosition(mCurView);
                mFisrtLeftWhenDragging = mCurView.getLeft();
                mFirstTopWhenDragging = mCurView.getTop();
            } else {
                mPositionBeforeDragging = NO_POSITION;
            }
        } else if (state == SCROLL_STATE_IDLE && mNeedAdjust) {
            // A drag let go without a fling: the page moves on once dragged past a quarter of its size.
            mNeedAdjust = false;
            if (mCurView != null && mPositionBeforeDragging != NO_POSITION) {
                boolean horizontal = isHorizontal();
                int moved = horizontal ? mCurView.getLeft() - mFisrtLeftWhenDragging : mCurView.getTop() - mFirstTopWhenDragging;
                int size = horizontal ? mCurView.getWidth() : mCurView.getHeight();
                int target = mPositionBeforeDragging;
                if (moved > size * TRIGGER_OFFSET) target--;
                else if (moved < -size * TRIGGER_OFFSET) target++;
                smoothScrollToPosition(Math.max(0, Math.min(target, getAdapter().getItemCount() - 1)));
            }
            mCurView = null;
        }
    }
}
