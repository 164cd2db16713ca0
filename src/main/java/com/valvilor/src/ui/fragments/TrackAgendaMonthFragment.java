/*
 * The page's mode is fixed in onCreate from the arguments: a track, a guide without a track, or
 * the agenda, which is used only when neither is given. onViewCreated builds the filter bar, the
 * week strip and the endless list, then starts loading. The agenda reads a window of days from
 * EventsController. The server modes first gather every page of event days into eventDates,
 * rebuild the strip for that range, and then fetch events by index windows of eventDates, with
 * loadedStartIndex and loadedEndIndex marking the slice the list holds. currentTime is the
 * selected day that keeps the strip and the list in step, and it survives recreation. Each kind of
 * load keeps its own callback field, which serves both as the in-flight flag and as the handle to
 * cancel. Callbacks return early when eventsList is null, which marks a destroyed view.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.ReminderDialogActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.controllers.TrackAgendaController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.api.response.GuideEventsDate;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.MarkDoneCallback;
import com.valvilor.src.ui.adapters.list.agenda.AgendaEndlessAdapter;
import com.valvilor.src.ui.adapters.list.agenda.AgendaWeekCalendarAdapter;
import com.valvilor.src.ui.listeners.MarkDoneCallbackListener;
import com.valvilor.src.ui.views.AgendaCustomCoordinatorLayout;
import com.valvilor.src.ui.views.CollapsibleRecycleVerticalView;
import com.valvilor.src.ui.views.CollapsibleRecycleViewListener;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.segment.analytics.Properties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * A page of TracksActivity: a strip of days over an endless list of events. It shows one of
 * <ul>
 * <li>a track's events ({@link #newInstance(Track, Orientation)}),</li>
 * <li>a guide's events, narrowed to the tracks picked in the filter bar
 * ({@link #newInstance(Orientation, boolean)}),</li>
 * <li>the user's own agenda ({@link #newInstance(boolean)}).</li>
 * </ul>
 * Track and guide events come from the server: first the days that have events, then the events of
 * a few of those days at a time as the list reaches its ends. The agenda comes from the local
 * store, a few weeks at a time.
 */
public class TrackAgendaMonthFragment extends Fragment implements AgendaEndlessAdapter.AdapterListener,
        TrackAgendaController.TrackAgendaListener, MarkDoneCallbackListener, PageErrorView.PageErrorViewCallback {

    /**
     * Implemented by the host activity; opens the track filter for a guide's events.
     */
    public interface TrackAgendaMonthFragmentListener {
        /**
         * Receives new copies of the guide's tracks and of the current selection, so the host can
         * change them without touching this page's selection.
         */
        void onTrackAllClicked(ArrayList<Track> trackList, ArrayList<String> selectedList);
    }

    /**
     * ARG_ keys hold the arguments; the two STATE_ keys carry the selected tracks and the selected
     * day across recreation.
     */
    private static final String ARG_TRACK = "arg_track";
    private static final String ARG_GUIDE = "arg_guide";
    private static final String ARG_ALL_EVENT_NODE = "arg_all_event_node";
    private static final String ARG_MY_AGENDA = "arg_my_agenda";
    private static final String STATE_SELECTED_TRACKS = "state_selected_tracks";
    private static final String STATE_CURRENT_TIME = "state_current_time";

    /**
     * Day strings in this format sort by text in date order, which the sort and the compareTo in
     * showEventsFrom rely on. Its length is also used to cut the server's dates down to the day.
     */
    private static final String EVENT_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Replies sent to the event response service; when reading an event's status, "m" also counts
     * as attending.
     */
    private static final String RESPONSE_GOING = "y";
    private static final String RESPONSE_NOT_GOING = "n";
    /**
     * Track visibility whose events cannot be added to or removed from the agenda.
     */
    private static final String MANDATORY = "mandatory";

    /**
     * Request codes TrackAgendaController understands: 132 reminder dialog, 999 event details.
     */
    private static final int REMINDER_DIALOG_REQUEST_CODE = 132;

    /**
     * Page sizes sent with each date request and each events request.
     */
    private static final int EVENT_DATES_PER_PAGE = 100;
    private static final int EVENTS_PER_PAGE = 100;
    /**
     * Days with events fetched per request from the server.
     */
    private static final int EVENT_DATES_PER_LOAD = 5;
    /**
     * Days of the local agenda loaded around a day, and per load at either end.
     */
    private static final int AGENDA_DAYS_BEFORE = 7;
    /**
     * Example: around day 10 the agenda holds days 3 through 31, and each load at either end adds
     * 14 more days.
     */
    private static final int AGENDA_DAYS_AFTER = 21;
    private static final int AGENDA_DAYS_PER_LOAD = 14;

    /**
     * REPLACE clears the list, sets both ends and shows progress; BEFORE and AFTER extend one end.
     * Each has its own callback field, so one of each can run at a time.
     */
    private static final int LOAD_REPLACE = 0;
    private static final int LOAD_BEFORE = 1;
    private static final int LOAD_AFTER = 2;

    /**
     * All nulled in onDestroyView; eventsList being null is the check that the view is gone.
     */
    private View filterPanel;
    private TextView filterSelectionLabel;
    private AgendaCustomCoordinatorLayout coordinatorLayout;
    private CollapsibleRecycleVerticalView weekCalendarView;
    private RecyclerView eventsList;
    private PageErrorView errorView;
    private View progressBarLayout;

    /**
     * Rebuilt with each view. weekCalendarAdapter is also replaced once the server's days are
     * known.
     */
    private LinearLayoutManager eventsLayoutManager;
    private LinearLayoutManager weekLayoutManager;
    private AgendaEndlessAdapter eventsAdapter;
    private AgendaWeekCalendarAdapter weekCalendarAdapter;
    /**
     * Created in onCreate and closed in onDestroy, so they outlive the view.
     */
    private EventsController eventsController;
    private TrackAgendaController trackAgendaController;

    /**
     * With track set the page shows that track, and guide is the track's guide; with only guide it
     * is guide mode.
     */
    private Track track;
    private Orientation guide;
    private boolean allEventNode;
    private boolean myAgenda;
    /**
     * Null means no filter is sent; an empty list means every track is filtered out, and
     * loadEventDates then shows no events without a request.
     */
    private ArrayList<String> selectedTrackIds;

    /**
     * The selected day, always normalized, and saved as millis in onSaveInstanceState.
     */
    private Date currentTime;

    /**
     * Days ("yyyy-MM-dd", ascending) that have events, and the range of them the list holds.
     */
    private final ArrayList<String> eventDates = new ArrayList<>();
    /**
     * Inclusive indexes into eventDates, both -1 while nothing is loaded. Example: with 12 days
     * and a first window of 3..7, scrolling down extends the end to 11 and scrolling up extends
     * the start to 0.
     */
    private int loadedStartIndex = -1;
    private int loadedEndIndex = -1;
    /**
     * The day to scroll to once a REPLACE load lands; cleared afterwards, even when no header is
     * found for it.
     */
    private Date pendingScrollDate;

    /**
     * Non-null only while their request runs; onLoadBefore and onLoadAfter use them to avoid
     * asking twice, and they are cancelled on a restart and in onDestroyView.
     */
    private LoadEventDatesCallback eventDatesCallback;
    private LoadTrackEventsCallback replaceEventsCallback;
    private LoadTrackEventsCallback beforeEventsCallback;
    private LoadTrackEventsCallback afterEventsCallback;
    /**
     * Each pending attend request; removed when it completes, cancelled in onDestroyView.
     */
    private final List<ApiBuilder.CancelableCallback<Void>> attendCallbacks = new ArrayList<>();

    /**
     * Allow one posted load per end at a time. loadAgendaAround clears them, and a posted load
     * that finds its flag cleared adds nothing.
     */
    private boolean loadingAgendaBefore;
    private boolean loadingAgendaAfter;
    /**
     * Set when the reminder dialog is opened from the agenda page, which can change a reminder
     * without sending a result; the agenda is reloaded on return.
     */
    private boolean reloadAgendaOnResume;

    /**
     * Events of one track of the guide.
     */
    public static TrackAgendaMonthFragment newInstance(Track track, Orientation guide) {
        // The guide is passed too, but getGuideId prefers it over the track's scheduleset id.
        TrackAgendaMonthFragment fragment = new TrackAgendaMonthFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TRACK, track);
        args.putParcelable(ARG_GUIDE, guide);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Events of a guide. With isAllEventNode every track the user may see is shown and the filter
     * bar lets the user narrow them; without it only the user's tracks are shown.
     */
    public static TrackAgendaMonthFragment newInstance(Orientation guide, boolean isAllEventNode) {
        // Guide mode; the default track selection is built in onCreate.
        TrackAgendaMonthFragment fragment = new TrackAgendaMonthFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GUIDE, guide);
        args.putBoolean(ARG_ALL_EVENT_NODE, isAllEventNode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The user's own agenda when showMyAgenda is true; without it the page has nothing to show.
     */
    public static TrackAgendaMonthFragment newInstance(boolean showMyAgenda) {
        // Both other modes need null track and guide, so this is the only way to get the agenda.
        TrackAgendaMonthFragment fragment = new TrackAgendaMonthFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MY_AGENDA, showMyAgenda);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no mode is set, and onViewCreated shows ERROR_NO_TRACK_EVENTS.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        track = args.getParcelable(ARG_TRACK);
        guide = args.getParcelable(ARG_GUIDE);
        allEventNode = args.getBoolean(ARG_ALL_EVENT_NODE, false);
        // The agenda flag counts only when neither a track nor a guide is given.
        myAgenda = track == null && guide == null && args.getBoolean(ARG_MY_AGENDA, false);

        // Created before any view, so broadcasts and syncs reach the page whether or not its view
        // exists.
        eventsController = new EventsController(getContext());
        trackAgendaController = new TrackAgendaController(this, this);
        // Registered once here and removed in onDestroy, so broadcasts arrive while the page sits
        // next to the visible one in the pager.
        trackAgendaController.onStart();

        // -1 means nothing was saved, in which case today is used.
        long time = savedInstanceState != null ? savedInstanceState.getLong(STATE_CURRENT_TIME, -1) : -1;
        currentTime = DateUtils.normalizedDate(time > -1 ? new Date(time) : new Date());

        // A saved selection, even an empty one, wins over the default; the default applies only in
        // guide mode.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SELECTED_TRACKS)) {
            selectedTrackIds = savedInstanceState.getStringArrayList(STATE_SELECTED_TRACKS);
        } else if (selectedTrackIds == null && guide != null && track == null) {
            selectedTrackIds = getDefaultTrackSelection();
        }

        // The agenda is synced only on first creation, and not while the application is already
        // syncing; the result comes back through refreshTrackFragment.
        if (myAgenda && savedInstanceState == null && !ValvilorApplication.getInstance().isLoadingAgendaEvents()) {
            trackAgendaController.fetchEvents();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds the views; setup and loading happen in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_track_agenda_month, container, false);
        filterPanel = view.findViewById(R.id.track_filter_panel);
        filterSelectionLabel = (TextView) view.findViewById(R.id.track_filter_selection);
        coordinatorLayout = (AgendaCustomCoordinatorLayout) view.findViewById(R.id.agenda_coordinator);
        weekCalendarView = (CollapsibleRecycleVerticalView) view.findViewById(R.id.calendars_panel);
        eventsList = (RecyclerView) view.findViewById(R.id.events_list);
        errorView = (PageErrorView) view.findViewById(R.id.error_view);
        progressBarLayout = view.findViewById(R.id.progress_bar_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views and adapters must exist before the loads below, which fill them.
        initializeFilterPanel();
        initializeAgendaWeekCalendar();
        initializeEventsList();

        if (myAgenda) {
            loadAgendaAround(currentTime);
        } else if (track != null || guide != null) {
            loadEventDates();
        } else {
            showError(PageErrorView.ERROR_NO_TRACK_EVENTS);
        }
        // One analytics event per view creation.
        trackView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed even when the page has no view or is not the agenda.
        if (reloadAgendaOnResume) {
            reloadAgendaOnResume = false;
            if (myAgenda && eventsList != null) {
                weekCalendarAdapter.notifyDataSetChanged();
                loadAgendaAround(currentTime);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate and normalized again there.
        outState.putLong(STATE_CURRENT_TIME, currentTime.getTime());
        // A null selection is not saved, so on restore guide mode builds the default selection
        // again.
        if (selectedTrackIds != null) {
            outState.putStringArrayList(STATE_SELECTED_TRACKS, selectedTrackIds);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the loads and attend requests now, since their callbacks touch views that are
        // nulled below.
        cancelServerLoads();
        for (ApiBuilder.CancelableCallback<Void> callback : attendCallbacks) {
            callback.cancel();
        }
        attendCallbacks.clear();
        filterPanel = null;
        filterSelectionLabel = null;
        coordinatorLayout = null;
        weekCalendarView = null;
        eventsList = null;
        errorView = null;
        progressBarLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the onStart made in onCreate and closes the local event store.
        trackAgendaController.onDestroy();
        eventsController.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reminder result without data is handled here; every other result goes to the
        // controller.
        if (requestCode == REMINDER_DIALOG_REQUEST_CODE && resultCode == Activity.RESULT_OK && data == null) {
            // The controller reads the changed reminder from the data, which this result lacks.
            refreshFragmentOnEventChange();
        } else {
            trackAgendaController.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void trackView() {
        // The guide and track names are added only when set, so agenda events carry neither.
        Properties properties = new Properties();
        if (guide != null) {
            properties.putValue("Guide Name", guide.getName());
        }
        if (track != null) {
            properties.putValue("Track Name", track.getName());
        }
        AnalyticsHelper.getInstance().trackEvent(myAgenda ? "View Guide My Agenda" : "View Track Events", properties);
    }

    // ---------------------------------------------------------------------------------------
    // Track filter
    // ---------------------------------------------------------------------------------------

    /**
     * Shows the guide's events for the given track ids, e.g. after the filter was applied.
     */
    public void refreshGuideEvents(ArrayList<String> codeList) {
        // Copied, so later changes by the caller do not alter the selection; null becomes an empty
        // selection, showing no events.
        selectedTrackIds = codeList != null ? new ArrayList<>(codeList) : new ArrayList<String>();
        // Without a view, the new selection is kept for the next view creation.
        if (eventsList == null) {
            // Loaded with the new selection once the view is created.
            return;
        }
        updateFilterLabel();
        loadEventDates();
    }

    private boolean isGuideMode() {
        return track == null && guide != null;
    }

    /**
     * Tracks the user can see without a password, or only the user's own tracks off the
     * all-events node. Null (no filter at all) when the guide has no tracks.
     */
    @Nullable
    private ArrayList<String> getDefaultTrackSelection() {
        // Example: open track A, password track B the user joined, and password track C not
        // joined. On the all-events node the result is A and B; otherwise only B.
        ArrayList<Track> tracks = guide.getTracks();
        if (tracks == null || tracks.isEmpty()) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (Track guideTrack : tracks) {
            boolean visible = allEventNode
                    ? !guideTrack.isRequirePassword() || guideTrack.isSelected()
                    : guideTrack.isSelected();
            if (visible) {
                ids.add(guideTrack.getId());
            }
        }
        return ids;
    }

    private void initializeFilterPanel() {
        // The filter bar is shown only for a guide on the all-events node that has tracks.
        boolean showFilter = isGuideMode() && allEventNode && guide.getTracks() != null && !guide.getTracks().isEmpty();
        filterPanel.setVisibility(showFilter ? View.VISIBLE : View.GONE);
        if (!showFilter) {
            return;
        }
        TextView changeButton = (TextView) filterPanel.findViewById(R.id.track_filter_change);
        // The change label takes the skin's primary color.
        changeButton.setTextColor(SkinUtil.getColor(SkinUtil.PRIMARY));
        // Opens the filter only if the host implements the listener; otherwise the tap does
        // nothing.
        filterPanel.setOnClickListener(v -> {
            if (getActivity() instanceof TrackAgendaMonthFragmentListener) {
                ArrayList<String> selected = selectedTrackIds != null ? new ArrayList<>(selectedTrackIds) : new ArrayList<String>();
                ((TrackAgendaMonthFragmentListener) getActivity()).onTrackAllClicked(new ArrayList<>(guide.getTracks()), selected);
            }
        });
        updateFilterLabel();
    }

    private void updateFilterLabel() {
        // Only guide mode with tracks has a label to fill.
        if (filterSelectionLabel == null || !isGuideMode() || guide.getTracks() == null) {
            return;
        }
        int selectedCount = selectedTrackIds != null ? selectedTrackIds.size() : 0;
        // Counts tracks the user may pick: open ones, joined ones, or ones already in the
        // selection. Example: with 3 such tracks, a selection of 3 reads as all tracks, a
        // selection of 2 shows "2", and none shows no tracks.
        int accessibleCount = 0;
        for (Track guideTrack : guide.getTracks()) {
            if (!guideTrack.isRequirePassword() || guideTrack.isSelected()
                    || (selectedTrackIds != null && selectedTrackIds.contains(guideTrack.getId()))) {
                accessibleCount++;
            }
        }
        if (selectedCount == 0) {
            filterSelectionLabel.setText(R.string.tracks_filter_no_tracks);
        } else if (selectedCount >= accessibleCount) {
            filterSelectionLabel.setText(R.string.tracks_filter_all_tracks);
        } else {
            filterSelectionLabel.setText(getString(R.string.tracks_filter_selected_tracks, String.valueOf(selectedCount)));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Views
    // ---------------------------------------------------------------------------------------

    private void initializeAgendaWeekCalendar() {
        // The strip scrolls sideways through days.
        weekLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        weekCalendarView.setLayoutManager(weekLayoutManager);
        // Server pages get their day range and event days once the days are known.
        weekCalendarAdapter = myAgenda
                ? new AgendaWeekCalendarAdapter(getContext(), eventsController)
                : new AgendaWeekCalendarAdapter(getContext(), eventsController, null, null, true);
        // Server pages swap this adapter for one with a day range in applyEventDates.
        weekCalendarView.setAdapter(weekCalendarAdapter);
        // The view reports taps and scrolls without null checks, so both listeners must be set.
        weekCalendarView.setCollapsibleRecycleViewListener(weekCalendarListener);
        // Taps from both routes end in onWeekDayClicked.
        AdapterView.OnItemClickListener dayClickListener = (parent, view, position, id) ->
                onWeekDayClicked(view, position);
        weekCalendarView.setOnItemClickListener(dayClickListener);
        weekCalendarView.setOnScrollerListener();
        // Marks currentTime on the strip before anything loads.
        updateWeekCalendarSelection();
    }

    private void initializeEventsList() {
        // The list adapter's kind follows the mode, as the strip's does.
        eventsAdapter = myAgenda
                ? new AgendaEndlessAdapter(getContext(), this)
                : new AgendaEndlessAdapter(getContext(), this, 0, true);
        eventsLayoutManager = new LinearLayoutManager(getContext());
        eventsList.setLayoutManager(eventsLayoutManager);
        eventsList.setAdapter(eventsAdapter);
        eventsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is 0 for the pass made after a layout; only real scrolling moves the day.
                if (dy != 0) {
                    onEventsListScrolled();
                }
            }
        });
        // The strip starts in its collapsed form.
        coordinatorLayout.setCollapsed(true);
    }

    /**
     * A field initializer, so it exists from construction and is ready when the strip is set up.
     */
    private final CollapsibleRecycleViewListener weekCalendarListener = new CollapsibleRecycleViewListener() {
        @Override
        public void onRecycleViewMove(float moveY, boolean touchDown) {
            // Once the finger is up, the strip snaps back to the selected week.
            if (!touchDown) {
                updateWeekCalendarSelection();
            }
        }

        /**
         * This page has no month grid: a vertical swipe on the strip brings the selected week
         * back into view.
         */
        @Override
        public void onRecycleViewExpand() {
            updateWeekCalendarSelection();
        }

        @Override
        public void onRecycleViewCollapse() {
            updateWeekCalendarSelection();
        }

        @Override
        public void onRecycleViewItemClicked(View view, int position) {
            // Taps reported by the strip view take the same path as item clicks.
            onWeekDayClicked(view, position);
        }

        @Override
        public void onRecycleViewItemOnScroll(Date firstVisibleDate) {
            // Browsing the strip does not move the list.
        }
    };

    /**
     * Marks currentTime in the adapter, then scrolls so the week holding it starts at the left
     * edge. A negative position, such as a day outside the adapter's range, leaves the strip where
     * it is.
     */
    private void updateWeekCalendarSelection() {
        if (weekCalendarAdapter == null) {
            return;
        }
        // Marks the day even when the later scroll is skipped.
        weekCalendarAdapter.setSelectedPosition(currentTime);
        int firstPosition = weekCalendarAdapter.getFirstVisibleItemPositionWithRespectToSelectedDate();
        if (firstPosition >= 0) {
            weekLayoutManager.scrollToPositionWithOffset(firstPosition, 0);
        }
    }

    private void onWeekDayClicked(View view, int position) {
        // Lets the adapter mark the tapped day before the page acts on it.
        weekCalendarAdapter.onItemClick(weekCalendarView, view, position);
        Calendar calendar = Calendar.getInstance();
        // The strip counts days from today, not from currentTime: the position
        // POSITION_INITIAL_OFFSET + 3 is three days after today.
        calendar.add(Calendar.DATE, position - AgendaWeekCalendarAdapter.POSITION_INITIAL_OFFSET);
        Date date = DateUtils.normalizedDate(calendar.getTime());
        currentTime = date;

        if (myAgenda) {
            // An agenda day already in the list is scrolled to; otherwise a new window is loaded
            // around it.
            int listPosition = eventsAdapter.getHeaderPositionByDate(date);
            if (listPosition >= 0) {
                eventsLayoutManager.scrollToPositionWithOffset(listPosition, 0);
            } else {
                loadAgendaAround(date);
            }
        } else {
            // Not forced, so a day already loaded is only scrolled to.
            showEventsFrom(date, false);
        }
    }

    private void onEventsListScrolled() {
        // The first visible row's day becomes currentTime, and the strip moves only when the day
        // changes.
        int firstVisible = eventsLayoutManager.findFirstVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION) {
            return;
        }
        Date date = eventsAdapter.getItemDateByIndex(firstVisible);
        if (date != null && !DateUtils.sameDay(date, currentTime)) {
            currentTime = DateUtils.normalizedDate(date);
            updateWeekCalendarSelection();
        }
    }

    private void showProgress(boolean show) {
        // These helpers check for null, since callbacks may run after the view is gone.
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showError(int errorType) {
        if (errorView == null) {
            return;
        }
        showProgress(false);
        // Every error here gets a reload callback, even the no-events one.
        errorView.init(getContext(), this, errorType);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReloadClicked() {
        // Repeats the start-up choice made in onViewCreated.
        hideError();
        if (myAgenda) {
            loadAgendaAround(currentTime);
        } else if (track != null || guide != null) {
            loadEventDates();
        }
    }

    // ---------------------------------------------------------------------------------------
    // My agenda (local store)
    // ---------------------------------------------------------------------------------------

    private void loadAgendaAround(Date day) {
        // Resets both edge flags, so posted edge loads drop their results, and clears the list so
        // it holds only this window.
        Date fromDate = DateUtils.addDaysToDate(day, -AGENDA_DAYS_BEFORE);
        Date toDate = DateUtils.addDaysToDate(day, AGENDA_DAYS_AFTER);
        loadingAgendaBefore = false;
        loadingAgendaAfter = false;
        eventsAdapter.clearData();
        eventsAdapter.addEvents(loadAgendaEvents(fromDate, toDate), fromDate, toDate);
        int position = eventsAdapter.getHeaderPositionByDate(day);
        if (position >= 0) {
            // No header for the day leaves the list where it is.
            eventsLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private List<Event> loadAgendaEvents(Date fromDate, Date toDate) {
        // Whole days at both ends: from the first day's start to the last day's end.
        return eventsController.getEvents(DateUtils.normalizedDate(fromDate), DateUtils.toEndOfDay(toDate));
    }

    private void loadAgendaBefore(final Date upperDate) {
        // Also skips loading when the view is gone.
        if (loadingAgendaBefore || eventsList == null) {
            return;
        }
        loadingAgendaBefore = true;
        // The loader calls in while being bound, when the adapter may not change.
        eventsList.post(() -> {
            if (eventsList != null && loadingAgendaBefore) {
                Date toDate = DateUtils.addDaysToDate(upperDate, -1);
                // Example: with an upper day of 15, days 1 through 14 are added.
                Date fromDate = DateUtils.addDaysToDate(upperDate, -AGENDA_DAYS_PER_LOAD);
                eventsAdapter.addEvents(loadAgendaEvents(fromDate, toDate), fromDate, toDate);
            }
            loadingAgendaBefore = false;
        });
    }

    private void loadAgendaAfter(final Date bottomDate) {
        if (loadingAgendaAfter || eventsList == null) {
            return;
        }
        loadingAgendaAfter = true;
        eventsList.post(() -> {
            // The same checks as for the earlier days.
            if (eventsList != null && loadingAgendaAfter) {
                Date fromDate = DateUtils.addDaysToDate(bottomDate, 1);
                // Example: with a bottom day of 15, days 16 through 29 are added.
                Date toDate = DateUtils.addDaysToDate(bottomDate, AGENDA_DAYS_PER_LOAD);
                eventsAdapter.addEvents(loadAgendaEvents(fromDate, toDate), fromDate, toDate);
            }
            loadingAgendaAfter = false;
        });
    }

    // ---------------------------------------------------------------------------------------
    // Track and guide events (server)
    // ---------------------------------------------------------------------------------------

    private String getGuideId() {
        if (guide != null) {
            // A guide passed in wins; a track alone supplies its scheduleset id.
            return guide.getId();
        }
        return track != null ? track.getSchedulesetId() : null;
    }

    @Nullable
    private ArrayList<String> getScheduleIds() {
        // Track mode always asks for that one track; guide mode sends the selection, null meaning
        // no filter.
        if (track != null) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(track.getId());
            return ids;
        }
        return selectedTrackIds;
    }

    @Nullable
    private static String getCampusId() {
        // A missing campus, or one with a blank id, sends no campus.
        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        return campus != null && !TextUtils.isEmpty(campus.getId()) ? campus.getId() : null;
    }

    private void cancelServerLoads() {
        // The days request and the event loads are cancelled, and their fields cleared, so a new
        // start is not blocked.
        if (eventDatesCallback != null) {
            eventDatesCallback.cancel();
            eventDatesCallback = null;
        }
        cancelEventLoads();
    }

    private void cancelEventLoads() {
        if (replaceEventsCallback != null) {
            replaceEventsCallback.cancel();
            replaceEventsCallback = null;
        }
        if (beforeEventsCallback != null) {
            beforeEventsCallback.cancel();
            beforeEventsCallback = null;
        }
        if (afterEventsCallback != null) {
            afterEventsCallback.cancel();
            afterEventsCallback = null;
        }
    }

    /**
     * Starts over: fetches every day that has events, then the events around the current day.
     */
    private void loadEventDates() {
        // Also reached from refreshGuideEvents and onReloadClicked; without a view there is
        // nothing to fill.
        if (eventsList == null) {
            return;
        }
        cancelServerLoads();
        hideError();
        // Drops all days, loaded indexes and rows before starting over.
        eventDates.clear();
        loadedStartIndex = -1;
        loadedEndIndex = -1;
        eventsAdapter.clear();

        ArrayList<String> scheduleIds = getScheduleIds();
        // An empty selection skips the request; applyEventDates then finds no days and shows
        // ERROR_NO_TRACK_EVENTS.
        if (scheduleIds != null && scheduleIds.isEmpty()) {
            // Every track is filtered out.
            applyEventDates();
            return;
        }
        showProgress(true);
        // Pages are numbered from 1; each page's callback asks for the next.
        loadEventDatesPage(1);
    }

    private void loadEventDatesPage(int page) {
        eventDatesCallback = new LoadEventDatesCallback(page);
        // Each page carries the device's time zone id.
        ApiBuilder.getInstance().obtainGuidesService()
                .getDatesOfEvents(getGuideId(), page, EVENT_DATES_PER_PAGE, getCampusId(), getScheduleIds(),
                        TimeZone.getDefault().getID())
                .enqueue(eventDatesCallback);
    }

    private void applyEventDates() {
        // Pages are merged, so the list is sorted here; text order equals date order in this
        // format.
        Collections.sort(eventDates);
        Date firstDate = eventDates.isEmpty() ? null : DateUtils.convertTextToDate(eventDates.get(0), EVENT_DATE_FORMAT);
        Date lastDate = eventDates.isEmpty() ? null : DateUtils.convertTextToDate(eventDates.get(eventDates.size() - 1), EVENT_DATE_FORMAT);
        // A new strip adapter spans the first to the last event day (null ends when there are
        // none), and it marks the days in the list.
        weekCalendarAdapter = new AgendaWeekCalendarAdapter(getContext(), eventsController, firstDate, lastDate, true);
        weekCalendarAdapter.setEventDatesList(new ArrayList<>(eventDates));
        weekCalendarView.setAdapter(weekCalendarAdapter);
        updateWeekCalendarSelection();

        if (eventDates.isEmpty()) {
            showError(PageErrorView.ERROR_NO_TRACK_EVENTS);
            return;
        }
        // Forced, because the list was cleared in loadEventDates and holds nothing yet.
        showEventsFrom(currentTime, true);
    }

    /**
     * Scrolls to the first day with events on or after the given day, loading it when the list
     * does not hold it. Past the last event day, the last one is shown.
     */
    private void showEventsFrom(Date day, boolean forceReload) {
        if (eventDates.isEmpty()) {
            return;
        }
        String dayText = DateUtils.convertDateToText(day, EVENT_DATE_FORMAT);
        // Starts at the last index, so a day after every event day falls back to the last one.
        // Example: with days 3, 7 and 9 of a month, day 5 gives index 1 (day 7) and day 10 gives
        // index 2.
        int index = eventDates.size() - 1;
        for (int i = 0; i < eventDates.size(); i++) {
            if (eventDates.get(i).compareTo(dayText) >= 0) {
                index = i;
                break;
            }
        }
        Date target = DateUtils.convertTextToDate(eventDates.get(index), EVENT_DATE_FORMAT);
        // Inside the loaded range, with its header present, the list only scrolls.
        if (!forceReload && index >= loadedStartIndex && index <= loadedEndIndex) {
            int position = eventsAdapter.getHeaderPositionByDate(target);
            if (position >= 0) {
                eventsLayoutManager.scrollToPositionWithOffset(position, 0);
                return;
            }
        }
        // Otherwise every event load is dropped and up to 5 days are loaded from index. Example:
        // with 12 days and index 9, the window is 9..11.
        cancelEventLoads();
        loadedStartIndex = -1;
        loadedEndIndex = -1;
        eventsAdapter.clear();
        pendingScrollDate = target;
        loadEvents(index, Math.min(index + EVENT_DATES_PER_LOAD - 1, eventDates.size() - 1), LOAD_REPLACE);
    }

    private void loadEvents(int fromIndex, int toIndex, int mode) {
        // Indexes are inclusive, and both must lie inside eventDates.
        String startDate = eventDates.get(fromIndex);
        // The end day is passed as the next day and the result is trimmed to the asked days, so
        // the last day comes back whole whatever the server takes the end to mean.
        Date lastDay = DateUtils.convertTextToDate(eventDates.get(toIndex), EVENT_DATE_FORMAT);
        // Example: a window whose last day is the 9th asks up to the 10th.
        String endDate = DateUtils.convertDateToText(DateUtils.addDaysToDate(lastDay, 1), EVENT_DATE_FORMAT);

        // The callback goes into the field for its mode; only REPLACE shows progress.
        LoadTrackEventsCallback callback = new LoadTrackEventsCallback(fromIndex, toIndex, mode);
        if (mode == LOAD_BEFORE) {
            beforeEventsCallback = callback;
        } else if (mode == LOAD_AFTER) {
            afterEventsCallback = callback;
        } else {
            replaceEventsCallback = callback;
            showProgress(true);
        }
        // Track mode uses the track endpoint; guide mode adds the campus and the selected tracks.
        if (track != null) {
            ApiBuilder.getInstance().obtainTracksService()
                    .getTrackEventsByDate(track.getId(), EVENTS_PER_PAGE, startDate, endDate)
                    .enqueue(callback);
        } else {
            ApiBuilder.getInstance().obtainGuidesService()
                    .getGuideAllEventsByDate(getGuideId(), EVENTS_PER_PAGE, getCampusId(), startDate, endDate, getScheduleIds())
                    .enqueue(callback);
        }
    }

    /**
     * Keeps events that start on one of the asked days and have a readable start time.
     */
    private List<Event> eventsInRange(@Nullable List<Event> events, Date fromDay, Date toDay) {
        // An event that is null or has an unreadable start is dropped; the original start time,
        // when set, decides the day.
        List<Event> result = new ArrayList<>();
        if (events == null) {
            return result;
        }
        for (Event event : events) {
            if (event == null) {
                continue;
            }
            String startTime = TextUtils.isEmpty(event.getOriginalStartTime()) ? event.getStartTime() : event.getOriginalStartTime();
            Calendar start = DateUtils.getFormatedCalenderTime(startTime);
            if (start == null || DateUtils.getFormatedCalenderTime(event.getStartTime()) == null) {
                continue;
            }
            // Days are compared without time, inclusive at both ends.
            int fromDiff = DateUtils.compareWIthoutTime(start.getTime(), fromDay);
            int toDiff = DateUtils.compareWIthoutTime(start.getTime(), toDay);
            if (fromDiff >= 0 && toDiff <= 0) {
                result.add(event);
            }
        }
        return result;
    }

    private void onEventsLoaded(int fromIndex, int toIndex, int mode, @Nullable List<Event> loadedEvents) {
        if (eventsList == null) {
            return;
        }
        // Windows are given by index, and converted back to days here.
        Date fromDay = DateUtils.convertTextToDate(eventDates.get(fromIndex), EVENT_DATE_FORMAT);
        Date toDay = DateUtils.convertTextToDate(eventDates.get(toIndex), EVENT_DATE_FORMAT);
        List<Event> events = eventsInRange(loadedEvents, fromDay, toDay);

        // The indexes are updated before addEvents, which receives them.
        if (mode == LOAD_BEFORE) {
            loadedStartIndex = fromIndex;
        } else if (mode == LOAD_AFTER) {
            loadedEndIndex = toIndex;
        } else {
            loadedStartIndex = fromIndex;
            loadedEndIndex = toIndex;
            showProgress(false);
        }
        // The adapter also gets every event day and the loaded range.
        eventsAdapter.addEvents(events, fromDay, toDay, eventDates, loadedStartIndex, loadedEndIndex);

        if (mode == LOAD_REPLACE) {
            // Events can fall outside the asked days and be trimmed. If nothing is left, the next
            // window is loaded and pendingScrollDate is kept. Example: with 12 days, an empty
            // window 0..4 moves on to 5..9.
            if (eventsAdapter.getItemCount() == 0 && loadedEndIndex < eventDates.size() - 1) {
                // Nothing usable in these days: go on with the following ones.
                loadEvents(loadedEndIndex + 1, Math.min(loadedEndIndex + EVENT_DATES_PER_LOAD, eventDates.size() - 1), LOAD_REPLACE);
                return;
            }
            // The no-events error is shown only once no days remain.
            if (eventsAdapter.getItemCount() == 0) {
                showError(PageErrorView.ERROR_NO_TRACK_EVENTS);
                return;
            }
            // Scrolls to the target and makes it the selected day. If the target has no header,
            // for example because its events were trimmed, nothing moves.
            if (pendingScrollDate != null) {
                int position = eventsAdapter.getHeaderPositionByDate(pendingScrollDate);
                if (position >= 0) {
                    eventsLayoutManager.scrollToPositionWithOffset(position, 0);
                    currentTime = DateUtils.normalizedDate(pendingScrollDate);
                    updateWeekCalendarSelection();
                }
                pendingScrollDate = null;
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // AgendaEndlessAdapter.AdapterListener
    // ---------------------------------------------------------------------------------------

    @Override
    public void onLoadBefore(Date upperDate) {
        // The adapter may report no date; that is ignored.
        if (upperDate == null) {
            return;
        }
        if (myAgenda) {
            loadAgendaBefore(upperDate);
        } else if (loadedStartIndex > 0 && beforeEventsCallback == null && replaceEventsCallback == null) {
            int toIndex = loadedStartIndex - 1;
            loadEvents(Math.max(0, toIndex - EVENT_DATES_PER_LOAD + 1), toIndex, LOAD_BEFORE);
        }
    }

    @Override
    public void onLoadAfter(Date bottomDate) {
        // The later-days load is guarded the same way.
        if (bottomDate == null) {
            return;
        }
        if (myAgenda) {
            loadAgendaAfter(bottomDate);
        } else if (loadedEndIndex >= 0 && loadedEndIndex < eventDates.size() - 1
                && afterEventsCallback == null && replaceEventsCallback == null) {
            // Example: with 12 days and an end index of 4 the window is 5..9; with 9 it is 10..11.
            int fromIndex = loadedEndIndex + 1;
            loadEvents(fromIndex, Math.min(fromIndex + EVENT_DATES_PER_LOAD - 1, eventDates.size() - 1), LOAD_AFTER);
        }
    }

    @Override
    public void onEventClick(Event event, int position) {
        // A reminder opens the reminder dialog, and an external event with a link uses
        // openEventDetails. Every other event opens details for a result, which onActivityResult
        // passes to the controller.
        if (event == null || getContext() == null) {
            return;
        }
        if (Event.TYPE_REMINDER.equals(event.getType())) {
            openReminder(event);
        } else if (Event.FACEBOOK_EXTERNAL_SOURCE.equalsIgnoreCase(event.getExternalSource())
                && !TextUtils.isEmpty(event.getFacebookLink())) {
            EventDetailsActivity.openEventDetails(getContext(), event, true, !myAgenda);
        } else {
            Intent intent = new Intent(getContext(), EventDetailsActivity.class);
            intent.putExtra(EventDetailsActivity.EVENT_ID_BUNDLE_KEY, event.getEventId());
            intent.putExtra(EventDetailsActivity.FROM_BUNDLE_KEY,
                    myAgenda ? EventDetailsActivity.FROM_AGENDA : EventDetailsActivity.FROM_EVENT);
            intent.putExtra(EventDetailsActivity.LIST_IS_MANAGE_INTENT_EXTRA, true);
            intent.putExtra("EXTRA_IS_OPENED_FROM_GUIDE", !myAgenda);
            startActivityForResult(intent, EventDetailsActivity.EVENT_DETAILS_REQUEST_CODE_FILTER);
        }
    }

    /**
     * Track lists have no empty days; in the agenda an empty day opens that day in the week strip.
     */
    @Override
    public void onEmptyItemClick(int position, Date date) {
        // Only the selected day changes; the list stays where it is.
        if (date == null) {
            return;
        }
        currentTime = DateUtils.normalizedDate(date);
        updateWeekCalendarSelection();
    }

    /**
     * The attend box of a track event adds it to, or takes it off, the user's agenda. Events of a
     * mandatory track stay.
     */
    @Override
    public void onAttend(final Event event, int position) {
        if (event == null) {
            return;
        }
        // Mandatory track events are left as they are.
        if (event.getTrack() != null && MANDATORY.equals(event.getTrack().getVisibility())) {
            return;
        }
        // "y" and "m" count as attending, so the tap sends "n"; any other status sends "y".
        final boolean attending = event.getAttendingStatus() != null
                && (event.getAttendingStatus().equalsIgnoreCase("y") || event.getAttendingStatus().equalsIgnoreCase("m"));
        final String response = attending ? RESPONSE_NOT_GOING : RESPONSE_GOING;
        // Progress is shown until the request completes either way.
        showProgress(true);
        ApiBuilder.CancelableCallback<Void> callback = new ApiBuilder.CancelableCallback<Void>() {
            @Override
            protected void success(Response<Void> voidResponse) {
                attendCallbacks.remove(this);
                showProgress(false);
                // The event is updated in place, and the local agenda store is updated to match:
                // leaving removes the stored copy if there is one, and joining adds it.
                event.setAttendingStatus(response);
                event.setAttending(!attending);
                if (attending) {
                    if (eventsController.getEventById(event.getEventId()) != null) {
                        eventsController.removeEvent(event);
                    }
                } else {
                    eventsController.addAgendaEventToRealm(event);
                }
                if (eventsAdapter != null) {
                    eventsAdapter.updateItem(event);
                }
                // The strip is redrawn because its marks come from the agenda.
                if (weekCalendarAdapter != null) {
                    weekCalendarAdapter.notifyDataSetChanged();
                }
                AnalyticsHelper.getInstance().trackEvent(attending ? "Remove Track Event From Agenda" : "Add Track Event To Agenda",
                        new Properties().putValue("Event Name", event.getName()));
            }

            @Override
            protected void failure(Throwable throwable) {
                attendCallbacks.remove(this);
                showProgress(false);
                // Only IOException failures get a message, and only while the fragment has a
                // context.
                if (!(throwable instanceof IOException) || getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), R.string.track_agenda_attend_failed, Toast.LENGTH_SHORT).show();
            }
        };
        // Listed before it is enqueued, so onDestroyView can cancel it at any time.
        attendCallbacks.add(callback);
        ApiBuilder.getInstance().obtainShowEventInviteService().eventResponse(event.getEventId(), response).enqueue(callback);
    }

    @Override
    public void onMarkDoneClick(Event event, int position) {
        // The request follows the event's current state: a done event is marked undone and others
        // are marked done, with the outcome reaching onMarkDoneSuccess or onMarkDoneFailure.
        MarkDoneCallback callback = new MarkDoneCallback(event, position, this);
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

    @Override
    public void onMarkDoneSuccess(Event event, int adapterPosition, Response response) {
        // The event still holds its old state here, so the new state is its inverse.
        boolean done = !event.isDone();
        // Agenda rows are per-day copies with clipped times, so the stored event is updated.
        Event storedEvent = eventsController.getEventById(event.getEventId());
        if (storedEvent != null) {
            storedEvent.setDone(done);
            eventsController.addAgendaEventToRealm(storedEvent);
        }
        // The row's own copy is updated too, and then redrawn.
        event.setDone(done);
        if (eventsAdapter != null) {
            eventsAdapter.updateItem(event);
        }
    }

    @Override
    public void onMarkDoneFailure(Throwable e) {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.agenda_screen_mark_done_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void openReminder(Event event) {
        // The original start time is preferred, as in eventsInRange.
        String startTime = TextUtils.isEmpty(event.getOriginalStartTime()) ? event.getStartTime() : event.getOriginalStartTime();
        Intent intent = ReminderDialogActivity.getIntent(getContext(), event.getEventId(), event.getName(), startTime);
        // Set only on the agenda page, so other pages do not reload when they resume.
        reloadAgendaOnResume = myAgenda;
        startActivityForResult(intent, REMINDER_DIALOG_REQUEST_CODE);
    }

    // ---------------------------------------------------------------------------------------
    // TrackAgendaController.TrackAgendaListener
    // ---------------------------------------------------------------------------------------

    @Override
    public void refreshTrackFragment(boolean update, String serviceError) {
        // The controller's agenda sync result.
        onAgendaEventsLoadComplete(update, serviceError);
    }

    @Override
    public void refreshReminderOnMarkDone(Event event) {
        // Both the row and the strip marks are redrawn.
        if (eventsAdapter != null) {
            eventsAdapter.updateItem(event);
        }
        if (weekCalendarAdapter != null) {
            weekCalendarAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshFragmentOnEventChange() {
        // The agenda reloads its window; server pages reload the events from currentTime but keep
        // the day list.
        if (eventsList == null) {
            return;
        }
        if (myAgenda) {
            weekCalendarAdapter.notifyDataSetChanged();
            loadAgendaAround(currentTime);
        } else {
            showEventsFrom(currentTime, true);
        }
    }

    /**
     * An agenda sync finished (same contract as TracksActivity.LoadAgendaAllEventsCallback). The
     * agenda page reloads; track pages only redraw the strip, whose marks come from the agenda.
     */
    public void onAgendaEventsLoadComplete(boolean loadApiSuccess, String error) {
        // Results that arrive without a view are dropped.
        if (eventsList == null) {
            return;
        }
        if (myAgenda) {
            showProgress(false);
            if (loadApiSuccess) {
                weekCalendarAdapter.notifyDataSetChanged();
                loadAgendaAround(currentTime);
            }
            Context context = getContext();
            if (!TextUtils.isEmpty(error) && context != null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        } else if (weekCalendarAdapter != null) {
            weekCalendarAdapter.notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Callbacks
    // ---------------------------------------------------------------------------------------

    private class LoadEventDatesCallback extends ApiBuilder.CancelableCallback<GuideEventsDate> {
        /**
         * The page this callback asked for.
         */
        private final int page;

        LoadEventDatesCallback(int page) {
            this.page = page;
        }

        @Override
        protected void success(Response<GuideEventsDate> response) {
            // Without a view, later pages are not requested.
            if (eventsList == null) {
                return;
            }
            GuideEventsDate body = response.body();
            if (body != null && body.getDates() != null) {
                for (String date : body.getDates()) {
                    if (!TextUtils.isEmpty(date)) {
                        // Only the day part is used, whatever the server appends.
                        String day = date.length() > EVENT_DATE_FORMAT.length() ? date.substring(0, EVENT_DATE_FORMAT.length()) : date;
                        // A day is kept once, even if several pages or times carry it.
                        if (!eventDates.contains(day)) {
                            eventDates.add(day);
                        }
                    }
                }
            }
            // With no pagination data, the current page counts as the last. Example: with 3 total
            // pages, pages 1, 2 and 3 are asked one after another, and the days are applied after
            // page 3.
            int totalPages = body != null && body.getPaginationData() != null ? body.getPaginationData().getTotalPages() : page;
            if (page < totalPages) {
                loadEventDatesPage(page + 1);
            } else {
                // The last page clears the field and applies the collected days.
                eventDatesCallback = null;
                showProgress(false);
                applyEventDates();
            }
        }

        @Override
        protected void failure(Throwable throwable) {
            // The collected days are not applied; a reload from the error view starts over in
            // loadEventDates.
            eventDatesCallback = null;
            showError(throwable instanceof IOException ? PageErrorView.ERROR_NO_INTERNET
                    : PageErrorView.ERROR_SERVER_GENERIC_ERROR);
        }
    }

    /**
     * Carries its window and mode, so the result is placed by index.
     */
    private class LoadTrackEventsCallback extends ApiBuilder.CancelableCallback<EventsResponse> {
        private final int fromIndex;
        private final int toIndex;
        private final int mode;

        LoadTrackEventsCallback(int fromIndex, int toIndex, int mode) {
            this.fromIndex = fromIndex;
            this.toIndex = toIndex;
            this.mode = mode;
        }

        /**
         * Frees the field for its mode, so another load of that kind may start.
         */
        private void clear() {
            if (mode == LOAD_BEFORE) {
                beforeEventsCallback = null;
            } else if (mode == LOAD_AFTER) {
                afterEventsCallback = null;
            } else {
                replaceEventsCallback = null;
            }
        }

        @Override
        protected void success(Response<EventsResponse> response) {
            // Cleared before onEventsLoaded, which may start another REPLACE load and set
            // replaceEventsCallback again; clearing afterwards would wipe that newer load.
            clear();
            EventsResponse body = response.body();
            onEventsLoaded(fromIndex, toIndex, mode, body != null ? body.getEvents() : null);
        }

        @Override
        protected void failure(Throwable throwable) {
            clear();
            // Only a REPLACE failure shows an error. A failed edge load leaves the indexes
            // unchanged, so the next onLoadBefore or onLoadAfter call asks for the same window
            // again.
            if (mode == LOAD_REPLACE) {
                showError(throwable instanceof IOException ? PageErrorView.ERROR_NO_INTERNET
                        : PageErrorView.ERROR_SERVER_GENERIC_ERROR);
            }
        }
    }
}
