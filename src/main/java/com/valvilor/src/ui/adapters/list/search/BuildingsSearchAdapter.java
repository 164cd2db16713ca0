/*
 * Shows building search results as list rows and reports taps to the listener given at
 * construction. The paginated base supplies the items, the inflater and the listener.
 * createItemViewHolder inflates one row per holder, and each holder's bind fills in the name,
 * address, open status, thumbnail and tags from the item at its position. Status colours are
 * resolved once in the constructor and reused by every bind.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Building;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;
import com.squareup.picasso.Picasso;

public class BuildingsSearchAdapter extends PaginatedAdapter<Building, PaginatedAdapter.AdapterListener> {

    /**
     * Text colours for the status line, read from resources in the constructor so that binding a
     * row needs no resource lookup.
     */
    int openStatusColor;
    int closedStatusColor;

    public BuildingsSearchAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
        openStatusColor = ContextCompat.getColor(context, R.color.buildings_open_now_text_color);
        closedStatusColor = ContextCompat.getColor(context, R.color.buildings_closed_now_text_color);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; inflating
        // against parent still applies its layout parameters.
        final View view = inflater.inflate(R.layout.list_item_search_building, parent, false);
        return new ItemVH(view);
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {
        @Bind(R.id.icon_iv)
        ImageView iconIv;

        @Bind(R.id.title)
        TextView titleTv;

        @Bind(R.id.address)
        TextView addressTv;

        @Bind(R.id.status)
        TextView statusTv;

        @Bind(R.id.tags_scroll_view)
        HorizontalTagsScrollView tagsScrollView;

        private Building building;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            building = getItem(position);

            titleTv.setText(building.getName());

            addressTv.setText(building.getAddress());
            // Hides the address line when the address is null or empty, so a row without an
            // address shows no blank gap.
            addressTv.setVisibility(TextUtils.isEmpty(building.getAddress()) ? View.GONE : View.VISIBLE);

            // Only the exact status "open" counts as open; null or any other value shows the
            // closed text and colour.
            boolean isOpen = "open".equals(building.getStatus());
            statusTv.setText(isOpen ? R.string.open_now : R.string.closed_now);
            statusTv.setTextColor(isOpen ? openStatusColor : closedStatusColor);

            Image image = building.getImage();
            if (image != null && !TextUtils.isEmpty(image.getValidUrl())) {
                Picasso.get()
                        .load(image.getValidUrl())
                        .centerCrop().fit()
                        .into(iconIv);
            } else {
                // Holders are reused, so a load still pending from an earlier item is cancelled
                // before the placeholder is set; otherwise it could overwrite the placeholder
                // later.
                Picasso.get().cancelRequest(iconIv);
                iconIv.setImageResource(R.drawable.placeholder_image);
            }

            // A null or zero-length tags array hides the tag strip; otherwise the tags are set and
            // the strip is shown again, because a reused row may have hidden it.
            if (building.getTags() == null || building.getTags().length == 0) {
                tagsScrollView.setVisibility(View.GONE);
            } else {
                tagsScrollView.setTags(building.getTags());
                tagsScrollView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
