/*
 * Shows a short list of titles, each with an icon, and highlights one selected position by tinting
 * its icon with the skin's primary colour. setItems copies the titles, the icons and the selected
 * index, then redraws the whole list. clear empties the titles and selects no row. A tap on a
 * title passes the bound position to AdapterListener.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class StringsAndIconsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final AdapterListener adapterListener;
    private List<String> items = new ArrayList<>();
    /**
     * Icons are matched to titles by position, so this list needs an entry for every title or bind
     * fails with an index error.
     */
    private List<Integer> unselectedIcons = new ArrayList<>();

    private final int itemLayoutId;
    /**
     * Index of the highlighted row; the -1 set by clear matches no row.
     */
    private int selected;

    public StringsAndIconsItemAdapter(Context context, AdapterListener adapterListener) {
        inflater = LayoutInflater.from(context);
        this.adapterListener = adapterListener;
        this.itemLayoutId = R.layout.item_icon_dialog_list;
    }

    public StringsAndIconsItemAdapter(Context context, AdapterListener adapterListener, int itemLayoutId) {
        inflater = LayoutInflater.from(context);
        this.adapterListener = adapterListener;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Copies both lists, so later changes to the caller's lists do not show here; a null list
     * counts as empty.
     */
    public void setItems(List<String> items, List<Integer> icons, int selected) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        this.unselectedIcons.clear();
        if (icons != null) {
            this.unselectedIcons.addAll(icons);
        }

        this.selected = selected;

        notifyDataSetChanged();
    }


    public void clear() {
        // Leaves the icons as they are and clears only the titles.
        items.clear();
        selected = -1;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(itemLayoutId, parent, false);

        // The empty anonymous subclass still gets ItemVH's bindings, because ButterKnife searches
        // superclasses for a binder.
        return new ItemVH(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String title = items.get(position);
        ((ItemVH) holder).bind(title, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemVH extends RecyclerView.ViewHolder {


        @Bind(R.id.title)
        TextView titleTv;

        @Bind(R.id.icon)
        ImageView iconIv;

        /**
         * Saved at bind time, so a click reports the row this holder was last bound to.
         */
        private int position;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.title)
        public void onClick() {
            adapterListener.onItemSelect(position);
        }


        public void bind(String item, int position) {
            this.position = position;
            titleTv.setSelected(position == selected);
            titleTv.setText(item);
            iconIv.setImageResource(unselectedIcons.get(position));
            // The else branch is needed because holders are recycled: with selected 2, the holder
            // reused from row 2 for row 5 must drop its tint.
            if (position == selected) {
                iconIv.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY), PorterDuff.Mode.SRC_IN);
            } else {
                iconIv.clearColorFilter();
            }


        }
    }


    public interface AdapterListener {
        void onItemSelect(int position);
    }

}
