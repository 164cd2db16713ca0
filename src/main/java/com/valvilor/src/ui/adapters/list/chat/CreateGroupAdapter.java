/*
 * Backs a RecyclerView that shows the group header at position 0 and one row per participant after
 * it, where adapter position p maps to list index p - 1. The header's state lives in adapter
 * fields: the local photo path, the remote photo URL, the group name and two mode flags.
 * HeaderVH.bind reads these fields, and the photo setters call notifyItemChanged(0) so the header
 * binds again. Clicks and name edits go out through ItemClickListener, and a typed name is first
 * written back into groupName.
 */
package com.valvilor.src.ui.adapters.list.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvilor.src.R;
import com.valvilor.src.models.core.ChatParticipant;
import com.valvilor.src.ui.views.BlurImageTransformation;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CreateGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final LayoutInflater inflater;
    private final ItemClickListener itemClickListener;

    /**
     * This holds the caller's own list, not a copy, so sorting and removal here also change the
     * list the caller passed in.
     */
    private ArrayList<ChatParticipant> participantList = new ArrayList<>();
    private Picasso picasso;
    private String photoPath, photoUrl, groupName;
    /**
     * Set from outside without a refresh; the next header bind that has a photo reads it once and
     * then resets it to false.
     */
    private boolean selectPhotoMode;
    private boolean fromGroupDetail;

    // Used for the blur transformation of the group picture in the header (API 18 and above).
    private Context mContext;

    public CreateGroupAdapter(Context context, ItemClickListener itemClickListener) {
        mContext = context;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
        picasso = Picasso.get();
    }

    public void setParticipants(ArrayList<ChatParticipant> participants) {
        participantList = participants;
        // Sorts the caller's list in place, with null names first and the rest in case-sensitive
        // order; for example ["bob", null, "Ann"] becomes [null, "Ann", "bob"].
        Collections.sort(participants, new Comparator<ChatParticipant>() {
            @Override
            public int compare(ChatParticipant lhs, ChatParticipant rhs) {
                return lhs.getName() == null ? (rhs.getName() == null ? 0 : -1) : rhs.getName() == null ? 1 : lhs.getName().compareTo(rhs.getName());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Only the local path counts here; a header that shows a remote photoUrl still reports false.
     */
    public boolean hasPhoto() {
        return !TextUtils.isEmpty(photoPath);
    }

    public int getParticipantsCount() {
        return participantList.size();
    }

    public ArrayList<ChatParticipant> getParticipants() {
        return participantList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than the header falls through to a participant row.
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.chat_create_group_header, parent, false);
                holder = new HeaderVH(headerView);
                break;
            case TYPE_ITEM:
            default:
                View chatView = inflater.inflate(R.layout.list_item_create_group_participant, parent, false);
                holder = new ItemVH(chatView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER:
                HeaderVH headerVH = (HeaderVH) holder;
                headerVH.bind();
                break;
            case TYPE_ITEM:
            default:
                ItemVH userVH = (ItemVH) holder;
                // Subtracts one to skip the header, so position 1 binds the first participant.
                userVH.bind(participantList.get(position - 1));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Finds the participant by equals, then notifies position + 1 to allow for the header; a list
     * index of 2 becomes adapter position 3.
     */
    public void removeParticipant(ChatParticipant participant) {
        int position = participantList.indexOf(participant);
        participantList.remove(position);
        notifyItemRemoved(position + 1);
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty participant list still shows the header.
        return participantList.size() + 1;
    }

    public void setPhotoPath(String path) {
        photoPath = path;
        // Position 0 is always the header, so the header binds again with the new photo.
        notifyItemChanged(0);
    }

    public void setPhotoUrl(String pic) {
        photoUrl = pic;
        notifyItemChanged(0);
    }

    /**
     * This does not notify the adapter; the flag takes effect on the next header bind.
     */
    public void setSelectionPhotoMode(boolean selectPhotoMode) {
        this.selectPhotoMode = selectPhotoMode;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getGroupName() {
        // Trims only the returned value and leaves the stored name as typed; a null or empty name
        // is returned unchanged.
        return !TextUtils.isEmpty(groupName) ? groupName.trim() : groupName;
    }

    public void setGroupName(String name) {
        groupName = name;
    }

    public void setGroupDeatilCheck(boolean groupdetailCheck) {
        this.fromGroupDetail = groupdetailCheck;
    }

    class HeaderVH extends RecyclerView.ViewHolder {
        @Bind(R.id.group_picture)
        ImageView groupPicture;
        @Bind(R.id.icon_placeholder) View iconPlaceholderView;
        @Bind(R.id.icon_iv) RoundedImageView iconIv;
        @Bind(R.id.name_field) EditText groupNameField;
        @Bind(R.id.edit_icon) ImageView editIcon;

        public HeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind() {
            // With neither a local path nor a URL, the placeholder is shown and any old icon
            // bitmap is cleared.
            if (TextUtils.isEmpty(photoPath) && TextUtils.isEmpty(photoUrl)) {
                iconIv.setVisibility(View.INVISIBLE);
                iconPlaceholderView.setVisibility(View.VISIBLE);
                iconIv.setImageBitmap(null);
            } else {
                iconIv.setVisibility(View.VISIBLE);
                iconPlaceholderView.setVisibility(View.INVISIBLE);
                // When a photo is shown, the name and its hint turn white with a faint dark
                // shadow.
                groupNameField.setTextColor(Color.WHITE);
                groupNameField.setHintTextColor(Color.WHITE);
                groupNameField.setShadowLayer(1.6f, 1.5f, 1.3f, Color.parseColor("#33000000"));
                // The remote URL is used only when opened from group detail, outside
                // photo-selection mode and with a non-empty URL; every other case loads the local
                // file at photoPath.
                if (fromGroupDetail && !selectPhotoMode && !TextUtils.isEmpty(photoUrl)) {
                    picasso.load(photoUrl).centerCrop().fit().into(iconIv);
                    // The header background is blurred only on API 18 and above; older devices get
                    // the same crop without the blur.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        picasso.load(photoUrl).centerCrop().fit().transform(new BlurImageTransformation(mContext)).into(groupPicture);
                    else
                        picasso.load(photoUrl).centerCrop().fit().into(groupPicture);
                } else {
                    // A local photo picked in selection mode clears photoUrl, so later binds keep
                    // loading the local file instead of the remote one.
                    if (selectPhotoMode && !TextUtils.isEmpty(photoPath)) photoUrl = null;
                    picasso.load(new File(photoPath)).centerCrop().fit().into(iconIv);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        picasso.load(new File(photoPath)).centerCrop().fit().transform(new BlurImageTransformation(mContext)).into(groupPicture);
                    else
                        picasso.load(new File(photoPath)).centerCrop().fit().into(groupPicture);
                }
                // The flag is reset after one use, so selection mode affects only the first bind
                // that follows it.
                selectPhotoMode = false;
                editIcon.setImageResource(R.drawable.create_group_edit_photo);
            }
            // setText fires the text watcher, which calls onNameChanged and writes groupName back
            // to itself; setSelection then puts the cursor at the end of the name.
            groupNameField.setText(groupName);
            groupNameField.setSelection(groupName.length());
        }

        @OnClick({R.id.icon_placeholder, R.id.icon_iv})
        void onClick() {
            itemClickListener.onGroupIconClick();
        }

        @OnTextChanged(R.id.name_field)
        void onNameChanged(CharSequence name) {
            // Runs on every change to the field, including programmatic setText, so the listener
            // gets each intermediate value.
            groupName = name.toString();
            itemClickListener.onGroupNameChanged(groupName);
        }
    }

    public class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.icon_iv)
        RoundedImageView iconIv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.check_box)
        CheckBox checkBox;

        private ChatParticipant participant;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Keeps the participant so a later row click can report it.
         */
        void bind(ChatParticipant chatParticipant) {
            participant = chatParticipant;
            if (!TextUtils.isEmpty(participant.getName())) {
                nameTv.setText(participant.getName());
            } else {
                // An empty or null name shows the unknown_user string instead.
                nameTv.setText(R.string.unknown_user);
            }
            // Clears the bitmap first so a reused row does not show the previous avatar while the
            // new one loads.
            iconIv.setImageBitmap(null);
            picasso.load(participant.getAvatarUrl())
                    .centerCrop()
                    .fit()
                    .into(iconIv);

            // In group detail the checkbox is hidden, since that screen shows the rows without
            // selection.
            if (fromGroupDetail)
                checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Reports the participant from this holder's most recent bind.
            itemClickListener.onParticipantClick(participant);
        }
    }

    /**
     * The host implements this interface to receive row clicks, header icon taps and each group
     * name edit.
     */
    public interface ItemClickListener {

        void onParticipantClick(ChatParticipant chatParticipant);

        void onGroupIconClick();

        void onGroupNameChanged(String name);
    }
}
