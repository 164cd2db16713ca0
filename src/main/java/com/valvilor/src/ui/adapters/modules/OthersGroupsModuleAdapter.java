/*
 * Lists groups (ValvilorList items) in a paginated RecyclerView, one row per group, showing its
 * name, picture, a status icon and an attendee panel. Rows are built in createItemViewHolder and
 * filled in bind, which sets the title and picture and then calls setGroupIconPanel and
 * setAttendeePanel; both helpers read the list stored by bind. Every click target on a row (the
 * row itself, the learn-more view and any attendee face) reports only the row's adapter position
 * to onItemSelect.
 */
package com.valvilor.src.ui.adapters.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.views.AttendeeRoundView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class OthersGroupsModuleAdapter extends PaginatedAdapter<ValvilorList, PaginatedAdapter.AdapterListener> {

    public OthersGroupsModuleAdapter(Context context, AdapterListener adapterListener) {
        super(context, adapterListener, true);
    }

    @Override
    public PaginatedAdapter<ValvilorList, AdapterListener>.BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_module_friends_group, parent, false);
        return new ItemVH(view);
    }

    class ItemVH extends BindableViewHolder implements View.OnClickListener, AttendeeRoundView.AttendeeRoundViewListener {

        @Bind(R.id.attendeePanel) AttendeeRoundView attendeeRoundView;
        @Bind(R.id.placeHolder) ImageView placeHolder;
        @Bind(R.id.group_title)
        TextView titleView;
        @Bind(R.id.icon)
        ImageView listItemIcon;
        @Bind(R.id.groupImage)
        RoundedImageView listItemImage;
        @Bind(R.id.icon_layout)
        FrameLayout iconLayout;

        private ValvilorList list;

        public ItemVH(View itemView) {
            super(itemView);

            // Views must be bound before the listeners below, since attendeeRoundView is null
            // until this call fills it.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
            // The holder receives attendee icon taps through its AttendeeRoundViewListener
            // implementation.
            attendeeRoundView.setClickListener(this);
        }

        @OnClick(R.id.learn_more)
        void onClick() {
            adapterListener.onItemSelect(getAdapterPosition());
        }

        @Override
        public void bind(int position) {
            list = getItem(position);
            titleView.setText(list.getName());
            String photoUrl = list.getPictureUrl();

            if (!TextUtils.isEmpty(photoUrl)) {
                // Loads the group picture as a square centre crop sized by one dimension resource
                // for both sides.
                Picasso.get().load(photoUrl).resizeDimen(R.dimen.other_groups_module_photo_size, R.dimen.other_groups_module_photo_size)
                        .centerCrop().into(listItemImage);
            } else {
                // Cancelling the pending load keeps an earlier request from a recycled row from
                // replacing the placeholder.
                Picasso.get().cancelRequest(listItemImage);
                listItemImage.setImageResource(R.drawable.placeholder_image);
            }

            setGroupIconPanel();
            setAttendeePanel();
        }

        private void setAttendeePanel() {
            // The panel shows only with a positive user count and at least one photo; otherwise
            // the placeholder takes its place.
            if (list.getUsersCount() > 0 && list.getThreeSubscribedUsersPhotos() != null && list.getThreeSubscribedUsersPhotos().size() > 0) {
                attendeeRoundView.setVisibility(View.VISIBLE);
                placeHolder.setVisibility(View.GONE);
            } else {
                attendeeRoundView.setVisibility(View.GONE);
                placeHolder.setVisibility(View.VISIBLE);
            }

            // Faces and count are set even when the panel is hidden, so its contents always match
            // the current group.
            attendeeRoundView.setFaceIcons(list.getThreeSubscribedUsersPhotos());
            attendeeRoundView.setAllFacesCount(list.getUsersCount());
        }

        private void setGroupIconPanel() {
            // Subscribed groups show the selected icon and password-protected ones the lock icon.
            // Otherwise the lock is set but the icon and its frame are invisible, which keeps
            // their space in the layout.
            if (list.isSubscribed()) {
                listItemIcon.setVisibility(View.VISIBLE);
                listItemIcon.setImageResource(R.drawable.group_selected_icon);
                iconLayout.setVisibility(View.VISIBLE);
            } else if (list.isRequirePassword() && !list.isSubscribed()) {
                listItemIcon.setVisibility(View.VISIBLE);
                listItemIcon.setImageResource(R.drawable.group_lock_icon);
                iconLayout.setVisibility(View.VISIBLE);
            } else {
                listItemIcon.setImageResource(R.drawable.group_lock_icon);
                listItemIcon.setVisibility(View.INVISIBLE);
                iconLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            adapterListener.onItemSelect(getAdapterPosition());
        }

        @Override
        public void onUserIconClick(Subscriber attendee) {
            // Tapping a face opens the group; the tapped attendee itself is ignored.
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }
}
