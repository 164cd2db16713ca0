/*
 * Shows the announcements conversation for one sender under a white toolbar tinted with the app's
 * primary color. The start method packs the sender ids and title from a group item into intent
 * extras; init reads them back, and createAdapter and updateTitle use them. Each onStart launches
 * an emergency sync task that onStop cancels. When it completes, or when the dialog's dismiss
 * callback fires, the newest announcement in the application-wide list is shown in an emergency
 * dialog tagged with its id.
 */
package com.valvilor.src.activities.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.controllers.chat.AnnouncementsController;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.valvilor.src.services.asynctasks.EmergencyNotiTask;
import com.valvilor.src.ui.adapters.list.chat.BaseMessagesAdapter;
import com.valvilor.src.ui.adapters.list.chat.ChatAnnouncementsAdapter;
import com.valvilor.src.ui.adapters.list.chat.item.AnnouncementsGroupItem;
import com.valvilor.src.ui.fragments.dialogs.EmergencyNotiDialog;
import com.calroto.sdk.messaging.Announcement;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Class who represents a chat between the company and the user
 */
public class ChatAnnouncementsActivity extends BaseChatMessagesActivity implements AnnouncementsController.AnnouncementsLoaderListener, EmergencyNotiDialog.DialogListener, EmergencyNotiTask.EmergencyCallback {
    public final static String TAG = ChatAnnouncementsActivity.class.getName();

    public final static String SENDER_ID_KEY = "sender_id_key";
    public final static String MESSAGE_DATA_SENDER_ID_KEY = "message_data_sender_id_key";
    public final static String TITLE_KEY = "title_key";

    private String senderId;
    private String messageDataSenderId;
    private String title;

    private EmergencyNotiTask emergencyNotiTask;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    public ChatAnnouncementsActivity() {
        super(R.layout.activity_chat_announcements);
    }

    /**
     * this method starts the activity
     *
     * @param context          main context
     * @param announcementItem the announcementItem
     */
    public static void start(Context context, AnnouncementsGroupItem announcementItem) {
        // Each extra is read back under the same key in init; a null getter result arrives there
        // as a null string.
        Intent intent = new Intent(context, ChatAnnouncementsActivity.class);
        intent.putExtra(SENDER_ID_KEY, announcementItem.getSenderId());
        intent.putExtra(MESSAGE_DATA_SENDER_ID_KEY, announcementItem.getMessageDataSenderId());
        intent.putExtra(TITLE_KEY, announcementItem.getTitle());
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // The three fields are filled before super.init() so they are in place for anything it
        // triggers; createAdapter and updateTitle both read them.
        senderId = getIntent().getStringExtra(SENDER_ID_KEY);
        messageDataSenderId = getIntent().getStringExtra(MESSAGE_DATA_SENDER_ID_KEY);
        title = getIntent().getStringExtra(TITLE_KEY);
        super.init();
    }

    @Override
    protected void setActionBar() {
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();
        if (bar != null) {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_actionbar_back);
            upArrow.mutate(); // Don't want to color all the back buttons.
            upArrow.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            // Same bar as above, fetched again; the tinted copy replaces the default up indicator.
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
            bar.setBackgroundDrawable(colorDrawable);
            bar.setHomeButtonEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setElevation(1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An AsyncTask can run only once, so a fresh task is created each time the activity
        // becomes visible.
        emergencyNotiTask = new EmergencyNotiTask(this);
        emergencyNotiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected BaseMessagesAdapter createAdapter() {
        return new ChatAnnouncementsAdapter(senderId, messageDataSenderId, this, this, getLayerClient(), Picasso.get());
    }

    @Override
    protected void updateTitle() {
        // A null or empty extra, for example a group item without a title, falls back to the
        // unknown-user string, and the field keeps that fallback for later calls.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.unknown_user);
        }
        setTitle(title);
    }

    @Override
    public void onLoadAnnouncementsStart() {
        // The spinner appears only while nothing is listed yet; with, say, 5 items on screen, a
        // reload leaves the list uncovered.
        if (adapter == null || adapter.getItemCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadAnnouncementsFinish() {
        progressBar.setVisibility(View.GONE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (emergencyNotiTask != null) {
            // cancel(true) allows interrupting the worker thread; the next onStart creates a new
            // task.
            emergencyNotiTask.cancel(true);
        }

    }

    @Override
    public void onTapTodismissClick() {
        ArrayList<Announcement> announcementList = ValvilorApplication.getInstance().getAnnouncementList();
        // Only the last element is shown; with 3 announcements that is index 2.
        if (announcementList.size() > 0) {
            Announcement annoucement = announcementList.get(announcementList.size() - 1);
            AnnouncementMessageType data = AnnouncementsController.getData(annoucement);
            // The announcement id doubles as the fragment tag, so if a dialog for it is already
            // attached, no second one is added.
            Fragment prev = getSupportFragmentManager().findFragmentByTag(annoucement.getId().toString());
            if (prev == null) {
                EmergencyNotiDialog newFragment = EmergencyNotiDialog.createDialog(data, annoucement.getId());
                // commitAllowingStateLoss lets the add go through even after the activity's state
                // was saved, at the cost of the dialog not being restored.
                getSupportFragmentManager().beginTransaction().add(newFragment, annoucement.getId().toString()).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onEmergencySyncComplete() {
        List<Announcement> emergency_list = ValvilorApplication.getInstance().getAnnouncementList();
        // Same lookup as the dismiss callback, but also guarded against a null list, not only an
        // empty one.
        if (emergency_list != null && !emergency_list.isEmpty()) {
            Announcement annoucement = emergency_list.get(emergency_list.size() - 1);
            AnnouncementMessageType data = AnnouncementsController.getData(annoucement);
            Fragment prev = getSupportFragmentManager().findFragmentByTag(annoucement.getId().toString());
            if (prev == null) {
                EmergencyNotiDialog newFragment = EmergencyNotiDialog.createDialog(data, annoucement.getId());
                getSupportFragmentManager().beginTransaction().add(newFragment, annoucement.getId().toString()).commitAllowingStateLoss();
            }
        }
    }
}
