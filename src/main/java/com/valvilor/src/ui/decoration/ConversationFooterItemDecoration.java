package com.valvilor.src.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Closes a vertical list of conversations with a line below its last row (DividerItemDecoration
 * draws the lines between the rows but none after the last one). The line is the given drawable at
 * its intrinsic height, across the list's width; it follows the row when the row is moved.
 */
public class ConversationFooterItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable footer;
    private final Rect bounds = new Rect();

    public ConversationFooterItemDecoration(Context context, int resId) {
        footer = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (footer != null && isLastItem(view, parent, state)) {
            outRect.bottom = footerHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (footer == null || parent.getLayoutManager() == null) {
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
        int height = footerHeight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!isLastItem(child, parent, state)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            int bottom = bounds.bottom + Math.round(child.getTranslationY());
            footer.setBounds(left, bottom - height, right, bottom);
            footer.draw(canvas);
        }
        canvas.restore();
    }

    private boolean isLastItem(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }

    private int footerHeight() {
        return Math.max(footer.getIntrinsicHeight(), 0);
    }
}
