/*
 * Shows a paged list of schools by name, using PaginatedAdapter for the loading row and next-page
 * requests. A tapped row is reported to the listener by its adapter position. The caller can mark
 * one position as selected, and that row gets a highlight background.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.School;

public class SchoolListAdapter extends PaginatedAdapter<School, PaginatedAdapter.AdapterListener> {

    /**
     * -1 matches no position, so no row is highlighted.
     */
    private int mSelectedPosition = -1;

    public SchoolListAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public PaginatedAdapter<School, AdapterListener>.BindableViewHolder createItemViewHolder(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.list_item_string, parent, false);
        return new ViewHolder(view);
    }

    public void selectListItem(int position) {
        // Notifies so both the old and the new highlighted rows are rebound.
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Sends no notification, so the highlight stays on screen until rows are rebound.
        mSelectedPosition = -1;
    }

    public class ViewHolder extends PaginatedAdapter<School, AdapterListener>.BindableViewHolder
            implements View.OnClickListener {

        @Bind(R.id.title_layout)
        View titleContainer;

        @Bind(R.id.title)
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 for a row that is being removed, and getItem returns
            // null for that position.
            SchoolListAdapter.this.adapterListener.onItemSelect(getAdapterPosition());
        }

        @Override
        public void bind(int position) {
            if (position == mSelectedPosition) {
                titleContainer.setBackgroundColor(context.getResources().getColor(R.color.school_list_item_background_color));
            } else {
                titleContainer.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
            // Only TYPE_ITEM rows reach bind, so position is always below items.size() here.
            title.setText(getItem(position).getName());
        }
    }
}
