/*
 * Runs the agenda tab of the home screen. It keeps the agenda's selected date across recreation,
 * shows a search fragment on top of the agenda, and reloads the agenda after the create, details
 * and settings screens return. The host forwards lifecycle, search and activity-result calls here,
 * and each step finds the live AgendaFragment by its class-name tag instead of holding a reference
 * to it. The selected date comes in from saved state in onCreate, goes to the fragment through
 * getFragmentBundle, and comes back from the fragment in onSaveInstanceState.
 */
package com.valvilor.src.controllers.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.valvilor.src.R;
import com.valvilor.src.activities.CreateEventActivity;
import com.valvilor.src.activities.CreateReminderActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.controllers.DirectoryOpenHelper;
import com.valvilor.src.receivers.PushNotificationsReceiver;
import com.valvilor.src.ui.fragments.AgendaSearchFragment;
import com.valvilor.src.ui.fragments.home.AgendaFragment;

import java.util.Date;

public class AgendaTabController {

    /**
     * One key serves both the saved instance state and the fragment arguments. A date saved in
     * onSaveInstanceState is read back by onCreate and then handed to the new fragment in
     * getFragmentBundle.
     */
    private static final String EXTRA_CURRENT_TIME_KEY = "current_time";
    private static final String SEARCH_FRAGMENT_TAG = "search_events_fragment_tag";
    private Date agendaSelectedDate;
    private AgendaSearchFragment agendaSearchFragment;
    private LoadAgendaEventsBroadcastReceiver mLoadAgendaEventsBroadcastReceiver;
    /**
     * Set by onStartSearch and cleared by onCloseSearch; onStart uses it to decide whether a
     * leftover search fragment should be removed.
     */
    private boolean searchMode;

    private HomeView homeView; // Host class
    private Context context;
    private FrameLayout mainContainer;


    public AgendaTabController(HomeView homeView, FrameLayout mainContainer) {
        this.homeView = homeView;
        context = this.homeView.getContext();

        this.mainContainer = mainContainer;
    }

    /**
     * A missing key yields the default -1 and leaves the date null. Any stored value from 0 up,
     * including the epoch itself, is restored.
     */
    public void onCreate(Bundle savedInstanceRstate) {
        if (savedInstanceRstate != null) {
            final long currentTimeMilliSeconds = savedInstanceRstate.getLong(EXTRA_CURRENT_TIME_KEY,
                    -1);
            if (currentTimeMilliSeconds > -1) {
                agendaSelectedDate = new Date(currentTimeMilliSeconds);
            }
        }
    }

    public void onStart() {
        registerBroadcastReceivers();

        // After recreation the fragment manager can restore a search fragment that
        // agendaSearchFragment no longer points to, so removeAgendaSearchFragment cannot reach it.
        // Outside search mode it is found by its tag and dropped here.
        if (!searchMode) {
            FragmentManager manager = this.homeView.getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(SEARCH_FRAGMENT_TAG);
            if (fragment != null) {
                // Existing fragment, remove it.
                manager.beginTransaction().remove(fragment).commit();
            }
        }

    }

    public void onStop() {
        unregisterBroadcastReceivers();
    }

    /**
     * Reads the date from the agenda fragment, so the saved value follows what the user is
     * viewing. Nothing is written if that fragment or its date is absent.
     */
    public void onSaveInstanceState(Bundle outState) {
        AgendaFragment agendaFragment = (AgendaFragment) this.homeView.getSupportFragmentManager()
                .findFragmentByTag(AgendaFragment.class.getName());

        if (null != agendaFragment) {

            agendaSelectedDate = agendaFragment.getCurrentTime();
            if (null != agendaSelectedDate) {
                outState.putLong(EXTRA_CURRENT_TIME_KEY, agendaSelectedDate.getTime());
            }
        }
    }

    /**
     * A fresh receiver is registered once for each of three filters, and one unregister call later
     * drops all three registrations. The badge-count action reaches onReceive but matches neither
     * branch there, so it does nothing in this class.
     */
    private void registerBroadcastReceivers() {
        mLoadAgendaEventsBroadcastReceiver = new LoadAgendaEventsBroadcastReceiver();
        final IntentFilter updateAgendaUIFilter = new IntentFilter(
                "com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui");
        final IntentFilter updateAgendaUIWithoutDataFilter = new IntentFilter(
                "com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui_without_data");


        final IntentFilter updateInvitationBadgeCount = new IntentFilter(
                PushNotificationsReceiver.UPDATE_INVITATION_BADGE_COUNT_BROADCAST_ACTION);
        context.registerReceiver(mLoadAgendaEventsBroadcastReceiver, updateInvitationBadgeCount);
        context.registerReceiver(mLoadAgendaEventsBroadcastReceiver, updateAgendaUIFilter);
        context.registerReceiver(mLoadAgendaEventsBroadcastReceiver,
                updateAgendaUIWithoutDataFilter);
    }

    private void unregisterBroadcastReceivers() {
        handledUnregisterBroadcastReceiver(mLoadAgendaEventsBroadcastReceiver);
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered. Catching it keeps onStop
     * from crashing when no matching onStart registration happened.
     */
    private void handledUnregisterBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        try {
            if (broadcastReceiver != null) {
                context.unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStartSearch() {
        searchMode = true;
    }

    /**
     * Example: typing "m" adds the search fragment and searches "m", typing "me" reuses that
     * fragment to search "me", and clearing the field removes it. The next letter after that
     * creates a new fragment.
     */
    public void onSearchQueryChanged(String queryToken) {
        if (queryToken.length() == 0) {
            removeAgendaSearchFragment();
        } else if (agendaSearchFragment == null) {
            addAgendaSearchFragment(queryToken);
        } else {
            searchEvents(queryToken);
        }
    }

    public void onCloseSearch() {
        final AgendaFragment agendaFragment = (AgendaFragment) this.homeView.getSupportFragmentManager().findFragmentByTag(
                AgendaFragment.class.getName());

        if (agendaFragment != null) {
            agendaFragment.setActionBar();
        }

        searchMode = false;

        hideSearchBackground();

        removeAgendaSearchFragment();
    }

    public int getSearchHintRes() {
        return R.string.menu_agenda_search_hint;
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * 116 and 6543 are the request codes used by addEvent and addReminder. Their result code
     * RESULT_FIRST_USER means the screen was closed without saving, so only the sliding fragment
     * closes and no refresh runs. RESULT_OK is -1, so it reaches the switch below instead.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Event or reminder screen closed without saving
        if ((requestCode == CreateEventActivity.CREATE_EVENT_REQUEST
                && resultCode == Activity.RESULT_FIRST_USER)
                ||
                (requestCode == CreateReminderActivity.CREATE_REMINDER_REQUEST
                        && resultCode == Activity.RESULT_FIRST_USER)) {
            final AgendaFragment agendaFragment =
                    (AgendaFragment) this.homeView.getSupportFragmentManager().findFragmentByTag(
                            AgendaFragment.class.getName());
            if (agendaFragment != null)
                agendaFragment.removeSlidingFragment();
        } else if (resultCode == Activity.RESULT_OK) {

            // Event creation, event details and request code 132 close the sliding panel and then
            // reload the agenda. Settings reload only when the timezone changed. Reminder results
            // and code 1316 only close the panel.
            switch (requestCode) {
                case CreateEventActivity.CREATE_EVENT_REQUEST:
                case 132:
                case EventDetailsActivity.EVENT_DETAILS_REQUEST_CODE_FILTER:
                    final AgendaFragment agendaFragment =
                            (AgendaFragment) this.homeView.getSupportFragmentManager().findFragmentByTag(
                                    AgendaFragment.class.getName());
                    if (agendaFragment != null)
                        agendaFragment.removeSlidingFragment();

                    refreshAgendaFragment();
                    break;
                case DirectoryOpenHelper.REQUEST_LAUNCH_SETTINGS_SCREEN:
                    if (null != data && data.getBooleanExtra("timezone-changed",
                            false)) {
                        refreshAgendaFragment();
                    }
                    break;

                case 1316:
                case CreateReminderActivity.CREATE_REMINDER_REQUEST:
                    final AgendaFragment fragment =
                            (AgendaFragment) this.homeView.getSupportFragmentManager().findFragmentByTag(
                                    AgendaFragment.class.getName());
                    if (fragment != null)
                        fragment.removeSlidingFragment();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The fragment is looked up now and captured by the runnable, so the delayed call goes to that
     * same instance.
     */
    private void refreshAgendaFragment() {
        final AgendaFragment agendaFragment =
                (AgendaFragment) this.homeView.getSupportFragmentManager().findFragmentByTag(
                        AgendaFragment.class.getName());

        if (null != agendaFragment) {
            // Wait a bit for the result to show up ...
            final Handler refreshAgendaFragment = new Handler();
            refreshAgendaFragment.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Drops any further queued copies of this same runnable, so each post
                    // refreshes only once.
                    refreshAgendaFragment.removeCallbacks(this);
                    agendaFragment.refreshCurrentSelectedFragment();
                }
            }, 50);
        }
    }

    public class LoadAgendaEventsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            final AgendaFragment agendaFragment =
                    (AgendaFragment) homeView.getSupportFragmentManager()
                            .findFragmentByTag(AgendaFragment.class.getName());
            // Load done, notify the agenda fragment
            if ("com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui".equals(action)
                    || "com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui_without_data"
                    .equals(action)) {
                final String serviceError = intent
                        .getStringExtra("com.valvilor.src.services.api.extra.service_error");

                // True for the plain update action and false for the without-data action. For
                // example, an update_agenda_ui_without_data broadcast calls
                // onAgendaEventsLoadComplete(false, error), and error is null when the extra is
                // missing.
                boolean dataFetched = !"com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui_without_data"
                        .equals(action);
                // Results that arrive while the fragment is missing or hidden are dropped, not
                // queued.
                if (null != agendaFragment && agendaFragment.isVisible())
                    agendaFragment.onAgendaEventsLoadComplete(dataFetched, serviceError);
            }
        }

    }

    public Class getFragmentClass() {
        return AgendaFragment.class;
    }

    /**
     * Uses the saved-state key, so a date restored in onCreate becomes the starting time of the
     * new agenda fragment.
     */
    public Bundle getFragmentBundle() {
        Bundle agendaArgs = new Bundle();
        agendaArgs.putLong(EXTRA_CURRENT_TIME_KEY,
                getSelectedDate().getTime());
        return agendaArgs;
    }


    private void showSearchBackground() {
    }

    private void hideSearchBackground() {
    }

    /**
     * The fragment is added over the agenda in mainContainer and gets the first query right away.
     * Its tag lets onStart find it after recreation.
     */
    private void addAgendaSearchFragment(String queryToken) {

        // Create the search fragment and put it on top of the main fragment.
        agendaSearchFragment = AgendaSearchFragment.newInstance();
        //Add fragment on top of the screen
        FragmentManager fm = this.homeView.getSupportFragmentManager();

        fm.beginTransaction().add(mainContainer.getId(), agendaSearchFragment, SEARCH_FRAGMENT_TAG)
                .commit();
        searchEvents(queryToken);
    }

    /**
     * Clearing the field makes later calls no-ops and lets the next non-empty query add a fresh
     * fragment.
     */
    private void removeAgendaSearchFragment() {
        if (agendaSearchFragment != null) {
            homeView.getSupportFragmentManager().beginTransaction().remove(agendaSearchFragment)
                    .commit();
            agendaSearchFragment = null;
        }
    }


    private void searchEvents(String queryToken) {
        if (!TextUtils.isEmpty(queryToken) && agendaSearchFragment != null) {
            agendaSearchFragment.searchAgenda(queryToken);

        }
    }

    private Date getSelectedDate() {
        return agendaSelectedDate;
    }

    /**
     * Starts the screen from the host activity with CREATE_EVENT_REQUEST, the code
     * onActivityResult checks for both the cancelled and the saved outcome. The slide-up animation
     * is set right after the start call.
     */
    public void addEvent() {
        final Activity agendaActivity = homeView.getActivity();
        final Intent openEventCreateScreen = new Intent(agendaActivity,
                CreateEventActivity.class);
        agendaActivity.startActivityForResult(openEventCreateScreen, CreateEventActivity.CREATE_EVENT_REQUEST);
        agendaActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    /**
     * Same flow as addEvent but with CREATE_REMINDER_REQUEST; a saved reminder only closes the
     * sliding panel and does not reload the agenda.
     */
    public void addReminder() {

        Intent intent = new Intent(homeView.getActivity(), CreateReminderActivity.class);
        homeView.getActivity().startActivityForResult(intent, CreateReminderActivity.CREATE_REMINDER_REQUEST);
        homeView.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }
}
