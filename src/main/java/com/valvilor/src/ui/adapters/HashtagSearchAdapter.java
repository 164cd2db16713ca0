/*
 * Shows hashtag search results in a paginated list, inheriting the inflater, item access and
 * listener from PaginatedAdapter. Each row shows one tag name and reports a tap by its adapter
 * position.
 */
package com.valvilor.src.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.HashTag;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;

public class HashtagSearchAdapter extends PaginatedAdapter<HashTag, PaginatedAdapter.AdapterListener>
{
    public HashtagSearchAdapter(Context context,
                                AdapterListener listener)
    {
        super(context,
              listener);
    }

    @Override
    public PaginatedAdapter<HashTag,AdapterListener>.BindableViewHolder createItemViewHolder(ViewGroup parent)
    {
        // attachToRoot is false so the list, not the inflater, adds the row to parent.
        View view = inflater.inflate(R.layout.list_item_name,
                                     parent,
                                     false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends PaginatedAdapter<HashTag,AdapterListener>.BindableViewHolder implements View.OnClickListener
    {
        @Bind(R.id.text)
        TextView tagName;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Only the position is passed; the listener must look up the tag itself.
            adapterListener.onItemSelect(getAdapterPosition());
        }


        @Override
        public void bind(int position) {
            tagName.setText(getItem(position).getHashTagName());
        }

    }


}
