/*
 * Reserves room for a divider after each qualifying item and paints the divider into that room.
 * getItemOffsets and both draw passes ask the same question, hasDividerAfter, so the space
 * reserved and the space painted agree; isVertical picks whether height or width is used. One
 * drawable serves every child: setBounds is called right before each draw, so its bounds hold only
 * for that one draw.
 */
package com.valvilor.src.ui.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable between the items of a list: below each item but the last for a
 * vertical list, right of it for a horizontal one. The divider's thickness is the drawable's
 * intrinsic height (vertical) or width (horizontal). Subclasses choose the items that get a
 * divider with isDecorated.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One-entry attribute array; index 0 in the theme constructor refers to this entry.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Null when the theme has no listDivider or the resource can't be resolved; every entry point
     * then returns without reserving space or drawing.
     */
    private final Drawable divider;
    /**
     * Scratch rectangle reused for each child during drawing; its contents are only meaningful
     * within one loop pass.
     */
    private final Rect bounds = new Rect();

    /**
     * Uses the theme's android:listDivider.
     */
    public DividerItemDecoration(Context context) {
        // Resolved against the context's theme; the TypedArray is recycled once the drawable has
        // been taken out.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Uses the given drawable resource as divider.
     */
    public DividerItemDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
    }

    /**
     * Whether the given child gets a divider after it. All items do by default.
     */
    protected boolean isDecorated(View view, RecyclerView parent) {
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side starts at zero, so only the trailing edge of a qualifying item ever gets an
        // inset.
        outRect.set(0, 0, 0, 0);
        if (divider == null || !hasDividerAfter(view, parent, state)) {
            return;
        }
        if (isVertical(parent)) {
            // For example, a drawable 2 px high adds 2 px below every row but the last.
            outRect.bottom = dividerHeight();
        } else {
            outRect.right = dividerWidth();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints before the children, so the divider shows only in the inset gap and never
        // over a row.
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        if (isVertical(parent)) {
            drawVertical(canvas, parent, state);
        } else {
            drawHorizontal(canvas, parent, state);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.save();
        int left;
        int right;
        // With clipToPadding on, dividers span the padded width and are clipped to the padding
        // box, so rows scrolled partly out don't paint over the padding.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        int height = dividerHeight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerAfter(child, parent, state)) {
                continue;
            }
            // Decorated bounds include the inset and margins but not the view's translation, so
            // translationY is added to keep the divider on an animating row. Example:
            // bounds.bottom 300, translationY 10.4, height 2 gives a divider from 308 to 310.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            int bottom = bounds.bottom + Math.round(child.getTranslationY());
            divider.setBounds(left, bottom - height, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.save();
        int top;
        int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        int width = dividerWidth();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerAfter(child, parent, state)) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Same as the vertical case along x: the divider fills the last width pixels of the
            // decorated bounds.
            int right = bounds.right + Math.round(child.getTranslationX());
            divider.setBounds(right - width, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * A divider follows every decorated item except the last one of the adapter.
     */
    private boolean hasDividerAfter(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Children being removed or not yet bound report NO_POSITION and get neither space nor a
        // line.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        int itemCount = state.getItemCount();
        // Excludes the last adapter item: with 5 items only positions 0 to 3 qualify; an empty
        // adapter gives -1, so none do. isDecorated is only asked about items that are not last.
        return position < itemCount - 1 && isDecorated(view, parent);
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager, and a null one, counts as
        // vertical.
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private int dividerHeight() {
        // getIntrinsicHeight returns -1 for drawables without a size, such as a ColorDrawable;
        // clamping makes that a zero inset instead of a negative one.
        return Math.max(divider.getIntrinsicHeight(), 0);
    }

    private int dividerWidth() {
        return Math.max(divider.getIntrinsicWidth(), 0);
    }
}
