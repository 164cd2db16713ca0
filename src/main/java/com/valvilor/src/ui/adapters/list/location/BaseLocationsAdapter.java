/*
 * Shows a list of locations in a RecyclerView with an optional header row above them. Subclasses
 * supply the item layout, the item binding and the header title, while this base class handles
 * view types and position offsets. Whenever the header text is non-empty, position 0 is the header
 * and every later position maps to the item at that position minus one. Selections reach one
 * SelectedListener, either as a list item or as the free-text header value through
 * onCustomSelected.
 */
package com.valvilor.src.ui.adapters.list.location;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocationsAdapter<T> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private final List<T> items;
    protected Context context;
    private SelectedListener<T> selectedListener;
    private final LayoutInflater inflater;
    private String header;

    public BaseLocationsAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // Stable ids are just positions (see getItemId), so an id follows the row slot rather than
        // the item in it.
        setHasStableIds(true);
    }

    /**
     * Replaces all items and redraws the whole list; the header is left as it is.
     */
    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setHeader(String header) {
        this.header = header;
        notifyDataSetChanged();
    }

    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                final View view = getInflater().inflate(R.layout.header_custom_location, parent, false);
                // The listener and title are handed over once at creation, so setSelectedListener
                // must run before header holders are created for them to see it.
                holder = new HeaderHolder(view, selectedListener, getHeaderTitle());
                break;
            default:
                holder = createItemHolder(parent);
        }

        return holder;
    }

    protected abstract String getHeaderTitle();

    public abstract void bindItemHolder(RecyclerView.ViewHolder holder,
                                        T item);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind(getHeader());
        } else {
            // Shifts past the header row: with a header set, position 3 reads item 2.
            bindItemHolder(holder, getItem(position - headerCount()));
        }
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public String getHeader() {
        return header;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void clear() {
        // An empty header hides the header row, since headerCount then returns 0.
        header = "";
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 items plus a non-empty header gives 4 rows.
        return items.size() + headerCount();
    }

    // The header row is shown only when a non-empty header text is set
    private int headerCount() {
        return TextUtils.isEmpty(header) ? 0 : 1;
    }


    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedListener(SelectedListener<T> listener) {
        selectedListener = listener;
    }

    public SelectedListener<T> getSelectedListener() {
        return selectedListener;
    }

    /**
     * Displays the header text and reports it as a custom location when its container view is
     * clicked.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text_custom_location) TextView textHeader;
        @Bind(R.id.text_custom_location_header)
        TextView textHeaderTitle;

        private String customLocation;
        private final SelectedListener listener;

        public HeaderHolder(View itemView, SelectedListener listener,
                            String headerTitle) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            textHeaderTitle.setText(headerTitle);
        }

        @OnClick(R.id.custom_location_view)
        void onClicked() {
            // Passes the text last given to bind, so a click before any bind sends null.
            listener.onCustomSelected(customLocation);
        }

        void bind(String header) {
            customLocation = header;
            textHeader.setText(header);
        }
    }

    public interface SelectedListener<T> {
        void onLocationSelected(T location);

        void onCustomSelected(String location);
    }
}
