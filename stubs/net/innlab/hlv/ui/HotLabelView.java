/*
 * Stand-in for HotLabelView (net.innlab.hlv.ui), which is not served here: a ViewGroup of
 * selectable text labels, one per tag, flowing into rows; a tap toggles a label and is reported.
 * Not the library's code.
 */
package net.innlab.hlv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each label is inflated from the item layout; the tag text goes into the layout's root if it is a
 * TextView, otherwise into its first TextView. Without an item layout a plain TextView is used.
 * setTags replaces the shown labels; every label starts unselected.
 */
public class HotLabelView extends ViewGroup {

    public interface OnChildViewSelectedListener {
        void onChildViewSelected(int position, String tag, boolean selected);
    }

    private int itemLayoutResId;
    private OnChildViewSelectedListener itemSelectedListener;

    public HotLabelView(Context context) {
        super(context);
    }

    public HotLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemLayoutResId(int layoutResId) {
        this.itemLayoutResId = layoutResId;
    }

    public void setItemSelectedListener(OnChildViewSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        List<String> copy = new ArrayList<>(tags);
        for (int i = 0; i < copy.size(); i++) {
            addView(createLabel(i, copy.get(i)));
        }
    }

    private View createLabel(final int position, final String tag) {
        View label;
        TextView text;
        if (itemLayoutResId != 0) {
            label = LayoutInflater.from(getContext()).inflate(itemLayoutResId, this, false);
            text = findTextView(label);
        } else {
            text = new TextView(getContext());
            int pad = Math.round(6 * getResources().getDisplayMetrics().density);
            text.setPadding(pad * 2, pad, pad * 2, pad);
            label = text;
        }
        if (text != null) {
            text.setText(tag);
        }
        label.setSelected(false);
        label.setClickable(true);
        label.setOnClickListener(v -> {
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            if (itemSelectedListener != null) {
                itemSelectedListener.onChildViewSelected(position, tag, selected);
            }
        });
        return label;
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (rowWidth > 0 && rowWidth + w > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                totalHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
        }
        usedWidth = Math.max(usedWidth, rowWidth);
        totalHeight += rowHeight;
        setMeasuredDimension(
                resolveSize(Math.max(usedWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(totalHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
