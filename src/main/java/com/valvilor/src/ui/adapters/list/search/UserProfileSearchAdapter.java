/*
 * Shows user-profile search results in a paginated list. items, inflater and adapterListener come
 * from PaginatedAdapter. Each row shows the full name, an optional tag line, the connection status
 * and an image, and a tap reports the row's adapter position to the listener.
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
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.squareup.picasso.Picasso;

public class UserProfileSearchAdapter extends PaginatedAdapter<UserProfile, PaginatedAdapter.AdapterListener> {

    private final Context context;

    public UserProfileSearchAdapter(Context context, PaginatedAdapter.AdapterListener adapterListener) {
        super(context, adapterListener);
        this.context = context;
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_search_user_profiles, parent, false);
        return new ItemVH(view);
    }

    /**
     * Replaces only the first item with a matching id and refreshes just that row; when no id
     * matches, nothing changes. TextUtils.equals also treats two null ids as equal.
     */
    @Override
    public void updateItem(UserProfile item) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getId(), item.getId())) {
                items.set(i, item);
                notifyItemChanged(i);
                break;
            }
        }
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {

        @Bind(R.id.icon_iv)
        ImageView iconIv;
        @Bind(R.id.title)
        TextView titleTv;
        @Bind(R.id.tag_line)
        TextView tagLineTv;
        @Bind(R.id.status)
        TextView statusTv;

        private UserProfile userProfile;

        public ItemVH(View itemView) {
            super(itemView);
            // Fills the @Bind fields through UserProfileSearchAdapter$ItemVH$$ViewBinder before
            // any bind call reads them.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            userProfile = getItem(position);
            titleTv.setText(userProfile.getName().getFullName());
            // An empty or null tag line hides the view. The else branch restores VISIBLE because
            // recycled rows may have been hidden earlier.
            if (TextUtils.isEmpty(userProfile.getTagLine())) {
                tagLineTv.setVisibility(View.GONE);
            } else {
                tagLineTv.setText(userProfile.getTagLine());
                tagLineTv.setVisibility(View.VISIBLE);
            }
            statusTv.setText(userProfile.isAddedToConnections() ? context.getString(R.string.connected) : context.getString(R.string.not_connected));
            Image image = userProfile.getImage();
            // Without a usable URL, the pending Picasso request on this recycled ImageView is
            // cancelled, so an earlier row's image cannot replace the placeholder later.
            if (image != null && !TextUtils.isEmpty(image.getValidUrl())) {
                Picasso.get().load(image.getValidUrl()).centerCrop().fit().into(iconIv);
            } else {
                Picasso.get().cancelRequest(iconIv);
                iconIv.setImageResource(R.drawable.placeholder_image);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
