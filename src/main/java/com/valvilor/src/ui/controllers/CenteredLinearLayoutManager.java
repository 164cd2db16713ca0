package com.valvilor.src.ui.controllers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager that centres its items as a group when they all fit in the list, e.g. a
 * short row of survey values in a wide screen; the list then does not scroll. When the items do
 * not fit it behaves as a plain LinearLayoutManager, except that smoothScrollToPosition brings the
 * item to the middle of the list.
 */
public class CenteredLinearLayoutManager extends LinearLayoutManager {

    /**
     * Set by the last layout: all items fit and were shifted to the centre.
     */
    private boolean centered;

    public CenteredLinearLayoutManager(Context context) {
        super(context);
    }

    public CenteredLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (!state.isPreLayout()) {
            centerChildrenIfTheyFit(state);
        }
    }

    /**
     * Whether all items fit and are shown centred.
     */
    public boolean isCentered() {
        return centered;
    }

    @Override
    public boolean canScrollHorizontally() {
        return super.canScrollHorizontally() && !centered;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && !centered;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (centered) {
            return 0;
        }
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (centered) {
            return 0;
        }
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * When every adapter item is laid out and together they take less than the list's length,
     * shifts them so the gap is split evenly at both ends.
     */
    private void centerChildrenIfTheyFit(RecyclerView.State state) {
        centered = false;
        int childCount = getChildCount();
        int itemCount = state.getItemCount();
        if (childCount == 0 || itemCount == 0) {
            return;
        }

        boolean horizontal = getOrientation() == HORIZONTAL;
        int minPosition = Integer.MAX_VALUE;
        int maxPosition = Integer.MIN_VALUE;
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (lp.isItemRemoved()) {
                continue;
            }
            int position = getPosition(child);
            minPosition = Math.min(minPosition, position);
            maxPosition = Math.max(maxPosition, position);
            if (horizontal) {
                start = Math.min(start, getDecoratedLeft(child) - lp.leftMargin);
                end = Math.max(end, getDecoratedRight(child) + lp.rightMargin);
            } else {
                start = Math.min(start, getDecoratedTop(child) - lp.topMargin);
                end = Math.max(end, getDecoratedBottom(child) + lp.bottomMargin);
            }
        }
        if (minPosition != 0 || maxPosition != itemCount - 1) {
            return;
        }

        int paddingStart = horizontal ? getPaddingLeft() : getPaddingTop();
        int available = horizontal
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int used = end - start;
        if (available <= 0 || used > available) {
            return;
        }

        int offset = paddingStart + (available - used) / 2 - start;
        if (horizontal) {
            offsetChildrenHorizontal(offset);
        } else {
            offsetChildrenVertical(offset);
        }
        centered = true;
    }
}
