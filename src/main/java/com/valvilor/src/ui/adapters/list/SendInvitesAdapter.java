/*
 * Lists users who can be invited and collects the ones that are tapped into a selection shared by
 * all rows. Each holder shows name, email and avatar and marks selected rows as activated. Rows
 * for users already invited by the current user are disabled and dimmed. A click adds the user
 * once and notifies the listener, and callers read or change the selection through the adapter's
 * public methods.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.InviteableUser;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SendInvitesAdapter extends PaginatedAdapter<InviteableUser, PaginatedAdapter.AdapterListener> {


    /**
     * Shared by every holder and kept across rebinding; membership is tested with the users'
     * equals through List.contains.
     */
    private List<InviteableUser> selectedUsers = new ArrayList<>();
    private Picasso picasso;
    private int inactiveColor;

    public SendInvitesAdapter(Context context, AdapterListener itemClickListener) {
        super(context, itemClickListener);
        inflater = LayoutInflater.from(context);
        picasso = Picasso.get();

        inactiveColor = context.getResources().getColor(R.color.invite_user_inactive_color);
    }


    /**
     * Does not notify the RecyclerView, so rows keep their activated look until they are next
     * bound.
     */
    public void clearSelection() {
        selectedUsers.clear();
    }

    /**
     * Removes by index within the selection list, not by adapter position: after selecting A and
     * then B, unselectItem(0) drops A.
     */
    public void unselectItem(int selectedPosition) {
        selectedUsers.remove(selectedPosition);
    }

    public int getSelectedCount() {
        return selectedUsers.size();
    }

    /**
     * Returns the list itself, so changes the caller makes change the selection.
     */
    public List<InviteableUser> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_inviteable_user, parent, false);
        return new ItemHolder(view);
    }


    class ItemHolder extends BindableViewHolder implements View.OnClickListener {

        @Bind(R.id.icon_iv)
        RoundedImageView iconIv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.email_tv)
        TextView emailTv;
        @Bind(R.id.invited_tv)
        TextView invitedTv;

        private InviteableUser user;


        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(final int position) {
            user = getItem(position);
            itemView.setActivated(selectedUsers.contains(user));

            nameTv.setText(user.getFullName());
            emailTv.setText(user.getEmail());
            // Cancels the recycled view's previous load and blanks it, so a user with no URL shows
            // no leftover avatar.
            picasso.cancelRequest(iconIv);
            iconIv.setImageBitmap(null);

            String url = user.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                picasso.load(url).centerCrop().resizeDimen(R.dimen.participant_icon_size, R.dimen.participant_icon_size).into(iconIv);
            }

            // A disabled row does not fire its click listener, so an invited user cannot be added
            // to the selection.
            if (user.isInvitedByMe()) {
                itemView.setEnabled(false);
                invitedTv.setVisibility(View.VISIBLE);
                // The SCREEN blend with the inactive colour lightens the avatar.
                iconIv.setColorFilter(inactiveColor, PorterDuff.Mode.SCREEN);
            } else {
                itemView.setEnabled(true);
                invitedTv.setVisibility(View.GONE);
                iconIv.clearColorFilter();
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks only add: a second tap on a selected user changes nothing and does not call
            // the listener again.
            if (!selectedUsers.contains(user)) {
                selectedUsers.add(user);

                if (adapterListener != null) {
                    adapterListener.onItemSelect(getAdapterPosition());
                }
            }
        }

    }

}
