/*
 * Shows groups as search rows with a picture, name, unread-mention badge and a lock or subscribed
 * marker, and reports taps to the listener by adapter position. Each holder's bind sets the title
 * typeface, the badge and the marker from the group's unread counts, subscription state and
 * password flag. A flag passed at construction suppresses the subscribed marker. updateItem swaps
 * in a changed group so that only its row redraws.
 */
package com.valvilor.src.ui.adapters.list.search;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.squareup.picasso.Picasso;

public class GroupsSearchAdapter extends PaginatedAdapter<ValvilorList, PaginatedAdapter.AdapterListener> {
    /**
     * False unless set through the three-argument constructor; when true, subscribed groups show
     * no subscribed marker.
     */
    private boolean isFromYourGroupModule;

    public GroupsSearchAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    public GroupsSearchAdapter(Context context, AdapterListener adapterListener, boolean isFromYourGroupModule) {
        super(context, adapterListener);
        this.isFromYourGroupModule = isFromYourGroupModule;
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_search_group, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void updateItem(ValvilorList group) {
        // The lookup depends on ValvilorList.equals to find the stored entry. When no entry
        // matches, the list and the rows stay unchanged.
        int index = items.indexOf(group);
        if (index >= 0) {
            items.set(index, group);
            notifyItemChanged(index);
        }
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {
        @Bind(R.id.GroupIcon)
        ImageView iconIv;

        @Bind(R.id.status_icon)
        ImageView statusIconIv;

        @Bind(R.id.title)
        TextView titleTv;

        @Bind(R.id.icon_layout)
        View statusIconLayout;

        @Bind(R.id.badge_count)
        TextView unreadPostsCountView;

        @Bind(R.id.lock_icon_layout)
        View unreadIconLayout;

        private ValvilorList group;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            group = getItem(position);

            titleTv.setText(group.getName());

            String photoUrl = group.getPictureUrl();
            if (!TextUtils.isEmpty(photoUrl)) {
                Picasso.get()
                        .load(photoUrl)
                        .centerCrop().fit()
                        .into(iconIv);
            } else {
                // Cancels a pending load from the row's previous group so that it cannot replace
                // the placeholder later.
                Picasso.get().cancelRequest(iconIv);
                iconIv.setImageResource(R.drawable.placeholder_image);
            }
            int unreadPostsCount = group.getUnreadPostsCount();
            // Both typefaces are fetched on every bind; the bold one is used only for subscribed
            // groups with unread posts or mentions.
            Typeface typeface = FontsFactory.getInstance().get(R.string.font_roboto_bold);

            Typeface typeface_normal = FontsFactory.getInstance().get(R.string.font_roboto_regular);



            // Bold needs both unread activity and a subscription. With 0 unread posts and 2
            // mentions, a subscribed group is bold and an unsubscribed one is regular.
            if (unreadPostsCount > 0 || group.getUnreadMentionCount() > 0) {
                if (group.isSubscribed())
                    titleTv.setTypeface(typeface);
                else
                    titleTv.setTypeface(typeface_normal);
            } else {
                titleTv.setTypeface(typeface_normal);
            }

            // The badge counts mentions only, not unread posts. With 3 mentions and a subscription
            // it shows "3"; without a subscription it is hidden.
            if(group.getUnreadMentionCount() > 0 && group.isSubscribed()) {
                unreadIconLayout.setVisibility(View.VISIBLE);
                unreadPostsCountView.setText(String.valueOf(group.getUnreadMentionCount()));
            } else {
                unreadIconLayout.setVisibility(View.GONE);
            }




            // The lock marker takes priority over the subscribed marker: a password-protected
            // group the user is not subscribed to shows the lock whatever isFromYourGroupModule
            // is.
            if (group.isRequirePassword() && !group.isSubscribed()) {
                statusIconLayout.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.group_lock_icon);
                statusIconIv.setImageDrawable(drawable);
            } else {
                // A subscribed group shows the selected marker only when isFromYourGroupModule is
                // false; every other case hides the marker layout.
                if (group.isSubscribed() && !isFromYourGroupModule) {
                    statusIconLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.group_selected_icon);
                    statusIconIv.setImageDrawable(drawable);
                } else {
                    statusIconLayout.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onClick(View v) {
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
