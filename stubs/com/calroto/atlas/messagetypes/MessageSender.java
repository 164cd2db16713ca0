/*
 * Stand-in for the chat UI kit (com.calroto.atlas.messagetypes), which is not served here: base of
 * the composer's senders; it holds the client and conversation and sends a built message after
 * asking the callback. Not the library's code.
 */
package com.calroto.atlas.messagetypes;

import android.content.Context;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;

public abstract class MessageSender {
    private Context mContext;
    private LayerClient mLayerClient;
    private Conversation mConversation;
    private Callback mCallback;

    public void init(Context context, LayerClient layerClient) {
        mContext = context;
        mLayerClient = layerClient;
    }

    public void setConversation(Conversation conversation) {
        mConversation = conversation;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    protected Context getContext() {
        return mContext;
    }

    protected LayerClient getLayerClient() {
        return mLayerClient;
    }

    protected Conversation getConversation() {
        return mConversation;
    }

    /**
     * Sends the message to the current conversation unless there is none or the callback declines.
     * Returns whether it was sent.
     */
    protected boolean send(Message message) {
        Conversation conversation = mConversation;
        if (conversation == null || message == null) return false;
        if (mCallback != null && !mCallback.beforeSend(this, mLayerClient, conversation, message)) return false;
        conversation.send(message);
        return true;
    }

    public interface Callback {
        /** Called before each send; returning false cancels it. */
        boolean beforeSend(MessageSender sender, LayerClient layerClient, Conversation conversation, Message message);
    }
}
