/*
 * Lists UserProfile rows for a ConnectionsGroupActivity screen, where the InfoType given at
 * construction decides whether each row offers a check box for multi-selection or a single action
 * view reading connect, unblock or add. addParticipants wraps profiles in Item objects, marks
 * those whose id is already in selectedParticipants and appends them, so the selection carries
 * over to later pages. Toggling a check box in ItemVH updates both the Item and the shared id
 * list, then notifies the listener. Action and row taps report adapter positions.
 */
package com.valvilor.src.ui.adapters.list.connections;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.connections.ConnectionsGroupActivity;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ConnectionsGroupAdapter extends PaginatedAdapter<ConnectionsGroupAdapter.Item, ConnectionsGroupAdapter.AdapterListener> {

    /**
     * Ids of checked users, kept apart from the Item objects so the selection can be reapplied to
     * items added later; remove(Object) drops the first matching id.
     */
    private ArrayList<String> selectedParticipants;
    private int selectedPosition = -1;
    private boolean checkedListening = true;
    private Picasso picasso;
    private ConnectionsGroupActivity.InfoType mInfoType;
    private Context mContext;

    /**
     * Worked out once in the constructor and applied in every ItemVH constructor, since they
     * depend only on the InfoType.
     */
    private String actionText;
    private int actionColor;

    public ConnectionsGroupAdapter(Context context, AdapterListener adapterListener, ConnectionsGroupActivity.InfoType infoType) {
        super(context, adapterListener);
        selectedParticipants = new ArrayList<>();
        picasso = Picasso.get();
        mContext = context;
        mInfoType = infoType;

        int actionTextRes;
        // ADDED_ME and BLOCKED get their own text, and BLOCKED also its own color; every other
        // type falls back to add in the skin's primary color.
        switch (infoType){
            case ADDED_ME:
                actionColor = SkinUtil.getColor(SkinUtil.PRIMARY);
                actionTextRes = R.string.connect;
                break;
            case BLOCKED:
                actionColor = context.getResources().getColor(R.color.unblock_text_color);
                actionTextRes = R.string.unblock;
                break;
            default:
                actionColor = SkinUtil.getColor(SkinUtil.PRIMARY);
                actionTextRes = R.string.add;
                break;
        }

        actionText = context.getString(actionTextRes);
    }

    public void addParticipants(List<UserProfile> participants) {
        List<Item> items = new ArrayList<>();
        for (UserProfile userProfile : participants) {
            Item item = new Item(userProfile);
            items.add(item);
        }
        // Selection is applied before addAll so new rows are bound with their checked state
        // already set.
        updateSelection(items);
        addAll(items);
    }

    /**
     * Clears only the id list; Item objects already in the adapter keep their checked flag, so
     * their rows still bind as checked.
     */
    public void clearSelection() {
        selectedParticipants.clear();
    }

    private void updateSelection(List<Item> items) {
        for (Item item : items) {
            UserProfile userProfile = item.getUserProfile();

            // contains compares ids with String equality; with selectedParticipants holding a and
            // b, a profile with id b comes back checked and one with id c unchecked.
            if (selectedParticipants.contains(userProfile.getId())) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    public ArrayList<String> getCheckedParticipants() {
        // Returns a copy, so changes the caller makes to the list do not reach the adapter's
        // selection.
        return new ArrayList<>(selectedParticipants);
    }

    @Override
    public BindableViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_connection_detailed, parent, false);
        return new ItemVH(view);
    }

    public static class Item {
        private UserProfile userProfile;
        private boolean checked;

        public Item(UserProfile participant) {
            userProfile = participant;
        }

        public UserProfile getUserProfile() {
            return userProfile;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public class ItemVH extends BindableViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        @Bind(R.id.user_icon) ImageView userIcon;
        @Bind(R.id.name_tv) TextView nameTv;
        @Bind(R.id.tagline_tv) TextView taglineTv;
        @Bind(R.id.action_tv) TextView actionTv;
        @Bind(R.id.check_box) CheckBox checkBox;

        private Item item;
        private boolean skipCheckListener;
        UserProfile user;

        ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            actionTv.setTextColor(actionColor);
            actionTv.setText(actionText);

            itemView.setOnClickListener(this);
            // One listener instance per holder; it relies on item and user being set by bind
            // before any toggle.
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void bind(int position) {
            item = getItem(position);
            user = item.getUserProfile();

            nameTv.setText(user.getName().getFullName());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nameTv.getLayoutParams();
            // Changes the existing layout params in place, with 10dp converted to pixels by
            // UIUtils.dpToPx.
            lp.topMargin = UIUtils.dpToPx(10);

            // The flag makes onCheckedChanged ignore this setChecked call, so binding a row
            // neither touches selectedParticipants nor calls the listener; without it, restoring a
            // checked row would add its id to the list a second time.
            skipCheckListener = true;
            checkBox.setChecked(item.isChecked());
            skipCheckListener = false;

            picasso.cancelRequest(userIcon);
            userIcon.setImageDrawable(null);
            String photoUrl = user.getImageUrl();
            if (!TextUtils.isEmpty(photoUrl)) {
                picasso.load(photoUrl).centerCrop().fit().into(userIcon);
            }
            // FIND_CONNECTION and ADDRESS_CONTACTS rows get a check box, and rows of every other
            // type get the action view.
            if(mInfoType.equals(ConnectionsGroupActivity.InfoType.FIND_CONNECTION) || mInfoType.equals(ConnectionsGroupActivity.InfoType.ADDRESS_CONTACTS)){
                actionTv.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }else{
                actionTv.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
            }
            // For FIND_CONNECTION, a user already in connections instead gets a disabled action
            // view reading connection_added and no check box.
            if(mInfoType.equals(ConnectionsGroupActivity.InfoType.FIND_CONNECTION)){
                if(user.isAddedToConnections()){
                    actionTv.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                    actionTv.setText(mContext.getString(R.string.connection_added));
                    actionTv.setEnabled(false);
                }else{
                    actionTv.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (skipCheckListener) return;

            // Writing the state to the Item lets it survive the row being recycled and bound
            // again.
            item.setChecked(isChecked);

            if (isChecked) {
                selectedParticipants.add(user.getId());
            } else {
                selectedParticipants.remove(user.getId());
            }

            if(adapterListener != null) {
                // The callback carries no arguments; the receiver can read the current selection
                // through getCheckedParticipants.
                adapterListener.onCheckedChanged();
            }
        }

        @OnClick(R.id.action_tv)
        void onActionClick() {
            adapterListener.onActionClicked(getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            adapterListener.onItemSelect(getAdapterPosition());
        }
    }

    /**
     * onCheckedChanged fires after each check box toggle by the user, and onActionClicked gets the
     * row's adapter position.
     */
    public interface AdapterListener extends PaginatedAdapter.AdapterListener {
        void onCheckedChanged();
        void onActionClicked(int position);
    }
}
