/*
 * Lists the rooms of one building as name-only rows under a header, supplying the header title,
 * row creation and row binding to BaseLocationsAdapter. Each row holds the room it shows and
 * passes it to the SelectedListener when tapped.
 */
package com.valvilor.src.ui.adapters.list.location;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Rooms;

/**
 * Lists the rooms of one building below the optional custom room header. Rows reuse the
 * item_location layout with the name only.
 */
public class RoomsAdapter extends BaseLocationsAdapter<Rooms.RoomItem> {

    public RoomsAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getHeaderTitle() {
        return context.getString(R.string.title_custom_room);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        // The listener is read when the holder is created, as in LocationsAdapter.
        return new ItemHolder(getInflater().inflate(R.layout.item_location, parent, false),
                getSelectedListener());
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, Rooms.RoomItem item) {
        ((ItemHolder) holder).bind(item);
    }

    /**
     * Keeps the listener it was given when it was created; a listener set on the adapter later
     * reaches only holders created after that.
     */
    static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textName;
        private final SelectedListener<Rooms.RoomItem> listener;
        private Rooms.RoomItem room;

        ItemHolder(View itemView, SelectedListener<Rooms.RoomItem> listener) {
            super(itemView);
            this.listener = listener;
            textName = (TextView) itemView.findViewById(R.id.text_location_name);
            // Rooms have no address line.
            itemView.findViewById(R.id.text_location_address).setVisibility(View.GONE);
            // The same handler is set on the row, the name and the inner item view, so a tap on
            // any of them selects the room instead of being taken by a child view.
            itemView.setOnClickListener(this);
            textName.setOnClickListener(this);
            itemView.findViewById(R.id.location_item_view).setOnClickListener(this);
        }

        void bind(Rooms.RoomItem item) {
            // Stored so that onClick reports the room this recycled row shows now.
            room = item;
            textName.setText(item.getName());
        }

        @Override
        public void onClick(View v) {
            // A tap before the first bind, or with no listener, does nothing.
            if (listener != null && room != null) {
                listener.onLocationSelected(room);
            }
        }
    }
}
