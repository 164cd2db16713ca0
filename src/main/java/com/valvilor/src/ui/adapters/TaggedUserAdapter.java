/*
 * Shows a paginated list of tagged users, each row with a rounded avatar and the user's full name,
 * and reports row taps to the listener by position. The item list, inflater and listener come from
 * PaginatedAdapter, so this class only supplies the row holder. The holder's constructor binds its
 * views through ButterKnife and makes the whole row clickable. bind then fills those views for the
 * item at the given position.
 */
package com.valvilor.src.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.api.response.TaggedUser;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.views.skinable.SkinableTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class TaggedUserAdapter extends PaginatedAdapter<TaggedUser, PaginatedAdapter.AdapterListener> {

    public TaggedUserAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView.
        View rootView = inflater.inflate(R.layout.list_item_tagged_user, parent, false);
        return new ViewHolder(rootView);
    }

    public class ViewHolder extends BindableViewHolder implements View.OnClickListener{

        @Bind(R.id.tagged_user)
        RoundedImageView userImage;

        @Bind(R.id.user_name)
        SkinableTextView userName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, not when the row was bound, so it follows
            // the row if the list has shifted since.
            adapterListener.onItemSelect(getAdapterPosition());
        }

        @Override
        public void bind(int position) {
            final String imageUrl = getItem(position).getImage().getValidUrl();
            userName.setText(getItem(position).getFullName());
            // With no URL, any pending Picasso load into this recycled view is cancelled first, so
            // a previous row's image cannot arrive later and cover the placeholder.
            if (!TextUtils.isEmpty(imageUrl)) {
                // The same dimen resource is used for width and height, and centerCrop fills that
                // square without stretching the image.
                Picasso.get().load(imageUrl).resizeDimen(R.dimen.tagged_user_image_size, R.dimen.tagged_user_image_size).centerCrop().into(userImage);
            } else {
                Picasso.get().cancelRequest(userImage);
                userImage.setImageResource(R.drawable.placeholder_image);
            }
        }
    }
}
