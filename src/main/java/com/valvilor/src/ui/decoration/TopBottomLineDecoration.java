/*
 * Reserves room above adapter position 0 and below the last position, then paints the line into
 * that room. getItemOffsets and onDraw both decide by adapter position against
 * state.getItemCount(), so the inset and the line fall in the same place. A list of one item gets
 * both lines on that row.
 */
package com.valvilor.src.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line above the first item and below the last item of a vertical list, framing the
 * rows (use DividerItemDecoration for the lines between them). The line is the given drawable at
 * its intrinsic height, across the list's width.
 */
public class TopBottomLineDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null if the resource can't be resolved; then no inset is reserved and nothing is drawn.
     */
    private final Drawable line;
    private final Rect bounds = new Rect();

    public TopBottomLineDecoration(Context context, int resId) {
        line = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first so rows in the middle of the list get no inset.
        outRect.set(0, 0, 0, 0);
        if (line == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int height = lineHeight();
        // The two checks are independent: a single item is both first and last and gets both
        // insets. With an empty adapter the last position is -1, which no real position matches.
        if (position == 0) {
            outRect.top = height;
        }
        if (position == state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (line == null || parent.getLayoutManager() == null) {
            return;
        }
        canvas.save();
        int left;
        int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        int height = lineHeight();
        // Computed once per pass; children with NO_POSITION are skipped below, as in
        // getItemOffsets.
        int lastPosition = state.getItemCount() - 1;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (position != 0 && position != lastPosition) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Translation is added so the lines move with animating rows; e.g. bounds.top 0,
            // translation 20, height 1 puts the top line from 20 to 21.
            int translation = Math.round(child.getTranslationY());
            if (position == 0) {
                int top = bounds.top + translation;
                line.setBounds(left, top, right, top + height);
                line.draw(canvas);
            }
            if (position == lastPosition) {
                int bottom = bounds.bottom + translation;
                line.setBounds(left, bottom - height, right, bottom);
                line.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Clamped because a drawable without an intrinsic size reports -1.
     */
    private int lineHeight() {
        return Math.max(line.getIntrinsicHeight(), 0);
    }
}
