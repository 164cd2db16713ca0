/*
 * Keeps one selected day, currentTime, always at the start of a day, and keeps the week strip, a
 * lazily created Caldroid month grid and an endless list of local events in step with it.
 * loadAround rebuilds the list for a window around a day, while onLoadBefore and onLoadAfter,
 * called from the list adapter, extend that window in fixed blocks. Scrolling the list, tapping
 * the strip and picking a date in the grid all go through setCurrentTime, which reports the day to
 * the parent fragment or to the activity. Row taps open reminder, invitation, details or
 * create-event screens. Mark-done requests go to the reminders API and, on success, update the
 * stored event and the row.
 */
package com.valvilor.src.ui.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.CreateEventActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.ReminderDialogActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.MarkDoneCallback;
import com.valvilor.src.ui.adapters.list.agenda.AgendaEndlessAdapter;
import com.valvilor.src.ui.adapters.list.agenda.AgendaWeekCalendarAdapter;
import com.valvilor.src.ui.fragments.dialogs.AgendaEventInviteDialog;
import com.valvilor.src.ui.listeners.MarkDoneCallbackListener;
import com.valvilor.src.ui.views.AgendaCustomCoordinatorLayout;
import com.valvilor.src.ui.views.CollapsibleRecycleVerticalView;
import com.valvilor.src.ui.views.CollapsibleRecycleViewListener;
import com.valvilor.src.utils.AgendaScrollingIF;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.Settings;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * The agenda itself: a strip of days on top and, below it, an endless day-by-day list of the
 * local agenda events. Swiping the strip down (or calling {@link #toggleMonthCalendar()}) opens a
 * month grid above it. The list, the strip and the month grid always point at the same day,
 * returned by {@link #getCurrentTime()}.
 */
public class AgendaMonthFragment extends Fragment implements AgendaEndlessAdapter.AdapterListener,
        CollapsibleRecycleViewListener, AgendaScrollingIF, MarkDoneCallbackListener,
        AgendaEventInviteDialog.AgendaEventInviteDialogListener {

    /**
     * Receives the day the agenda shows, every time it changes. Looked up on the parent fragment
     * first, then on the activity.
     */
    public interface AgendaMonthFragmentListener {
        void onAgendaDateChanged(Date date);
    }

    /**
     * Same key as AgendaFragment's, used for both the arguments and the saved state; it holds the
     * selected day in milliseconds.
     */
    private static final String EXTRA_SELECTED_TIME = "current_time";
    /**
     * Tag of the month grid in the child fragment manager; initializeMonthCalendar finds a
     * restored grid by it.
     */
    private static final String MONTH_CALENDAR_TAG = "agenda_month_calendar";
    /**
     * Saved-state key that restores whether the month grid was open.
     */
    private static final String STATE_MONTH_EXPANDED = "month_expanded";

    /**
     * Request codes AgendaTabController knows: 116 new event, 132 reminder dialog, 999 event
     * details. The results go to the activity so the controller can refresh the agenda.
     */
    private static final int CREATE_EVENT_REQUEST_CODE = 116;
    private static final int REMINDER_DIALOG_REQUEST_CODE = 132;

    /**
     * Days loaded around the selected day when the list is (re)built, and days added each time
     * the top or bottom loader comes into view.
     */
    private static final int DAYS_BEFORE_SELECTED = 7;
    private static final int DAYS_AFTER_SELECTED = 21;
    private static final int DAYS_PER_LOAD = 14;

    /**
     * View references, valid only between onCreateView and onDestroyView. refresh, goToDate and
     * the loaders check eventsList for null to tell whether a view exists.
     */
    private AgendaCustomCoordinatorLayout coordinatorLayout;
    private CollapsibleRecycleVerticalView weekCalendarView;
    private RecyclerView eventsList;
    private View monthCalendarContainer;
    private View progressBarLayout;

    private LinearLayoutManager eventsLayoutManager;
    private LinearLayoutManager weekLayoutManager;
    private AgendaEndlessAdapter eventsAdapter;
    private AgendaWeekCalendarAdapter weekCalendarAdapter;
    /**
     * Reads local events for the list, the strip and the grid cells. It is created in onCreate and
     * closed in onDestroy, so it outlives any single view.
     */
    private EventsController eventsController;
    /**
     * Null until the grid is first opened or is found restored after recreation.
     */
    private CaldroidFragment monthCalendarFragment;

    /**
     * Always the start of a day after onCreate, since onCreate and setCurrentTime are its only
     * writers and both apply normalizedDate.
     */
    private Date currentTime;
    private boolean monthExpanded;
    /**
     * Allow one posted load per direction. loadAround clears both, so a load still pending for the
     * old list skips its work.
     */
    private boolean loadingBefore;
    private boolean loadingAfter;
    /**
     * Set when a screen that may change the agenda is opened; the list is rebuilt on return even
     * when that screen sends no result.
     */
    private boolean reloadOnResume;

    public static AgendaMonthFragment newInstance(@Nullable Date selectedDate) {
        AgendaMonthFragment fragment = new AgendaMonthFragment();
        Bundle args = new Bundle();
        // A null date leaves the key out, so onCreate falls back to today.
        if (selectedDate != null) {
            args.putLong(EXTRA_SELECTED_TIME, selectedDate.getTime());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view so the adapters built in onViewCreated can share it.
        eventsController = new EventsController(getContext());

        // -1 marks no stored day, as in AgendaFragment; saved state wins over the arguments.
        long time = -1;
        if (savedInstanceState != null) {
            time = savedInstanceState.getLong(EXTRA_SELECTED_TIME, -1);
            // Only saved state carries the grid's open state; a new fragment starts with the grid
            // closed.
            monthExpanded = savedInstanceState.getBoolean(STATE_MONTH_EXPANDED, false);
        } else if (getArguments() != null) {
            time = getArguments().getLong(EXTRA_SELECTED_TIME, -1);
        }
        currentTime = DateUtils.normalizedDate(time > -1 ? new Date(time) : new Date());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda_month, container, false);
        coordinatorLayout = (AgendaCustomCoordinatorLayout) view.findViewById(R.id.agenda_coordinator);
        weekCalendarView = (CollapsibleRecycleVerticalView) view.findViewById(R.id.calendars_panel);
        eventsList = (RecyclerView) view.findViewById(R.id.events_list);
        monthCalendarContainer = view.findViewById(R.id.month_calendar_container);
        progressBarLayout = view.findViewById(R.id.progress_bar_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeAgendaWeekCalendar();
        initializeEventsList();
        initializeMonthCalendar();

        // While the first sync of this install is still running there is nothing local to show
        // yet; onAgendaEventsLoadComplete hides the progress again.
        boolean neverSynced = TextUtils.isEmpty(Settings.getInstance().getValue(Settings.LAST_SYNCED_AT_PARAMETER, ""));
        if (neverSynced && ValvilorApplication.getInstance().isLoadingAgendaEvents()) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        // Builds the first window around the current day and scrolls to it.
        loadAround(currentTime);
        AnalyticsHelper.getInstance().trackEvent("View Agenda");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before refresh so that a single return reloads once.
        if (reloadOnResume) {
            reloadOnResume = false;
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentTime is set in onCreate on every path, so it is not null here.
        outState.putLong(EXTRA_SELECTED_TIME, currentTime.getTime());
        outState.putBoolean(STATE_MONTH_EXPANDED, monthExpanded);
    }

    @Override
    public void onDestroyView() {
        if (monthCalendarFragment != null) {
            // Detaching the listener stops the grid, which the child manager may keep, from
            // calling into this fragment while it has no view.
            monthCalendarFragment.setCaldroidListener(null);
            monthCalendarFragment = null;
        }
        coordinatorLayout = null;
        weekCalendarView = null;
        eventsList = null;
        monthCalendarContainer = null;
        progressBarLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed only here because the controller lives across view recreation.
        eventsController.close();
    }

    // ---------------------------------------------------------------------------------------
    // Public API used by AgendaFragment
    // ---------------------------------------------------------------------------------------

    /**
     * The day shown at the top of the list, at 00:00.
     */
    public Date getCurrentTime() {
        return currentTime;
    }

    /**
     * Rebuilds the list from the local agenda around the current day, e.g. after a sync or after
     * an event was created or changed.
     */
    public void refresh() {
        if (eventsList == null) {
            // No view yet: the list is built from scratch when it is created.
            return;
        }
        // The strip is redrawn as well, since its adapter was built with the same controller and
        // may show what changed.
        weekCalendarAdapter.notifyDataSetChanged();
        loadAround(currentTime);
    }

    @Override
    public void goToDate(Date date) {
        if (date == null) {
            return;
        }
        Date day = DateUtils.normalizedDate(date);
        // The day is stored and reported even without a view, so the next view is built around it.
        setCurrentTime(day);
        if (eventsList == null) {
            return;
        }
        updateWeekCalendarSelection(true);
        if (monthCalendarFragment != null) {
            monthCalendarFragment.saveSelectedDate(day);
        }
        // A day inside the loaded window is only scrolled to. A day outside it causes a rebuild:
        // with the window running from 7 days before to 21 after, a jump 30 days ahead finds no
        // header and calls loadAround.
        int position = eventsAdapter.getHeaderPositionByDate(day);
        if (position >= 0) {
            eventsLayoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            loadAround(day);
        }
    }

    /**
     * Called when an agenda sync has finished. The list is rebuilt only when new data arrived.
     */
    public void onAgendaEventsLoadComplete(boolean dataFetched, String serviceError) {
        // Progress is hidden for every result, success or failure.
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
        if (dataFetched) {
            refresh();
        }
        // Any error text from the sync is shown as given, but only while the fragment has a
        // context.
        if (!TextUtils.isEmpty(serviceError) && getContext() != null) {
            Toast.makeText(getContext(), serviceError, Toast.LENGTH_SHORT).show();
        }
    }

    public void toggleMonthCalendar() {
        if (monthExpanded) {
            collapseMonthCalendar();
        } else {
            expandMonthCalendar();
        }
    }

    public void expandMonthCalendar() {
        // Does nothing without a view or when the grid is already open, so repeated pull gestures
        // do not reopen it.
        if (monthCalendarContainer == null || monthExpanded) {
            return;
        }
        monthExpanded = true;
        showMonthCalendar();
    }

    public void collapseMonthCalendar() {
        if (monthCalendarContainer == null || !monthExpanded) {
            return;
        }
        monthExpanded = false;
        monthCalendarContainer.setVisibility(View.GONE);
        // setCollapsed(true) gives the space back to the list; showMonthCalendar sets it to false.
        coordinatorLayout.setCollapsed(true);
        // The grid may have been paged to another month; the title follows the list again.
        notifyDateChanged(currentTime);
    }

    // ---------------------------------------------------------------------------------------
    // Setup
    // ---------------------------------------------------------------------------------------

    private void initializeAgendaWeekCalendar() {
        weekCalendarAdapter = new AgendaWeekCalendarAdapter(getContext(), eventsController);
        weekLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        weekCalendarView.setLayoutManager(weekLayoutManager);
        weekCalendarView.setAdapter(weekCalendarAdapter);
        // The view reports taps and scrolls without null checks, so both listeners must be set.
        weekCalendarView.setCollapsibleRecycleViewListener(this);
        // Strip taps take the same path as the listener callback, onRecycleViewItemClicked.
        AdapterView.OnItemClickListener dayClickListener = (parent, view, position, id) ->
                onRecycleViewItemClicked(view, position);
        weekCalendarView.setOnItemClickListener(dayClickListener);
        weekCalendarView.setOnScrollerListener();
        // Marks the current day and scrolls the strip to its week before the first layout.
        updateWeekCalendarSelection(true);
    }

    private void initializeEventsList() {
        // The adapter calls back into this fragment for row taps and for onLoadBefore and
        // onLoadAfter.
        eventsAdapter = new AgendaEndlessAdapter(getContext(), this);
        eventsLayoutManager = new LinearLayoutManager(getContext());
        eventsList.setLayoutManager(eventsLayoutManager);
        eventsList.setAdapter(eventsAdapter);
        eventsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging the list closes the month grid, so the list gets the whole screen.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // collapseMonthCalendar returns at once when the grid is closed, so this costs
                    // little on every drag.
                    collapseMonthCalendar();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is 0 for the pass made after a layout; only real scrolling moves the day.
                if (dy != 0) {
                    onEventsListScrolled();
                }
            }
        });
        // The list starts with the whole area; initializeMonthCalendar may open the grid right
        // after.
        coordinatorLayout.setCollapsed(true);
    }

    /**
     * Re-attaches to the month grid kept by the child fragment manager after recreation.
     */
    private void initializeMonthCalendar() {
        // After recreation the child manager restores the grid but not this fragment's field or
        // listener, so both are set again here.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(MONTH_CALENDAR_TAG);
        if (fragment instanceof CaldroidFragment) {
            monthCalendarFragment = (CaldroidFragment) fragment;
            monthCalendarFragment.setCaldroidListener(monthCalendarListener);
        }
        // A grid saved as open is shown again, and showMonthCalendar creates it if none was
        // restored.
        if (monthExpanded) {
            showMonthCalendar();
        }
    }

    private void showMonthCalendar() {
        // Created at most once per view; the month and year arguments open it on currentTime's
        // month.
        if (monthCalendarFragment == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentTime);
            Bundle args = new Bundle();
            // Calendar.MONTH counts from 0, while the grid arguments count months 1 to 12, hence
            // the +1; the first month's 0 becomes 1.
            args.putInt("month", calendar.get(Calendar.MONTH) + 1);
            args.putInt("year", calendar.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", false);
            monthCalendarFragment = CaldroidFragment.newInstance();
            monthCalendarFragment.setArguments(args);
            monthCalendarFragment.setCaldroidListener(monthCalendarListener);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.month_calendar_container, monthCalendarFragment, MONTH_CALENDAR_TAG)
                    .commit();
        }
        // The selection is set on every opening, because the day may have moved since the grid was
        // last shown.
        monthCalendarFragment.saveSelectedDate(currentTime);
        monthCalendarContainer.setVisibility(View.VISIBLE);
        coordinatorLayout.setCollapsed(false);
    }

    private final CaldroidListener monthCalendarListener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            // Picking a day moves the whole agenda there, then closes the grid.
            goToDate(date);
            collapseMonthCalendar();
        }

        @Override
        public void onChangeMonth(int month, int year) {
            // Reports the first day of the shown month, so the title follows the grid.
            Calendar calendar = Calendar.getInstance();
            // The reverse of the +1 in showMonthCalendar: the listener's months 1 to 12 become
            // Calendar's 0 to 11, so month 12 becomes 11.
            calendar.set(year, month - 1, 1, 0, 0, 0);
            notifyDateChanged(calendar.getTime());
        }

        @Override
        public void onLongClickDate(Date date, View view) {
            // A long press on a grid day opens event creation for that day.
            openCreateEvent(date);
        }

        @Override
        public void onCaldroidViewCreated() {
            if (monthCalendarFragment != null) {
                // Reapplies currentTime once the grid's views exist.
                monthCalendarFragment.saveSelectedDate(currentTime);
            }
        }

        @Override
        public boolean onCellEventsCheck(Date date) {
            // Asked for each cell; the answer comes from the local store through the controller.
            return eventsController.hasEvents(date);
        }
    };

    // ---------------------------------------------------------------------------------------
    // List loading
    // ---------------------------------------------------------------------------------------

    /**
     * Replaces the list with the days around the given one and scrolls to it.
     */
    private void loadAround(Date day) {
        // With 7 days before and 21 after, a rebuild covers 29 whole days, from one week before
        // the day to three weeks after it.
        Date fromDate = DateUtils.addDaysToDate(day, -DAYS_BEFORE_SELECTED);
        Date toDate = DateUtils.addDaysToDate(day, DAYS_AFTER_SELECTED);
        // Clearing both flags makes pending posted loads skip, since they would extend the window
        // being replaced.
        loadingBefore = false;
        loadingAfter = false;
        // The range goes to the adapter together with the events, so the adapter knows which days
        // the window covers.
        eventsAdapter.clearData();
        eventsAdapter.addEvents(loadEvents(fromDate, toDate), fromDate, toDate);
        int position = eventsAdapter.getHeaderPositionByDate(day);
        if (position >= 0) {
            eventsLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private List<Event> loadEvents(Date fromDate, Date toDate) {
        // The query runs from the start of fromDate to the end of toDate, so both end days are
        // included whole.
        return eventsController.getEvents(DateUtils.normalizedDate(fromDate), DateUtils.toEndOfDay(toDate));
    }

    /**
     * The loaders call in while being bound, when the adapter may not change, so the load is
     * posted. One load per direction runs at a time.
     */
    @Override
    public void onLoadBefore(final Date upperDate) {
        // A second call while one is pending, a null date or a missing list is ignored.
        if (loadingBefore || upperDate == null || eventsList == null) {
            return;
        }
        loadingBefore = true;
        eventsList.post(() -> {
            // Rechecked inside the post: the view may be gone, or loadAround may have reset the
            // flag and replaced the list.
            if (eventsList != null && loadingBefore) {
                // Loads the 14 days before upperDate: with upperDate on day 20, fromDate is day 6
                // and toDate is day 19.
                Date toDate = DateUtils.addDaysToDate(upperDate, -1);
                Date fromDate = DateUtils.addDaysToDate(upperDate, -DAYS_PER_LOAD);
                eventsAdapter.addEvents(loadEvents(fromDate, toDate), fromDate, toDate);
            }
            // Cleared in every case so that the next appearance of the loader can load again.
            loadingBefore = false;
        });
    }

    @Override
    public void onLoadAfter(final Date bottomDate) {
        if (loadingAfter || bottomDate == null || eventsList == null) {
            return;
        }
        loadingAfter = true;
        eventsList.post(() -> {
            if (eventsList != null && loadingAfter) {
                // Mirror of onLoadBefore: with bottomDate on day 20, the block runs from day 21 to
                // day 34.
                Date fromDate = DateUtils.addDaysToDate(bottomDate, 1);
                Date toDate = DateUtils.addDaysToDate(bottomDate, DAYS_PER_LOAD);
                eventsAdapter.addEvents(loadEvents(fromDate, toDate), fromDate, toDate);
            }
            loadingAfter = false;
        });
    }

    private void onEventsListScrolled() {
        // The first visible row, header or event, decides the day through the adapter's date for
        // that index.
        int firstVisible = eventsLayoutManager.findFirstVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION) {
            return;
        }
        Date date = eventsAdapter.getItemDateByIndex(firstVisible);
        // The day is reported only when it changes, not on every scroll step.
        if (date != null && !DateUtils.sameDay(date, currentTime)) {
            setCurrentTime(date);
            updateWeekCalendarSelection(true);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Week strip
    // ---------------------------------------------------------------------------------------

    private void updateWeekCalendarSelection(boolean scrollToWeek) {
        weekCalendarAdapter.setSelectedPosition(currentTime);
        if (scrollToWeek) {
            // A negative position leaves the strip where it is.
            int firstPosition = weekCalendarAdapter.getFirstVisibleItemPositionWithRespectToSelectedDate();
            if (firstPosition >= 0) {
                weekLayoutManager.scrollToPositionWithOffset(firstPosition, 0);
            }
        }
    }

    private static Date getDateForWeekPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        // Strip positions count days from today, which sits at POSITION_INITIAL_OFFSET: with
        // offset N, position N+3 is three days ahead and N-1 is yesterday.
        calendar.add(Calendar.DATE, position - AgendaWeekCalendarAdapter.POSITION_INITIAL_OFFSET);
        return DateUtils.normalizedDate(calendar.getTime());
    }

    @Override
    public void onRecycleViewItemClicked(View view, int position) {
        // The adapter updates its own selection first; the rest follows goToDate without
        // rescrolling the strip.
        weekCalendarAdapter.onItemClick(weekCalendarView, view, position);
        Date date = getDateForWeekPosition(position);
        setCurrentTime(date);
        if (monthCalendarFragment != null) {
            monthCalendarFragment.saveSelectedDate(date);
        }
        int listPosition = eventsAdapter.getHeaderPositionByDate(date);
        if (listPosition >= 0) {
            eventsLayoutManager.scrollToPositionWithOffset(listPosition, 0);
        } else {
            loadAround(date);
        }
    }

    @Override
    public void onRecycleViewItemOnScroll(Date firstVisibleDate) {
        // Scrolling the strip only browses; the title follows the first day shown.
        notifyDateChanged(firstVisibleDate);
    }

    @Override
    public void onRecycleViewExpand() {
        expandMonthCalendar();
    }

    @Override
    public void onRecycleViewCollapse() {
        collapseMonthCalendar();
    }

    @Override
    public void onRecycleViewMove(float moveY, boolean touchDown) {
        // A downward pull on the strip opens the month grid, an upward one closes it.
        if (!touchDown) {
            // Moves without touch down are ignored, and a move of zero changes nothing.
            return;
        }
        if (moveY > 0) {
            expandMonthCalendar();
        } else if (moveY < 0) {
            collapseMonthCalendar();
        }
    }

    private void setCurrentTime(Date date) {
        // Every change is normalized and reported, so the title follows the list.
        currentTime = DateUtils.normalizedDate(date);
        notifyDateChanged(currentTime);
    }

    private void notifyDateChanged(Date date) {
        // The parent fragment is preferred, so inside AgendaFragment the activity is not notified
        // even when it also implements the listener.
        Fragment parent = getParentFragment();
        if (parent instanceof AgendaMonthFragmentListener) {
            ((AgendaMonthFragmentListener) parent).onAgendaDateChanged(date);
        } else if (getActivity() instanceof AgendaMonthFragmentListener) {
            ((AgendaMonthFragmentListener) getActivity()).onAgendaDateChanged(date);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Item actions
    // ---------------------------------------------------------------------------------------

    @Override
    public void onEventClick(Event event, int position) {
        Activity activity = getActivity();
        if (activity == null || event == null) {
            return;
        }
        // Checked in order: reminders open the reminder dialog, invitations with status "x" open
        // the invite dialog, Facebook-sourced events with a link open through openEventDetails,
        // and any other event opens details by id for a result.
        if (Event.TYPE_REMINDER.equals(event.getType())) {
            openReminder(event);
        } else if (Event.TYPE_INVITATION.equals(event.getType()) && "x".equals(event.getAttendingStatus())) {
            // An unanswered invitation: who sent it, with view and remove-from-agenda.
            AgendaEventInviteDialog.newInstance(event).show(getChildFragmentManager(), AgendaEventInviteDialog.TAG);
        } else if (Event.FACEBOOK_EXTERNAL_SOURCE.equalsIgnoreCase(event.getExternalSource())
                && !TextUtils.isEmpty(event.getFacebookLink())) {
            EventDetailsActivity.openEventDetails(activity, event, true, false);
        } else {
            Intent intent = new Intent(activity, EventDetailsActivity.class);
            intent.putExtra(EventDetailsActivity.EVENT_ID_BUNDLE_KEY, event.getEventId());
            intent.putExtra(EventDetailsActivity.FROM_BUNDLE_KEY, EventDetailsActivity.FROM_AGENDA);
            intent.putExtra(EventDetailsActivity.LIST_IS_MANAGE_INTENT_EXTRA, true);
            // Set before starting, so the list is rebuilt on return whatever result the details
            // screen sends.
            reloadOnResume = true;
            // Started from the activity, so the result arrives in the activity rather than in this
            // fragment.
            activity.startActivityForResult(intent, EventDetailsActivity.EVENT_DETAILS_REQUEST_CODE_FILTER);
        }
    }

    /**
     * An empty day offers a new all-day event on that day.
     */
    @Override
    public void onEmptyItemClick(int position, Date date) {
        openCreateEvent(date);
    }

    @Override
    public void onMarkDoneClick(Event event, int position) {
        // The callback reports back through onMarkDoneSuccess or onMarkDoneFailure, carrying the
        // row position.
        MarkDoneCallback callback = new MarkDoneCallback(event, position, this);
        // A done event is sent to markUndone, and an open one to markDone.
        if (event.isDone()) {
            ApiBuilder.getInstance().obtainRemindersService().markUndone(event.getEventId()).enqueue(callback);
        } else {
            ApiBuilder.getInstance().obtainRemindersService().markDone(event.getEventId()).enqueue(callback);
        }
    }

    @Override
    public void onEditClick(Event event) {
        openReminder(event);
    }

    /**
     * Agenda rows have no attend button; a tap there opens the event like a tap on the row.
     */
    @Override
    public void onAttend(Event event, int position) {
        onEventClick(event, position);
    }

    @Override
    public void onMarkDoneSuccess(Event event, int adapterPosition, Response response) {
        // The new state is the opposite of the state the row had when the request was sent.
        boolean done = !event.isDone();
        // The list holds per-day copies with clipped times, so the stored event is updated.
        Event storedEvent = eventsController.getEventById(event.getEventId());
        if (storedEvent != null) {
            storedEvent.setDone(done);
            // Written back to the local store so the next rebuild shows the new state.
            eventsController.addAgendaEventToRealm(storedEvent);
        }
        event.setDone(done);
        if (eventsAdapter != null) {
            // The row is updated in place instead of rebuilding the whole list.
            eventsAdapter.updateItem(event);
        }
    }

    @Override
    public void onEventRemovedFromAgenda(Event event) {
        // Removing an event from the agenda changes the local events, so the window is rebuilt.
        refresh();
    }

    @Override
    public void onMarkDoneFailure(Throwable e) {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.agenda_screen_mark_done_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void openReminder(Event event) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The original start time is preferred, since list rows can be per-day copies with clipped
        // times; the row's own start time is used only when no original is set.
        String startTime = event.getOriginalStartTime();
        if (TextUtils.isEmpty(startTime)) {
            startTime = event.getStartTime();
        }
        Intent intent = ReminderDialogActivity.getIntent(activity, event.getEventId(), event.getName(), startTime);
        reloadOnResume = true;
        activity.startActivityForResult(intent, REMINDER_DIALOG_REQUEST_CODE);
    }

    private void openCreateEvent(Date date) {
        Activity activity = getActivity();
        if (activity == null || date == null) {
            return;
        }
        Intent intent = new Intent(activity, CreateEventActivity.class);
        // The chosen day at 00:00 in milliseconds, flagged as an all-day event.
        intent.putExtra(CreateEventActivity.EXTRA_EVENT_TIME, DateUtils.normalizedDate(date).getTime());
        intent.putExtra(CreateEventActivity.EXTRA_ALL_DAY_EVENT, true);
        // Started from the activity with the create-event request code, so the result reaches the
        // activity.
        activity.startActivityForResult(intent, CREATE_EVENT_REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
