/*
 * Builds the chat input row from an inflated layout and routes each button to a sender: the text
 * box to the text sender, the camera button to one camera sender or a chooser, and the attachment
 * button to a chooser popup. The client, conversation and callback are kept in fields and pushed
 * to every sender through allSenders and setUpSender, so senders added before or after init or
 * setConversation end up configured alike. Every send path first checks canSend. Keystrokes drive
 * both the send button state and a typing-indicator state machine whose pause timer runs on a
 * main-thread handler.
 */
package com.valvilor.src.ui.views.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.ui.chat.CustomCameraSender;
import com.valvilor.src.ui.chat.CustomGalerySender;
import com.valvilor.src.utils.SkinUtil;
import com.calroto.atlas.messagetypes.MessageSender;
import com.calroto.atlas.messagetypes.location.LocationSender;
import com.calroto.atlas.messagetypes.text.TextSender;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat screen's message composer: a text box with a send button, a camera button for the
 * camera senders and an attachment button that lists the other attachment senders (gallery,
 * location...) by their title and icon. It sends through the senders it is given, to the
 * conversation set with {@link #setConversation}, and tells the other participants while the user
 * is typing. Sending is disabled until a client and a conversation are set and while the text is
 * blank.
 * <p>
 * Set up with {@code init(layerClient)} and the chainable setters; the host activity passes its
 * activity results and permission results on, for the camera and gallery senders.
 */
public class CustomAtlasMessageComposer extends LinearLayout {

    /** Typing counts as paused after this long without a keystroke. */
    private static final long TYPING_PAUSE_MS = 3000;

    private EditText messageEditText;
    private TextView sendButton;
    private ImageView cameraButton;
    private ImageView attachmentButton;

    /**
     * Null until init is called; while null, senders are not initialised and canSend stays false.
     */
    private LayerClient layerClient;
    private Conversation conversation;
    /**
     * Kept apart from the two lists; allSenders puts it first, ahead of the camera and then the
     * attachment senders.
     */
    private TextSender textSender;
    private MessageSender.Callback messageSenderCallback;
    private final List<MessageSender> cameraSenders = new ArrayList<>();
    private final List<MessageSender> attachmentSenders = new ArrayList<>();
    private OnFocusChangeListener editTextFocusChangeListener;
    /**
     * The popup last shown by either button. It is kept so that a new menu or detaching from the
     * window can dismiss it.
     */
    private ListPopupWindow attachmentPopup;

    /**
     * Bound to the main looper so the pause runnable runs on the UI thread. Posting and removing
     * through the same handler lets removeCallbacks cancel a pending pause.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Together with lastIndicator, records the last indicator handed to sendTypingIndicator, which
     * drops repeats. Starting at FINISHED means a FINISHED or PAUSED before any typing is not
     * sent.
     */
    private boolean typing;
    private LayerTypingIndicatorListener.TypingIndicator lastIndicator = LayerTypingIndicatorListener.TypingIndicator.FINISHED;
    /**
     * A single instance, so every removeCallbacks(typingPause) cancels the one pending pause
     * posted by onTextEdited.
     */
    private final Runnable typingPause = new Runnable() {
        @Override
        public void run() {
            sendTypingIndicator(LayerTypingIndicatorListener.TypingIndicator.PAUSED);
        }
    };

    public CustomAtlasMessageComposer(Context context) {
        super(context);
        initViews(context);
    }

    public CustomAtlasMessageComposer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomAtlasMessageComposer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaches the layout's children directly to this LinearLayout. The four ids looked up
        // next must exist in that layout, or the listener setup below fails on null.
        LayoutInflater.from(context).inflate(R.layout.atlas_message_composer, this, true);
        messageEditText = (EditText) findViewById(R.id.composer_edit_text);
        sendButton = (TextView) findViewById(R.id.composer_send_button);
        cameraButton = (ImageView) findViewById(R.id.composer_camera_button);
        attachmentButton = (ImageView) findViewById(R.id.composer_attachment_button);

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Also fires for setText("") after a send. That reaches onTextEdited(false), whose
            // FINISHED is then dropped as a repeat.
            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
                onTextEdited(s.toString().trim().length() > 0);
            }
        });
        // The text box has only this focus listener. Outside listeners are chained through
        // editTextFocusChangeListener, because setting one on the text box directly would replace
        // the typing finish on focus loss.
        messageEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sendTypingIndicator(LayerTypingIndicatorListener.TypingIndicator.FINISHED);
                }
                if (editTextFocusChangeListener != null) {
                    editTextFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One camera sender starts at once; with several, the menu lets the user choose.
                if (cameraSenders.size() == 1) {
                    requestSend(cameraSenders.get(0));
                } else {
                    showSendersMenu(v, cameraSenders);
                }
            }
        });
        attachmentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendersMenu(v, attachmentSenders);
            }
        });
        // Starts disabled because no client, conversation or text sender is set yet.
        updateSendButton();
    }

    /**
     * Gives the composer (and every sender added so far or later) the chat client.
     */
    public CustomAtlasMessageComposer init(LayerClient layerClient) {
        // Senders added before this call are initialised here; ones added later are initialised by
        // setUpSender as they arrive. Calling init again initialises every sender again.
        this.layerClient = layerClient;
        for (MessageSender sender : allSenders()) {
            setUpSender(sender);
        }
        updateSendButton();
        return this;
    }

    /**
     * The callback every sender asks before sending (it may cancel a send).
     */
    public CustomAtlasMessageComposer setMessageSenderCallback(MessageSender.Callback callback) {
        // A null callback is pushed to the senders as well, clearing theirs.
        this.messageSenderCallback = callback;
        for (MessageSender sender : allSenders()) {
            sender.setCallback(callback);
        }
        return this;
    }

    public CustomAtlasMessageComposer setTextSender(TextSender textSender) {
        this.textSender = textSender;
        // The new sender gets the current client, conversation and callback at once, so it can be
        // set in any order relative to init.
        setUpSender(textSender);
        updateSendButton();
        return this;
    }

    /**
     * Senders started by the camera button (CustomCameraSender).
     */
    public CustomAtlasMessageComposer addCameraAttachmentSenders(MessageSender... senders) {
        for (MessageSender sender : senders) {
            if (sender == null) {
                continue;
            }
            setUpSender(sender);
            cameraSenders.add(sender);
        }
        // With exactly one camera sender, its own icon is used if it has one (nonzero id);
        // otherwise the layout's icon stays. From two senders on, the generic capture icon is
        // shown, e.g. adding a second sender later switches the icon.
        if (cameraSenders.size() == 1) {
            int iconResId = getIconResId(cameraSenders.get(0));
            if (iconResId != 0) {
                cameraButton.setImageResource(iconResId);
            }
        } else if (cameraSenders.size() > 1) {
            cameraButton.setImageResource(R.drawable.capture_photo_icon);
        }
        // An empty or all-null call keeps the button hidden, so its click never reaches an empty
        // list.
        cameraButton.setVisibility(cameraSenders.isEmpty() ? GONE : VISIBLE);
        return this;
    }

    /**
     * Senders listed by the attachment button (CustomGalerySender, LocationSender...).
     */
    public CustomAtlasMessageComposer addAttachmentSenders(MessageSender... senders) {
        for (MessageSender sender : senders) {
            if (sender == null) {
                continue;
            }
            setUpSender(sender);
            attachmentSenders.add(sender);
        }
        attachmentButton.setVisibility(attachmentSenders.isEmpty() ? GONE : VISIBLE);
        return this;
    }

    /**
     * The conversation new messages go to; typing state is reset.
     */
    public CustomAtlasMessageComposer setConversation(Conversation conversation) {
        // FINISHED is sent before the field changes, so it goes to the old conversation. Setting
        // the same conversation again leaves the typing state as it is.
        if (this.conversation != null && !this.conversation.equals(conversation)) {
            sendTypingIndicator(LayerTypingIndicatorListener.TypingIndicator.FINISHED);
        }
        this.conversation = conversation;
        for (MessageSender sender : allSenders()) {
            // Null is passed on too, so clearing the conversation clears it in every sender.
            sender.setConversation(conversation);
        }
        updateSendButton();
        return this;
    }

    public CustomAtlasMessageComposer setOnMessageEditTextFocusChangeListener(OnFocusChangeListener listener) {
        this.editTextFocusChangeListener = listener;
        return this;
    }

    /** The text box, e.g. to put a draft in or to focus it. */
    public EditText getMessageEditText() {
        return messageEditText;
    }

    /**
     * Hands an activity result to the camera and gallery senders; the one that made the request
     * sends its image.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Walks text, camera and then attachment senders and stops at the first one whose handler
        // returns true. Each result is therefore handled at most once.
        for (MessageSender sender : allSenders()) {
            if (sender instanceof CustomCameraSender
                    && ((CustomCameraSender) sender).onActivityResult(activity, requestCode, resultCode, data)) {
                return;
            }
            if (sender instanceof CustomGalerySender
                    && ((CustomGalerySender) sender).onActivityResult(activity, requestCode, resultCode, data)) {
                return;
            }
        }
    }

    /**
     * Hands a permission result to the camera senders.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (MessageSender sender : allSenders()) {
            if (sender instanceof CustomCameraSender
                    && ((CustomCameraSender) sender).onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (messageEditText == null) {
            // Still being constructed.
            return;
        }
        messageEditText.setEnabled(enabled);
        cameraButton.setEnabled(enabled);
        attachmentButton.setEnabled(enabled);
        updateSendButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending pause so it cannot fire after detaching. The FINISHED below is sent
        // while the conversation is still set.
        handler.removeCallbacks(typingPause);
        if (attachmentPopup != null) {
            attachmentPopup.dismiss();
        }
        sendTypingIndicator(LayerTypingIndicatorListener.TypingIndicator.FINISHED);
        super.onDetachedFromWindow();
    }

    private void sendText() {
        // Blank text is not rechecked here; updateSendButton keeps the button disabled while the
        // text is blank.
        if (textSender == null || !canSend()) {
            return;
        }
        String text = messageEditText.getText().toString();
        // The box is cleared only when requestSend returns true; otherwise the draft stays for
        // another try.
        if (textSender.requestSend(text)) {
            messageEditText.setText("");
            sendTypingIndicator(LayerTypingIndicatorListener.TypingIndicator.FINISHED);
        }
    }

    private void requestSend(MessageSender sender) {
        if (!canSend()) {
            return;
        }
        // Only these three sender types are started; any other sender in a list does nothing when
        // picked.
        if (sender instanceof CustomCameraSender) {
            ((CustomCameraSender) sender).requestSend();
        } else if (sender instanceof CustomGalerySender) {
            ((CustomGalerySender) sender).requestSend();
        } else if (sender instanceof LocationSender) {
            ((LocationSender) sender).requestSend();
        }
    }

    private void showSendersMenu(View anchor, final List<MessageSender> senders) {
        if (senders.isEmpty() || !canSend()) {
            return;
        }
        // Only one menu is open at a time; opening the camera menu closes an open attachment menu
        // and the reverse.
        if (attachmentPopup != null) {
            attachmentPopup.dismiss();
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new SendersAdapter(senders));
        popup.setAnchorView(anchor);
        popup.setModal(true);
        // 240dp converted to pixels, e.g. 480px at density 2.0.
        popup.setWidth(Math.round(240 * getResources().getDisplayMetrics().density));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the sender starts, which may open another activity.
                popup.dismiss();
                requestSend(senders.get(position));
            }
        });
        attachmentPopup = popup;
        popup.show();
    }

    private void setUpSender(MessageSender sender) {
        if (sender == null) {
            return;
        }
        // Without a client, initialisation waits for init(), which loops over all senders.
        if (layerClient != null) {
            sender.init(getContext(), layerClient);
        }
        sender.setConversation(conversation);
        sender.setCallback(messageSenderCallback);
    }

    /**
     * A fresh list on each call, so loops in init, setConversation and the result handlers work on
     * a snapshot of the three sources.
     */
    private List<MessageSender> allSenders() {
        List<MessageSender> senders = new ArrayList<>();
        if (textSender != null) {
            senders.add(textSender);
        }
        senders.addAll(cameraSenders);
        senders.addAll(attachmentSenders);
        return Collections.unmodifiableList(senders);
    }

    private boolean canSend() {
        return isEnabled() && layerClient != null && conversation != null;
    }

    private void updateSendButton() {
        if (sendButton == null) {
            return;
        }
        // Needs canSend, a text sender and nonblank text; for example "  " trims to empty and
        // leaves the button disabled.
        boolean enabled = canSend() && textSender != null
                && messageEditText.getText().toString().trim().length() > 0;
        sendButton.setEnabled(enabled);
        int disabledColor = ContextCompat.getColor(getContext(), R.color.chat_disabled_btn_color);
        int enabledColor = ColorsPicker.getInstance() != null
                ? SkinUtil.getColor(SkinUtil.PRIMARY)
                : ContextCompat.getColor(getContext(), R.color.primary_blue_text_color);
        sendButton.setTextColor(enabled ? enabledColor : disabledColor);
    }

    /**
     * Typing starts with the first character and pauses after a quiet spell; clearing the text
     * finishes it.
     */
    private void onTextEdited(boolean hasText) {
        // Each keystroke restarts the pause timer. With keys at 0s, 1s and 2s, PAUSED goes out at
        // about 5s.
        handler.removeCallbacks(typingPause);
        if (!hasText) {
            sendTypingIndicator(LayerTypingIndicatorListener.TypingIndicator.FINISHED);
            return;
        }
        // Sent on every keystroke, but sendTypingIndicator drops it while already typing, so only
        // the first keystroke after a pause or finish reaches the conversation.
        sendTypingIndicator(LayerTypingIndicatorListener.TypingIndicator.STARTED);
        handler.postDelayed(typingPause, TYPING_PAUSE_MS);
    }

    private void sendTypingIndicator(LayerTypingIndicatorListener.TypingIndicator indicator) {
        boolean nowTyping = indicator == LayerTypingIndicatorListener.TypingIndicator.STARTED;
        // Drops exact repeats. Example: STARTED while typing is dropped. After PAUSED (typing
        // false, last PAUSED), a new STARTED goes out again.
        if (nowTyping == typing && indicator == lastIndicator) {
            return;
        }
        // A PAUSED arriving when typing has already stopped is dropped. A FINISHED after PAUSED
        // still goes out, because its indicator differs.
        if (!nowTyping && !typing && indicator == LayerTypingIndicatorListener.TypingIndicator.PAUSED) {
            return;
        }
        // Any stop cancels the scheduled pause, so a finish is not followed by a stray PAUSED.
        if (!nowTyping) {
            handler.removeCallbacks(typingPause);
        }
        // State moves on even when nothing is sent below (no conversation, or client not
        // authenticated); the skipped indicator is not retried.
        typing = nowTyping;
        lastIndicator = indicator;
        Conversation current = conversation;
        if (current != null && layerClient != null && layerClient.isAuthenticated()) {
            current.send(indicator);
        }
    }

    private static int getTitleResId(MessageSender sender) {
        if (sender instanceof CustomCameraSender) {
            return ((CustomCameraSender) sender).getTitleResId();
        } else if (sender instanceof CustomGalerySender) {
            return ((CustomGalerySender) sender).getTitleResId();
        } else if (sender instanceof LocationSender) {
            return ((LocationSender) sender).getTitleResId();
        }
        // Zero means none; the menu then shows no icon and falls back to the class's simple name
        // as the title.
        return 0;
    }

    private static int getIconResId(MessageSender sender) {
        if (sender instanceof CustomCameraSender) {
            return ((CustomCameraSender) sender).getIconResId();
        } else if (sender instanceof CustomGalerySender) {
            return ((CustomGalerySender) sender).getIconResId();
        } else if (sender instanceof LocationSender) {
            return ((LocationSender) sender).getIconResId();
        }
        return 0;
    }

    /** Rows of the senders menu: each sender's icon and title. */
    private final class SendersAdapter extends BaseAdapter {
        /**
         * Shares the composer's camera or attachment list rather than a copy, so positions map
         * straight to senders.
         */
        private final List<MessageSender> senders;

        SendersAdapter(List<MessageSender> senders) {
            this.senders = senders;
        }

        @Override
        public int getCount() {
            return senders.size();
        }

        @Override
        public MessageSender getItem(int position) {
            return senders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given, which is why the icon is cleared explicitly when a
            // sender has none.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.atlas_message_composer_attachment_item, parent, false);
            MessageSender sender = getItem(position);
            ImageView icon = (ImageView) view.findViewById(R.id.attachment_icon);
            TextView title = (TextView) view.findViewById(R.id.attachment_title);
            int iconResId = getIconResId(sender);
            if (iconResId != 0) {
                icon.setImageResource(iconResId);
            } else {
                icon.setImageDrawable(null);
            }
            int titleResId = getTitleResId(sender);
            title.setText(titleResId != 0 ? getContext().getString(titleResId) : sender.getClass().getSimpleName());
            return view;
        }
    }
}
