/*
 * Loads events page by page from the endpoint picked by the mode in the arguments, and shows them
 * grouped by start day. loadPage asks createCall for a Retrofit call for the mode and sends it
 * with a LoadEventsCallback; onPageLoaded appends the reply to events and recomputes hasMorePages,
 * and showEvents regroups the whole list into the adapter, which asks for later pages through
 * canLoadMore and onLoadMore. Attending runs as a chain: startAttending does a conflict check,
 * proceedAttending runs the attend task or opens a ticket order, onAttendActionComplete reloads
 * the event, and onEventLoadingSuccess swaps or removes it. Choices in the filter bar's sliding
 * panels, and results from opened screens, reload from the first page. Views are set to null in
 * onDestroyView, so each late callback checks for a view before it touches one.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.segment.analytics.Properties;
import com.valvilor.src.R;
import com.valvilor.src.activities.CreateTicketOrderActivity;
import com.valvilor.src.activities.EventCommentsActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.ReminderDialogActivity;
import com.valvilor.src.activities.UnattendedEventsActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.models.core.CountsByDate;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.TracksService;
import com.valvilor.src.services.asynctasks.EventDetailsAsyncFunctions;
import com.valvilor.src.services.callback.CheckEventConflictsCallback;
import com.valvilor.src.services.callback.MarkDoneCallback;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.adapters.list.EventsPaginatedAdapter;
import com.valvilor.src.ui.dialogs.MaterialDatePickerDialog;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;
import com.valvilor.src.ui.listeners.MarkDoneCallbackListener;
import com.valvilor.src.ui.listeners.OnPageScrolledListener;
import com.valvilor.src.ui.views.EventFilterView;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Paged list of events grouped under day headers, for one source: the events a user missed on one
 * day, the upcoming events with discussion channels, a track's past events, a calendar's events or
 * a group's events. Calendar and group lists can show the day/time filter bar; the full filter is
 * left to the host through {@link LoadListener}. Events can be opened, and attended after a
 * conflict check.
 */
public class EventsFragment extends Fragment implements EventsPaginatedAdapter.AdapterListener,
        SwipeRefreshLayout.OnRefreshListener, OnPageScrolledListener, PageErrorView.PageErrorViewCallback,
        EventFilterView.EventFilterViewListener, SlidingPanelFragment.SlidingPanelListner,
        MaterialDatePickerDialog.DatePickerListener, EventConflictsDialog.DialogListener,
        CheckEventConflictsCallback.CallbackListener, EventDetailsAsyncFunctions.AttendEventCallBack,
        EventDetailsAsyncFunctions.EventCallBack, MarkDoneCallbackListener {

    public static final String TAG = EventsFragment.class.getName();

    /**
     * Sources the list can load from; a factory stores one under EXTRA_MODE and onCreate reads it
     * back, with MODE_UNATTENDED as the default when it is missing.
     */
    private static final int MODE_UNATTENDED = 0;
    private static final int MODE_EVENT_CHANNELS = 1;
    private static final int MODE_TRACK = 2;
    private static final int MODE_CALENDAR = 3;
    private static final int MODE_LIST = 4;

    /**
     * Argument keys; each factory sets only the keys its mode needs, so onCreate reads the others
     * back as null, false or -1.
     */
    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_HEADER_DATE = "extra_header_date";
    private static final String EXTRA_CAMPUS_ID = "extra_campus_id";
    private static final String EXTRA_TRACK_ID = "extra_track_id";
    private static final String EXTRA_TRACK_EVENTS_TYPE = "extra_track_events_type";
    private static final String EXTRA_CALENDAR = "extra_calendar";
    private static final String EXTRA_LIST = "extra_list";
    private static final String EXTRA_SHOW_FILTER = "extra_show_filter";

    /**
     * Pages are counted from 1; loading this page replaces the list instead of adding to it, and
     * it always cancels any load still running.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Its result, like the unattended screen's, reloads the whole list in onActivityResult.
     */
    private static final int REMINDER_DIALOG_REQUEST_CODE = 7001;

    private int mode;
    /**
     * Used only in unattended mode, where it limits the list to events that start on this day; -1
     * keeps all of them.
     */
    private long headerDate = -1;
    private String campusId;
    private String trackId;
    private String trackEventsType;
    private Calendar calendar;
    private ValvilorList valvilorList;
    /**
     * Can be true only for a calendar or a non-built-in group, even when a factory asked for the
     * bar.
     */
    private boolean showFilter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View progressBarLayout;
    private PageErrorView errorView;
    private View listContainer;
    private EventFilterView filterPanel;
    private EventsPaginatedAdapter adapter;

    /**
     * Every event loaded so far, in server order; the adapter gets them grouped by day.
     */
    private final List<Event> events = new ArrayList<>();
    /**
     * Per-day counts from every reply, appended page by page like events and handed to the adapter
     * with them.
     */
    private final List<CountsByDate> unattendedCounters = new ArrayList<>();
    /**
     * Replaced by each reply that carries totals; a first page without totals resets it to an
     * empty object, so callers never get null.
     */
    private PaginationData paginationData = new PaginationData();
    /**
     * Last page whose reply was handled; the next request is loadedPage + 1.
     */
    private int loadedPage;
    /**
     * Cleared by a failed load, by an empty page and in track mode; canLoadMore and the empty view
     * both depend on it.
     */
    private boolean hasMorePages;
    /**
     * The one page request in flight, or the last one; a new first-page load cancels it, and
     * onDestroyView cancels and clears it.
     */
    private LoadEventsCallback loadCallback;

    /**
     * Only selectedTags reaches the server, through the filtered endpoints; the other two lists
     * are kept only to be passed back to the host.
     */
    private ArrayList<String> selectedTags = new ArrayList<>();
    private ArrayList<String> unSelectedTags = new ArrayList<>();
    private ArrayList<String> originalTags = new ArrayList<>();

    private LoadListener loadListener;
    /**
     * Event whose attend action is running; the callbacks carry no event, so proceedAttending,
     * onAttendActionComplete and a 404 reload all read it from here.
     */
    private Event attendingEvent;
    /**
     * Id of the event last opened in details, used when a details result or a 404 reply does not
     * name the event.
     */
    private String openedEventId;
    /**
     * Work in flight for the attend chain, kept so the lifecycle methods can cancel it.
     */
    private CheckEventConflictsCallback checkConflictsCallback;
    private EventDetailsAsyncFunctions.AttendEventTask attendEventTask;
    private EventDetailsAsyncFunctions.LoadEventDetailsTask loadEventDetailsTask;

    /**
     * The events the user has not added to the agenda on one day.
     *
     * @param headerDate the day in epoch milliseconds; -1 lists every unattended event
     */
    public static EventsFragment newInstance(long headerDate) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, MODE_UNATTENDED);
        args.putLong(EXTRA_HEADER_DATE, headerDate);
        return create(args);
    }

    /**
     * The upcoming events that have a discussion channel; opening one opens its discussion.
     */
    public static EventsFragment newInstance(String campusId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, MODE_EVENT_CHANNELS);
        args.putString(EXTRA_CAMPUS_ID, campusId);
        return create(args);
    }

    /**
     * A track's events of one type, e.g. "past".
     */
    public static EventsFragment newInstance(String trackId, String type) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, MODE_TRACK);
        args.putString(EXTRA_TRACK_ID, trackId);
        args.putString(EXTRA_TRACK_EVENTS_TYPE, type);
        return create(args);
    }

    /**
     * @param showFilter true to show the day/time filter bar above the list
     */
    public static EventsFragment newInstance(Calendar calendar, boolean showFilter) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, MODE_CALENDAR);
        args.putParcelable(EXTRA_CALENDAR, calendar);
        args.putBoolean(EXTRA_SHOW_FILTER, showFilter);
        return create(args);
    }

    /**
     * A group's events; the built-in today and recommended lists have their own sources and no
     * filter.
     *
     * @param showFilter true to show the day/time filter bar above the list
     */
    public static EventsFragment newInstance(ValvilorList valvilorList, boolean showFilter) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, MODE_LIST);
        args.putParcelable(EXTRA_LIST, valvilorList);
        args.putBoolean(EXTRA_SHOW_FILTER, showFilter);
        return create(args);
    }

    /**
     * Every factory goes through here, so onCreate can read the mode and its parameters from the
     * arguments, which the framework keeps when it recreates the fragment.
     */
    private static EventsFragment create(Bundle args) {
        EventsFragment fragment = new EventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host activity that implements LoadListener gets load and filter callbacks;
        // otherwise loadListener stays null and those calls are skipped.
        if (context instanceof LoadListener) {
            loadListener = (LoadListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that replies arriving after detach do not reach the old activity.
        loadListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without a factory still gets a Bundle, and so behaves as the unattended
        // list with headerDate -1.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mode = args.getInt(EXTRA_MODE, MODE_UNATTENDED);
        headerDate = args.getLong(EXTRA_HEADER_DATE, -1);
        campusId = args.getString(EXTRA_CAMPUS_ID);
        trackId = args.getString(EXTRA_TRACK_ID);
        trackEventsType = args.getString(EXTRA_TRACK_EVENTS_TYPE);
        calendar = args.getParcelable(EXTRA_CALENDAR);
        valvilorList = args.getParcelable(EXTRA_LIST);
        // The built-in lists have no filtered endpoint.
        showFilter = args.getBoolean(EXTRA_SHOW_FILTER, false)
                && (mode == MODE_CALENDAR || (mode == MODE_LIST && !isBuiltInList()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBarLayout = view.findViewById(R.id.progress_bar_layout);
        errorView = (PageErrorView) view.findViewById(R.id.error_view);
        listContainer = view.findViewById(R.id.events_list_container);
        filterPanel = (EventFilterView) view.findViewById(R.id.filter_panel);

        // The adapter is told whether this is the unattended list; every other mode passes false.
        adapter = new EventsPaginatedAdapter(getContext(), this, mode == MODE_UNATTENDED);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(SkinUtil.getColor(SkinUtil.PRIMARY));
        // Both stay hidden until loadPage or a reply decides what to show.
        errorView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);

        // The bar's listeners are set only when it is shown, so its callbacks come only from
        // calendar and custom-group lists.
        if (showFilter) {
            filterPanel.setVisibility(View.VISIBLE);
            filterPanel.setClickListener(this, this);
        } else {
            filterPanel.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are fields that outlive the view, so a view created again, such as on return
        // from the back stack, starts empty and reloads page 1.
        events.clear();
        unattendedCounters.clear();
        loadPage(FIRST_PAGE, true);
    }

    @Override
    public void onStop() {
        // Only the details reload is cancelled here; the page load, conflict check and attend task
        // run until onDestroyView.
        if (loadEventDetailsTask != null && loadEventDetailsTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadEventDetailsTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Pending replies are cancelled before the views go, so their handlers do not run against
        // a torn-down layout.
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        if (checkConflictsCallback != null) {
            checkConflictsCallback.cancel();
            checkConflictsCallback = null;
        }
        if (attendEventTask != null) {
            attendEventTask.cancel(true);
            attendEventTask = null;
        }
        super.onDestroyView();
        // Views are nulled after super; LoadEventsCallback, loadPage and reloadData use
        // recyclerView == null to tell that the view is gone.
        swipeRefreshLayout = null;
        recyclerView = null;
        progressBarLayout = null;
        errorView = null;
        listContainer = null;
        filterPanel = null;
    }

    // ---------------------------------------------------------------------------------------
    // Loading
    // ---------------------------------------------------------------------------------------

    /**
     * Drops what is shown and loads the first page again, e.g. after an event was created.
     */
    public void reloadData() {
        // Without a view nothing can be shown; onViewCreated loads page 1 anyway when a view is
        // made.
        if (recyclerView == null) {
            return;
        }
        loadPage(FIRST_PAGE, true);
    }

    /**
     * Totals of the last page loaded; all zero before the first reply.
     */
    public PaginationData getPaginationData() {
        return paginationData;
    }

    /**
     * The lists are kept and sent with the next load; nothing is reloaded here.
     */
    public void updateTags(ArrayList<String> selectedTags, ArrayList<String> unSelectedTags, ArrayList<String> originalTags) {
        // Null becomes an empty list; non-null lists are stored as given, not copied, so later
        // changes the caller makes to them show up in the next load.
        this.selectedTags = selectedTags != null ? selectedTags : new ArrayList<String>();
        this.unSelectedTags = unSelectedTags != null ? unSelectedTags : new ArrayList<String>();
        this.originalTags = originalTags != null ? originalTags : new ArrayList<String>();
    }

    /**
     * Applies the dates and time chosen in the full filter and reloads.
     */
    public void onAllFilterApply(Date startDate, Date endDate, String time) {
        // The bar is updated only when it is shown, but the list reloads in every case.
        if (filterPanel != null && showFilter) {
            filterPanel.onAllFilterApply(startDate, endDate, time);
        }
        reloadData();
    }

    /**
     * Sends one page request, showing the centre spinner when asked to and when pull-to-refresh is
     * not already showing its own indicator.
     */
    private void loadPage(int page, boolean showProgress) {
        if (recyclerView == null) {
            return;
        }
        if (loadCallback != null) {
            // A page already on its way is not asked for twice.
            if (page != FIRST_PAGE && !loadCallback.isCompleted()) {
                return;
            }
            loadCallback.cancel();
        }
        errorView.setVisibility(View.GONE);
        if (showProgress && !swipeRefreshLayout.isRefreshing()) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        // The callback is stored before the call is built, so it has to be cleared again below if
        // there is nothing to send.
        loadCallback = new LoadEventsCallback(page);
        Call<EventsResponse> call = createCall(page);
        // A null call means the mode lacks its id or object; the list is then treated as empty,
        // with both spinners stopped.
        if (call == null) {
            loadCallback = null;
            progressBarLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            showEmptyView();
            return;
        }
        call.enqueue(loadCallback);
    }

    /**
     * Picks the endpoint for the mode; page is ignored in track mode, and null is returned when
     * the mode's id or object is missing or empty.
     */
    private Call<EventsResponse> createCall(int page) {
        ApiBuilder api = ApiBuilder.getInstance();
        switch (mode) {
            case MODE_UNATTENDED:
                return api.obtainEventsService().getUnattendedEvents(page);
            case MODE_EVENT_CHANNELS:
                return api.obtainEventsService().getUpComingChannels(page);
            case MODE_TRACK:
                if (TextUtils.isEmpty(trackId)) {
                    return null;
                }
                // Track events come in one page.
                return api.obtainTracksService().getTrackEvents(trackId, trackEventsType, TracksService.PAGE_LIMIT_DEFAULT);
            case MODE_CALENDAR:
                if (calendar == null || TextUtils.isEmpty(calendar.getId())) {
                    return null;
                }
                // isFilterActive is true only when filterPanel is non-null, so the getters that
                // read the panel are safe to call here.
                if (isFilterActive()) {
                    return api.obtainCalendarService().getEventsByFilter(calendar.getId(), page, false,
                            filterPanel.getType(), getFilterStartDate(), getFilterEndDate(), getFilterTime(),
                            getFilterTags(), TimeZone.getDefault().getID());
                }
                return api.obtainCalendarService().getEvents(calendar.getId(), page, false);
            case MODE_LIST:
            default:
                if (valvilorList == null) {
                    return null;
                }
                // The built-in ids are checked before the empty-id test, so they reach their own
                // endpoints and never the filtered ones.
                if (ValvilorList.TODAY_EVENTS_LIST_ID.equals(valvilorList.getListId())) {
                    return api.obtainGroupsService().getTodayEvents(page);
                }
                if (ValvilorList.RECOMMENDED_EVENTS_LIST_ID.equals(valvilorList.getListId())) {
                    return api.obtainGroupsService().getRecommendationEvents(page);
                }
                if (TextUtils.isEmpty(valvilorList.getListId())) {
                    return null;
                }
                if (isFilterActive()) {
                    return api.obtainGroupsService().getListEventsByFilter(valvilorList.getListId(), page,
                            filterPanel.getType(), getFilterStartDate(), getFilterEndDate(), getFilterTime(),
                            getFilterTags(), TimeZone.getDefault().getID());
                }
                return api.obtainGroupsService().getListEvents(valvilorList.getListId(), page);
        }
    }

    /**
     * onCreate uses this to keep the filter bar off the today and recommended lists.
     */
    private boolean isBuiltInList() {
        return valvilorList != null && (ValvilorList.TODAY_EVENTS_LIST_ID.equals(valvilorList.getListId())
                || ValvilorList.RECOMMENDED_EVENTS_LIST_ID.equals(valvilorList.getListId()));
    }

    /**
     * The filtered endpoint is used once a day range, a time of day or a tag is chosen.
     */
    private boolean isFilterActive() {
        // For example, with "upcoming" chosen, no time and no tags this is false and the plain
        // endpoint is used; choosing a tag alone switches to the filtered endpoint.
        return showFilter && filterPanel != null
                && (!filterPanel.isUpcomingSelected() || getFilterTime() != null || getFilterTags() != null);
    }

    /**
     * Days go as yyyy-MM-dd in the device zone; the zone id goes along. "Upcoming" sends none.
     */
    private String getFilterStartDate() {
        // A new formatter each call, in the device's default zone; Locale.US keeps the digits
        // ASCII whatever the device locale.
        return filterPanel.isUpcomingSelected() ? null
                : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(filterPanel.getStartTime());
    }

    private String getFilterEndDate() {
        return filterPanel.isUpcomingSelected() ? null
                : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(filterPanel.getEndTime());
    }

    /**
     * An empty selection becomes null, so isFilterActive and the request both treat it as no time
     * chosen.
     */
    private String getFilterTime() {
        String time = filterPanel.getSelectedTime();
        return TextUtils.isEmpty(time) ? null : time;
    }

    /**
     * An empty tag list becomes null, so it counts as no tag and none is sent.
     */
    private ArrayList<String> getFilterTags() {
        return selectedTags == null || selectedTags.isEmpty() ? null : selectedTags;
    }

    /**
     * Handles a successful page: page 1 replaces what was loaded, any later page appends, and the
     * whole list is then regrouped.
     */
    private void onPageLoaded(int page, EventsResponse response) {
        if (page == FIRST_PAGE) {
            events.clear();
            unattendedCounters.clear();
        }
        // A reply without events counts as an empty page, which also ends paging below.
        List<Event> loaded = response.getEvents() != null ? response.getEvents() : new ArrayList<Event>();
        List<Event> shown = new ArrayList<>();
        for (Event event : loaded) {
            if (event == null) {
                continue;
            }
            // Attendance comes as a status letter; the flag is derived from it.
            event.setAttendingStatus(event.getAttendingStatus());
            // Only the unattended list with a day set drops events; an event with no parsable
            // start time fails isOnHeaderDate and is dropped too.
            if (mode != MODE_UNATTENDED || headerDate < 0 || isOnHeaderDate(event)) {
                shown.add(event);
            }
        }
        events.addAll(shown);
        // Counters are appended for each page, as the events are.
        unattendedCounters.addAll(response.getUnattendedCounters());
        if (response.getPaginationData() != null) {
            paginationData = response.getPaginationData();
        } else if (page == FIRST_PAGE) {
            paginationData = new PaginationData();
        }
        loadedPage = page;
        // For example, current page 2 of 5 with events gives true; an empty page ends paging even
        // when the totals say more, and a track list never pages.
        hasMorePages = mode != MODE_TRACK && !loaded.isEmpty()
                && paginationData.getCurrentPage() < paginationData.getTotalPages();
        showEvents();
        // Only the events that are kept are stored, so events dropped for another day are not
        // saved.
        saveNonAgendaEvents(shown);

        // The host and analytics hear only about the first page of each load, not about later
        // pages.
        if (page == FIRST_PAGE) {
            trackLoad();
            if (loadListener != null) {
                loadListener.onLoadCompleted();
            }
        }
        // The unattended list keeps only one day, so a page without it moves on to the next.
        if (shown.isEmpty() && hasMorePages && mode == MODE_UNATTENDED) {
            // For example, page 1 holds only other days and the totals say 4 pages, so page 2 is
            // asked for without a spinner; this goes on until a page holds the day or paging ends.
            loadPage(loadedPage + 1, false);
            return;
        }
    }

    private boolean isOnHeaderDate(Event event) {
        java.util.Calendar start = getStartCalendar(event);
        // Compared as calendar days with DateUtils.sameDay, so the time of day of headerDate does
        // not matter.
        return start != null && DateUtils.sameDay(start.getTime(), new Date(headerDate));
    }

    private static java.util.Calendar getStartCalendar(Event event) {
        // The original start time wins when present; onEditClick uses the same order, so grouping
        // and the reminder agree.
        String startTime = TextUtils.isEmpty(event.getOriginalStartTime()) ? event.getStartTime() : event.getOriginalStartTime();
        if (TextUtils.isEmpty(startTime)) {
            return null;
        }
        return DateUtils.getFormatedCalenderTime(startTime);
    }

    /**
     * Groups the events under their start day and hands them to the adapter.
     */
    private void showEvents() {
        // Replies may still arrive after the view is gone.
        if (adapter == null || errorView == null) {
            return;
        }
        // The map keeps no key order; the adapter gets the groups by formatted day, along with the
        // server's total count rather than the loaded count.
        HashMap<String, List<Event>> eventsByDay = new HashMap<>();
        for (Event event : events) {
            java.util.Calendar start = getStartCalendar(event);
            // Events without a start time stay in the list for lookups but appear under no day.
            if (start == null) {
                continue;
            }
            String header;
            // The shared format is used under its own lock, as SimpleDateFormat is not safe to
            // share across threads.
            synchronized (DateUtils.FULL_YEAR_FORMAT) {
                header = DateUtils.FULL_YEAR_FORMAT.format(start.getTime());
            }
            List<Event> dayEvents = eventsByDay.get(header);
            if (dayEvents == null) {
                dayEvents = new ArrayList<>();
                eventsByDay.put(header, dayEvents);
            }
            dayEvents.add(event);
        }
        adapter.setItems(eventsByDay, paginationData.getTotalEntries(), unattendedCounters, true);
        // While more pages may come, for example during the unattended auto-paging, an empty list
        // does not yet show the empty page.
        if (events.isEmpty() && !hasMorePages) {
            showEmptyView();
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (errorView == null) {
            return;
        }
        // An active filter comes first, so a filtered calendar or group shows the
        // no-filtered-events page rather than the general one.
        int type;
        if (isFilterActive()) {
            type = PageErrorView.ERROR_NO_FILTERED_EVENTS;
        } else if (mode == MODE_TRACK) {
            type = PageErrorView.ERROR_NO_TRACK_EVENTS;
        } else {
            type = PageErrorView.ERROR_NO_EVENTS;
        }
        errorView.init(getContext(), this, type);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the loaded events in the background, so their details open at once next time. Events
     * the agenda already holds are left as they are.
     */
    private void saveNonAgendaEvents(List<Event> loadedEvents) {
        // Runs on a plain thread and returns at once; a detached fragment has no context and saves
        // nothing.
        if (loadedEvents.isEmpty() || getContext() == null) {
            return;
        }
        // The application context, so the thread does not hold on to the activity.
        final Context appContext = getContext().getApplicationContext();
        // The list is copied so the thread walks a fixed set, whatever the fragment adds to or
        // removes from its lists later.
        final List<Event> toSave = new ArrayList<>(loadedEvents);
        new Thread(() -> {
            EventsController eventsController = new EventsController(appContext);
            try {
                List<Event> nonAgendaEvents = new ArrayList<>();
                for (Event event : toSave) {
                    Event stored = eventsController.getEventById(event.getEventId());
                    // An event not stored yet, or stored as a school event, is saved; any other
                    // stored event is left alone.
                    if (stored == null || stored.isSchoolEvent()) {
                        // A clone is flagged, so the event shown in the list keeps its own flag.
                        Event copy = event.clone();
                        copy.setShouldFetchEventDetail(true);
                        nonAgendaEvents.add(copy);
                    }
                }
                eventsController.addAllNonAgendaEventsToRealm(nonAgendaEvents);
            } finally {
                eventsController.close();
            }
        }).start();
    }

    /**
     * Sends one analytics event per first page in the unattended, channel and track modes, with
     * the totals from paginationData.
     */
    private void trackLoad() {
        String eventName;
        Properties properties = new Properties()
                .putValue("# of Events", paginationData.getTotalEntries())
                .putValue("# of Events Attending", paginationData.getTotalAttendingEvents());
        switch (mode) {
            case MODE_UNATTENDED:
                eventName = "View Unattended Events";
                // With no day set, the Date property is sent as null.
                properties.putValue("Date", headerDate >= 0 ? new Date(headerDate) : null);
                break;
            case MODE_EVENT_CHANNELS:
                eventName = "View Upcoming Event Channels";
                properties.putValue("Campus ID", campusId);
                break;
            case MODE_TRACK:
                eventName = "View Track Events";
                properties.putValue("Track ID", trackId).putValue("Type", trackEventsType);
                break;
            default:
                // Calendar and group hosts send their own tracks through LoadListener.
                return;
        }
        AnalyticsHelper.getInstance().trackEvent(eventName, properties);
    }

    /**
     * Remembers its page, so the reply knows whether to replace or append and which page to record
     * as loaded.
     */
    private class LoadEventsCallback extends ApiBuilder.CancelableCallback<EventsResponse> {
        private final int page;

        LoadEventsCallback(int page) {
            this.page = page;
        }

        @Override
        protected void success(Response<EventsResponse> response) {
            // The view went away while the request ran; nothing is shown.
            if (recyclerView == null) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            progressBarLayout.setVisibility(View.GONE);
            EventsResponse body = response.body();
            // A reply without a body leaves the list as it was and shows a toast; hasMorePages and
            // loadedPage are not changed.
            if (body == null) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_loading_events, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            onPageLoaded(page, body);
        }

        @Override
        protected void failure(Throwable t) {
            if (recyclerView == null) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            progressBarLayout.setVisibility(View.GONE);
            // A failed page 1 clears everything; a failed later page keeps what is shown and only
            // stops paging.
            if (page == FIRST_PAGE) {
                events.clear();
                unattendedCounters.clear();
                hasMorePages = false;
                adapter.clear();
            } else {
                // A failed next page stops paging until the list is refreshed.
                hasMorePages = false;
                showEvents();
            }
            // An IOException is taken as a network problem: with nothing shown it gets the
            // no-internet page, with events shown only a toast; any other error shows the empty
            // page when the list is empty and nothing otherwise.
            if (events.isEmpty() && t instanceof IOException) {
                errorView.init(getContext(), EventsFragment.this, PageErrorView.ERROR_NO_INTERNET);
                errorView.setVisibility(View.VISIBLE);
            } else if (events.isEmpty()) {
                showEmptyView();
            } else if (t instanceof IOException) {
                UIUtils.showErrorToast(t);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh shows its own indicator, so the centre spinner stays hidden.
        loadPage(FIRST_PAGE, false);
    }

    @Override
    public void onReloadClicked() {
        // The refresh indicator is turned on by hand, since this reload does not come from a
        // swipe.
        swipeRefreshLayout.setRefreshing(true);
        loadPage(FIRST_PAGE, false);
    }

    /**
     * The host's app bar offset: pull-to-refresh only works while the bar is fully expanded, so a
     * downward scroll in the list first expands the bar.
     */
    @Override
    public void onScroll(int newPosition) {
        if (swipeRefreshLayout != null) {
            // For example, offsets -40 and 0 turn pull-to-refresh off and on; only 0 enables it.
            swipeRefreshLayout.setEnabled(newPosition == 0);
        }
    }

    // ---------------------------------------------------------------------------------------
    // EventsPaginatedAdapter.AdapterListener
    // ---------------------------------------------------------------------------------------

    @Override
    public boolean canLoadMore() {
        // True only while pages remain and no request is still running, so a scroll can trigger at
        // most one page request at a time.
        return hasMorePages && (loadCallback == null || loadCallback.isCompleted());
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore()) {
            loadPage(loadedPage + 1, false);
        }
    }

    @Override
    public void onUnattendedClick(Date date) {
        if (date == null || getContext() == null) {
            return;
        }
        // Opens the list for that day; a RESULT_OK coming back reloads this list.
        Intent intent = new Intent(getContext(), UnattendedEventsActivity.class);
        intent.putExtra(UnattendedEventsActivity.HEADER_DATE_BUNDLE_KEY, date.getTime());
        startActivityForResult(intent, UnattendedEventsActivity.UNATTENDED_EVENTS_ACTIVITY_START_CODE);
    }

    @Override
    public void onEventClick(Event item, int position) {
        if (item == null || getContext() == null) {
            return;
        }
        // Channel lists open the discussion and nothing else, so openedEventId is not set for
        // them.
        if (mode == MODE_EVENT_CHANNELS) {
            EventCommentsActivity.startActivity(getContext(), item);
            return;
        }
        // An event from the external source with a link goes to the details screen built from the
        // listed object, without setting openedEventId.
        if (Event.FACEBOOK_EXTERNAL_SOURCE.equalsIgnoreCase(item.getExternalSource())
                && !TextUtils.isEmpty(item.getFacebookLink())) {
            EventDetailsActivity.openEventDetails(getContext(), item, true, false);
            return;
        }
        // Remembered so a details result or a 404 that names no event can still find the row.
        openedEventId = item.getEventId();
        EventDetailsActivity.start(this, getContext(), item.getEventId());
    }

    @Override
    public void onReattendClick(Event event, int position) {
        // Re-attending always goes through the conflict check, even for ticketed events.
        if (event != null) {
            startAttending(event);
        }
    }

    /**
     * Leaves an event already attended; any other goes through the conflict check first. Ticketed
     * events go to the ticket order instead.
     */
    @Override
    public void onAttend(Event event, int position) {
        if (event == null || getContext() == null) {
            return;
        }
        // Leaving skips the conflict check; true tells the task the event is being attended now.
        if (event.isAttending()) {
            attendingEvent = event;
            runAttendTask(event, true);
        } else {
            startAttending(event);
        }
    }

    /**
     * Cancels any earlier check and starts one for this event; the check reports back through the
     * listener methods below, and going ahead leads to proceedAttending.
     */
    private void startAttending(Event event) {
        attendingEvent = event;
        if (checkConflictsCallback != null) {
            checkConflictsCallback.cancel();
        }
        progressBarLayout.setVisibility(View.VISIBLE);
        checkConflictsCallback = new CheckEventConflictsCallback(getContext(), getChildFragmentManager(), this,
                event.isTicketEvent());
        ApiBuilder.getInstance().obtainEventsService().checkConflictingEvents(event.getEventId(), null, null)
                .enqueue(checkConflictsCallback);
    }

    private void proceedAttending() {
        // The event comes from the field because the conflict callbacks pass none; a null here
        // means nothing is waiting to be attended.
        Event event = attendingEvent;
        if (event == null || getContext() == null) {
            return;
        }
        // A ticketed event opens the order screen instead of being attended directly.
        if (event.isTicketEvent()) {
            CreateTicketOrderActivity.start(getContext(), event);
        } else {
            runAttendTask(event, false);
        }
    }

    private void runAttendTask(Event event, boolean isAttending) {
        // Only one attend task runs at a time; a newer action cancels the older one.
        if (attendEventTask != null) {
            attendEventTask.cancel(true);
        }
        progressBarLayout.setVisibility(View.VISIBLE);
        attendEventTask = new EventDetailsAsyncFunctions.AttendEventTask(event.getEventId(), isAttending, this, "");
        attendEventTask.execute();
    }

    @Override
    public void onAddToAgendaClick() {
        proceedAttending();
    }

    @Override
    public void proceedAddingToAgenda() {
        proceedAttending();
    }

    @Override
    public void hideProgressBar() {
        // May be called after the view is gone, hence the null check.
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On success the event is reloaded for its new attendance and counts, and the agenda is
     * synced so it shows the change.
     */
    @Override
    public void onAttendActionComplete(boolean isSucceed, String attendStatus, String errorMessage) {
        hideProgressBar();
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (isSucceed) {
            // The status is set and shown at once, before the fresh copy comes back from
            // reloadEvent.
            if (attendingEvent != null) {
                attendingEvent.setAttendingStatus(attendStatus);
                showEvents();
                reloadEvent(attendingEvent.getEventId());
            }
            // Agenda sync gets the stored last-sync value, or an empty string when none is stored.
            SyncAgendaService.loadAgendaEvents(context,
                    Settings.getInstance().getValue(Settings.LAST_SYNCED_AT_PARAMETER, ""));
        } else {
            Toast.makeText(context, TextUtils.isEmpty(errorMessage)
                    ? getString(R.string.error_http_code_failure) : errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void reloadEvent(String eventId) {
        if (getContext() == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        // Kept in a field so onStop can cancel it; run on the thread-pool executor so it does not
        // wait behind AsyncTasks queued on the default serial executor.
        loadEventDetailsTask = new EventDetailsAsyncFunctions.LoadEventDetailsTask(eventId, getContext(), this);
        loadEventDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Puts the fresh copy in place of the listed one; a 404 removes it.
     */
    @Override
    public void onEventLoadingSuccess(Event event, int errorCode) {
        if (errorCode == HttpURLConnection.HTTP_NOT_FOUND && event == null) {
            // After a details result attendingEvent is null, so the opened event's id is used.
            String missingId = attendingEvent != null ? attendingEvent.getEventId() : openedEventId;
            removeEvent(missingId);
            return;
        }
        if (event != null) {
            // Derives the attendance flag from the status letter, as onPageLoaded does.
            event.setAttendingStatus(event.getAttendingStatus());
            replaceEvent(event);
        }
    }

    /**
     * Linear search; returns the first match, or -1 for a null or unlisted id.
     */
    private int indexOfEvent(String eventId) {
        if (eventId == null) {
            return -1;
        }
        for (int i = 0; i < events.size(); i++) {
            if (eventId.equals(events.get(i).getEventId())) {
                return i;
            }
        }
        return -1;
    }

    private void replaceEvent(Event event) {
        int index = indexOfEvent(event.getEventId());
        // An event that is not listed is not added; only listed ones are swapped.
        if (index >= 0) {
            events.set(index, event);
            showEvents();
        }
    }

    private void removeEvent(String eventId) {
        int index = indexOfEvent(eventId);
        // A missing id leaves the list and the adapter untouched.
        if (index >= 0) {
            events.remove(index);
            showEvents();
        }
    }

    @Override
    public void onMarkDoneClick(Event event, int position) {
        if (event == null) {
            return;
        }
        MarkDoneCallback callback = new MarkDoneCallback(event, position, this);
        // The server call is picked by the current state: a done event is marked undone, any other
        // is marked done.
        if (event.isDone()) {
            ApiBuilder.getInstance().obtainRemindersService().markUndone(event.getEventId()).enqueue(callback);
        } else {
            ApiBuilder.getInstance().obtainRemindersService().markDone(event.getEventId()).enqueue(callback);
        }
    }

    @Override
    public void onMarkDoneSuccess(Event event, int adapterPosition, Response response) {
        // The local flag flips only after the server agreed, and the list is regrouped to show it.
        event.setDone(!event.isDone());
        showEvents();
    }

    @Override
    public void onMarkDoneFailure(Throwable e) {
        UIUtils.showErrorToast(e);
    }

    @Override
    public void onEditClick(Event event) {
        if (event == null || getContext() == null) {
            return;
        }
        // Same start-time order as getStartCalendar, so the reminder uses the time the list shows.
        String startTime = TextUtils.isEmpty(event.getOriginalStartTime()) ? event.getStartTime() : event.getOriginalStartTime();
        startActivityForResult(ReminderDialogActivity.getIntent(getContext(), event.getEventId(), event.getName(), startTime),
                REMINDER_DIALOG_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen changes nothing in the list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == EventDetailsActivity.EVENT_DETAILS_REQUEST_CODE_FILTER && data != null) {
            Event updatedEvent = data.getParcelableExtra("EXTRA_EVENT_OBJECT");
            boolean isEventDeleted = data.getBooleanExtra("EXTRA_EVENT_DELETED_PARAM", false);
            boolean eventResponded = data.getBooleanExtra(EventDetailsActivity.EXTRA_EVENT_RESPOND_PARAM, false);
            if (isEventDeleted) {
                // A deleted event is removed by the returned id, or else by openedEventId.
                removeEvent(updatedEvent != null && updatedEvent.getEventId() != null ? updatedEvent.getEventId() : openedEventId);
            } else if (updatedEvent != null && updatedEvent.getEventId() != null) {
                replaceEvent(updatedEvent);
            }
            if (eventResponded) {
                // Clearing it makes a 404 on the reload below remove the opened event, not an
                // earlier attended one.
                attendingEvent = null;
                reloadEvent(openedEventId);
                // The list this one was opened from shows attendance too.
                if (mode == MODE_UNATTENDED && getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                }
            }
        } else if (requestCode == UnattendedEventsActivity.UNATTENDED_EVENTS_ACTIVITY_START_CODE
                || requestCode == REMINDER_DIALOG_REQUEST_CODE) {
            reloadData();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Filter bar
    // ---------------------------------------------------------------------------------------

    @Override
    public void showSlidingDayPopup(int dialogId, ArrayList<String> dayFilters, ArrayList<String> dayFilterDates, int selectedIndex) {
        showSlidingPanel(SlidingPanelFragment.newInstance(dialogId, dayFilters, dayFilterDates, selectedIndex,
                createBlurredBackground()));
    }

    @Override
    public void showSlidingTimePopup(int dialogId, ArrayList<String> timeFilters, int selectedIndex) {
        showSlidingPanel(SlidingPanelFragment.newInstance(dialogId, timeFilters, selectedIndex, createBlurredBackground()));
    }

    private void showSlidingPanel(SlidingPanelFragment panel) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Any panel already open is removed first, so at most one panel is added under this tag.
        Fragment previous = fragmentManager.findFragmentByTag(SlidingPanelFragment.class.getName());
        if (previous != null) {
            fragmentManager.beginTransaction().remove(previous).commitAllowingStateLoss();
        }
        // commitAllowingStateLoss lets this run after the state has been saved without throwing,
        // at the cost of the change being lost if the activity is recreated.
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, panel, SlidingPanelFragment.class.getName())
                .commitAllowingStateLoss();
    }

    private byte[] createBlurredBackground() {
        // Before the list is laid out there is nothing to blur, and the panel gets null.
        if (listContainer == null || listContainer.getWidth() == 0 || listContainer.getHeight() == 0) {
            return null;
        }
        Bitmap blurred = BitmapUtils.bitmapBlur(listContainer, Color.parseColor("#99687886"),
                Color.parseColor("#fe687886"), 10, 0);
        if (blurred == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; the bytes are passed to the
        // panel.
        blurred.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void removeSlidingFragment() {
        // The bar is told the popover closed before the panel itself is removed.
        if (filterPanel != null) {
            filterPanel.onPopoverDismiss();
        }
        removeSlidingPanel();
    }

    private void removeSlidingPanel() {
        Fragment panel = getChildFragmentManager().findFragmentByTag(SlidingPanelFragment.class.getName());
        if (panel != null) {
            getChildFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
        }
    }

    /**
     * "Choose date" keeps the panel open while the date picker is up; any other choice applies
     * and closes it.
     */
    @Override
    public void onPanelItemSelect(int id, String item, int index) {
        if (filterPanel == null) {
            return;
        }
        if (id == EventFilterView.DAY_FILTER_TYPE_DIALOG_ID) {
            filterPanel.onPopoverDayItemSelect(id, item, index);
            // For example, picking "choose date" keeps the panel open, and onDatePickerClose
            // applies the date and reloads later.
            if (index == EventFilterView.CHOOSE_DATE_INDEX) {
                return;
            }
        } else if (id == EventFilterView.TIME_FILTER_TYPE_DIALOG_ID) {
            filterPanel.onPopoverTimeItemSelect(id, item, index);
        }
        // Any other id or day choice closes the panel and reloads from page 1.
        removeSlidingPanel();
        reloadData();
    }

    @Override
    public void removeFragment(int id, String tag, int index) {
        // Removing from the panel is treated as a dismiss, without a reload.
        removeSlidingFragment();
    }

    @Override
    public void onDatePickerClose(Date date, boolean fromDate) {
        if (filterPanel == null) {
            return;
        }
        // The picked date is applied, then the panel is closed and the list reloads, as for any
        // other day choice.
        filterPanel.onChooseDatePickerSelect(date);
        filterPanel.onPopoverDismiss();
        removeSlidingPanel();
        reloadData();
    }

    @Override
    public void onAllFilterClicked(Date startDate, Date endDate, String time) {
        // The panel is closed first; the host gets the bar's values and the tag lists, and
        // updateTags and onAllFilterApply take the choices back.
        removeSlidingFragment();
        if (loadListener != null) {
            loadListener.onALlFilterClicked(startDate, endDate, time, selectedTags, unSelectedTags, originalTags);
        }
    }

    /**
     * Implemented by the host activity.
     */
    public interface LoadListener {
        /**
         * The first page of a (re)load arrived; getPaginationData has its totals.
         */
        void onLoadCompleted();

        /**
         * The full filter was asked for, with the current choices of the filter bar and the tag
         * lists.
         */
        void onALlFilterClicked(Date startDate, Date endDate, String timeFilter, ArrayList<String> selectedTags,
                                ArrayList<String> unSelectedTags, ArrayList<String> originalTags);
    }
}
