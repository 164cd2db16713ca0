/*
 * Stand-in for the chat UI kit (com.calroto.atlas), which is not served here: a view that shows who
 * is typing in one conversation through a pluggable factory's view, and tells a listener when
 * typing activity starts and stops. init registers it with the client as a typing indicator
 * listener, so the other participants' indicators reach it. Not the library's code.
 */
package com.calroto.atlas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerTypingIndicatorListener;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AtlasTypingIndicator extends FrameLayout implements LayerTypingIndicatorListener {
    private LayerClient mLayerClient;
    private Conversation mConversation;
    private TypingIndicatorFactory<View> mFactory;
    private View mIndicatorView;
    private TypingActivityListener mActivityListener;
    private final Set<Identity> mTypists = new LinkedHashSet<>();
    private boolean mActive;

    public AtlasTypingIndicator(Context context) {
        super(context);
    }

    public AtlasTypingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtlasTypingIndicator init(LayerClient layerClient) {
        if (mLayerClient != null) mLayerClient.unregisterTypingIndicator(this);
        mLayerClient = layerClient;
        if (layerClient != null) layerClient.registerTypingIndicator(this);
        return this;
    }

    @Override
    public void onTypingIndicator(LayerClient client, Conversation conversation, Identity user, TypingIndicator indicator) {
        onTypingUpdate(conversation, user, indicator != TypingIndicator.FINISHED);
    }

    /** Replaces the indicator view with one made by the factory. */
    @SuppressWarnings("unchecked")
    public AtlasTypingIndicator setTypingIndicatorFactory(TypingIndicatorFactory<? extends View> factory) {
        removeAllViews();
        mFactory = (TypingIndicatorFactory<View>) factory;
        mIndicatorView = factory == null ? null : factory.onCreateView(getContext());
        if (mIndicatorView != null) addView(mIndicatorView);
        refresh();
        return this;
    }

    public AtlasTypingIndicator setTypingActivityListener(TypingActivityListener listener) {
        mActivityListener = listener;
        return this;
    }

    /** Shows typing for this conversation from now on; typists of an earlier one are dropped. */
    public AtlasTypingIndicator setConversation(Conversation conversation) {
        if (conversation != mConversation) {
            mConversation = conversation;
            mTypists.clear();
            refresh();
        }
        return this;
    }

    /** Records that a participant of a conversation started or stopped typing. */
    public void onTypingUpdate(Conversation conversation, Identity identity, boolean typing) {
        if (conversation == null || identity == null || !conversation.equals(mConversation)) return;
        if (mLayerClient != null && identity.equals(mLayerClient.getAuthenticatedUser())) return;
        boolean changed = typing ? mTypists.add(identity) : mTypists.remove(identity);
        if (changed) refresh();
    }

    private void refresh() {
        if (mFactory != null && mIndicatorView != null) {
            mFactory.onBindView(mIndicatorView, Collections.unmodifiableSet(new LinkedHashSet<>(mTypists)));
        }
        boolean active = !mTypists.isEmpty();
        if (active != mActive) {
            mActive = active;
            if (mActivityListener != null) mActivityListener.onTypingActivityChange(this, active);
        }
    }

    /** Makes and fills the view that shows the current typists. */
    public interface TypingIndicatorFactory<V extends View> {
        V onCreateView(Context context);

        void onBindView(V view, Set<Identity> typists);
    }

    /** Told when someone starts typing (active) and when nobody types any more. */
    public interface TypingActivityListener {
        void onTypingActivityChange(AtlasTypingIndicator typingIndicator, boolean active);
    }
}
