/*
 * Holder for an empty row that makes the whole row clickable and reports its adapter position to
 * an optional EmptyItemListener; bind has nothing to fill.
 */
package com.valvilor.src.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class EventEmptyItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    public EventEmptyItem(View itemView, EmptyItemListener emptyItemListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.emptyItemListener = emptyItemListener;
        itemView.setOnClickListener(this);
    }

    public void bind() {

    }

    @Override
    public void onClick(View v) {
        // A null listener turns clicks into no-ops; the position can be RecyclerView.NO_POSITION
        // while the holder is detached.
        if (emptyItemListener != null)
            emptyItemListener.onEmptyItemSelect(getAdapterPosition());
    }

    public interface EmptyItemListener {

        void onEmptyItemSelect(int position);

    }

    private EmptyItemListener emptyItemListener;
}
