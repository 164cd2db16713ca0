/*
 * Lists chat conversations on top of BaseChatGroupFragment, supplying a ChatConversationsAdapter
 * and handling row taps and swipe "mark read" actions. The arguments written by newInstance say
 * whether the list sits in a message pane, and onCreateView uses that to pick which header
 * controls and title to show. A LayerEventsObserver is created in onCreate, started in onStart and
 * stopped in onStop. Load completion, swipe refresh and pane updates all close any open swipe row
 * and ask a BasePaneFragment parent, when there is one, to update its module sync process.
 */
package com.valvilor.src.ui.fragments.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.activities.ChatConversationActivity;
import com.valvilor.src.activities.chat.ChatMessagesActivity;
import com.valvilor.src.activities.chat.ChatParticipantsActivity;
import com.valvilor.src.activities.connections.ConnectionsActivity;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.observers.LayerEventsObserver;
import com.valvilor.src.ui.adapters.list.chat.BaseChatGroupAdapter;
import com.valvilor.src.ui.adapters.list.chat.ChatConversationsAdapter;
import com.valvilor.src.ui.adapters.list.chat.item.ConversationItem;
import com.valvilor.src.ui.fragments.home.BasePaneFragment;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Conversation;
import com.squareup.picasso.Picasso;

/**
 * Messaging Fragment
 */
public class ChatConversationsFragment extends BaseChatGroupFragment<ConversationItem>
        implements ModuleBaseInterface, LayerEventsObserver.LayerEventListener {
    /**
     * These argument keys are written by newInstance and read back in onCreate and
     * updateModuleTitle, so a change must be made on both sides.
     */
    private static final String EXTRA_IS_FROM_MESSAGE_PANE = "message_pane";
    private static final String MODULE_NAME_EXTRA = "module_name_extra";
    private boolean isFromMessagePane;
    public static final String TAG = ChatConversationsFragment.class.getName();
    private LayerEventsObserver layerEventsObserver;

    /**
     * Only the pane flag is stored here, so updateModuleTitle finds no module name and leaves the
     * title text as the layout set it.
     */
    public static ChatConversationsFragment newInstance(boolean isMessagePane) {

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_FROM_MESSAGE_PANE, isMessagePane);
        ChatConversationsFragment fragment = new ChatConversationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the pane flag and module name; the tab index is not put into the arguments.
     */
    public static ChatConversationsFragment newInstance(boolean isMessagePane, String moduleName, int tabIndex) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_FROM_MESSAGE_PANE, isMessagePane);
        args.putString(MODULE_NAME_EXTRA, moduleName);
        ChatConversationsFragment fragment = new ChatConversationsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * on create method of the fragment
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of true applies only when arguments exist but lack the key; with no
            // arguments at all the field stays false and the non-pane header is used.
            this.isFromMessagePane = getArguments().getBoolean(EXTRA_IS_FROM_MESSAGE_PANE, true);
        }
        // Built here rather than in onStart so the same observer instance is started and stopped
        // across repeated onStart/onStop cycles.
        layerEventsObserver = new LayerEventsObserver(this);
    }

    /**
     * on createview method of the fragment
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inherited header views are touched only after the base class has built the view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (isFromMessagePane) {
            updateModuleTitle();
            createChat.setVisibility(View.VISIBLE);
            connectionIcon.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
        } else {
            // Outside a message pane the title is a fixed text and the text container is hidden;
            // the three action icons keep the visibility the base layout gives them.
            notificationTitletv.setText("MESSAGES");
            textContainer.setVisibility(View.GONE);
        }

        // The click listeners are attached in both modes, so they only matter where the icons are
        // made visible.
        createChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ChatParticipantsActivity.class));
            }
        });

        connectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectionsActivity.start(getContext());

            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatConversationActivity.start(getContext());
            }
        });

        return rootView;
    }


    /**
     * init listeners method
     */
    @Override
    protected void initListeners() {

    }

    /**
     * create adapter method of the fragment
     */
    @Override
    protected BaseChatGroupAdapter createAdapter() {
        // The adapter is built with the messaging client from getLayerClient and the shared
        // Picasso instance for image loading.
        return new ChatConversationsAdapter(getContext(), getLayerClient(), Picasso.get());
    }

    /**
     * When any row has its swipe menu open, a tap only closes it, setting closeRequested before
     * closeOpened; otherwise it opens the message screen for the row's conversation.
     */
    @Override
    public void onConversationClick(BaseChatGroupAdapter mAdapter, ConversationItem mItems, boolean isAnyItemMarkopened) {
        if (isAnyItemMarkopened) {
            mCallback.closeRequested = true;
            mItemTouchHelper.closeOpened();
        } else {
            ChatMessagesActivity.start(getContext(), mItems.getConversation());
        }
    }

    @Override
    public void onConversationReadClick(BaseChatGroupAdapter mAdapter, ConversationItem mItems, boolean isAnyItemMarkopened) {

        // Closes the swipe menu, flags the adapter for a mark-read update, looks the conversation
        // up again by the item id, marks all its messages read, then redraws only that row by its
        // position.
        mCallback.closeRequested = true;
        mAdapter.setMarkRead(true);
        Conversation mConversation = getLayerClient().getConversation(mItems.getId());
        mConversation.markAllMessagesAsRead();
        mAdapter.notifyItemChanged((mAdapter).getPosition(mItems));
    }

    @Override
    public void onLoadCompleted() {
        super.onLoadCompleted();

        // The parent sync is requested only when this fragment is nested in a BasePaneFragment;
        // standalone, nothing further happens.
        Fragment parent = getParentFragment();
        if ((parent != null) && (parent instanceof BasePaneFragment))
            ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
    }

    /**
     * on start method of the fragment
     */

    @Override
    public void onStart() {
        super.onStart();
        layerEventsObserver.start();
    }

    /**
     * on stop method of the fragment
     */
    @Override
    public void onStop() {
        super.onStop();
        // Any open swipe row is closed before the observer stops, so the list is not left
        // mid-swipe when the fragment returns.
        mItemTouchHelper.closeOpened();
        layerEventsObserver.stop();
    }


    /**
     * swipe to refresh method
     */
    @Override
    public void onSwipeRefresh() {
        // A swipe refresh does no local reload; it closes any open row and leaves syncing to the
        // parent pane.
        mItemTouchHelper.closeOpened();
        Fragment parent = getParentFragment();
        if ((parent != null) && (parent instanceof BasePaneFragment))
            ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
    }

    /**
     * update fragment method
     */
    @Override
    public void updatePaneFragment() {
        mItemTouchHelper.closeOpened();
        Fragment parent = getParentFragment();
        if ((parent != null) && (parent instanceof BasePaneFragment))
            ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
    }

    /**
     * update title method
     */
    @Override
    public void updateModuleTitle() {
        // setAllCaps runs even when no module name was stored, so the one-argument factory still
        // shows the existing title in upper case.
        if (getArguments() != null) {
            String title = getArguments().getString(MODULE_NAME_EXTRA);
            if (title != null)
                notificationTitletv.setText(title);
            notificationTitletv.setAllCaps(true);
        }
    }

    /**
     * The remaining interface callbacks are empty, so these events have no effect on this list.
     */
    @Override
    public void currentSelectedTab(int index) {

    }

    @Override
    public void onCancelRequest() {

    }

    @Override
    public void onUnreadMessagesCountChanged(int count, int adaptercount) {

    }

    @Override
    public void onIdentityUpdated(String response) {

    }

    @Override
    public void updateUnreadBadgeCount() {

    }

    @Override
    public void onIdentityImageUpdated() {

    }

    @Override
    public void onConversationMetaUpdated() {

    }

    @Override
    public void onAnnoucementRecieved(Announcement announcement) {

    }

}
