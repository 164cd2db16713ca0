/*
 * Shows a paged list of UserProfile rows, each with a full name, an avatar loaded through Picasso
 * and a delete control that is visible only in edit mode. PaginatedAdapter supplies inflater,
 * getItem and adapterListener, and this class creates ItemVH holders whose bind fills a row from
 * getItem(position). A tap on a row goes to onItemSelect and a tap on delete goes to
 * onDeleteClicked, each with the holder's current adapter position.
 */
package com.valvilor.src.ui.adapters.list.connections;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.squareup.picasso.Picasso;

public class ConnectionsAdapter extends PaginatedAdapter<UserProfile, ConnectionsAdapter.AdapterListener> {

    private boolean isEditMode;
    private Picasso picasso;

    public ConnectionsAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
        picasso = Picasso.get();
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_connection, parent, false);
        return new ItemVH(view);
    }

    /**
     * Only stores the flag, since bind reads it; rows already on screen keep their old delete
     * visibility until they are bound again.
     */
    public void setInEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    /**
     * Adds delete taps to the base listener, reported by adapter position.
     */
    public interface AdapterListener extends PaginatedAdapter.AdapterListener {
        void onDeleteClicked(int position);
    }

    public class ItemVH extends BindableViewHolder implements View.OnClickListener {

        @Bind(R.id.user_icon) ImageView userIcon;
        @Bind(R.id.name_tv) TextView nameTv;
        @Bind(R.id.delete_tv) TextView deleteTv;

        ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row acts as the select target, while delete taps are handled separately
            // through the bound onDeleteClicked.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            UserProfile user = getItem(position);
            nameTv.setText(user.getName().getFullName());
            // Cancelling the pending load and clearing the image first keeps a recycled holder
            // from showing, or later receiving, the previous user's avatar; with a null or empty
            // URL the icon stays blank.
            picasso.cancelRequest(userIcon);
            userIcon.setImageDrawable(null);
            String photoUrl = user.getImageUrl();
            if (!TextUtils.isEmpty(photoUrl)) {
                picasso.load(photoUrl).centerCrop().fit().into(userIcon);
            }
            if (isEditMode) {
                deleteTv.setVisibility(View.VISIBLE);
            } else {
                deleteTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at tap time, which can differ from the
            // position passed to bind after items are inserted or removed.
            adapterListener.onItemSelect(getAdapterPosition());
        }

        @OnClick(R.id.delete_tv) void onDeleteClicked() {
            adapterListener.onDeleteClicked(getAdapterPosition());
        }
    }
}
