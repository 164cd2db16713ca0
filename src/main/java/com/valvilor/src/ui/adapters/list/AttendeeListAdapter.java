/*
 * Lists subscribers as attendee rows with a photo, full name and collaborator title, and reports
 * row taps to the listener. With the group-about flag set, it caps the list at
 * MAX_GROUP_ATTENDEE_NUMBER rows. Otherwise it counts one row past the loaded items while the
 * paging data says more entries exist.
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
import com.valvilor.src.models.core.Subscriber;
import com.squareup.picasso.Picasso;

public class AttendeeListAdapter extends PaginatedAdapter<Subscriber, PaginatedAdapter.AdapterListener> {

    public static final int MAX_GROUP_ATTENDEE_NUMBER = 2;
    /**
     * Set only by the three-argument constructor; false otherwise.
     */
    private boolean fromGroupAboutPage;

    public AttendeeListAdapter(Context context, AdapterListener listener) {

        super(context, listener);
    }

    public AttendeeListAdapter(Context context, AdapterListener listener, boolean fromGroupAboutPage) {

        super(context, listener);
        this.fromGroupAboutPage = fromGroupAboutPage;
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener {

        @Bind(R.id.event_attend_photo)
        ImageView eventAttendeePhoto;

        @Bind(R.id.event_attend_name)
        TextView attendeeName;

        @Bind(R.id.mutual_friend_numbers)
        TextView memberProfile;

        private Subscriber user;

        public ItemVH(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {

            user = getItem(position);
            user.getMutualFriendsNumber();
            String memberType = user.getCollaboratorTitle();
            Image thumbnail = user.getImage();

            // Cancels any load still aimed at this recycled image view and clears it, so a slow
            // earlier request or an old picture does not show for the new subscriber. Without a
            // usable URL the photo stays transparent.
            Picasso.get().cancelRequest(eventAttendeePhoto);
            eventAttendeePhoto.setImageResource(R.color.transparent);

            if (thumbnail != null) {

                String url = thumbnail.getValidUrl();

                if (!TextUtils.isEmpty(url)) {
                    Picasso.get().load(url).resizeDimen(R.dimen.subscriber_attendee_photo_width,
                            R.dimen.subscriber_attendee_photo_height).centerInside().into(eventAttendeePhoto);
                }
            }

            attendeeName.setText(user.getFullName());
            memberProfile.setText(memberType);
        }

        @Override
        public void onClick(View v) {

            // Uses the holder's current adapter position rather than one saved at bind time.
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.list_item_attendee, parent, false);
        return new ItemVH(itemView);
    }

    /**
     * Examples: on the group page, 5 items give 2 and 1 item gives 1; elsewhere, 20 loaded of 45
     * total entries give 21, and 45 of 45 give 45. With no paging data the total is 0, so the
     * count is just the number of loaded items.
     */
    @Override
    public int getItemCount() {

        int count;

        if (fromGroupAboutPage && items.size() > MAX_GROUP_ATTENDEE_NUMBER) {

            count = MAX_GROUP_ATTENDEE_NUMBER;
        } else if (fromGroupAboutPage) {

            count = items.size();
        } else {

            int totalRows = paginationData == null ? 0 : paginationData.getTotalEntries();
            count = items.size();

            if (items.size() < totalRows) {

                count++;
            }
        }

        return count;
    }

    /**
     * Counts only loaded items, ignoring the group cap and any extra row, and gives 0 when items
     * is null.
     */
    public int getTotalItemCount() {

        return items != null ? items.size() : 0;
    }
}
