/*
 * Stand-in for the chat UI kit (com.calroto.atlas), which is not served here: the container that
 * wraps a conversation's message list and asks for older history; all history is local here, so it
 * only lays out its children and keeps the client, conversation and page size. Not the library's code.
 */
package com.calroto.atlas;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;

public class AtlasHistoricMessagesFetchLayout extends FrameLayout {
    private LayerClient mLayerClient;
    private Conversation mConversation;
    private int mHistoricMessagesPerFetch = 20;

    public AtlasHistoricMessagesFetchLayout(Context context) {
        super(context);
    }

    public AtlasHistoricMessagesFetchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtlasHistoricMessagesFetchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AtlasHistoricMessagesFetchLayout init(LayerClient layerClient) {
        mLayerClient = layerClient;
        return this;
    }

    public AtlasHistoricMessagesFetchLayout setHistoricMessagesPerFetch(int historicMessagesPerFetch) {
        mHistoricMessagesPerFetch = historicMessagesPerFetch;
        return this;
    }

    public AtlasHistoricMessagesFetchLayout setConversation(Conversation conversation) {
        mConversation = conversation;
        return this;
    }
}
