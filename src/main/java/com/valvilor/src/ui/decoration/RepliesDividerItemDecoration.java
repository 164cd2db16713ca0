/*
 * Draws list dividers only for RepliesAdapter item rows and leaves every other row type
 * undecorated, by narrowing the base decoration's isDecorated test.
 */
package com.valvilor.src.ui.decoration;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvilor.src.ui.adapters.list.comments.RepliesAdapter;

public class RepliesDividerItemDecoration extends DividerItemDecoration {

    public RepliesDividerItemDecoration(Context context) {
        super(context);
    }

    public RepliesDividerItemDecoration(Context context, int resId) {
        super(context, resId);
    }

    @Override
    protected boolean isDecorated(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // The match is on the exact class, so subclasses of ItemVH are not decorated.
        return holder.getClass().equals(RepliesAdapter.ItemVH.class);
    }

}
