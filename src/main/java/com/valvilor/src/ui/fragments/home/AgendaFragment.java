/*
 * Hosts the agenda. onCreate picks the day to open on (saved state, then arguments, then today)
 * and starts a background sync. onViewCreated adds one AgendaMonthFragment under a fixed tag, and
 * onActivityCreated installs a custom action bar whose buttons drive that child. The child reports
 * each day change through onAgendaDateChanged, which keeps the month title in step; getCurrentTime
 * asks the child first and falls back to the opening day. A second child slot, identified by the
 * sliding tag, holds a RemindersFragment toggled over the agenda, and refresh and sync-complete
 * calls are passed to both children.
 */
package com.valvilor.src.ui.fragments.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.AgendaActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.controllers.home.HomeView;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.fragments.RemindersFragment;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Agenda screen. It owns the action bar (month title, today, search, reminders and add buttons),
 * shows the agenda in a child AgendaMonthFragment and can slide a RemindersFragment over it. The
 * host must implement HomeView; AgendaTabController forwards sync results and activity results
 * here.
 */
public class AgendaFragment extends Fragment implements AgendaActivity.LoadAgendaAllEventsCallback,
        AgendaMonthFragment.AgendaMonthFragmentListener {

    /**
     * Same key as AgendaTabController's saved state and fragment bundle: the selected day in
     * milliseconds.
     */
    private static final String EXTRA_CURRENT_TIME_KEY = "current_time";
    /**
     * The month child is found by its class name, so the initial add and every lookup must use
     * this tag.
     */
    private static final String AGENDA_FRAGMENT_TAG = AgendaMonthFragment.class.getName();
    /**
     * Tag of whatever fragment fills the sliding container; finding a fragment under it is how the
     * code tells that the panel is open.
     */
    private static final String SLIDING_FRAGMENT_TAG = "agenda_sliding_fragment";

    /**
     * Item ids of the add popup menu, matched in its click listener.
     */
    private static final int MENU_ADD_EVENT = 1;
    private static final int MENU_ADD_REMINDER = 2;

    /**
     * Title pattern of full month name and four-digit year, formatted in the device locale.
     */
    private final SimpleDateFormat titleFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    private View slidingContainer;
    private TextView titleView;
    /**
     * Day the agenda opened on, trimmed by normalizedDate. It is handed to the month child when
     * the child is created and is getCurrentTime's fallback.
     */
    private Date initialTime;
    /**
     * Day whose month the title shows. It is kept so that setActionBar can redraw the title after
     * the bar was replaced.
     */
    private Date titleDate;
    /**
     * Set when the add menu or the host's Invitations action opens a screen that may change the
     * agenda; the agenda is reloaded on return, as AgendaTabController refreshes only on some of
     * their results.
     */
    public boolean reloadOnResume;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks "no stored day": any stored value above it is used as a time in milliseconds,
        // otherwise today is used.
        long time = -1;
        if (savedInstanceState != null) {
            time = savedInstanceState.getLong(EXTRA_CURRENT_TIME_KEY, -1);
        } else if (getArguments() != null) {
            time = getArguments().getLong(EXTRA_CURRENT_TIME_KEY, -1);
        }
        // Trimmed with normalizedDate, the same form in which the month child keeps its current
        // day.
        initialTime = DateUtils.normalizedDate(time > -1 ? new Date(time) : new Date());
        titleDate = initialTime;

        // A sync starts only on first creation; with saved state present, one was already started
        // for this screen.
        if (savedInstanceState == null) {
            syncAgenda();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda, container, false);
        slidingContainer = view.findViewById(R.id.agenda_sliding_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager has already restored the month child, and
        // adding another would put two under one tag.
        if (getChildFragmentManager().findFragmentByTag(AGENDA_FRAGMENT_TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.agenda_content_container, AgendaMonthFragment.newInstance(initialTime), AGENDA_FRAGMENT_TAG)
                    .commit();
        }
        // A sliding panel restored by the child fragment manager stays visible.
        boolean hasSlidingFragment = getChildFragmentManager().findFragmentByTag(SLIDING_FRAGMENT_TAG) != null;
        slidingContainer.setVisibility(hasSlidingFragment ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set up here because the support action bar belongs to the activity, which is fully
        // created at this point.
        setActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading so that one return causes one reload.
        if (reloadOnResume) {
            reloadOnResume = false;
            refreshCurrentSelectedFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the child's current day so the restored screen reopens where the user had
        // scrolled; onCreate reads it back under the same key.
        Date currentTime = getCurrentTime();
        if (currentTime != null) {
            outState.putLong(EXTRA_CURRENT_TIME_KEY, currentTime.getTime());
        }
    }

    @Override
    public void onDestroyView() {
        // The view references are dropped with the view; removeSlidingFragment and
        // onAgendaDateChanged null-check them for calls that arrive afterwards.
        slidingContainer = null;
        titleView = null;
        super.onDestroyView();
    }

    /**
     * Starts an agenda sync unless one is running, as the home screen does.
     */
    private void syncAgenda() {
        boolean isLoading = ValvilorApplication.getInstance().isLoadingAgendaEvents();
        // Skips the sync while one is running, when logged out or without network. Otherwise it
        // passes the stored last-synced value, or an empty string when none is stored.
        if (!isLoading && ValvilorApplication.isLoggedIn() && ValvilorApplication.isNetworkAvailable()) {
            String lastSyncedAt = Settings.getInstance().getValue(Settings.LAST_SYNCED_AT_PARAMETER, "");
            SyncAgendaService.loadAgendaEvents(getContext(), lastSyncedAt);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Called by AgendaTabController
    // ---------------------------------------------------------------------------------------

    /**
     * The day the agenda shows, or the day it was opened on while the agenda view is not there yet.
     */
    public Date getCurrentTime() {
        // Prefers the child's day because scrolling moves it; before the child exists or has a
        // day, the opening day is returned.
        AgendaMonthFragment agendaMonthFragment = getAgendaMonthFragment();
        if (agendaMonthFragment != null && agendaMonthFragment.getCurrentTime() != null) {
            return agendaMonthFragment.getCurrentTime();
        }
        return initialTime;
    }

    /**
     * Puts the agenda action bar back, e.g. after search mode replaced it.
     */
    public void setActionBar() {
        Activity activity = getActivity();
        // Returns early without an AppCompat activity or an action bar, so a call during detach
        // changes nothing.
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.show();
        // Only the custom view is shown: no title, logo or up arrow from the activity.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_agenda);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setElevation(0);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // The support action bar places the custom view inside a Toolbar; zeroing the Toolbar's
        // content insets lets the layout span the full width.
        View customView = actionBar.getCustomView();
        ViewParent parent = customView.getParent();
        if (parent instanceof Toolbar) {
            ((Toolbar) parent).setContentInsetsAbsolute(0, 0);
        }

        // The skin's primary colour tints the today text and the search, reminders and add icons.
        int primaryColor = SkinUtil.getColor(SkinUtil.PRIMARY);

        customView.findViewById(R.id.agenda_back_button).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        titleView = (TextView) customView.findViewById(R.id.agenda_title);
        // Uses titleDate rather than initialTime, so re-setting the bar after search keeps the
        // month the user last reached.
        titleView.setText(titleFormat.format(titleDate));
        titleView.setOnClickListener(v -> {
            AgendaMonthFragment agendaMonthFragment = getAgendaMonthFragment();
            if (agendaMonthFragment != null) {
                agendaMonthFragment.toggleMonthCalendar();
            }
        });

        TextView todayButton = (TextView) customView.findViewById(R.id.agenda_today_button);
        todayButton.setTextColor(primaryColor);
        // Today first closes the reminders panel so the agenda is visible, then moves the child to
        // the current date.
        todayButton.setOnClickListener(v -> {
            removeSlidingFragment();
            AgendaMonthFragment agendaMonthFragment = getAgendaMonthFragment();
            if (agendaMonthFragment != null) {
                agendaMonthFragment.goToDate(new Date());
            }
        });

        ImageView searchButton = (ImageView) customView.findViewById(R.id.agenda_search_button);
        searchButton.setColorFilter(primaryColor);
        searchButton.setOnClickListener(v -> {
            // The panel is closed before the HomeView host swaps in its search bar.
            if (getActivity() instanceof HomeView) {
                removeSlidingFragment();
                ((HomeView) getActivity()).setSearchActionBar();
            }
        });

        ImageView remindersButton = (ImageView) customView.findViewById(R.id.agenda_reminders_button);
        remindersButton.setColorFilter(primaryColor);
        remindersButton.setOnClickListener(v -> toggleReminders());

        ImageView addButton = (ImageView) customView.findViewById(R.id.agenda_add_button);
        addButton.setColorFilter(primaryColor);
        addButton.setOnClickListener(this::showAddMenu);
    }

    /**
     * Closes the panel laid over the agenda (the reminders list), if one is shown.
     */
    public void removeSlidingFragment() {
        // Returns when not added, because the child fragment manager is unavailable to a detached
        // fragment.
        if (!isAdded()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SLIDING_FRAGMENT_TAG);
        if (fragment != null) {
            // commitAllowingStateLoss keeps this from throwing when a click or host call arrives
            // after the state was saved.
            getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        if (slidingContainer != null) {
            slidingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the shown agenda and, when open, the reminders panel from the local store.
     */
    public void refreshCurrentSelectedFragment() {
        AgendaMonthFragment agendaMonthFragment = getAgendaMonthFragment();
        if (agendaMonthFragment != null) {
            agendaMonthFragment.refresh();
        }
        // Only a RemindersFragment in the slot is refreshed; the isAdded check guards the child
        // manager lookup.
        Fragment slidingFragment = isAdded() ? getChildFragmentManager().findFragmentByTag(SLIDING_FRAGMENT_TAG) : null;
        if (slidingFragment instanceof RemindersFragment) {
            ((RemindersFragment) slidingFragment).refresh();
        }
    }

    /**
     * Forwarded sync result. The month child gets every result (to hide its progress and show any
     * error), while reminders reload only on success.
     */
    @Override
    public void onAgendaEventsLoadComplete(boolean success, String message) {
        AgendaMonthFragment agendaMonthFragment = getAgendaMonthFragment();
        if (agendaMonthFragment != null) {
            agendaMonthFragment.onAgendaEventsLoadComplete(success, message);
        }
        Fragment slidingFragment = isAdded() ? getChildFragmentManager().findFragmentByTag(SLIDING_FRAGMENT_TAG) : null;
        if (success && slidingFragment instanceof RemindersFragment) {
            ((RemindersFragment) slidingFragment).refresh();
        }
    }

    @Override
    public void onAgendaDateChanged(Date date) {
        // A null date is ignored so titleDate never becomes null, which the next format call
        // needs.
        if (date == null) {
            return;
        }
        // Also called while the week strip or month grid is only browsed, so the title can show a
        // month other than the selected day's.
        titleDate = date;
        if (titleView != null) {
            titleView.setText(titleFormat.format(date));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Action bar actions
    // ---------------------------------------------------------------------------------------

    private void toggleReminders() {
        // The tag lookup decides the state: a fragment found there means the panel is open, and
        // this click closes it.
        if (getChildFragmentManager().findFragmentByTag(SLIDING_FRAGMENT_TAG) != null) {
            removeSlidingFragment();
        } else {
            // Opening collapses the month grid first. The container is made visible before the
            // fragment is placed in it, because removeSlidingFragment leaves it gone.
            AgendaMonthFragment agendaMonthFragment = getAgendaMonthFragment();
            if (agendaMonthFragment != null) {
                agendaMonthFragment.collapseMonthCalendar();
            }
            slidingContainer.setVisibility(View.VISIBLE);
            // replace keeps at most one fragment in the slot; the slide-in animation runs on entry
            // only, with none on exit.
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, 0)
                    .replace(R.id.agenda_sliding_container, RemindersFragment.newInstance(), SLIDING_FRAGMENT_TAG)
                    .commit();
        }
    }

    private void showAddMenu(View anchor) {
        // The add actions belong to the HomeView host; without one, no menu is shown.
        if (!(getActivity() instanceof HomeView)) {
            return;
        }
        final HomeView homeView = (HomeView) getActivity();
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        popupMenu.getMenu().add(Menu.NONE, MENU_ADD_EVENT, Menu.NONE, R.string.agenda_screen_add_event);
        popupMenu.getMenu().add(Menu.NONE, MENU_ADD_REMINDER, Menu.NONE, R.string.agenda_screen_add_reminder);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case MENU_ADD_EVENT:
                    // Set before the screen opens, so onResume reloads when the user comes back.
                    reloadOnResume = true;
                    homeView.addEvent();
                    return true;
                case MENU_ADD_REMINDER:
                    reloadOnResume = true;
                    homeView.addReminder();
                    return true;
                default:
                    return false;
            }
        });
        popupMenu.show();
    }

    @Nullable
    private AgendaMonthFragment getAgendaMonthFragment() {
        // Returns null when not attached, so callers treat a detached state the same as a child
        // not yet added.
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(AGENDA_FRAGMENT_TAG);
        // The instanceof check also yields null if some other fragment sits under the tag.
        return fragment instanceof AgendaMonthFragment ? (AgendaMonthFragment) fragment : null;
    }
}
