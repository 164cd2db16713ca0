/*
 * Shows a list of strings as a single scrolling row of tag views. The constructor gives the scroll
 * view its one inner LinearLayout, whose default orientation is horizontal. setTags clears that
 * row and inflates one tag TextView per string, so each call replaces the previous tags, and an
 * empty list leaves the row empty.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilor.src.R;

import java.util.Arrays;
import java.util.List;

/**
 * A view containing horizontally line of tags.
 */
public class HorizontalTagsScrollView extends HorizontalScrollView {

    /**
     * The scroll view's only direct child; all tag views are added here, never to the scroll view
     * itself.
     */
    private LinearLayout linearLayout;

    private Context context;

    public HorizontalTagsScrollView(Context context) {
        this(context, null);
    }

    public HorizontalTagsScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTagsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        addView(linearLayout);
    }

    /**
     * Fill this view with the given tags.
     *
     * @param tags tags to set
     */
    public void setTags(String... tags) {
        setTags(Arrays.asList(tags));
    }

    /**
     * Fill this view with the given tags.
     *
     * @param tags tags to set
     */
    public void setTags(List<String> tags) {
        LayoutInflater inflater = LayoutInflater.from(context);

        linearLayout.removeAllViews();

        for (String tag : tags) {
            // Inflated with the row as parent but not attached, so the row's layout params apply
            // and addView below adds it exactly once. The root of the inflated layout must be a
            // TextView for the cast to succeed.
            TextView tv = (TextView) inflater.inflate(R.layout.item_search_tag, linearLayout, false);
            tv.setText(tag);
            linearLayout.addView(tv);
        }
    }
}
