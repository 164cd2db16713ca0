package com.valvilor.src.ui.adapters.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

/**
 * The user's groups in the your-groups module card, laid out by YourGroupsFragment as a
 * three-column grid. The card shows at most {@link #MAX_VISIBLE_GROUPS} groups and no loading
 * row; the module's "view all" link leads to the full list. A page-1 result replaces the groups
 * shown, later pages are appended.
 */
public class YourGroupsModuleAdapter extends PaginatedAdapter<ValvilorList, PaginatedAdapter.AdapterListener> {

    /**
     * Two rows of three, the same limit YourGroupsFragment uses to decide on "view all".
     */
    public static final int MAX_VISIBLE_GROUPS = 6;

    public YourGroupsModuleAdapter(Context context, AdapterListener adapterListener) {
        // Horizontal mode makes addAll replace the items when page 1 arrives.
        super(context, adapterListener, true);
    }

    /**
     * How many groups the user has: the server's total once known, otherwise the groups loaded so
     * far.
     */
    public int getTotalItemCount() {
        if (paginationData == null) {
            return items.size();
        }
        return Math.max(paginationData.getTotalEntries(), items.size());
    }

    @Override
    public int getItemCount() {
        return Math.min(items.size(), MAX_VISIBLE_GROUPS);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Replaces the group at position; only a shown cell is redrawn.
     */
    @Override
    public void updateItem(ValvilorList item, int position) {
        if (item == null || position < 0 || position >= items.size()) {
            return;
        }
        items.set(position, item);
        if (position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Replaces the group with the same list id, if it is loaded.
     */
    @Override
    public void updateItem(ValvilorList item) {
        updateItem(item, items.indexOf(item));
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_module_your_group, parent, false);
        return new ItemVH(view);
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {

        private final RoundedImageView groupImage;
        private final ImageView statusIcon;
        private final TextView badgeCountView;
        private final TextView titleView;

        ItemVH(View itemView) {
            super(itemView);
            groupImage = (RoundedImageView) itemView.findViewById(R.id.group_image);
            statusIcon = (ImageView) itemView.findViewById(R.id.group_status_icon);
            badgeCountView = (TextView) itemView.findViewById(R.id.group_badge_count);
            titleView = (TextView) itemView.findViewById(R.id.group_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            ValvilorList list = getItem(position);
            if (list == null) {
                return;
            }
            titleView.setText(list.getName());

            String photoUrl = list.getPictureUrl();
            if (!TextUtils.isEmpty(photoUrl)) {
                Picasso.get()
                        .load(photoUrl)
                        .placeholder(R.drawable.placeholder_image)
                        .resizeDimen(R.dimen.other_groups_module_photo_size, R.dimen.other_groups_module_photo_size)
                        .centerCrop()
                        .into(groupImage);
            } else {
                // Recycled cells must not keep the previous group's picture.
                Picasso.get().cancelRequest(groupImage);
                groupImage.setImageResource(R.drawable.placeholder_image);
            }

            int unreadPostsCount = list.getUnreadPostsCount();
            if (unreadPostsCount > 0) {
                badgeCountView.setText(String.valueOf(unreadPostsCount));
                badgeCountView.setVisibility(View.VISIBLE);
            } else {
                badgeCountView.setVisibility(View.GONE);
            }

            // Joined groups get the check, locked ones the lock; others keep the icon's space.
            if (list.isSubscribed()) {
                statusIcon.setImageResource(R.drawable.group_selected_icon);
                statusIcon.setVisibility(View.VISIBLE);
            } else if (list.isRequirePassword()) {
                statusIcon.setImageResource(R.drawable.group_lock_icon);
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != -1) {
                adapterListener.onItemSelect(position);
            }
        }
    }
}
