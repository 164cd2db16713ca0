/*
 * Shows a paged list of UserProfile entries with photo, full name and email, built on
 * PaginatedAdapter, whose items, paginationData, page, isHorizontal, inflater and adapterListener
 * it uses. addAll appends a page and drops excluded profiles, lowering the stored total by the
 * number excluded. getItemCount adds one slot beyond the loaded rows while the total says more
 * remain.
 */
package com.valvilor.src.ui.adapters.list;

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
import com.squareup.picasso.Picasso;

import java.util.List;

public class OfficerListAdapter extends PaginatedAdapter<UserProfile, PaginatedAdapter.AdapterListener> {

    public OfficerListAdapter(Context context, PaginatedAdapter.AdapterListener adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public PaginatedAdapter<UserProfile, PaginatedAdapter.AdapterListener>.BindableViewHolder createItemViewHolder(ViewGroup parent) {

        View view = inflater.inflate(R.layout.list_item_attendee, parent, false);
        return new ItemVH(view);
    }

    @Override
    public int getItemCount() {
        // For example, 20 loaded of 45 total gives 21 and 45 of 45 gives 45; with no pagination
        // data the total is 0, so the count is just the loaded size.
        int totalEntries = paginationData == null ? 0 : paginationData.getTotalEntries();
        int itemsCount = items.size();
        // extra slot while more entries remain to be loaded
        if (items.size() < totalEntries) {
            itemsCount++;
        }
        return itemsCount;
    }

    /**
     * Unlike getItemCount, counts only loaded profiles and never the extra slot.
     */
    public int getTotalItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public void addAll(List<? extends UserProfile> newItems, List<? extends UserProfile> excludeItems) {
        // A horizontal list on its first page starts fresh instead of appending.
        if (isHorizontal && page == 1) {
            items.clear();
        }
        int startPos = 0;

        startPos = items.size();
        items.addAll(newItems);
        // removeAll drops every item equal to an excluded one, including items loaded on earlier
        // pages.
        items.removeAll(excludeItems);

        // For example, a total of 45 with two excluded profiles becomes 43.
        paginationData.setTotalEntries(paginationData.getTotalEntries()-excludeItems.size());
        notifyDataSetChanged();


    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {

        @Bind(R.id.event_attend_photo)
        ImageView userImage;
        @Bind(R.id.event_attend_name)
        TextView userName;
        @Bind(R.id.mutual_friend_numbers)
        TextView emailTv;

        private UserProfile user;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            user = getItem(position);
            Image image = user.getImage();

            // Cleared before loading so a recycled row does not show the previous user's photo
            // while the new one loads or when this user has none.
            userImage.setImageResource(R.color.transparent);

            if (image != null) {
                String imageUrl = image.getValidUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    Picasso.get().load(imageUrl)
                            .resizeDimen(R.dimen.subscriber_attendee_photo_width, R.dimen.subscriber_attendee_photo_height)
                            .centerInside()
                            .into(userImage);
                }
            }

            // getName() is used with no null check, so every profile must carry a name.
            userName.setText(user.getName().getFullName());
            emailTv.setText(user.getEmail());


        }

        @Override
        public void onClick(View v) {
            // Reports the current adapter position, not the UserProfile held in user.
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
