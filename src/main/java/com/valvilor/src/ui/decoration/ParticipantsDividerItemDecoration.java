/*
 * Draws list dividers only for CreateGroupAdapter item rows and leaves every other row type
 * undecorated, by narrowing the base decoration's isDecorated test.
 */
package com.valvilor.src.ui.decoration;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvilor.src.ui.adapters.list.chat.CreateGroupAdapter;

public class ParticipantsDividerItemDecoration extends DividerItemDecoration {

    public ParticipantsDividerItemDecoration(Context context) {
        super(context);
    }

    public ParticipantsDividerItemDecoration(Context context, int resId) {
        super(context, resId);
    }

    @Override
    protected boolean isDecorated(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // The match is on the exact class, so subclasses of ItemVH are not decorated.
        return holder.getClass().equals(CreateGroupAdapter.ItemVH.class);
    }

}
