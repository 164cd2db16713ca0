/*
 * Shows one track's upcoming events as a day-grouped list and lets the user add the track to, or
 * remove it from, their agenda. loadEvents clears the shared events list, the id set and the
 * canLoadMore flag, then fetches a first page. The adapter's loading row calls loadMoreEvents,
 * which fetches by date from the last shown day. Each LoadTrackEventsCallback merges its page
 * through addEvents, sets canLoadMore and rebuilds the adapter rows. The choose button sends a
 * choose or unchoose request. On success, ChooseTrackCallback flips trackSelected, starts an
 * agenda sync and sets the activity result.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.segment.analytics.Properties;
import com.valvilor.src.R;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.TracksService;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.viewholders.AgendaHeaderView;
import com.valvilor.src.ui.viewholders.EventItemVH;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

/**
 * Upcoming events of one track (schedule) of a guide, grouped by day, with a button that adds the
 * track to the user's agenda or takes it off again. Opened from a guide's directory once a locked
 * track is unlocked. The first events come from TracksService.getTrackEvents; more are fetched by
 * date from the last day shown while the list is scrolled. The menu leads to the track's past
 * events. Returns RESULT_OK with EXTRA_TRACK_SELECTED when the track was added or removed.
 */
public class TrackEventsActivity extends AppCompatHockeyActivity
        implements EventItemVH.Wrapper.EventItemListener, PageErrorView.PageErrorViewCallback {

    /**
     * Intent extra keys. EXTRA_TRACK_SELECTED is also the saved-state key and the result extra.
     */
    public static final String EXTRA_TRACK_ID = "extra_track_id";
    public static final String EXTRA_TRACK_NAME = "extra_track_name";
    public static final String EXTRA_TRACK_SELECTED = "extra_track_selected";

    private static final String EVENTS_TYPE_UPCOMING = "upcoming";
    /**
     * The same page limit is sent as text to getTrackEvents and as a number to
     * getTrackEventsByDate, and it is the size below which a page counts as the last one.
     */
    private static final int PAGE_SIZE = Integer.parseInt(TracksService.PAGE_LIMIT_DEFAULT);
    /**
     * The follow-up request asks only for a day, so it starts at that day's beginning and can
     * return events already shown.
     */
    private static final String BY_DATE_FORMAT = "yyyy-MM-dd";
    private static final int MENU_PAST_EVENTS = 1;

    /**
     * Overflow item id, checked in onOptionsItemSelected.
     */
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private PageErrorView errorView;
    private Button chooseTrackButton;

    private String trackId;
    private String trackName;
    private boolean trackSelected;
    private TrackEventsAdapter adapter;
    /**
     * Kept sorted by start time by addEvents. The adapter rebuilds its rows from this list.
     */
    private final List<Event> events = new ArrayList<>();
    /**
     * Ids of every event in events, so events that come back in later pages are not added twice.
     */
    private final Set<String> loadedEventIds = new HashSet<>();
    /**
     * True while another page may exist. It adds the loading row in the adapter and gates
     * loadMoreEvents.
     */
    private boolean canLoadMore;

    /**
     * Kept so that onDestroy can cancel them and so that isCompleted can block a second request
     * while one is running.
     */
    private LoadTrackEventsCallback loadEventsCallback;
    private ChooseTrackCallback chooseTrackCallback;

    /**
     * @param selected whether the track is already on the user's agenda
     */
    public static void start(Context context, String trackId, String trackName, boolean selected) {
        Intent intent = new Intent(context, TrackEventsActivity.class);
        intent.putExtra(EXTRA_TRACK_ID, trackId);
        intent.putExtra(EXTRA_TRACK_NAME, trackName);
        intent.putExtra(EXTRA_TRACK_SELECTED, selected);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_events);

        // The extras set by start are read first, and a saved state overrides only the selection.
        // A toggle made before the activity was recreated therefore survives.
        trackId = getIntent().getStringExtra(EXTRA_TRACK_ID);
        trackName = getIntent().getStringExtra(EXTRA_TRACK_NAME);
        trackSelected = getIntent().getBooleanExtra(EXTRA_TRACK_SELECTED, false);
        if (savedInstanceState != null) {
            trackSelected = savedInstanceState.getBoolean(EXTRA_TRACK_SELECTED, trackSelected);
        }

        recyclerView = (RecyclerView) findViewById(R.id.track_events_list);
        progressBar = (ProgressBar) findViewById(R.id.track_events_progress);
        errorView = (PageErrorView) findViewById(R.id.track_events_error_view);
        chooseTrackButton = (Button) findViewById(R.id.track_choose_btn);

        setActionBar();

        // The adapter must exist before loadEvents, which calls adapter.setEvents right away.
        adapter = new TrackEventsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        SkinUtil.applyBackgroundTintTheme(chooseTrackButton, SkinUtil.PRIMARY);
        chooseTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChooseTrackClick();
            }
        });
        // Sets the first label from the selection in the intent or the saved state.
        updateChooseTrackButton();

        AnalyticsHelper.getInstance().trackEvent("View Track", new Properties().putValue("Track Name", trackName));
        loadEvents();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setHomeButtonEnabled(false);
        // The up arrow arrives as android.R.id.home, and onOptionsItemSelected closes the screen
        // for it.
        actionBar.setDisplayHomeAsUpEnabled(true);
        View customView = actionBar.getCustomView();
        TextView title = (TextView) customView.findViewById(R.id.title);
        title.setText(trackName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_NEVER keeps the entry in the overflow menu.
        menu.add(Menu.NONE, MENU_PAST_EVENTS, Menu.NONE, R.string.past_events)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_PAST_EVENTS:
                PastEventsActivity.start(this, trackId);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_TRACK_SELECTED, trackSelected);
    }

    @Override
    protected void onDestroy() {
        // Both callbacks change this activity's views, so any tracked callback is cancelled before
        // the activity is destroyed.
        if (loadEventsCallback != null) {
            loadEventsCallback.cancel();
        }
        if (chooseTrackCallback != null) {
            chooseTrackCallback.cancel();
        }
        super.onDestroy();
    }

    //--------------------------------------------------------------------
    // Events.
    //--------------------------------------------------------------------

    /** Loads the list from the start, dropping what is shown. */
    private void loadEvents() {
        // Cancelling the earlier load keeps a late response from filling the list that is cleared
        // next.
        if (loadEventsCallback != null) {
            loadEventsCallback.cancel();
        }
        events.clear();
        loadedEventIds.clear();
        // canLoadMore is false and the list is empty, so the adapter shows no rows, not even the
        // loading row, until the first page arrives.
        canLoadMore = false;
        adapter.setEvents(events);
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // firstPage is true, so in success a full first page allows more pages even if the list
        // were to gain nothing.
        loadEventsCallback = new LoadTrackEventsCallback(true);
        ApiBuilder.getInstance().obtainTracksService()
                .getTrackEvents(trackId, EVENTS_TYPE_UPCOMING, TracksService.PAGE_LIMIT_DEFAULT)
                .enqueue(loadEventsCallback);
    }

    /**
     * Fetches the events from the day of the last one shown on; those already shown are skipped.
     */
    private void loadMoreEvents() {
        // The loading row binds again on every rebind, so this guard lets only one request run at
        // a time. It also needs a last event to anchor the date.
        if (!canLoadMore || events.isEmpty()
                || (loadEventsCallback != null && !loadEventsCallback.isCompleted())) {
            return;
        }
        // events is sorted, so the last element has the latest start.
        Event last = events.get(events.size() - 1);
        // An event at any hour of a day becomes that day's text. The new page then repeats that
        // day's earlier events, and addEvents drops them by id.
        String startDate = DateUtils.convertDateToText(new Date(last.getStartTimestamp()), BY_DATE_FORMAT);
        loadEventsCallback = new LoadTrackEventsCallback(false);
        ApiBuilder.getInstance().obtainTracksService()
                .getTrackEventsByDate(trackId, PAGE_SIZE, startDate, null)
                .enqueue(loadEventsCallback);
    }

    /**
     * Adds the new events in start order and tells whether any was new.
     */
    private boolean addEvents(List<Event> page) {
        boolean added = false;
        if (page != null) {
            for (Event event : page) {
                // Null events and events with an empty id are skipped. Set.add returns false for
                // an id already seen, so duplicates are skipped too.
                if (event != null && !TextUtils.isEmpty(event.getEventId()) && loadedEventIds.add(event.getEventId())) {
                    events.add(event);
                    added = true;
                }
            }
        }
        // The whole list is re-sorted on each call. Collections.sort is stable, so events with
        // equal starts keep the order they were added in.
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event first, Event second) {
                long firstStart = first.getStartTimestamp();
                long secondStart = second.getStartTimestamp();
                // The three-way comparison avoids casting a long difference to int. For starts 5
                // and 9 it returns -1, and for 9 and 5 it returns 1.
                return firstStart < secondStart ? -1 : (firstStart == secondStart ? 0 : 1);
            }
        });
        return added;
    }

    private void showEmptyOrError(int errorType) {
        // The error view is used only when nothing is listed. Once events are shown, it stays
        // hidden.
        if (events.isEmpty()) {
            errorView.init(this, this, errorType);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReloadClicked() {
        loadEvents();
    }

    @Override
    public void onEventClick(Event item, int position) {
        EventDetailsActivity.openEventDetails(this, item, false, true);
    }

    @Override
    public void onReattendClick(Event event, int position) {
        EventDetailsActivity.openEventDetails(this, event, false, true);
    }

    @Override
    public void onAttend(Event event, int position) {
        // Attending is answered on the event's own screen.
        EventDetailsActivity.openEventDetails(this, event, false, true);
    }

    //--------------------------------------------------------------------
    // Adding the track to the agenda.
    //--------------------------------------------------------------------

    private void onChooseTrackClick() {
        // A tap while a request is still running is ignored. The button is also disabled until the
        // callback runs.
        if (chooseTrackCallback != null && !chooseTrackCallback.isCompleted()) {
            return;
        }
        chooseTrackButton.setEnabled(false);
        TracksService tracksService = ApiBuilder.getInstance().obtainTracksService();
        // The callback gets the target state. trackSelected itself changes only once the server
        // confirms.
        chooseTrackCallback = new ChooseTrackCallback(!trackSelected);
        if (trackSelected) {
            tracksService.unchooseGuideTrack(trackId).enqueue(chooseTrackCallback);
        } else {
            tracksService.chooseGuideTrack(trackId).enqueue(chooseTrackCallback);
        }
    }

    private void updateChooseTrackButton() {
        chooseTrackButton.setText(trackSelected ? R.string.track_events_remove_track : R.string.track_events_add_track);
    }

    private class LoadTrackEventsCallback extends ApiBuilder.CancelableCallback<EventsResponse> {
        private final boolean firstPage;

        LoadTrackEventsCallback(boolean firstPage) {
            this.firstPage = firstPage;
        }

        @Override
        protected void success(Response<EventsResponse> response) {
            progressBar.setVisibility(View.GONE);
            EventsResponse body = response.body();
            List<Event> page = body != null ? body.getEvents() : null;
            // With a page size of 20: a first page of 20 keeps loading on, and one of 12 stops it.
            // A later page of 20 that holds only known ids also stops it.
            boolean added = addEvents(page);
            // A short page is the last one; a later page with nothing new ends the list too.
            canLoadMore = page != null && page.size() >= PAGE_SIZE && (firstPage || added);
            // setEvents is called after canLoadMore is updated, because getItemCount reads the
            // flag to add or drop the loading row.
            adapter.setEvents(events);
            showEmptyOrError(PageErrorView.ERROR_NO_TRACK_EVENTS);
        }

        @Override
        protected void failure(Throwable throwable) {
            progressBar.setVisibility(View.GONE);
            // With canLoadMore false, no loading row is shown, so no automatic retry follows. A
            // reload is offered only through the error view when the list is empty.
            canLoadMore = false;
            adapter.setEvents(events);
            if (!events.isEmpty()) {
                // The events already shown stay; only the failed fetch of more is reported.
                UIUtils.showErrorToast(throwable);
            } else if (throwable instanceof IOException) {
                // An IOException is treated as a connection problem, and any other failure as a
                // server error.
                showEmptyOrError(PageErrorView.ERROR_NO_INTERNET);
            } else {
                showEmptyOrError(PageErrorView.ERROR_SERVER_GENERIC_ERROR);
            }
        }
    }

    private class ChooseTrackCallback extends ApiBuilder.CancelableCallback<Void> {
        private final boolean choose;

        ChooseTrackCallback(boolean choose) {
            this.choose = choose;
        }

        @Override
        protected void success(Response<Void> response) {
            chooseTrackButton.setEnabled(true);
            // Only now is the new state recorded, so a failed request leaves the label and
            // trackSelected unchanged.
            trackSelected = choose;
            updateChooseTrackButton();
            // A missing track name becomes empty text in the toast.
            String name = trackName != null ? trackName : "";
            Toast.makeText(TrackEventsActivity.this,
                    choose ? getString(R.string.added_event_to_agenda, name) : getString(R.string.track_events_removed_msg, name),
                    Toast.LENGTH_SHORT).show();

            // The track's events join or leave the agenda on the server; fetch the change.
            String lastSyncedAt = Settings.getInstance().getValue("last_synced_at", "");
            // The last sync mark is read from Settings under "last_synced_at", with empty text
            // when it was never stored.
            SyncAgendaService.loadAgendaEvents(TrackEventsActivity.this, lastSyncedAt);

            // The result carries the track id and its final state. A second toggle replaces the
            // first result.
            Intent data = new Intent();
            data.putExtra(EXTRA_TRACK_ID, trackId);
            data.putExtra(EXTRA_TRACK_SELECTED, trackSelected);
            setResult(RESULT_OK, data);
        }

        @Override
        protected void failure(Throwable throwable) {
            chooseTrackButton.setEnabled(true);
            UIUtils.showErrorToast(throwable);
        }
    }

    /**
     * Day headers and event rows, with a loading row at the end while more can be fetched.
     */
    private class TrackEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row types: day header, event and the trailing loading row.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_EVENT = 1;
        private static final int TYPE_LOADING = 2;

        /** Date (a day header) or Event items. */
        private final List<Object> items = new ArrayList<>();

        /**
         * The input must be sorted by start. Each time the day changes, a Date header is added
         * before the event. Events at 09:00 and 14:00 on one day and 10:00 on the next give [day1,
         * e1, e2, day2, e3].
         */
        void setEvents(List<Event> sortedEvents) {
            items.clear();
            Date currentDay = null;
            for (Event event : sortedEvents) {
                Date day = DateUtils.normalizedDate(new Date(event.getStartTimestamp()));
                if (currentDay == null || !DateUtils.sameDay(currentDay, day)) {
                    items.add(day);
                    currentDay = day;
                }
                items.add(event);
            }
            // The rows are rebuilt each time, so the whole list is redrawn.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra row for loading while canLoadMore is true.
            return items.size() + (canLoadMore ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the extra position past items can reach this branch.
            if (position >= items.size()) {
                return TYPE_LOADING;
            }
            return items.get(position) instanceof Event ? TYPE_EVENT : TYPE_HEADER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case TYPE_HEADER:
                    return new AgendaHeaderView(inflater.inflate(R.layout.layout_agenda_header, parent, false));
                case TYPE_EVENT:
                    return new EventItemVH(inflater.inflate(R.layout.list_item_event, parent, false),
                            TrackEventsActivity.this, false, TrackEventsActivity.this);
                default:
                    // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps
                    // the loading layout.
                    return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_loading, parent, false)) {
                    };
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AgendaHeaderView) {
                ((AgendaHeaderView) holder).bind((Date) items.get(position));
            } else if (holder instanceof EventItemVH) {
                // The timeline runs on to the next row unless a header or the end follows.
                boolean lastOfDay = position + 1 >= items.size() || !(items.get(position + 1) instanceof Event);
                ((EventItemVH) holder).bind((Event) items.get(position), position, !lastOfDay);
            } else {
                // Showing the loading row asks for the next events.
                loadMoreEvents();
            }
        }
    }
}
