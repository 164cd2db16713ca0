/*
 * Feeds a RecyclerView a list that grows page by page. It adds one loading row after the items
 * while the pagination data reports more total entries than the adapter holds. Subclasses create
 * item holders through createItemViewHolder, and each holder binds itself by position. Binding the
 * loading row asks the listener for the next page; the caller then hands over that page through
 * setPaginationData and addAll. In horizontal mode, addAll with page 1 replaces the items instead
 * of appending to them, and clear does not refresh the view.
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

public abstract class PaginatedAdapter<Item, Listener extends PaginatedAdapter.AdapterListener>
                                extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Listener adapterListener;

    protected LayoutInflater inflater;

    protected Context context;

    /**
     * Holds only real items. The loading row is never stored here; getItemCount counts it.
     */
    protected List<Item> items = new ArrayList<>();
    /**
     * Set through updatePage and read only by addAll, to decide whether a horizontal list starts
     * over.
     */
    protected int page;
    /**
     * Null until set and again after clear. While it is null, getItemCount adds no loading row.
     */
    protected PaginationData paginationData;
    protected boolean isHorizontal;

    /**
     * Any position at or past items.size() is the loading row; every position below it is an item.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOADING = 1;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    /**
     * onLoadMore receives the page to fetch, which is one past the current page in the pagination
     * data.
     */
    public interface AdapterListener {
        void onItemSelect(int position);

        void onItemSelect(int position, View v, ViewGroup parent);

        void onLoadMore(int page);
    }

    /**
     * Inner class, so each holder reaches the adapter's items and context directly. bind receives
     * the adapter position.
     */
    public abstract class BindableViewHolder extends RecyclerView.ViewHolder {
        public BindableViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    public PaginatedAdapter(Context context, Listener adapterListener) {
        this.context = context;
        this.adapterListener = adapterListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * isHorizontal picks the horizontal loading layout and changes how clear and addAll behave.
     */
    public PaginatedAdapter(Context context, Listener adapterListener, boolean isHorizontal) {
        this.context = context;
        this.adapterListener = adapterListener;
        this.inflater = LayoutInflater.from(context);
        this.isHorizontal = isHorizontal;
    }

    /**
     * Clears items and pagination data
     */
    public void clear() {
        // Dropping the pagination data also drops the loading row from getItemCount. Horizontal
        // lists get no notification here, so they keep showing old rows until the next addAll
        // refreshes them.
        this.paginationData = null;
        this.items.clear();
        if (!isHorizontal) {
            notifyDataSetChanged();
        }
    }

    public Item getItem(int position) {
        // Returns null for -1 and for the loading row's position. For example, position 10 with 10
        // items gives null.
        return position == -1 || position >= items.size() ? null : items.get(position);
    }

    /**
     * Returns a copy, so changes to it never reach the adapter.
     */
    public List<Item> getAllItems() {
        return new ArrayList<>(items);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Finds the item by equals; an item the adapter does not hold is ignored.
     */
    public void removeItem(Item item) {
        int position = items.indexOf(item);
        if (position < 0) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void updateItem(Item item, int position) {
        // Only -1 and an empty list are turned away; every other position goes straight to
        // List.set.
        if (position == -1 || items.size() == 0) {
            return;
        }
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void updateItem(Item item) {
        // Replaces the first element equal to item, so an updated object that is equal to the old
        // one takes its place.
        int position = items.indexOf(item);
        if (position < 0) return;
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void updatePage(int page) {
        this.page = page;
    }

    public void addAll(List<? extends Item> events) {
        // if it is horizontal recycler view and it need just display selected page
        if (isHorizontal && page == 1) {
            items.clear();
        }
        // The size before appending, which is also the position the loading row had.
        int itemCount = items.size();
        items.addAll(events);
        // Check if we have on last page and need to remove footer view
        if (itemCount != 0 && items.size() >= paginationData.getTotalEntries()) {
            this.notifyItemRemoved(itemCount);
        }
        this.notifyDataSetChanged();
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size())
            return TYPE_ITEM;
        else
            return TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemLayoutView;
        // Any type other than TYPE_ITEM gets a loading holder with no binding logic. It is an
        // anonymous subclass because RecyclerView.ViewHolder is abstract.
        switch (viewType) {
            case TYPE_ITEM:
                holder = createItemViewHolder(parent);
                break;
            default:
                if (isHorizontal) {
                    itemLayoutView = inflater.inflate(R.layout.layout_horizontal_loading, parent, false);
                } else {
                    itemLayoutView = inflater.inflate(R.layout.layout_loading, parent, false);
                }
                holder = new RecyclerView.ViewHolder(itemLayoutView) {};
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                ((BindableViewHolder) holder).bind(position);
                break;
            default:
                // Binding the loading row is what requests the next page. For example, a current
                // page of 2 leads to onLoadMore(3).
                adapterListener.onLoadMore(paginationData.getCurrentPage() + 1);
                break;
        }
    }

    public abstract BindableViewHolder createItemViewHolder(ViewGroup parent);

    @Override
    public int getItemCount() {
        // With 20 of 45 entries loaded this returns 21. With 45 of 45, or with no pagination data,
        // it returns items.size().
        int totalEntries = paginationData == null ? 0 : paginationData.getTotalEntries();
        int result = items.size();
        if (items.size() < totalEntries) result++;
        return result;
    }

}
