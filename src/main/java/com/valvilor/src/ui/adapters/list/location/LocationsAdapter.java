/*
 * Lists PlaceItem results under the base adapter's optional header, with each row showing a
 * place's name and address and reporting the tapped place to the adapter's SelectedListener as a
 * location selection.
 */
package com.valvilor.src.ui.adapters.list.location;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Places.PlaceItem;

public class LocationsAdapter extends BaseLocationsAdapter<PlaceItem> {
    public LocationsAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getHeaderTitle() {
        return context.getString(R.string.title_custom_location);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        // The listener is read now and kept by the holder, so a listener set later does not reach
        // rows already created.
        return new ItemHolder(getInflater().inflate(R.layout.item_location,
                parent, false), getSelectedListener());
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, PlaceItem item) {
        // The cast holds because the base adapter passes only non-header holders here, and those
        // come from createItemHolder.
        final ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.bind(item);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text_location_name) TextView textName;
        @Bind(R.id.text_location_address) TextView textAddress;

        private final SelectedListener<PlaceItem> listener;
        private PlaceItem place;

        public ItemHolder(View itemView,
                          SelectedListener<PlaceItem> listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        /**
         * The three ids share one handler, so any part of the row selects the place last bound
         * into it.
         */
        @OnClick({R.id.location_item_view, R.id.text_location_name,
                R.id.text_location_address})
        void onClicked() {
            listener.onLocationSelected(place);
        }

        void bind(PlaceItem item) {
            place = item;
            textName.setText(item.getName());
            textAddress.setText(item.getAddress());
        }
    }
}
