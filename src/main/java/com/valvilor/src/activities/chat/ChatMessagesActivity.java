/*
 * Chat screen that resolves one conversation from its launch intent and wires it into the message
 * list, history fetcher, typing indicator and composer. The static start methods write one of
 * three extra sets: a conversation id, a single participant id, or a participant id list with a
 * title and an image. init checks these in a fixed precedence and passes the result to
 * setConversation. setConversation pushes the conversation to each view and calls updateTitle,
 * which builds the header from metadata or from the other participants. Tapping the header opens a
 * user profile when exactly one other participant has a "User-<id>" id, and a group detail screen
 * otherwise.
 */
package com.valvilor.src.activities.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.models.core.ChatParticipant;
import com.valvilor.src.receivers.ChatPushNotificationReceiver;
import com.valvilor.src.ui.adapters.list.chat.BaseMessagesAdapter;
import com.valvilor.src.ui.adapters.list.chat.CustomAtlasMessagesAdapter;
import com.valvilor.src.ui.chat.CustomCameraSender;
import com.valvilor.src.ui.chat.CustomGalerySender;
import com.valvilor.src.ui.chat.cellfactory.CustomBubbleTypingIndicatorFactory;
import com.valvilor.src.ui.views.chat.CustomAtlasMessageComposer;
import com.valvilor.src.utils.SkinUtil;
import com.calroto.atlas.AtlasHistoricMessagesFetchLayout;
import com.calroto.atlas.AtlasTypingIndicator;
import com.calroto.atlas.messagetypes.MessageSender;
import com.calroto.atlas.messagetypes.location.LocationSender;
import com.calroto.atlas.messagetypes.text.TextSender;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerConversationException;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.ConversationOptions;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.Metadata;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessagesActivity extends BaseChatMessagesActivity implements MessageSender.Callback{

    public static final String TAG = ChatMessagesActivity.class.getName();

    @Bind(R.id.message_composer)
    CustomAtlasMessageComposer messageComposer;

    @Bind(R.id.historic_sync_layout)
    AtlasHistoricMessagesFetchLayout historicFetchLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.user_icon)
    ImageView userIcon;

    @Bind(R.id.title)
    TextView titleTv;

    @Bind(R.id.user_layout)
    View userLayout;

    @Bind(R.id.detail_tv)
    TextView detailTv;

    private static final String CHAT_NAME_KEY = "chat_name_key";
    private static final String CHAT_IMAGE_URL_KEY = "chat_image_url_key";
    private static final String PARTICIPANT_LIST_KEY = "PARTICIPANT_LIST_KEY";

    /**
     * Keys stored in conversation metadata. Values are read back as Strings, so CAN_CHAT_BACK_KEY
     * holds text that setConversation parses as a boolean.
     */
    public static class MetadataKeys {
        public static final String NAME_KEY = "title";
        public static final String IMAGE_URL_KEY = "img_url";
        public static final String CAN_CHAT_BACK_KEY = "can_chat_back";
    }

    /**
     * The group variant starts itself with this code. The caller then receives RESULT_OK, or
     * RESULT_CANCELED from init's LayerException branch.
     */
    public static final int CREATE_GROUP_CHAT_REQUEST_CODE = 999;

    private static final String PARTICIPANT_ID_KEY = "participant_id_key";
    private static final String PARTICIPANT_NAME = "participant_name";
    private static final String PARTICIPANT_ID_LIST_KEY = "participant_id_list_key";
    /**
     * Set only through setConversation and null until init resolves a conversation. updateTitle,
     * getIconUrl and onUserLayoutClicked check it for null, while onResume and onPause pass it to
     * clear as it is.
     */
    private Conversation conversation;
    private AtlasTypingIndicator mTypingIndicator;
    private String title;
    /**
     * Filled only from the group-start intent. getParticipants prefers it over the conversation's
     * identities.
     */
    private ArrayList<ChatParticipant> mParticipantList;

    public static void start(Context context, Conversation conversation) {
        Intent intent = new Intent(context, ChatMessagesActivity.class);
        // This literal key is repeated in init, so both places must change together. init reads
        // the id back with getParcelableExtra as a Uri.
        intent.putExtra("layer-conversation-id", conversation.getId());
        context.startActivity(intent);
    }

    /**
     * The participant id is used directly as the user id for follow and
     * newConversationWithUserIds. The name seeds the title field.
     */
    public static void startNewConversation(Context context, String participantId, String particiapntName) {
        Intent intent = new Intent(context, ChatMessagesActivity.class);
        intent.putExtra(PARTICIPANT_ID_KEY, participantId);
        intent.putExtra(PARTICIPANT_NAME, particiapntName);
        context.startActivity(intent);
    }

    public static void startNewConversation(Context context, ChatParticipant participant, String particiapntName) {
        startNewConversation(context, participant.getId(), particiapntName);
    }

    public static void startNewGroupConversation(
            Context context,
            String title,
            String thumbnailUrl,
            ArrayList<ChatParticipant> chatParticipants
    ){
        // The id list decides the conversation's participants in init. The full parcelable list
        // travels alongside it for the group detail screen.
        ArrayList<String> participantsIds = new ArrayList<>();
        ArrayList<String> participantsNames = new ArrayList<>();
        ArrayList<Uri> participantsImages = new ArrayList<>();

        for(ChatParticipant participant: chatParticipants){
            participantsIds.add(participant.getId());
            participantsNames.add(participant.getName());
            participantsImages.add(participant.getAvatarUrl());
        }

        Intent intent = new Intent(context, ChatMessagesActivity.class);
        intent.putStringArrayListExtra(PARTICIPANT_ID_LIST_KEY, participantsIds);
        intent.putParcelableArrayListExtra(PARTICIPANT_LIST_KEY, chatParticipants);
        intent.putExtra(CHAT_NAME_KEY, title);
        intent.putExtra(CHAT_IMAGE_URL_KEY, thumbnailUrl);

        // The screen starts only from an Activity context, for result with
        // CREATE_GROUP_CHAT_REQUEST_CODE. With any other Context, nothing is started.
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, CREATE_GROUP_CHAT_REQUEST_CODE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch down outside the focused EditText's global visible rect, focus is cleared and
        // the keyboard hidden. The event is then always passed to super, so the tap still reaches
        // its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent( event );
    }

    public ChatMessagesActivity() {
        super(R.layout.activity_chat_messages);
    }

    @Override
    protected void init() {
        // The base init runs first because getLayerClient and messagesList come from the base
        // class. The typing indicator and composer are set up before any conversation is set,
        // since setConversation calls setConversation on both.
        super.init();
        initTypingIndicator();
        initMessageComposer();
        // Each history fetch loads 20 older messages.
        historicFetchLayout
                .init(getLayerClient())
                .setHistoricMessagesPerFetch(20);

        Intent intent = getIntent();
        Conversation conversation = null;

        // The participant name seeds the title used when opening the group detail screen, until
        // updateTitle replaces it.
        title = intent.getStringExtra(PARTICIPANT_NAME);

        if (intent != null) {
            // Only the first matching extra is used: a single participant id, then a conversation
            // id, then a participant id list.
            if (intent.hasExtra(PARTICIPANT_ID_KEY)) {
                String layerId = intent.getStringExtra(PARTICIPANT_ID_KEY);
                try {
                    // The user is followed before the conversation is created. If creation throws
                    // LayerConversationException, the conversation carried by the exception is
                    // used, whatever its type.
                    getLayerClient().follow(layerId);
                    conversation = getLayerClient().newConversationWithUserIds(layerId);
                } catch (LayerConversationException e) {
                    conversation = e.getConversation();
                }
            }
            else if (intent.hasExtra("layer-conversation-id")) {
                Uri conversationId = intent.getParcelableExtra("layer-conversation-id");
                // If getConversation returns null, no conversation is set and the views stay
                // unbound.
                conversation = getLayerClient().getConversation(conversationId);
            }
            else if(intent.hasExtra(PARTICIPANT_ID_LIST_KEY)) {
                List<String> participants = intent.getStringArrayListExtra(PARTICIPANT_ID_LIST_KEY);

                mParticipantList = intent.getParcelableArrayListExtra(PARTICIPANT_LIST_KEY);

                // The metadata is built before the try, so the LayerConversationException branch
                // can put the same values.
                Metadata metadata = Metadata.newInstance();

                try {
                    String imageUrl = intent.getStringExtra(CHAT_IMAGE_URL_KEY);
                    metadata.put(MetadataKeys.NAME_KEY, intent.getStringExtra(CHAT_NAME_KEY));

                    // The image key is written only when a URL was given, so getIconUrl can fall
                    // back to a participant's avatar.
                    if(imageUrl != null) {
                        metadata.put(MetadataKeys.IMAGE_URL_KEY, imageUrl);
                    }

                    // distinct(true) requests one conversation per participant set. If one already
                    // exists, the exception branch receives it and puts the metadata with the flag
                    // true, while a new conversation uses false.
                    conversation = getLayerClient().newConversationWithUserIds(
                            new ConversationOptions().distinct(true),
                            participants.toArray(new String[0]));

                    conversation.putMetadata(metadata, false);

                } catch(LayerConversationException e){
                    conversation = e.getConversation();
                    if(e.getType() == LayerException.Type.DISTINCT_CONVERSATION_EXISTS && conversation != null){
                        conversation.putMetadata(metadata, true);
                    }
                } catch (LayerException e){
                    // Any LayerException cancels and closes the screen. TOO_MANY_PARTICIPANTS
                    // also shows its own message.
                    if (e.getType() == LayerException.Type.TOO_MANY_PARTICIPANTS) {
                        Toast.makeText(this,
                                getString(R.string.layer_error_too_many_participants_message)
                                        + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }
            }
        }

        // Reported even when no conversation was resolved. Only the LayerException path above
        // returns RESULT_CANCELED.
        setResult(Activity.RESULT_OK);

        if (conversation != null) {
            setConversation(conversation);
        }
    }

    @Override
    protected BaseMessagesAdapter createAdapter() {
        // The adapter shares the Picasso singleton that the typing indicator and the title icon
        // also use.
        return new CustomAtlasMessagesAdapter(this, getLayerClient(), Picasso.get());
    }

    @Override
    public void onIdentityUpdated(String userId) {
        updateTitle();
    }

    @Override
    public void onIdentityImageUpdated() {
        //not used
    }

    @Override
    public void onConversationMetaUpdated() {
        updateTitle();
    }

    private void initTypingIndicator() {
        // While someone is typing, the indicator is attached as the message list's footer. Passing
        // null removes it again.
        mTypingIndicator = new AtlasTypingIndicator(this)
                .init(getLayerClient())
                .setTypingIndicatorFactory(new CustomBubbleTypingIndicatorFactory(Picasso.get()))
                .setTypingActivityListener(
                        (typingIndicator, active) -> messagesList.setFooterView(active ? typingIndicator : null));
    }

    private void initMessageComposer() {
        // This activity is registered as the MessageSender callback, which is how beforeSend is
        // reached. Camera, gallery and location senders are added alongside plain text.
        messageComposer
                .init(getLayerClient())
                .setMessageSenderCallback(this)
                .setTextSender(new TextSender())
                .addCameraAttachmentSenders(
                        new CustomCameraSender(
                                R.string.take_photo,
                                R.drawable.capture_photo_icon,
                                this))
                .addAttachmentSenders(
                        new CustomGalerySender(
                                R.string.photo_library,
                                R.drawable.photo_library,
                                this),
                        new LocationSender(
                                R.string.share_location,
                                R.drawable.location,
                                this));
    }

    @Override
    public void onResume() {
        // Notifications for this conversation are cleared both on resume and on pause.
        ChatPushNotificationReceiver.getNotifications(this).clear(conversation);
        super.onResume();
    }

    @Override
    protected void setActionBar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden because titleTv shows it. mutate gives the arrow drawable
        // its own state, so the primary-colour tint does not change other users of the same
        // resource.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setElevation(0);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_actionbar_back);
        int color = SkinUtil.getColor(SkinUtil.PRIMARY);
        upArrow.mutate();
        upArrow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    protected void updateTitle() {
        // The icon URL is computed before the auth check, so the cached iconUrl field is updated
        // even when the header is not.
        String url = getIconUrl(getLayerClient());

        if (authenticated && null != conversation) {
            Metadata metadata = conversation.getMetadata();
            String title;
            // Title priority: the name in metadata, then the first other participant's display
            // name, then personal_conversation when no one else is present. An empty result
            // becomes unknown_user. For example, with yourself plus two others and no name
            // metadata, the title is whichever of the two the set iterator returns first.
            if (metadata.containsKey(MetadataKeys.NAME_KEY)) {
                title = (String) metadata.get(MetadataKeys.NAME_KEY);
            } else {
                LayerClient layerClient = getLayerClient();
                Set<Identity> participantsSet = conversation.getParticipants();
                // The authenticated user is removed so that only other participants are counted.
                participantsSet.remove(layerClient.getAuthenticatedUser());
                if (participantsSet.size() == 0) {
                    title = getString(R.string.personal_conversation);
                } else {
                    title = participantsSet.iterator().next().getDisplayName();
                }
            }

            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.unknown_user);
            }

            titleTv.setText(title);
            // The title field is kept in sync because onUserLayoutClicked passes it to the group
            // detail screen.
            this.title = title;

            // With no URL, the icon is left unchanged.
            if (!TextUtils.isEmpty(url)) {
                Picasso.get().load(url).centerInside().fit().into(userIcon);
            }


        }
    }

    @Override
    protected void onPause() {
        ChatPushNotificationReceiver.getNotifications(this).clear(conversation);
        super.onPause();
    }

    private void setConversation(Conversation conversation) {
        this.conversation = conversation;
        historicFetchLayout.setConversation(conversation);
        messagesList.setConversation(conversation);
        mTypingIndicator.setConversation(conversation);
        messageComposer.setConversation(conversation);

        Metadata metadata = conversation.getMetadata();

        if(metadata.containsKey(MetadataKeys.CAN_CHAT_BACK_KEY)) {
            // Boolean.parseBoolean returns true only for "true", ignoring case. So a stored "no"
            // hides the composer, while a missing key leaves it visible.
            boolean canChatBack = Boolean.parseBoolean((String) metadata.get(MetadataKeys.CAN_CHAT_BACK_KEY));

            if(!canChatBack) {
                messageComposer.setVisibility(View.GONE);
            }
        }

        // updateTitle runs only after this.conversation is set, because it reads the field.
        updateTitle();

        LayerClient layerClient = getLayerClient();

        Set<Identity> participantsSet = this.conversation.getParticipants();
        participantsSet.remove(layerClient.getAuthenticatedUser());

        // The detail text shows only for more than one other participant. Yourself plus two others
        // shows it, and yourself plus one hides it.
        if (participantsSet.size() > 1){
            detailTv.setVisibility(View.VISIBLE);
        } else {
            detailTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The composer gets the result first, so its camera and gallery senders can handle their
        // own requests.
        messageComposer.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                // With no break, this falls into the empty default, so only
                // GROUP_DETAIL_REQUEST_CODE with RESULT_OK finishes the screen.
                case CreateChatGroupActivity.GROUP_DETAIL_REQUEST_CODE:
                    finish();

                default:
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the composer so its camera and location senders can react to permission
        // grants.
        messageComposer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean beforeSend(MessageSender sender, LayerClient layerClient, Conversation conversation, Message message) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The player is created once and reused for later sends.
        if (mediaPlayer == null)
            mediaPlayer = MediaPlayer.create(this, R.raw.message_sent);

        // The sent sound plays only in normal ringer mode; silent and vibrate skip it. Every
        // message is allowed to be sent.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
            mediaPlayer.start();

        return true;
    }

    /**
     * This cache keeps its last value when the conversation has neither an image key nor exactly
     * one other participant. Without earlier values, a group lacking img_url therefore returns
     * null.
     */
    private String iconUrl = null;

    /**
     * An img_url in metadata wins; otherwise a single other participant's avatar is used. For
     * example, yourself plus one other with no img_url yields that identity's avatar URL.
     */
    public String getIconUrl(LayerClient layerClient) {

        if (conversation != null) {
            Set<Identity> participantsSet = conversation.getParticipants();
            participantsSet.remove(layerClient.getAuthenticatedUser());
            Metadata metadata = conversation.getMetadata();
            if (metadata.containsKey(MetadataKeys.IMAGE_URL_KEY)) {
                iconUrl = (String) metadata.get(MetadataKeys.IMAGE_URL_KEY);
            } else if(participantsSet.size() == 1) {
                Identity other = participantsSet.iterator().next();
                iconUrl = other.getAvatarImageUrl();
            }
        }

        return iconUrl;
    }

    @OnClick(R.id.user_layout)
    public void onUserLayoutClicked(){
        // With one other participant whose id yields an app id, the profile opens. Otherwise the
        // group detail screen opens, but only when there is at least one participant.
        if (conversation == null) return;
        String id = this.getChatUserId();

        if(id != null){
            OtherUserProfileActivity.start(this, id, true);
        } else {
            ArrayList<ChatParticipant> participants = getParticipants();
            if(!participants.isEmpty()) {
                CreateChatGroupActivity.start(this, participants, title, iconUrl, conversation, true);
            }
        }
    }

    // Extracts the app user id from the single other participant's "User-<id>" layer id
    private String getChatUserId() {
        Set<Identity> participantIds = conversation.getParticipants();
        participantIds.remove(getLayerClient().getAuthenticatedUser());

        if(participantIds.size() == 1) {
            Identity participant = participantIds.iterator().next();
            String layerid = participant.getUserId();
            // find() searches anywhere in the id, and group 1 takes everything after "User-". So
            // "User-42" gives "42", and an id without "User-" returns null, which sends the click
            // to the group branch.
            Pattern p = Pattern.compile("User-(.*)");
            Matcher m = p.matcher(layerid);

            if (m.find()) {
                return m.group(1);
            }
        }

        return null;
    }

    /**
     * The intent's list is used when present and non-empty. Otherwise each non-self identity is
     * copied into a new ChatParticipant with its name, avatar URL and user id.
     */
    private ArrayList<ChatParticipant> getParticipants() {
        ArrayList<ChatParticipant> list;

        if(mParticipantList != null && !mParticipantList.isEmpty()) {
            list = mParticipantList;
        } else {
            list = new ArrayList<>();
            Set<Identity> participantIds = conversation.getParticipants();
            participantIds.remove(getLayerClient().getAuthenticatedUser());
            for(Identity participant: participantIds){
                ChatParticipant item = new ChatParticipant();
                item.setName(participant.getDisplayName());
                item.setImage(participant.getAvatarImageUrl());
                item.setLayerId(participant.getUserId());
                list.add(item);
            }
        }

        return list;
    }
}
