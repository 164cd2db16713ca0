/*
 * Backs a RecyclerView with a list of items. While the pagination data reports more total entries
 * than the list holds, one extra loading row follows the items. Subclasses build item holders
 * through createItemViewHolder and bind them by position. Binding the loading row asks the
 * listener for the page after the current one. The caller sets the pagination data and appends
 * each page with addAll, and clear drops both so the count falls back to zero.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;
import com.valvilor.src.models.core.PaginationData;

import java.util.ArrayList;
import java.util.List;

public abstract class HorizontalPaginatedAdapter<Item, Listener extends HorizontalPaginatedAdapter.AdapterListener> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions below the item count use TYPE_ITEM; the single position just past them is the
     * loading row.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOADING = 1;

    protected final Listener adapterListener;
    protected List<Item> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;
    protected PaginationData paginationData;

    public HorizontalPaginatedAdapter(Context context, Listener adapterListener) {
        this.context = context;
        this.adapterListener = adapterListener;
        inflater = LayoutInflater.from(context);
    }

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void clear() {
        paginationData = null;
        items.clear();
        notifyDataSetChanged();
    }

    public Item getItem(int position) {
        // Returns null for the loading row position rather than throwing.
        return position < items.size() ? items.get(position) : null;
    }

    /**
     * Returns a copy, so changes made by the caller don't reach the adapter's list.
     */
    public List<Item> getAllItems() {
        return new ArrayList<>(items);
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public void addAll(List<? extends Item> events) {
        int oldSize = items.size();
        items.addAll(events);
        // When this batch reaches the total, the loading row at the old size goes away and is
        // reported removed before the insert. For example, with a total of 20 and 10 held, adding
        // 10 gives 20, so row 10 is removed and 10 rows are inserted at 10. When the list was
        // empty, the total is not read.
        if (oldSize != 0 && items.size() >= paginationData.getTotalEntries()) {
            notifyItemRemoved(oldSize);
        }
        notifyItemRangeInserted(oldSize, events.size());
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    @Override
    public int getItemViewType(int position) {
        return (position < items.size()) ? TYPE_ITEM : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return createItemViewHolder(parent);
        } else {
            View view = inflater.inflate(R.layout.layout_horizontal_loading, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            ((BindableViewHolder) holder).bind(position);
        } else {
            // Requests the next page each time the loading row is bound.
            adapterListener.onLoadMore(paginationData.getCurrentPage() + 1);
        }
    }

    public abstract BindableViewHolder createItemViewHolder(ViewGroup viewGroup);

    @Override
    public int getItemCount() {
        // For example, 10 items with 25 total entries give 11 rows; with no pagination data the
        // count is just the items.
        int totalElements = paginationData == null ? 0 : paginationData.getTotalEntries();
        int itemViewCount = items.size();

        // one extra row for the loading indicator while more entries remain
        if (items.size() < totalElements) {
            itemViewCount++;
        }

        return itemViewCount;
    }

    public interface AdapterListener {
        void onItemSelect(int position);

        void onLoadMore(int page);
    }

    /**
     * Inner rather than static, so subclass holders can read the adapter's items and listener.
     */
    public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

        public BindableViewHolder(View itemView) {
            super(itemView);
        }

        abstract public void bind(int position);
    }

}
