/*
 * Backs a single-choice list of Campus names. setItems copies campuses into the adapter's own
 * list, ItemVH.bind highlights the row at mSelectedPosition, and taps report the campus and its
 * position to ItemClickListener. Selection changes only through selectListItem; a tap does not
 * select a row by itself.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Campus;

import java.util.ArrayList;
import java.util.List;

public class CampusListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Campus> items = new ArrayList<>();
    private Context mContext;
    /**
     * -1 means no row is highlighted, since no adapter position equals it.
     */
    private int mSelectedPosition = -1;
    private ItemClickListener itemClickListener;

    public CampusListAdapter(Context context, ItemClickListener itemClickListener) {
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    public void selectListItem(int position) {
        this.mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Only resets the field; rows keep their background until they are rebound.
     */
    public void clearSelection() {
        this.mSelectedPosition = -1;
    }

    /**
     * Copies the elements into the existing list and drops any selection, but makes no notify
     * call, so the caller must refresh the RecyclerView afterwards.
     */
    public void setItems(List<Campus> items) {
        this.items.clear();
        this.items.addAll(items);
        this.mSelectedPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.list_item_string, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Campus item = items.get(position);
        ((ItemVH) holder).bind(item, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null at or past the end, e.g. getItem(3) with three campuses; a negative index still
     * reaches items.get and throws.
     */
    public Campus getItem(int i) {
        if (i < items.size()) {
            return items.get(i);
        } else {
            return null;
        }
    }

    class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.title_layout)
        View titleContainer;
        @Bind(R.id.title)
        TextView title;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A pending position (NO_POSITION) drops the tap instead of indexing items with -1.
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(items.get(position), position);
            }
        }

        public void bind(Campus item, int position) {

            if (position == mSelectedPosition) {
                titleContainer.setBackgroundColor(mContext.getResources().getColor(R.color.school_list_item_background_color));
            } else {
                titleContainer.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }

            title.setText(items.get(position).getName());
        }
    }

    public interface ItemClickListener {
        void onItemClick(Campus campus, int position);
    }
}
