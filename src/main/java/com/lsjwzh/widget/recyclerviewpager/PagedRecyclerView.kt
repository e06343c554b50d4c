/*
 * Snaps a RecyclerViewPager to a page when a fling ends, combining fling velocity with drag
 * distance. On ACTION_DOWN, dispatchTouchEvent records the centered child's position. When
 * settling starts, onScrollStateChanged stores in mTouchSpan how far mCurView moved since dragging
 * began. adjustPositionX then uses both values to choose the target position it smooth-scrolls to.
 * setLayoutManager copies reverseLayout from a LinearLayoutManager, so the direction rules flip
 * for reversed lists.
 */
package com.lsjwzh.widget.recyclerviewpager

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class PagedRecyclerView @JvmOverloads constructor(ctx: Context, attr: AttributeSet? = null, defStyle: Int = 0) : RecyclerViewPager(ctx, attr, defStyle) {
    private val TAG = "PAGER"

    var mSinglePageFling = false


    override fun smoothScrollToPosition(position: Int) {
        Log.d(TAG, "smoothScrollToPosition($position)")
        // Jumps of more than six positions are only logged as errors; the scroll still proceeds.
        if (Math.abs(currentPosition - position) > 3 * 2) {
            Log.e(TAG, "diff " + Math.abs(currentPosition - position))
        }
        super.smoothScrollToPosition(position)
    }

    override fun scrollToPosition(position: Int) {
        Log.d(TAG, "scrollToPosition($position)")
        super.scrollToPosition(position)
    }

    var mTouchSpan: Float = 0f
    /**
     * Used twice: subtracted from the page fraction in getFlingCount, and as a fraction of child
     * width for the drag thresholds.
     */
    var mTriggerOffset = 0.25f
    var mFlingFactor = 0.15f
    var reverseLayout = false
    var mPositionOnTouchDown = -1

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val manager = layoutManager
        if (manager != null && ev.action == MotionEvent.ACTION_DOWN) {
            // Horizontal managers use the child nearest the X center; any other manager uses the Y
            // center.
            mPositionOnTouchDown = if (manager.canScrollHorizontally())
                ViewUtils.getCenterXChildPosition(this)
            else
                ViewUtils.getCenterYChildPosition(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        if (layout is LinearLayoutManager) {
            reverseLayout = layout.reverseLayout
        }
    }

    /**
     * Turns velocity into whole pages: velocity times mFlingFactor over cellSize, minus
     * mTriggerOffset, rounded up away from zero. For example, 3000 with cell 1000 gives
     * 0.45-0.25=0.2, ceil 1; -3000 gives -1; 1000 gives -0.1, ceil 0.
     */
    private fun getFlingCount(velocity: Int, cellSize: Int): Int {
        return if (velocity == 0) {
            0
        } else {
            val baseDirection = if (velocity > 0) 1.0 else -1.0

            (baseDirection * Math.ceil(baseDirection * velocity * mFlingFactor / cellSize.toFloat() - mTriggerOffset)).toInt()
        }
    }

    private fun getItemCount(): Int {
        // A null adapter counts as zero items.
        return if (adapter != null) adapter!!.itemCount else 0
    }

    override fun adjustPositionX(velocity: Int) {
        // In a reversed layout a positive velocity moves toward lower positions, so the sign is
        // flipped.
        val flingVelocity = if (reverseLayout) -velocity else velocity
        if (childCount == 0) {
            return
        }
        val childWidth = width - paddingLeft - paddingRight
        var deltaJump = getFlingCount(flingVelocity, childWidth)
        // The jump is measured from the page centered at touch-down, not from the current scroll
        // position.
        var targetPosition = mPositionOnTouchDown + deltaJump
        if (mSinglePageFling) {
            // In single-page mode, any nonzero jump is reduced to one page in its direction.
            val direction = Math.max(-1, Math.min(1, deltaJump)) // 正负1
            if (direction == 0) {
                targetPosition = mPositionOnTouchDown
            } else {
                targetPosition = mPositionOnTouchDown + direction
            }
        }
        targetPosition = Math.min(Math.max(targetPosition, 0), getItemCount() - 1)
        // last and current are the same, use mPositionOnTouchDown
        if (targetPosition == mPositionOnTouchDown
                && (!mSinglePageFling || mPositionOnTouchDown == targetPosition)
        ) {
            // When the fling alone leaves the page unchanged, the drag distance decides the page
            // instead.
            val targetView = ViewUtils.getCenterXChild(this)
            targetView?.also {
                val deltaCenterX: Float = mTouchSpan
                // Thresholds are not symmetric: with width 1080, a positive span must exceed
                // 1080*0.25*0.25=67.5 px to step back, but a negative span must pass -270 px to
                // step forward.
                if (deltaCenterX > it.width.toFloat() * mTriggerOffset * mTriggerOffset &&
                        targetPosition != 0) {
                    if (!reverseLayout) {
                        targetPosition--
                    } else {
                        targetPosition++
                    }
                } else if (deltaCenterX < -(it.width.toFloat()) * mTriggerOffset &&
                        targetPosition != getItemCount() - 1) {
                    if (reverseLayout) {
                        targetPosition--
                    } else {
                        targetPosition++
                    }
                }
            }
        }

        // The final clamp is needed because the drag step above can move the target one past the
        // earlier clamp.
        smoothScrollToPosition(safeTargetPosition(targetPosition, getItemCount()))
    }

    private fun safeTargetPosition(targetPosition: Int, itemCount: Int): Int {
        // Kept between the first and the last item.
        return Math.max(0, Math.min(targetPosition, itemCount - 1))
    }

    /**
     * DRAGGING clears the span; SETTLING measures mCurView's left or top offset from its value
     * when dragging began, then drops mCurView so the next drag starts fresh.
     */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when (state) {
            SCROLL_STATE_DRAGGING -> {
                mTouchSpan = 0f
            }
            SCROLL_STATE_SETTLING -> {
                mNeedAdjust = false
                mTouchSpan = if (mCurView != null) {
                    val direction = layoutManager!!.canScrollHorizontally()
                    if (direction) (mCurView!!.left - mFisrtLeftWhenDragging).toFloat() else {
                        (mCurView!!.top - mFirstTopWhenDragging).toFloat()
                    }
                } else {
                    0f
                }
                mCurView = null
            }
        }
    }

}
