/*
 * Shows paginated directory search results as rows with a name and an icon, and forwards taps to
 * the adapter listener. The base adapter inflates rows through createItemViewHolder and fills each
 * through the holder's bind, which reads the directory at the given position.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.squareup.picasso.Picasso;

public class MoreNodesSearchAdapter extends PaginatedAdapter<Directory, PaginatedAdapter.AdapterListener> {

    public MoreNodesSearchAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        // Inflating with the parent but without attaching lets the row take its layout parameters
        // from the list while the list itself adds the view.
        View itemView = inflater.inflate(R.layout.list_item_search_more_node, parent, false);
        return new ItemVH(itemView);
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {
        @Bind(R.id.icon_iv) ImageView iconIv;
        @Bind(R.id.title) TextView titleTv;
        private Directory directory;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            // Keeps the bound directory in a field; the title is set on every bind so a recycled
            // row never keeps a previous name.
            directory = getItem(position);
            titleTv.setText(directory.getName());
            String photoUrl = directory.getPngIcon();
            // Loading is skipped for a null or empty URL, because Picasso throws on an empty path.
            // The icon then shows the placeholder, not the image the recycled view last showed.
            if (!TextUtils.isEmpty(photoUrl)) {
                Picasso.get()
                        .load(photoUrl)
                        .centerCrop()
                        .fit()
                        .into(iconIv);
            } else {
                Picasso.get().cancelRequest(iconIv);
                iconIv.setImageResource(R.drawable.placeholder_image);
            }
        }

        @Override
        public void onClick(View v) {
            // The position reported is the row's current adapter position at tap time, not the one
            // given to bind.
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
