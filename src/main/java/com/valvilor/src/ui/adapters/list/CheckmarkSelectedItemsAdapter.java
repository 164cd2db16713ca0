/*
 * Shows a RecyclerView list of SelectableEntity rows, each with a name and a checkmark that
 * appears on the selected row. Selection is held two ways: mSelectedItem matches a row by
 * case-insensitive name, and mSelectedPosition matches by index. onBindViewHolder checks both and,
 * when a row matches, records its index in mSelectedPosition. Row clicks go to the
 * OnItemClickListener with the adapter position. filter reconciles the shown list with a new one
 * in three passes (removals, additions, moves), so each change is announced with an item-level
 * notification.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.SelectableEntity;
import com.valvilor.src.utils.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckmarkSelectedItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mInflater;

    /**
     * Starts empty and is only mutated in place, so getItemCount returns 0 before setData is
     * called.
     */
    private List<SelectableEntity> mItems = new ArrayList<>();

    /**
     * Index of the selected row, or RecyclerView.NO_POSITION when there is none; binding also sets
     * it when a row matches mSelectedItem by name.
     */
    private int mSelectedPosition;

    private OnItemClickListener mItemClickListener;

    private SelectableEntity mSelectedItem;

    public CheckmarkSelectedItemsAdapter(final Context context) {
        mInflater = LayoutInflater.from(context);
        mSelectedPosition = RecyclerView.NO_POSITION;
    }

    // Data Operations

    public void setData(final List<? extends SelectableEntity> data) {
        // Appends rather than replaces: 3 items and then 2 more without clear() in between give 5
        // rows.
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    public SelectableEntity getItem(int position) {
        return (mItems == null) ? null : mItems.get(position);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    // Item Selection

    public void setSelectedItem(SelectableEntity selectedItem) {
        // Only stores the entity and does not redraw the list, so the checkmark appears on the
        // next bind, for example after setData's notifyDataSetChanged.
        mSelectedItem = selectedItem;
    }

    public void selectListItem(final RecyclerView recyclerView,
                               final View view,
                               final int position) {
        // Clearing mSelectedItem leaves position as the only selection rule, so a row chosen
        // earlier by name loses its checkmark on the full rebind below.
        mSelectedItem = null;
        mSelectedPosition = position;

        notifyDataSetChanged();
    }

    // List Item Binding

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        final View view = mInflater.inflate(R.layout.list_item_selectable_entity, parent, false);
        return new CheckmarkSelectedItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        final CheckmarkSelectedItemViewHolder checkmarkSelectedItemViewHolder =
                (CheckmarkSelectedItemViewHolder) holder;
        final SelectableEntity item = mItems.get(position);

        final String itemName = item.getName();
        // A row is selected if its name equals mSelectedItem's name ignoring case, or if its index
        // equals mSelectedPosition. Example: mSelectedItem is named "Oak" and mSelectedPosition is
        // 2; a row "OAK" at index 0 is selected, and mSelectedPosition becomes 0.
        boolean isSelected = ((mSelectedItem != null) && mSelectedItem.getName().equalsIgnoreCase(itemName)) ||
                mSelectedPosition == position;
        if (isSelected) {
            mSelectedPosition = position;  // Remember the selected position.
        }

        checkmarkSelectedItemViewHolder.bind(itemName, isSelected);
    }

    // Adapter Notifications

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return (mItems != null) ? mItems.size() : 0;
    }

    class CheckmarkSelectedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.school_name_label)
        TextView itemNameLabel;

        @BindColor(R.color.dialog_choose_school_list_item_text_color)
        int itemNormalTextColor;

        @Bind(R.id.school_checkmark_icon)
        ImageView itemCheckmarkIcon;

        /**
         * Read from the skin's primary color each time a row is drawn as selected, so it follows
         * the current skin on every rebind.
         */
        int itemSelectedTextColor;


        public CheckmarkSelectedItemViewHolder(final View listItem) {
            super(listItem);

            ButterKnife.bind(this, listItem);

            // The whole row is clickable. onClick forwards getAdapterPosition(), which
            // RecyclerView reports as NO_POSITION while the holder is being removed.
            listItem.setOnClickListener(this);
        }

        void bind(final String itemName, boolean isSelected) {
            if (isSelected) {
                selectListItem();
            } else {
                unselectListItem();
            }

            itemNameLabel.setText(itemName);
        }

        private void selectListItem() {
            itemSelectedTextColor = SkinUtil.getColor(SkinUtil.PRIMARY);
            final Typeface textTypeface = FontsFactory.getInstance().get(R.string.font_roboto_medium);

            itemCheckmarkIcon.setVisibility(View.VISIBLE);
            itemNameLabel.setTextColor(itemSelectedTextColor);
            itemNameLabel.setTypeface(textTypeface);
            // SUBPIXEL_TEXT_FLAG is ORed into the existing flags, so the label's other paint flags
            // stay set.
            itemNameLabel.setPaintFlags(itemNameLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        private void unselectListItem() {
            final Typeface textTypeface = FontsFactory.getInstance().get(R.string.font_roboto_regular);

            itemCheckmarkIcon.setVisibility(View.GONE);
            // The normal color is set explicitly so a recycled row that was drawn as selected is
            // reset.
            itemNameLabel.setTextColor(itemNormalTextColor);
            itemNameLabel.setTypeface(textTypeface);
            itemNameLabel.setPaintFlags(itemNameLabel.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    // Add/Remove Items (for filtered list)

    public void filter(final List<? extends SelectableEntity> filteredItems) {
        // Removals run first, so additions insert into a list that holds only the kept items.
        // Moves then put each remaining item at its index in filteredItems.
        applyAndAnimateRemovals(filteredItems);
        applyAndAnimateAdditions(filteredItems);
        applyAndAnimateMovedItems(filteredItems);
    }

    private void applyAndAnimateRemovals(List<? extends SelectableEntity> newItems) {
        // Walks backward so that removing index i does not shift the indices still to be visited.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            final SelectableEntity model = mItems.get(i);
            // contains uses SelectableEntity's equals, so which items count as kept depends on how
            // that class defines equality.
            if (!newItems.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<? extends SelectableEntity> newItems) {
        for (int i = 0, count = newItems.size(); i < count; i++) {
            final SelectableEntity model = newItems.get(i);
            if (!mItems.contains(model)) {
                // Inserts at the item's index in newItems. Example: filtered [A,B,C] over current
                // [A,C] inserts B at 1, giving [A,B,C].
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<? extends SelectableEntity> newItems) {
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
            final SelectableEntity model = newItems.get(toPosition);
            final int fromPosition = mItems.indexOf(model);
            // A negative fromPosition means the item is absent; equal positions need no move.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public SelectableEntity removeItem(int position) {
        final SelectableEntity model = mItems.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, SelectableEntity model) {
        mItems.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing and then adding at toPosition gives the order notifyItemMoved describes.
        // Example: moving 0 to 2 in [A,B,C] gives [B,C,A].
        final SelectableEntity model = mItems.remove(fromPosition);
        mItems.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }


    // OnItemClickListener interface

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
