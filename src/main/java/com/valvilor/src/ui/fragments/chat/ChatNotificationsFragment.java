/*
 * Lists announcement groups on top of BaseChatGroupFragment and adds an emergency notice path.
 * Each onStart starts a LayerEventsObserver and a new EmergencyNotiTask on the thread-pool
 * executor with this fragment as its callback; onStop stops the observer and cancels the task.
 * When the task reports completion, or the emergency dialog reports a tap to dismiss, the last
 * announcement in the application-wide list is shown in an EmergencyNotiDialog tagged with that
 * announcement's id, and skipped if a fragment with that tag already exists. Marking a group read
 * marks each of its unread announcements and zeroes the group's unread count.
 */
package com.valvilor.src.ui.fragments.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.activities.ChatNotificationActivity;
import com.valvilor.src.activities.chat.ChatAnnouncementsActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.controllers.chat.AnnouncementsController;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.observers.LayerEventsObserver;
import com.valvilor.src.services.asynctasks.EmergencyNotiTask;
import com.valvilor.src.ui.adapters.list.chat.BaseChatGroupAdapter;
import com.valvilor.src.ui.adapters.list.chat.ChatAnnouncementGroupsAdapter;
import com.valvilor.src.ui.adapters.list.chat.item.AnnouncementsGroupItem;
import com.valvilor.src.ui.fragments.dialogs.EmergencyNotiDialog;
import com.valvilor.src.ui.fragments.home.BasePaneFragment;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Message;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChatNotificationsFragment extends BaseChatGroupFragment<AnnouncementsGroupItem>
        implements ModuleBaseInterface, LayerEventsObserver.LayerEventListener, EmergencyNotiDialog.DialogListener, EmergencyNotiTask.EmergencyCallback {

    /**
     * These argument keys are written by newInstance and read back in onCreate and
     * updateModuleTitle.
     */
    private static final String EXTRA_IS_FROM_MESSAGE_PANE = "message_pane";
    private static final String MODULE_NAME_EXTRA = "module_name_extra";

    public static final String TAG = ChatNotificationsFragment.class.getName();

    private boolean isFromMessagePane;
    private LayerEventsObserver layerEventsObserver;
    /**
     * A new task is created on every onStart because an AsyncTask can be executed only once.
     */
    private EmergencyNotiTask emergencyNotiTask;


    public static ChatNotificationsFragment newInstance(boolean isMessagePane) {

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_FROM_MESSAGE_PANE, isMessagePane);
        ChatNotificationsFragment fragment = new ChatNotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ChatNotificationsFragment newInstance(boolean isMessagePane, String moduleName, int tabIndex) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_FROM_MESSAGE_PANE, isMessagePane);
        args.putString(MODULE_NAME_EXTRA, moduleName);
        ChatNotificationsFragment fragment = new ChatNotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of true applies only when arguments exist but lack the key; with no
            // arguments the field stays false.
            this.isFromMessagePane = getArguments().getBoolean(EXTRA_IS_FROM_MESSAGE_PANE, true);
        }
        layerEventsObserver = new LayerEventsObserver(this);

    }


    @Override
    public void onStart() {
        super.onStart();
        layerEventsObserver.start();
        emergencyNotiTask = new EmergencyNotiTask(this);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        emergencyNotiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    public void onStop() {
        super.onStop();
        mItemTouchHelper.closeOpened();
        layerEventsObserver.stop();

        // cancel(true) also requests interruption of the task's background thread if it is still
        // running.
        if (emergencyNotiTask != null)
            emergencyNotiTask.cancel(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Only the message-pane variant shows the "VIEW ALL" link to the full notifications
        // screen; otherwise the text container is hidden.
        if (isFromMessagePane) {
            updateModuleTitle();
            viewAlltv.setVisibility(View.VISIBLE);
            viewAlltv.setText("VIEW ALL");

            viewAlltv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatNotificationActivity.start(getContext());
                }
            });
        } else {
            textContainer.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * create adapter method of the fragment
     */
    @Override
    protected BaseChatGroupAdapter createAdapter() {
        // The pane flag is passed on so the adapter can lay rows out differently inside a message
        // pane.
        return new ChatAnnouncementGroupsAdapter(getContext(), getLayerClient(), Picasso.get(), isFromMessagePane);
    }


    /**
     * With a swipe menu open, a tap only closes it; otherwise the whole group item is handed to
     * the announcements screen.
     */
    @Override
    public void onConversationClick(BaseChatGroupAdapter mAdapter, AnnouncementsGroupItem mItems, boolean isAnyItemMarkloatsOpened) {
        if (isAnyItemMarkloatsOpened) {
            mCallback.closeRequested = true;
            mItemTouchHelper.closeOpened();
        } else {
            ChatAnnouncementsActivity.start(getContext(), mItems);
        }
    }

    @Override
    public void onConversationReadClick(BaseChatGroupAdapter mAdapter, AnnouncementsGroupItem mItems, boolean isAnyItemMarkopened) {
        mCallback.closeRequested = true;
        mAdapter.setMarkRead(true);
        // The group's announcements are walked from last to first; null entries and ones already
        // read by the current user are skipped, so markAsRead is called only on unread ones.
        List<Announcement> list = mItems.getList();
        /**
         * iterating through all the messages to mark as read.
         */
        for (int i = list.size() - 1; i >= 0; i--) {
            Announcement announcement = list.get(i);
            if (announcement == null) continue;
            if (isRead(announcement)) continue;

            /**
             * mark the announcement as read.
             */
            announcement.markAsRead();
        }
        // The unread count is set to zero directly rather than recounted, and only this row is
        // redrawn.
        mItems.setUnreadMessageCount(0);
        mAdapter.notifyItemChanged((mAdapter).getPosition(mItems));
    }


    /**
     * Counts as read only if the current user has READ status. Other recipients' status is not
     * considered.
     */
    private boolean isRead(Announcement announcement) {
        /**
         * checks the recipient status of the authenticated user.
         * if the status is read then it return true.
         * else returns false
         */
        Message.RecipientStatus status = announcement.getRecipientStatus(getLayerClient().getAuthenticatedUser());
        // Any status other than READ, including a null status, counts as unread; for example
        // DELIVERED gives false and the announcement gets marked.
        return Message.RecipientStatus.READ == status;
    }

    @Override
    public void onLoadCompleted() {
        super.onLoadCompleted();
        // Load completion goes through updatePaneFragment, which closes any open row and notifies
        // a BasePaneFragment parent.
        updatePaneFragment();
    }

    @Override
    public void onSwipeRefresh() {
        // Unlike load completion, a swipe refresh here only closes an open row and does not ask
        // the parent pane to sync.
        mItemTouchHelper.closeOpened();
    }

    @Override
    public void updatePaneFragment() {
        mItemTouchHelper.closeOpened();
        Fragment parent = getParentFragment();
        if ((parent != null) && (parent instanceof BasePaneFragment))
            ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
    }

    @Override
    public void updateModuleTitle() {
        if (getArguments() != null) {
            String title = getArguments().getString(MODULE_NAME_EXTRA);
            if (title != null)
                notificationTitletv.setText(title);
            notificationTitletv.setAllCaps(true);
        }

    }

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
        // A changed identity image can affect any row, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConversationMetaUpdated() {

    }

    @Override
    public void onAnnoucementRecieved(Announcement announcement) {

    }

    @Override
    public void onTapTodismissClick() {
        // With three queued announcements, the entry at index 2, the last one, is the one shown;
        // an empty list shows nothing.
        ArrayList<Announcement> announcements = ValvilorApplication.getInstance().getAnnouncementList();
        if (announcements.size() > 0) {
            Announcement announcement = announcements.get(announcements.size() - 1);
            AnnouncementMessageType data = AnnouncementsController.getData(announcement);
            // The announcement id is used as the fragment tag, so a dialog for the same
            // announcement is not added twice.
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(announcement.getId().toString());

            if (prev == null) {
                EmergencyNotiDialog dialogFragment = EmergencyNotiDialog.createDialog(data, announcement.getId());
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, without throwing.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(dialogFragment, announcement.getId().toString())
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onEmergencySyncComplete() {
        // Same display path as a tap to dismiss, with an extra null check on the application's
        // announcement list.
        List<Announcement> emergency_list = ValvilorApplication.getInstance().getAnnouncementList();
        if (emergency_list != null && !emergency_list.isEmpty()) {
            Announcement announcement = emergency_list.get(emergency_list.size() - 1);
            AnnouncementMessageType data = AnnouncementsController.getData(announcement);
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(announcement.getId().toString());

            if (prev == null) {
                EmergencyNotiDialog dialogFragment = EmergencyNotiDialog.createDialog(data, announcement.getId());
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(dialogFragment, announcement.getId().toString())
                        .commitAllowingStateLoss();
            }
        }

    }
}
