/*
 * Shows a screen that either creates a new group chat from chosen participants or, when opened
 * from group detail, edits an existing group's name and photo, lists its members and lets the user
 * leave it. The two static start methods put participants, title, photo path and conversation id
 * into the intent. onCreate binds the views and sets up the action bar and list, and then initUI
 * copies those extras into the adapter, which holds the group name, photo and participant list.
 * Name edits, photo picks and participant taps come back through the adapter and dialog callbacks,
 * which toggle the bottom button and the action bar's update label. startGroupConversation uploads
 * any photo first, then either writes the title and image URL into the existing conversation's
 * metadata or opens ChatMessagesActivity to start a new group.
 */
package com.valvilor.src.activities.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.HockeyActionBarActivity;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.valvilor.src.models.api.response.ConversationImageResponse;
import com.valvilor.src.models.core.ChatParticipant;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.list.chat.CreateGroupAdapter;
import com.valvilor.src.ui.decoration.ParticipantsDividerItemDecoration;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.ImageFilePath;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Metadata;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class CreateChatGroupActivity extends HockeyActionBarActivity implements CreateGroupAdapter.ItemClickListener,
        PhotoSelectionDialog.DialogListener, CustomAlertDialog.DialogListener {

    
    public static final String TAG = CreateChatGroupActivity.class.getName();
    /**
     * Request code for the new-group entry; the caller gets back the edited participant list with
     * RESULT_CANCELED, or RESULT_OK once a group was created.
     */
    public static final int CREATE_GROUP_REQUEST_CODE = 777;
    /**
     * Request code for the group-detail entry; this screen returns RESULT_OK after the user
     * confirms leaving the group.
     */
    public static final int GROUP_DETAIL_REQUEST_CODE = 888;
    public static final String PARTICIPANTS_EXTRA = "participants";
    public static final String PHOTO_PATH_EXTRA = "PHOTO_PATH_EXTRA";
    public static final String TITLE_EXTRA = "TITLE_EXTRA";
    /**
     * Carries the conversation's id, which initUI reads back as a Uri and resolves through the
     * layer client.
     */
    public static final String CONVERSATION_EXTRA = "CONVERSATION_EXTRA";
    public static final String GROUP_DETAIL_EXTRA = "GROUP_DETAIL_EXTRA";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.create_chat_btn_layout)
    View createChatBtnLayout;
    @Bind(R.id.create_chat_btn)
    Button createChatBtn;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;

    private CreateGroupAdapter adapter;
    /**
     * Stays null on the new-group path; the metadata writes and the leave action all check it
     * before use.
     */
    private Conversation mConversation;
    /**
     * Assigned in setActionBar, which onCreate runs before initUI and before any adapter callback
     * can reach it.
     */
    private TextView updateTv;
    private boolean fromGroupDetail;
    /**
     * Group name passed in at start, used as the baseline for deciding whether an edited name is a
     * change worth saving.
     */
    private String title;
    private static final int LEAVE_GROUP_CHAT_DIALOG_ID = 5100;
    /**
     * Set by the update label just before startGroupConversation so that both branches edit the
     * existing conversation instead of creating a new one; it is cleared once the metadata has
     * been written.
     */
    private boolean updatedClicked;

    /**
     * New-group entry: only participants are passed, so initUI leaves the title, photo and
     * conversation unset and fromGroupDetail false.
     */
    public static void start(Activity activity, ArrayList<ChatParticipant> participants) {
        Intent intent = new Intent(activity, CreateChatGroupActivity.class);
        intent.putParcelableArrayListExtra(PARTICIPANTS_EXTRA, participants);
        activity.startActivityForResult(intent, CREATE_GROUP_REQUEST_CODE);
    }

    /**
     * Group-detail entry; conversation must be non-null here, since its id is read immediately.
     */
    public static void start(Activity activity, ArrayList<ChatParticipant> participants, String title, String photoPath,
                             Conversation conversation, boolean fromGroupDetail) {
        Intent intent = new Intent(activity, CreateChatGroupActivity.class);
        intent.putParcelableArrayListExtra(PARTICIPANTS_EXTRA, participants);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(PHOTO_PATH_EXTRA, photoPath);
        intent.putExtra(GROUP_DETAIL_EXTRA, fromGroupDetail);
        intent.putExtra(CONVERSATION_EXTRA, conversation.getId());
        activity.startActivityForResult(intent, GROUP_DETAIL_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat_group);

        ButterKnife.bind(this);

        // Read before setActionBar, because the action bar title depends on it.
        fromGroupDetail = getIntent().getBooleanExtra(GROUP_DETAIL_EXTRA, false);

        setActionBar();

        progressBarLayout.setVisibility(View.GONE);
        // The button starts disabled until onGroupNameChanged sees a non-blank name; in
        // group-detail mode initUI enables it straight away as the leave button.
        createChatBtnLayout.setEnabled(false);
        createChatBtn.setEnabled(false);

        // Passes one colour for the disabled state and the skin's primary colour to the button
        // layout's tint.
        SkinUtil.applyDisabledBackgroundTintSkin(createChatBtnLayout
                , getResources().getColor(R.color.chat_disabled_btn_color), SkinUtil.getColor(SkinUtil.PRIMARY));

        adapter = new CreateGroupAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ParticipantsDividerItemDecoration dividerItemDecoration = new ParticipantsDividerItemDecoration(this,
                R.drawable.list_divider_create_group);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        // Hides the soft keyboard as soon as the user starts dragging the list, so it does not
        // cover the participants.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    UIUtils.hideKeyboard(recyclerView);
                }
            }
        });

        // Must come last, because it uses the adapter created above.
        initUI();
    }

    private void initUI() {
        adapter.setGroupDeatilCheck(fromGroupDetail);
        Uri conversationId = getIntent().getParcelableExtra(CONVERSATION_EXTRA);
        // A missing conversation extra leaves mConversation null, as on the new-group path.
        if (conversationId != null) {
            mConversation = LayerChatHelper.getLayerClient().getConversation(conversationId);
        }
        String photoUrl = getIntent().getStringExtra(PHOTO_PATH_EXTRA);
        // An empty photo path or title leaves the adapter at its defaults.
        if (!TextUtils.isEmpty(photoUrl)) {
            adapter.setPhotoUrl(photoUrl);
        }

        title = getIntent().getStringExtra(TITLE_EXTRA);
        if (!TextUtils.isEmpty(title)) {
            adapter.setGroupName(title);
        }

        ArrayList<ChatParticipant> participants = getIntent().getParcelableArrayListExtra(PARTICIPANTS_EXTRA);
        adapter.setParticipants(participants);
        // In group-detail mode the bottom button becomes "leave group": it is enabled at once and
        // shown as white text on a white layout background.
        if (fromGroupDetail) {
            createChatBtnLayout.setEnabled(true);
            createChatBtn.setEnabled(true);
            createChatBtn.setText(R.string.leave_group_chat_title);
            createChatBtn.setTextColor(Color.WHITE);
            createChatBtnLayout.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(1);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setCustomView(R.layout.actionbar_chat_group_detail);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // Finishes with whatever result was last set; if none was set, the caller receives
        // RESULT_CANCELED.
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateChatGroupActivity.this.finish();
                    }
                });
        View view = actionBar.getCustomView();
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        updateTv = (TextView) view.findViewById(R.id.update_button);
        // The update label is the only path that sets updatedClicked, which is what makes
        // startGroupConversation edit the existing group.
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatedClicked = true;
                startGroupConversation();
            }
        });

        if (fromGroupDetail) {
            titleTv.setText(R.string.group_detail);
        } else {
            titleTv.setText(R.string.new_group);
        }
    }

    /**
     * In group-detail mode the button asks for confirmation first and onPositiveClick carries out
     * the leave; otherwise it starts the new group right away.
     */
    @OnClick(R.id.create_chat_btn)
    void onCreateChatClick() {
        if (fromGroupDetail) {
            CustomAlertDialog dialog = new CustomAlertDialog.Builder()
                    .setTitle(getString(R.string.leave_group_chat))
                    .setPositiveButton(R.string.positive_yes)
                    .setNegativeButton(R.string.negative_no)
                    .build(LEAVE_GROUP_CHAT_DIALOG_ID);
            dialog.show(getSupportFragmentManager(), "LeaveGroupChat");
        } else {
            startGroupConversation();
        }
    }

    /**
     * Uses the photo branch whenever the adapter has a photo; the spinner shown there stays up
     * until the upload fails, the edit finishes, or ChatMessagesActivity returns canceled.
     */
    private void startGroupConversation() {
        if (adapter.hasPhoto()) {
            progressBarLayout.setVisibility(View.VISIBLE);

            String filePath = adapter.getPhotoPath();
            String mimeType = BitmapUtils.getMimeType(filePath);
            // Falls back to a generic image type when BitmapUtils cannot determine one from the
            // path.
            if (mimeType == null) {
                mimeType = "image/*";
            }
            MediaType MEDIA_TYPE = MediaType.parse(mimeType);

            File file = new File(filePath);

            // Sends the file as a single multipart form part named "image"; the request runs
            // asynchronously and the result arrives in success or failure.
            RequestBody imageBody = RequestBody.create(MEDIA_TYPE, file);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("image", file.getName(), imageBody)
                    .build();

            ApiBuilder.getInstance().obtainLayerChatService().postConversationImage(requestBody)
                    .enqueue(new ApiBuilder.CancelableCallback<ConversationImageResponse>() {
                        @Override
                        protected void success(Response<ConversationImageResponse> response) {
                            // Only an update click with a known conversation edits metadata; a
                            // create click, or an update without a conversation, starts a new
                            // group using the uploaded image URL.
                            if (updatedClicked && mConversation != null) {
                                Metadata metadata = Metadata.newInstance();
                                // In this branch the title is written only when non-empty and
                                // img_url only when the server returned a URL, so a missing value
                                // leaves the old key untouched.
                                if (!TextUtils.isEmpty(adapter.getGroupName())) {
                                    metadata.put("title", adapter.getGroupName());
                                }
                                if (response.body().getImageUrl() != null) {
                                    metadata.put("img_url", response.body().getImageUrl());
                                }
                                mConversation.putMetadata(metadata, true);
                                updatedClicked = false;
                                finish();
                            } else {
                                ChatMessagesActivity.startNewGroupConversation(CreateChatGroupActivity.this,
                                        adapter.getGroupName(), response.body().getImageUrl(), adapter.getParticipants());
                            }

                        }

                        // Hides the spinner and shows a toast; the user stays on the screen and
                        // can try again.
                        @Override
                        protected void failure(Throwable error) {
                            progressBarLayout.setVisibility(View.GONE);
                            Toast.makeText(CreateChatGroupActivity.this, R.string.chat_upload_photo_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // Without a new photo only the title key is written, and its value is taken from the
            // adapter exactly as it is.
            if (updatedClicked && mConversation != null) {
                Metadata metadata = Metadata.newInstance();
                metadata.put("title", adapter.getGroupName());
                mConversation.putMetadata(metadata, true);
                updatedClicked = false;
                finish();
            } else {
                // Passes a null image URL, because no photo was uploaded.
                ChatMessagesActivity.startNewGroupConversation(this, adapter.getGroupName(), null,
                        adapter.getParticipants());
            }
        }
    }

    @Override
    public void onGroupIconClick() {
        // The dialog's flag is true only when a photo is already set and this is a new group.
        PhotoSelectionDialog.createDialog(adapter.hasPhoto() && !fromGroupDetail)
                .show(getSupportFragmentManager(), PhotoSelectionDialog.TAG);
    }

    @Override
    public void onGroupNameChanged(String name) {
        if (!fromGroupDetail) {
            // A name counts only if it has non-whitespace characters; for example "  " trims to
            // empty and keeps the button disabled.
            boolean enableBtn = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim());
            createChatBtnLayout.setEnabled(enableBtn);
            createChatBtn.setEnabled(enableBtn);
            updateTv.setVisibility(View.GONE);
        } else {
            // Shows the update label when the non-blank name differs from the starting title, or
            // when a photo is set and the current name is non-blank; for example, "Team" against
            // the title "Team" with no photo keeps the label hidden.
            if ((!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim()) && title != null && !title.equals(name))
                    || (adapter.hasPhoto() && !TextUtils.isEmpty(adapter.getGroupName().trim()))) {
                updateTv.setVisibility(View.VISIBLE);
            } else {
                updateTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onParticipantClick(ChatParticipant user) {
        if (fromGroupDetail) {
            String layerid = user.getLayerId();
            // find() searches anywhere in the layer id, and group 1 takes everything after the
            // first "User-"; for example, "User-42" opens profile 42, and an id without "User-"
            // opens nothing.
            String regex = "User-(.*)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(layerid);
            if (matcher.find()) {
                String userId = matcher.group(1);
                if (userId != null)
                    OtherUserProfileActivity.start(this, userId, true);
            }
        } else {
            // In new-group mode a tap removes that participant and hands the shorter list back
            // with RESULT_CANCELED so the caller can update its selection; for example, 3
            // participants become 2 and the screen stays, while 2 become 1 and the screen closes.
            adapter.removeParticipant(user);

            int count = adapter.getParticipantsCount();
            if (count > 1) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(PARTICIPANTS_EXTRA, adapter.getParticipants());
                setResult(RESULT_CANCELED, intent);
            } else {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(PARTICIPANTS_EXTRA, adapter.getParticipants());
                setResult(RESULT_CANCELED, intent);
                // too few participants left for a group, so close activity
                CreateChatGroupActivity.this.finish();
            }
        }
    }

    @Override
    public void onDeletePhotoClick() {
        adapter.setPhotoPath(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled return from ChatMessagesActivity means no group was created, so the spinner
        // from startGroupConversation is hidden and the user can retry.
        if (requestCode == ChatMessagesActivity.CREATE_GROUP_CHAT_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            progressBarLayout.setVisibility(View.GONE);
            UIUtils.hideKeyboard(recyclerView);
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoSelectionDialog.REQUEST_CHOOSE_PHOTO) {
                // Gallery result: the chosen path arrives as a Uri string and is converted to a
                // file path before the adapter stores it; an empty path is ignored.
                String path = data.getStringExtra("SELECTED_IMAGE_PATH");
                if (!TextUtils.isEmpty(path)) {
                    Uri imageUri = Uri.parse(path);
                    String fixedPath = ImageFilePath.getPath(this, imageUri);
                    adapter.setPhotoPath(fixedPath);
                    adapter.setSelectionPhotoMode(true);
                    if (fromGroupDetail && !TextUtils.isEmpty(adapter.getGroupName().trim())) {
                        updateTv.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == PhotoSelectionDialog.REQUEST_TAKE_PHOTO) {
                // Camera result: the path is read from PhotoSelectionDialog's static
                // currentPhotoPath, not from data.
                Uri imageUri = Uri.parse(PhotoSelectionDialog.currentPhotoPath);

                String fixedPath = ImageFilePath.getPath(this, imageUri);

                // resample and rotate bitmap
                BitmapUtils.resampleAndRotateIfNeededBitmap(fixedPath);

                adapter.setPhotoPath(fixedPath);
                adapter.setSelectionPhotoMode(true);
                if (fromGroupDetail && !TextUtils.isEmpty(adapter.getGroupName().trim())) {
                    updateTv.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == ChatMessagesActivity.CREATE_GROUP_CHAT_REQUEST_CODE && resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onPositiveClick(int dialogId) {
        // Leaving removes the signed-in user from the conversation and deletes it on all of this
        // user's devices; RESULT_OK is returned even when no conversation was found.
        if (dialogId == LEAVE_GROUP_CHAT_DIALOG_ID) {
            if (mConversation != null) {
                mConversation.removeParticipants(LayerChatHelper.getLayerClient().getAuthenticatedUser());
                mConversation.delete(LayerClient.DeletionMode.ALL_MY_DEVICES);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onNegativeClick(int dialogId) {

    }

    @Override
    public void onDialogDismiss(int dialogId) {

    }
}
