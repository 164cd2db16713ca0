package com.valvilor.src.ui.views.chat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.valvilor.src.controllers.chat.LayerChatHelper;
import com.valvilor.src.ui.adapters.list.chat.BaseMessagesAdapter;
import com.valvilor.src.ui.adapters.list.chat.CustomAtlasMessagesAdapter;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.atlas.messagetypes.MessageStyle;
import com.calroto.atlas.util.itemanimators.NoChangeAnimator;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;

/**
 * The list of a chat screen's messages, newest at the bottom. It shows a BaseMessagesAdapter
 * (given to {@link #init}) and forwards the cell factories, the listener, the conversation and the
 * footer (typing indicator) to it. The list follows new messages while the user is at its bottom
 * (and always for the user's own messages), so reading older messages is not interrupted.
 */
public class CustomAtlasMessagesRecyclerView extends RecyclerView {

    private BaseMessagesAdapter<?> messagesAdapter;
    private LinearLayoutManager layoutManager;

    public CustomAtlasMessagesRecyclerView(Context context) {
        super(context);
    }

    public CustomAtlasMessagesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAtlasMessagesRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the adapter's messages; its query (if it has one) runs when it is attached here.
     */
    public CustomAtlasMessagesRecyclerView init(BaseMessagesAdapter<?> adapter) {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        setHasFixedSize(false);
        // Changes (read status, grouping) rebind rows in place instead of cross-fading them.
        setItemAnimator(new NoChangeAnimator());

        if (messagesAdapter != null && messagesAdapter != adapter) {
            messagesAdapter.setOnMessageAppendListener(null);
        }
        messagesAdapter = adapter;
        adapter.setOnMessageAppendListener(new BaseMessagesAdapter.OnMessageAppendListener() {
            @Override
            public void onMessageAppend(BaseMessagesAdapter adapter, Message message) {
                if (isAtBottom(2) || isOwnMessage(message)) {
                    scrollToBottom();
                }
            }
        });
        setAdapter(adapter);
        return this;
    }

    /**
     * Adds cell factories to the adapter, after those already there; the first one that can bind
     * a message renders it.
     */
    public CustomAtlasMessagesRecyclerView addCellFactories(AtlasCellFactory... cellFactories) {
        requireAdapter().addCellFactories(cellFactories);
        return this;
    }

    public CustomAtlasMessagesRecyclerView setStyle(MessageStyle messageStyle) {
        requireAdapter().setStyle(messageStyle);
        return this;
    }

    public CustomAtlasMessagesRecyclerView setMessageAdapterListener(BaseMessagesAdapter.MessageAdapterListener listener) {
        requireAdapter().setMessageAdapterListener(listener);
        return this;
    }

    /**
     * Lists the conversation's messages (for a conversation adapter) and shows the latest.
     */
    public CustomAtlasMessagesRecyclerView setConversation(Conversation conversation) {
        BaseMessagesAdapter<?> adapter = requireAdapter();
        if (adapter instanceof CustomAtlasMessagesAdapter) {
            ((CustomAtlasMessagesAdapter) adapter).setConversation(conversation);
        }
        scrollToBottom();
        return this;
    }

    /**
     * Shows the view (e.g. the typing indicator) below the last message, or removes it with null;
     * a list at its bottom scrolls to keep it in sight.
     */
    public void setFooterView(View footerView) {
        if (messagesAdapter == null) {
            return;
        }
        boolean atBottom = isAtBottom(1);
        messagesAdapter.setFooterView(footerView);
        if (footerView != null && atBottom) {
            scrollToBottom();
        }
    }

    public BaseMessagesAdapter<?> getMessagesAdapter() {
        return messagesAdapter;
    }

    /**
     * Scrolls to the last row (the footer when shown).
     */
    public void scrollToBottom() {
        if (messagesAdapter == null) {
            return;
        }
        int count = messagesAdapter.getItemCount();
        if (count > 0) {
            scrollToPosition(count - 1);
        }
    }

    /**
     * Releases the adapter's listeners; call when the screen is destroyed. Safe to call when
     * init() never ran.
     */
    public void onDestroy() {
        if (messagesAdapter != null) {
            messagesAdapter.setOnMessageAppendListener(null);
            messagesAdapter.onDestroy();
        }
    }

    /**
     * Whether the last visible row is within the given number of rows from the end (rows just
     * added count as the end).
     */
    private boolean isAtBottom(int slack) {
        if (layoutManager == null || messagesAdapter == null) {
            return true;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (lastVisible == NO_POSITION) {
            return true;
        }
        return lastVisible >= messagesAdapter.getItemCount() - 1 - slack;
    }

    /** Whether the app's chat user sent the message. */
    private boolean isOwnMessage(Message message) {
        LayerClient client = LayerChatHelper.getLayerClient();
        if (client == null || message == null) {
            return false;
        }
        Identity me = client.getAuthenticatedUser();
        return me != null && me.equals(message.getSender());
    }

    private BaseMessagesAdapter<?> requireAdapter() {
        if (messagesAdapter == null) {
            throw new IllegalStateException("init(adapter) must be called first");
        }
        return messagesAdapter;
    }
}
