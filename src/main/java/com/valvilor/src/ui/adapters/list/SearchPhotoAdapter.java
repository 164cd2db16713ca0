/*
 * Shows paged PixaBay search results as square preview images and reports taps to the listener.
 * The base PaginatedAdapter supplies the items, the inflater and the listener.
 * createItemViewHolder inflates one row for each holder. bind loads the item's preview URL with
 * Picasso, or shows a placeholder when there is no URL.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.PixaBayImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SearchPhotoAdapter extends PaginatedAdapter<PixaBayImage, PaginatedAdapter.AdapterListener> {

    public SearchPhotoAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public PaginatedAdapter.BindableViewHolder createItemViewHolder(ViewGroup parent) {
        // Inflates without attaching, because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.list_item_search_photo, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends PaginatedAdapter.BindableViewHolder implements View.OnClickListener {

        @Bind(R.id.image)
        ImageView pixaBayImageView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(final int position) {
            PixaBayImage pixaBayImage = getItem(position);
            String imageUrl = pixaBayImage.getPreviewUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The same dimension is used for width and height, so a preview of any shape is
                // scaled and centre-cropped to a square of that size.
                Picasso.get().load(imageUrl).resizeDimen(R.dimen.pixabay_photo_size, R.dimen.pixabay_photo_size).centerCrop().into(pixaBayImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            } else {
                // Cancels any load still running for this recycled view, so an earlier item's
                // image cannot land on top of the placeholder.
                Picasso.get().cancelRequest(pixaBayImageView);
                pixaBayImageView.setImageResource(R.drawable.placeholder_image);
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, which is RecyclerView.NO_POSITION
            // (-1) if the row has already been removed.
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
