/*
 * Loads the user's notification permissions from the server, shows them as three switches and two
 * permission lists, and sends an enable or disable request when a switch is toggled. Every request
 * uses one shared NotificationsPermissionsCallback: the first load, a reload from the error view,
 * and all six toggle calls. Its success redraws the whole screen from the returned
 * PermissionResponse, and its failure replaces the settings panel with the error view. A toggle
 * locks its own switch and shows the progress bar until that callback runs, and the callback then
 * unlocks all three switches. ButterKnife.bind in onCreate must run before any bound view is
 * touched.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.response.PermissionResponse;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.NotificationsService;
import com.valvilor.src.ui.adapters.list.NotificationsPermissionsAdapter;
import com.valvilor.src.ui.views.PageErrorView;

import java.net.UnknownHostException;

import retrofit2.Response;

public class NotificationsPreferencesActivity extends AppCompatHockeyActivity implements
        PageErrorView.PageErrorViewCallback {
    /**
     * These fields are null until ButterKnife.bind runs in onCreate. They are package-private
     * because the binder class in this package assigns them.
     */
    @Bind(R.id.notification_panel)
    View notificationPanel;
    @Bind(R.id.campus_feed_notification_panel)
    LinearLayout campusFeedNotificationPanel;
    @Bind(R.id.campus_feed_notification_permission_panel)
    RelativeLayout campusFeedNotificationPermissionPanel;
    @Bind(R.id.campus_feed_channels_notification_panel)
    LinearLayout campusFeedChannelNotificationPanel;
    @Bind(R.id.all_my_groups_notification_panel)
    LinearLayout allMyGroupsNotificationPanel;
    @Bind(R.id.all_my_groups_notification_permission_panel)
    RelativeLayout allMyGroupsNotificationPermissionPanel;
    @Bind(R.id.my_groups_notification_panel)
    LinearLayout myGroupsNotificationPanel;
    @Bind(R.id.personal_notification_permission_switch_button)
    SwitchCompat personalNotificationSwitchButton;
    @Bind(R.id.campus_feed_permission_switch_button)
    SwitchCompat campusFeedPermissionSwitchButton;
    @Bind(R.id.campus_feed_recycle_view)
    RecyclerView campusFeedRecycleView;
    @Bind(R.id.all_my_groups_notification_permission_switch_button)
    SwitchCompat allMyGroupsNotificationPermissionSwitchButton;
    @Bind(R.id.my_groups_recycler_view)
    RecyclerView myGroupsRecyclerView;
    @Bind(R.id.error_view)
    PageErrorView errorView;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;

    /**
     * One instance serves every request, so whichever response arrives, it redraws the full screen
     * from its body.
     */
    private NotificationsPermissionsCallback notificationsPermissionsCallback;
    private NotificationsService notificationsService;
    /**
     * The same object as this, kept so the inner callback can pass a Context to errorView.init.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_preferences);
        // Must follow setContentView, because binding looks up ids in the inflated layout. It must
        // also precede getNotificationsPermissions, which uses errorView and progressBarLayout.
        ButterKnife.bind(this);

        notificationsPermissionsCallback = new NotificationsPermissionsCallback();
        notificationsService = ApiBuilder.getInstance().obtainNotificationsService();
        mContext = this;

        setActionBar();
        // The first load. The switches only reflect the server once the shared callback's success
        // has run setUIValues.
        getNotificationsPermissions();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        String title = getString(R.string.chat_tab_notifications);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        final View actionBarCustomView = actionBar.getCustomView();

        TextView textView = (TextView) actionBarCustomView.findViewById(R.id.title);
        textView.setText(title);

        // Only the back button is used on this screen, so the done button is removed from layout
        // with GONE.
        actionBarCustomView.findViewById(R.id.actionbar_done_button)
                .setVisibility(View.GONE);
        actionBarCustomView.findViewById(R.id.actionbar_back_button)
                .setOnClickListener(view -> finish());
    }

    private void getNotificationsPermissions() {
        // Shared by the first load and onReloadClicked. It hides any error view left from an
        // earlier failure before showing the progress bar.
        errorView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
        notificationsService.getNotificationsPermissions()
                .enqueue(notificationsPermissionsCallback);
    }

    /**
     * Reads the three top-level sections without null checks, so a response missing
     * repliesAndLikes, threadDiscussions or lists throws here.
     */
    private void setUIValues(PermissionResponse permissionResponse) {
        boolean isPersonalNotificationsOn = permissionResponse.getRepliesAndLikes()
                .isEnabled();
        boolean isCampusFeedNotificationsOn = permissionResponse.getThreadDiscussions()
                .isEnabled();
        boolean isAllGroupsNotificationsOn = permissionResponse.getLists()
                .isEnabled();

        // setChecked fires the bound listener only when the state changes. So when the server
        // value differs from the switch's current state, this call runs the matching handler,
        // which sends its own request.
        if (isPersonalNotificationsOn)
            personalNotificationSwitchButton.setChecked(true);
        else personalNotificationSwitchButton.setChecked(false);

        if (isCampusFeedNotificationsOn) {
            campusFeedPermissionSwitchButton.setChecked(true);
            campusFeedChannelNotificationPanel.setVisibility(View.VISIBLE);

            // Each success installs a fresh layout manager and adapter, so the channel list always
            // shows the latest response and never an earlier one.
            campusFeedRecycleView.setLayoutManager(new LinearLayoutManager(this));
            campusFeedRecycleView.setAdapter(new NotificationsPermissionsAdapter(
                    this,
                    permissionResponse.getThreadDiscussionPermissions(),
                    "ThreadDiscussion"
            ));
        } else {
            campusFeedPermissionSwitchButton.setChecked(false);
            // When the feed is off, the channel list panel is hidden. Any adapter set by an
            // earlier success stays attached but is not visible.
            campusFeedChannelNotificationPanel.setVisibility(View.GONE);
        }

        // Same rule as the campus feed: the group list panel and its adapter are shown only while
        // lists permission is enabled.
        if (isAllGroupsNotificationsOn) {
            allMyGroupsNotificationPermissionSwitchButton.setChecked(true);
            myGroupsNotificationPanel.setVisibility(View.VISIBLE);

            myGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            myGroupsRecyclerView.setAdapter(new NotificationsPermissionsAdapter(
                    this,
                    permissionResponse.getListPermissions(),
                    "List"
            ));
        } else {
            allMyGroupsNotificationPermissionSwitchButton.setChecked(false);
            myGroupsNotificationPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all six panels tied to campus feed and group notifications.
     */
    private void hideAllNonPersonalNotifications() {
        campusFeedNotificationPanel.setVisibility(View.GONE);
        campusFeedNotificationPermissionPanel.setVisibility(View.GONE);
        campusFeedChannelNotificationPanel.setVisibility(View.GONE);
        allMyGroupsNotificationPanel.setVisibility(View.GONE);
        allMyGroupsNotificationPermissionPanel.setVisibility(View.GONE);
        myGroupsNotificationPanel.setVisibility(View.GONE);
    }

    /**
     * Called from both success and failure, so a switch locked by a toggle handler is unlocked
     * however the request ends.
     */
    private void enableAllNotificationSwitches() {
        //all my groups switch
        allMyGroupsNotificationPermissionSwitchButton.setEnabled(true);
        allMyGroupsNotificationPermissionSwitchButton.setClickable(true);

        //campus feed channels switch
        campusFeedPermissionSwitchButton.setEnabled(true);
        campusFeedPermissionSwitchButton.setClickable(true);

        //personal notification switch
        personalNotificationSwitchButton.setEnabled(true);
        personalNotificationSwitchButton.setClickable(true);
    }

    @Override
    protected void onStop() {
        // Cancels the one callback shared by all requests, so any load or toggle still pending at
        // stop is affected.
        if (notificationsPermissionsCallback != null) {
            notificationsPermissionsCallback.cancel();
        }
        super.onStop();
    }

    /**
     * With a network, this shows progress, locks this switch and sends the request that matches
     * the new state. Offline, it puts the switch back. For example, a switch turned on offline is
     * set back off inside the listener call, where CompoundButton does not notify listeners again,
     * and a toast explains why.
     */
    @OnCheckedChanged(R.id.all_my_groups_notification_permission_switch_button)
    void onAllMyGroupsSwitchChecked(boolean isChecked) {
        if (ValvilorApplication.isNetworkAvailable()) {
            progressBarLayout.setVisibility(View.VISIBLE);

            // Both enabled and clickable are turned off so no second toggle can start before the
            // callback unlocks the switch.
            allMyGroupsNotificationPermissionSwitchButton.setEnabled(false);
            allMyGroupsNotificationPermissionSwitchButton.setClickable(false);
            if (isChecked) {
                enableNotificationPermissionForLists();
            } else {
                disableNotificationPermissionForLists();
            }
        } else {
            allMyGroupsNotificationPermissionSwitchButton.setChecked(!isChecked);
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @OnCheckedChanged(R.id.campus_feed_permission_switch_button)
    void onCampusFeedSwitchChecked(boolean isChecked) {
        // Same flow as the groups switch, sending the thread discussion enable or disable request.
        if (ValvilorApplication.isNetworkAvailable()) {
            progressBarLayout.setVisibility(View.VISIBLE);

            campusFeedPermissionSwitchButton.setEnabled(false);
            campusFeedPermissionSwitchButton.setClickable(false);
            if (isChecked) {
                enableNotificationPermissionForThreadDiscussion();
            } else {
                disableNotificationPermissionForThreadDiscussion();
            }
        } else {
            campusFeedPermissionSwitchButton.setChecked(!isChecked);
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @OnCheckedChanged(R.id.personal_notification_permission_switch_button)
    void onPersonalNotificationsSwitchChecked(boolean isChecked) {
        // Same flow for the personal switch, which maps to replies and likes.
        if (ValvilorApplication.isNetworkAvailable()) {
            progressBarLayout.setVisibility(View.VISIBLE);

            personalNotificationSwitchButton.setEnabled(false);
            personalNotificationSwitchButton.setClickable(false);
            if (isChecked) {
                enableNotificationPermissionForRepliesAndLikes();
            } else {
                disableNotificationPermissionForRepliesAndLikes();
            }
        } else {
            personalNotificationSwitchButton.setChecked(!isChecked);
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
                    .show();
        }
    }


    /**
     * The enable calls pass true and the disable calls pass false, each to its own service method.
     * All six answer through the shared callback and so trigger a full redraw.
     */
    private void enableNotificationPermissionForRepliesAndLikes() {
        notificationsService.enableNotificationPermissionForRepliesAndLikes(true)
                .enqueue(notificationsPermissionsCallback);
    }

    private void enableNotificationPermissionForLists() {
        notificationsService.enableNotificationPermissionForLists(true)
                .enqueue(notificationsPermissionsCallback);
    }

    private void enableNotificationPermissionForThreadDiscussion() {
        notificationsService.enableNotificationPermissionForThreadDiscussion(true)
                .enqueue(notificationsPermissionsCallback);
    }

    private void disableNotificationPermissionForRepliesAndLikes() {
        notificationsService.disableNotificationPermissionForRepliesAndLikes(false)
                .enqueue(notificationsPermissionsCallback);
    }

    private void disableNotificationPermissionForLists() {
        notificationsService.disableNotificationPermissionForLists(false)
                .enqueue(notificationsPermissionsCallback);
    }

    private void disableNotificationPermissionForThreadDiscussion() {
        notificationsService.disableNotificationPermissionForThreadDiscussion(false)
                .enqueue(notificationsPermissionsCallback);
    }

    /**
     * Called by the error view that failure initialises with this activity as callback, and
     * repeats the first load.
     */
    @Override
    public void onReloadClicked() {
        getNotificationsPermissions();
    }


    /**
     * Implements the success and failure hooks of ApiBuilder.CancelableCallback; onStop calls its
     * cancel.
     */
    private class NotificationsPermissionsCallback
            extends ApiBuilder.CancelableCallback<PermissionResponse> {

        @Override
        protected void success(Response<PermissionResponse> response) {

            // The body goes straight to setUIValues, which dereferences it, so a null body throws
            // there.
            PermissionResponse permissionResponse = response.body();
            setUIValues(permissionResponse);
            // The settings panel is shown only after the values are applied, then the progress bar
            // is hidden.
            notificationPanel.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
            // Unlocks all three switches, not just the toggled one, because the callback does not
            // know which request it is answering.
            enableAllNotificationSwitches();
        }

        @Override
        protected void failure(Throwable t) {
            // Unlocks the switches before anything else, so a switch locked by a failed toggle can
            // be used again once the user reloads.
            enableAllNotificationSwitches();
            Log.d("failure", ".." + t.getMessage());
            progressBarLayout.setVisibility(View.GONE);
            // Every failure swaps the settings panel for the error view. That view calls back
            // into this activity, so reload runs onReloadClicked and redraws from the server.
            // Any failure other than UnknownHostException also shows its message in a toast.
            errorView.init(mContext, NotificationsPreferencesActivity.this, 0);
            errorView.setVisibility(View.VISIBLE);
            notificationPanel.setVisibility(View.GONE);
            if (!(t instanceof UnknownHostException)) {
                Toast.makeText(NotificationsPreferencesActivity.this, t.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
