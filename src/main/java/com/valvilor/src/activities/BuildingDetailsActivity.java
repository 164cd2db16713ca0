/*
 * Shows one building passed in the intent, then loads its floors and events separately. onCreate
 * reads the Building parcel, fills the static views, and starts two loads. Floors come from an
 * AsyncTask that holds the activity only weakly. Events come page by page through a cancelable
 * Retrofit callback whose page number and page count sit in shared fields. The filter fields are
 * written by onActivityResult and read by loadEvents, and onDestroy cancels whichever load is
 * still pending.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.segment.analytics.Properties;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.model.LatLng;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.api.response.ServerResponseWrapper;
import com.valvilor.src.models.core.Building;
import com.valvilor.src.models.core.BuildingFloor;
import com.valvilor.src.models.core.BuildingOpenDays;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Link;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.services.api.LoadBuildingFloorsService;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.list.BuildingFloorsAdapter;
import com.valvilor.src.ui.adapters.list.BuildingOpenHourAdapter;
import com.valvilor.src.ui.fragments.AllEventFilterFragment;
import com.valvilor.src.ui.views.HorizontalTagsScrollView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One campus building: its picture, name, open/closed state, address (with a way to the map),
 * tags and description, then its opening hours, its floors (each floor's plan opens in
 * {@link FloorDetailsActivity}, all of them together in {@link InteriorMapsActivity}) and the
 * events held there, which can be filtered by date, time of day and tag.
 * <p>
 * The building comes as the {@link #BUILDING_BUNDLE_KEY} extra, with its opening hours unless the
 * caller passes others as {@link #OPEN_DAYS_BUNDLE_KEY}.
 */
public class BuildingDetailsActivity extends AppCompatHockeyActivity {

    /**
     * Required: without this extra onCreate finishes the activity before inflating anything.
     */
    public static final String BUILDING_BUNDLE_KEY = "BUILDING_BUNDLE_KEY";
    /**
     * Optional ArrayList of {@link BuildingOpenDays}.
     */
    public static final String OPEN_DAYS_BUNDLE_KEY = "OPEN_DAYS_BUNDLE_KEY";

    /**
     * Server pages start at 1; a page-1 request replaces the event list and cancels any pending
     * request, while any other page appends.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Status values are compared case-sensitively, so a value such as "Open" or an empty status
     * leaves the status view untouched.
     */
    private static final String STATUS_OPEN = "open";
    private static final String STATUS_CLOSE = "close";
    /**
     * Dates are formatted with Locale.US so the digits sent to the server are ASCII whatever the
     * device locale.
     */
    private static final String FILTER_DATE_FORMAT = "yyyy-MM-dd";

    private Building building;

    private View floorsSection;
    private View floorsProgress;
    private LinearLayout floorsList;
    private View floorMapsButton;
    private RecyclerView eventsList;
    private View eventsEmpty;
    private View eventsProgress;
    private View eventsMoreButton;

    private BuildingFloorsAdapter floorsAdapter;
    private BuildingEventsAdapter eventsAdapter;
    private LoadFloorsTask loadFloorsTask;
    private LoadEventsCallback eventsCallback;
    /**
     * eventsPage is the last page the server reported and eventsTotalPages its page count; both
     * stay 0 until a response arrives, so 0 < 0 keeps the more button hidden after an early
     * failure.
     */
    private int eventsPage;
    private int eventsTotalPages;

    /**
     * Set to true the first time the filter screen is applied; from then on loadEvents uses the
     * filtered endpoint, and no code here sets it back.
     */
    private boolean filterActive;
    /**
     * Both dates start at the moment the activity is created and are replaced only when a filter
     * is applied.
     */
    private Date filterStartDate = new Date();
    private Date filterEndDate = new Date();
    private String filterTime;
    /**
     * The three tag lists are handed to the filter screen as they are and replaced wholesale by
     * its result, so it reopens with the previous choices.
     */
    private ArrayList<String> selectedTags = new ArrayList<>();
    private ArrayList<String> unSelectedTags = new ArrayList<>();
    private ArrayList<String> originalTags = new ArrayList<>();

    /**
     * Passes no open days, so onCreate falls back to the building's own opening hours.
     */
    public static void start(Context context, Building building) {
        Intent intent = new Intent(context, BuildingDetailsActivity.class);
        intent.putExtra(BUILDING_BUNDLE_KEY, building);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check returns before setContentView, so none of the view lookups below run
        // against an empty window.
        building = getIntent().getParcelableExtra(BUILDING_BUNDLE_KEY);
        if (building == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_building_details);
        setActionBar();
        setUIValues();
        // Hours passed by the caller win over the building's, even when the caller's list is
        // empty.
        ArrayList<BuildingOpenDays> openDays = getIntent().getParcelableArrayListExtra(OPEN_DAYS_BUNDLE_KEY);
        setOpenHours(openDays != null ? openDays : building.getOpeningDays());
        setupFloors();
        setupEvents();
        // Runs on every onCreate, so a recreated activity tracks the view again.
        AnalyticsHelper.getInstance().trackEvent("View Building Details", new Properties()
                .putValue("Building ID", building.getBuildingId())
                .putValue("Building Name", building.getName()));
    }

    @Override
    protected void onDestroy() {
        // Cancelling both loads keeps a late result from reaching views of a destroyed activity;
        // both result paths also check isFinishing as a second guard.
        if (loadFloorsTask != null) {
            loadFloorsTask.cancel(true);
            loadFloorsTask = null;
        }
        if (eventsCallback != null) {
            eventsCallback.cancel();
            eventsCallback = null;
        }
        super.onDestroy();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Only the custom centered title shows; its own back button finishes the activity, and the
        // done button is hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View customView = actionBar.getCustomView();
        ((TextView) customView.findViewById(R.id.title)).setText(building.getName());
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(v -> finish());
        customView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
    }

    private void setUIValues() {
        final ImageView image = (ImageView) findViewById(R.id.building_image);
        // A remote picture is loaded only when the building is not flagged to use the default, has
        // an image and that image has a non-empty URL; otherwise the layout's image stays.
        if (!building.isUseDefaultImage() && building.getImage() != null
                && !TextUtils.isEmpty(building.getImage().getValidUrl())) {
            Picasso.get().load(building.getImage().getValidUrl())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_deafult_building)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Clears any color filter on the view, such as a tint, so the
                            // downloaded photo shows in its own colors while the placeholder and
                            // default picture stay tinted.
                            image.clearColorFilter();
                        }

                        @Override
                        public void onError(Exception e) {
                            // The placeholder stays.
                        }
                    });
        }
        // Runs right after the asynchronous load is queued, so the tint is on before the photo can
        // arrive and clear it.
        SkinUtil.applyImageViewTint(image, SkinUtil.PRIMARY);

        ((TextView) findViewById(R.id.building_name)).setText(building.getName());

        TextView statusTv = (TextView) findViewById(R.id.building_status);
        String status = building.getStatus();
        // Only the exact values "open" and "close" show a status; the label and its color are
        // chosen together from the same flag.
        if (STATUS_OPEN.equals(status) || STATUS_CLOSE.equals(status)) {
            boolean open = STATUS_OPEN.equals(status);
            statusTv.setText(open ? getString(R.string.buildings_open_now) : getString(R.string.building_closed));
            statusTv.setTextColor(getResources().getColor(open ? R.color.buildings_open_now_text_color
                    : R.color.buildings_closed_now_text_color));
            statusTv.setVisibility(View.VISIBLE);
        }

        setOptionalText(R.id.building_address, building.getAddress());
        setOptionalText(R.id.building_description, building.getDescription());

        HorizontalTagsScrollView tagsView = (HorizontalTagsScrollView) findViewById(R.id.building_tags);
        String[] tags = building.getTags();
        if (tags != null && tags.length > 0) {
            tagsView.setTags(tags);
            tagsView.setVisibility(View.VISIBLE);
        }

        final LatLng location = building.getLocation();
        TextView showOnMap = (TextView) findViewById(R.id.building_show_on_map);
        // Without coordinates the map link is neither styled nor made visible.
        if (location != null) {
            SkinUtil.applyTextColorTheme(showOnMap, SkinUtil.PRIMARY);
            showOnMap.setVisibility(View.VISIBLE);
            // The full-screen map also offers directions to the building.
            showOnMap.setOnClickListener(v -> {
                Intent intent = new Intent(this, EventMapFullscreenActivity.class);
                // The full-screen map reads the coordinates and title from these plain extras.
                intent.putExtra("lat", location.latitude);
                intent.putExtra("lng", location.longitude);
                intent.putExtra("title", building.getName());
                startActivity(intent);
            });
        }
    }

    /**
     * Null and empty text both hide the view, so no blank row is left in the layout.
     */
    private void setOptionalText(int viewId, String text) {
        TextView textView = (TextView) findViewById(viewId);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setOpenHours(List<BuildingOpenDays> openDays) {
        // With no hours the section is left as the layout defines it and no adapter is created.
        if (openDays == null || openDays.isEmpty()) {
            return;
        }
        RecyclerView openHoursList = (RecyclerView) findViewById(R.id.open_hours_list);
        openHoursList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list moves with the page instead of scrolling
        // inside it.
        openHoursList.setNestedScrollingEnabled(false);
        BuildingOpenHourAdapter openHourAdapter = new BuildingOpenHourAdapter(this);
        openHoursList.setAdapter(openHourAdapter);
        openHourAdapter.setItems(openDays);
        findViewById(R.id.open_hours_section).setVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------------------------------
    // Floors
    // ---------------------------------------------------------------------------------------

    private void setupFloors() {
        // The views are looked up before the early return so onFloorsLoaded never meets null
        // fields.
        floorsSection = findViewById(R.id.floors_section);
        floorsProgress = findViewById(R.id.floors_progress);
        floorsList = (LinearLayout) findViewById(R.id.floors_list);
        floorMapsButton = findViewById(R.id.floor_maps_button);
        SkinUtil.applyTextColorTheme((TextView) floorMapsButton, SkinUtil.PRIMARY);
        floorsAdapter = new BuildingFloorsAdapter(this);
        // Buildings without floors or without an ID never start the task, so the floors section
        // keeps its layout state.
        if (!building.isHasFloors() || TextUtils.isEmpty(building.getBuildingId())) {
            return;
        }
        floorsSection.setVisibility(View.VISIBLE);
        floorsProgress.setVisibility(View.VISIBLE);
        loadFloorsTask = new LoadFloorsTask(this);
        // The building ID becomes params[0] in doInBackground.
        loadFloorsTask.execute(building.getBuildingId());
    }

    /**
     * The floors are few, so their rows are laid out in full inside the page's scroll view.
     */
    private void onFloorsLoaded(List<BuildingFloor> floors) {
        // Clearing the reference means onDestroy no longer cancels a task that has already
        // finished.
        loadFloorsTask = null;
        floorsProgress.setVisibility(View.GONE);
        floorsAdapter.clear();
        // A null result counts as no floors, and the section is hidden below.
        if (floors != null) {
            floorsAdapter.addAll(floors);
        }
        floorsList.removeAllViews();
        final ArrayList<Link> floorMaps = new ArrayList<>();
        for (int i = 0; i < floorsAdapter.getCount(); i++) {
            final BuildingFloor floor = floorsAdapter.getItem(i);
            // Each row is inflated fresh, with no view to reuse, and added directly to the
            // LinearLayout, so every floor row exists at once.
            View row = floorsAdapter.getView(i, null, floorsList);
            // Only floors whose image has a URL are clickable and take part in the combined
            // floor-maps screen; others appear as plain rows.
            if (floor.getImage() != null && !TextUtils.isEmpty(floor.getImage().getUrl())) {
                row.setOnClickListener(v -> openFloor(floor));
                Link link = new Link();
                link.setName(floor.getName());
                link.setUrl(floor.getImage().getUrl());
                floorMaps.add(link);
            }
            floorsList.addView(row);
        }
        if (floorsAdapter.getCount() == 0) {
            floorsSection.setVisibility(View.GONE);
            return;
        }
        // The combined button needs at least two plans; for example three floors with one plan
        // hide it, and that plan is reached by tapping its row.
        if (floorMaps.size() > 1) {
            floorMapsButton.setVisibility(View.VISIBLE);
            floorMapsButton.setOnClickListener(v -> InteriorMapsActivity.start(this, floorMaps, building.getName()));
        } else {
            floorMapsButton.setVisibility(View.GONE);
        }
    }

    private void openFloor(BuildingFloor floor) {
        AnalyticsHelper.getInstance().trackEvent("View Building Floor", new Properties()
                .putValue("Building ID", building.getBuildingId())
                .putValue("Floor", floor.getName()));
        Intent intent = new Intent(this, FloorDetailsActivity.class);
        // The floor screen gets the image object itself, not just its URL, plus the floor name as
        // its title.
        intent.putExtra(FloorDetailsActivity.IMAGE_BUNDLE_KEY, floor.getImage());
        intent.putExtra(FloorDetailsActivity.MAP_NAME_KEY, floor.getName());
        startActivity(intent);
    }

    // ---------------------------------------------------------------------------------------
    // Events
    // ---------------------------------------------------------------------------------------

    private void setupEvents() {
        eventsList = (RecyclerView) findViewById(R.id.events_list);
        eventsEmpty = findViewById(R.id.events_empty);
        eventsProgress = findViewById(R.id.events_progress);
        eventsMoreButton = findViewById(R.id.events_more_button);
        TextView filterButton = (TextView) findViewById(R.id.events_filter_button);
        SkinUtil.applyTextColorTheme(filterButton, SkinUtil.PRIMARY);
        SkinUtil.applyTextColorTheme((TextView) eventsMoreButton, SkinUtil.PRIMARY);

        eventsAdapter = new BuildingEventsAdapter();
        eventsList.setLayoutManager(new LinearLayoutManager(this));
        eventsList.setNestedScrollingEnabled(false);
        eventsList.setAdapter(eventsAdapter);

        // Without coordinates no request is made: the empty note shows at once, and the filter and
        // more buttons never get listeners.
        if (building.getLocation() == null) {
            // Events are found by the building's coordinates.
            filterButton.setVisibility(View.GONE);
            eventsEmpty.setVisibility(View.VISIBLE);
            return;
        }
        filterButton.setOnClickListener(v -> openEventsFilter());
        // The next page follows the page the server last reported, not a local counter.
        eventsMoreButton.setOnClickListener(v -> loadEvents(eventsPage + 1));
        loadEvents(FIRST_PAGE);
    }

    private void loadEvents(int page) {
        LatLng location = building.getLocation();
        if (location == null) {
            return;
        }
        // While a request is pending, next-page requests are dropped so the same page is not
        // fetched twice. A page-1 request, initial or after a filter, cancels the pending one
        // instead so its stale result cannot overwrite the new list.
        if (eventsCallback != null) {
            if (page != FIRST_PAGE && !eventsCallback.isCompleted()) {
                return;
            }
            eventsCallback.cancel();
        }
        String latitude = String.valueOf(location.latitude);
        String longitude = String.valueOf(location.longitude);
        Call<ServerResponseWrapper<EventsResponse>> call;
        if (filterActive) {
            SimpleDateFormat format = new SimpleDateFormat(FILTER_DATE_FORMAT, Locale.US);
            // The tag list is copied so later changes to selectedTags do not alter the request,
            // and an empty list is sent as null. The device time zone ID goes along with the
            // formatted dates.
            call = ApiBuilder.getInstance().obtainEventsService().getBuildingEventsByFilter(page, latitude, longitude,
                    null, format.format(filterStartDate), format.format(filterEndDate), getTimeOfDayParameter(),
                    selectedTags.isEmpty() ? null : new ArrayList<>(selectedTags), TimeZone.getDefault().getID());
        } else {
            call = ApiBuilder.getInstance().obtainEventsService().getBuildingEvents(page, latitude, longitude);
        }
        // The more button and empty note are hidden while loading and restored by onEventsLoaded
        // or onEventsFailed.
        eventsMoreButton.setVisibility(View.GONE);
        eventsEmpty.setVisibility(View.GONE);
        eventsProgress.setVisibility(View.VISIBLE);
        // Each callback remembers its page, so the result knows whether to replace or append.
        eventsCallback = new LoadEventsCallback(page);
        call.enqueue(eventsCallback);
    }

    private void onEventsLoaded(int page, EventsResponse response) {
        eventsProgress.setVisibility(View.GONE);
        List<Event> events = new ArrayList<>();
        // A missing response, missing list or null entries all shrink to an empty or shorter page,
        // so the holder never binds null.
        if (response != null && response.getEvents() != null) {
            for (Event event : response.getEvents()) {
                if (event != null) {
                    events.add(event);
                }
            }
        }
        if (page == FIRST_PAGE) {
            eventsAdapter.setItems(events);
        } else {
            eventsAdapter.addItems(events);
        }
        PaginationData paginationData = response != null ? response.getPaginationData() : null;
        // The server's current page is used when it is positive, otherwise the requested one. For
        // example, a request for page 2 that reports page 2 of 5 shows more; without pagination
        // data the total equals the page, so more is hidden.
        eventsPage = paginationData != null && paginationData.getCurrentPage() > 0 ? paginationData.getCurrentPage() : page;
        eventsTotalPages = paginationData != null ? paginationData.getTotalPages() : page;
        eventsMoreButton.setVisibility(eventsPage < eventsTotalPages ? View.VISIBLE : View.GONE);
        eventsEmpty.setVisibility(eventsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onEventsFailed() {
        // Shown items are kept on failure. With page 1 of 3 loaded and page 2 failing, eventsPage
        // stays 1, more reappears, and a tap asks for page 2 again.
        eventsProgress.setVisibility(View.GONE);
        eventsEmpty.setVisibility(eventsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        eventsMoreButton.setVisibility(eventsPage < eventsTotalPages ? View.VISIBLE : View.GONE);
    }

    /**
     * The filter offers the tags of the events at the building's coordinates.
     */
    private void openEventsFilter() {
        LatLng location = building.getLocation();
        if (location == null) {
            return;
        }
        // The building ID, info type and coordinates let the filter screen offer the tags of this
        // building's events.
        AllFilterActivity.start(this, filterStartDate, filterEndDate, filterTime, selectedTags, unSelectedTags,
                originalTags, building.getBuildingId(), AllEventFilterFragment.InfoType.BUILDING,
                String.valueOf(location.latitude), String.valueOf(location.longitude));
    }

    /**
     * The filter screen returns the tag lists on apply and on back; the dates and the time of day
     * only on apply, which is when the filtered list is loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from this request code with data are used.
        if (requestCode != AllFilterActivity.ALL_FILTER_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> selected = data.getStringArrayListExtra("extra_selected_tags_list");
        ArrayList<String> unselected = data.getStringArrayListExtra("extra_unselected_tags_list");
        ArrayList<String> original = data.getStringArrayListExtra("extra_original_tags_list");
        // The tags are stored on both apply and back; a missing list becomes empty rather than
        // null.
        selectedTags = selected != null ? selected : new ArrayList<String>();
        unSelectedTags = unselected != null ? unselected : new ArrayList<String>();
        originalTags = original != null ? original : new ArrayList<String>();
        String time = data.getStringExtra("extra_filter_time");
        // An apply is recognised by a time or a start date in the result. A start date alone gives
        // a one-day range, because the end date falls back to the start.
        if (time != null || data.hasExtra("extra_filter_start_date")) {
            filterStartDate = new Date(data.getLongExtra("extra_filter_start_date", System.currentTimeMillis()));
            filterEndDate = new Date(data.getLongExtra("extra_filter_end_date", filterStartDate.getTime()));
            filterTime = time;
            filterActive = true;
            AnalyticsHelper.getInstance().trackEvent("Filter Building Events", new Properties()
                    .putValue("Building ID", building.getBuildingId())
                    .putValue("Start Date", filterStartDate)
                    .putValue("End Date", filterEndDate)
                    .putValue("Time", filterTime)
                    .putValue("Tags", new ArrayList<>(selectedTags)));
            // The filtered list always reloads from page 1, which also cancels a pending page
            // request.
            loadEvents(FIRST_PAGE);
        }
    }

    /**
     * The server's name for the chosen time of day; null for "any time".
     */
    private String getTimeOfDayParameter() {
        if (TextUtils.isEmpty(filterTime)) {
            return null;
        }
        // The chosen label is looked up in the labels array, and the server value sits at the same
        // index in the parameters array.
        String[] labels = getResources().getStringArray(R.array.school_events_time_filter);
        String[] parameters = getResources().getStringArray(R.array.school_events_time_parameter);
        int index = Arrays.asList(labels).indexOf(filterTime);
        // Index 0, an unknown label and an index past the parameters array all send no time of
        // day. For example, a label at index 2 sends parameters[2].
        return index > 0 && index < parameters.length ? parameters[index] : null;
    }

    private void openEvent(Event event) {
        // Events without an ID are not opened.
        if (event != null && !TextUtils.isEmpty(event.getEventId())) {
            EventDetailsActivity.start(this, event.getEventId());
        }
    }

    /**
     * "Mon, Mar 4, 2:30 PM", or "Mon, Mar 4, All day"; the year is added when it is not this one.
     */
    private static String formatEventTime(Event event) {
        // The original start time is preferred, with the start time as fallback.
        String start = event.getOriginalStartTime();
        if (TextUtils.isEmpty(start)) {
            start = event.getStartTime();
        }
        // A start time that is empty or that DateUtils cannot parse yields an empty string instead
        // of a date.
        Calendar calendar = TextUtils.isEmpty(start) ? null : DateUtils.getFormatedCalenderTime(start);
        if (calendar == null) {
            return "";
        }
        // The year is compared with the device's current year; if they differ, the year is
        // printed.
        boolean thisYear = calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        // Locale.US keeps the day and month names in English whatever the device language.
        String day = new SimpleDateFormat(thisYear ? "EEE, MMM d" : "EEE, MMM d, yyyy", Locale.US).format(calendar.getTime());
        if (event.isAllDay()) {
            return day + ", " + ValvilorApplication.loadString(R.string.all_day);
        }
        return day + ", " + new SimpleDateFormat("h:mm a", Locale.US).format(calendar.getTime());
    }

    private class LoadEventsCallback extends ApiBuilder.CancelableCallback<ServerResponseWrapper<EventsResponse>> {
        private final int page;

        LoadEventsCallback(int page) {
            // An empty list with its note stands in for the error toast.
            super(true);
            this.page = page;
        }

        @Override
        protected void success(Response<ServerResponseWrapper<EventsResponse>> response) {
            // A response that arrives while the activity is finishing is ignored.
            if (isFinishing()) {
                return;
            }
            ServerResponseWrapper<EventsResponse> body = response.body();
            // An empty body is treated as a page with no events.
            onEventsLoaded(page, body != null ? body.getData() : null);
        }

        @Override
        protected void failure(Throwable throwable) {
            if (!isFinishing()) {
                onEventsFailed();
            }
        }
    }

    private class BuildingEventsAdapter extends RecyclerView.Adapter<EventHolder> {
        /**
         * The adapter owns this list; setItems copies the given items into it instead of keeping
         * the caller's list.
         */
        private final List<Event> events = new ArrayList<>();

        void setItems(List<Event> items) {
            events.clear();
            events.addAll(items);
            notifyDataSetChanged();
        }

        void addItems(List<Event> items) {
            // The insert starts at the old size. For example, 10 shown events plus 5 new ones
            // report positions 10 to 14 as inserted.
            int start = events.size();
            events.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }

        @Override
        public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_building_event, parent, false);
            return new EventHolder(view);
        }

        @Override
        public void onBindViewHolder(EventHolder holder, int position) {
            holder.bind(events.get(position));
        }

        @Override
        public int getItemCount() {
            return events.size();
        }
    }

    private class EventHolder extends RecyclerView.ViewHolder {
        private final TextView nameTv;
        private final TextView timeTv;
        private final TextView placeTv;

        EventHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.event_name);
            timeTv = (TextView) itemView.findViewById(R.id.event_time);
            placeTv = (TextView) itemView.findViewById(R.id.event_place);
        }

        void bind(final Event event) {
            nameTv.setText(event.getName());
            timeTv.setText(formatEventTime(event));
            // The place view is hidden when there is no room name, so a recycled row never shows
            // the previous event's room.
            String room = event.getPlace() != null ? event.getPlace().getRoomName() : null;
            if (!TextUtils.isEmpty(room)) {
                placeTv.setText(room);
                placeTv.setVisibility(View.VISIBLE);
            } else {
                placeTv.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so a recycled row opens its current event.
            itemView.setOnClickListener(v -> openEvent(event));
        }
    }

    /**
     * Loads the building's floors off the main thread with the blocking
     * {@link LoadBuildingFloorsService}; an empty list when offline or on an error.
     */
    private static class LoadFloorsTask extends AsyncTask<String, Void, List<BuildingFloor>> {
        /**
         * The weak reference lets a finished activity be collected while the blocking load is
         * still running.
         */
        private final WeakReference<BuildingDetailsActivity> activityRef;

        LoadFloorsTask(BuildingDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<BuildingFloor> doInBackground(String... params) {
            try {
                // A runtime error in the service yields an empty list, so the section is hidden
                // instead of the task failing.
                return new LoadBuildingFloorsService().load(params[0]);
            } catch (RuntimeException e) {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<BuildingFloor> floors) {
            BuildingDetailsActivity activity = activityRef.get();
            // The result is dropped if the activity is gone, the task was cancelled, or the
            // activity is finishing.
            if (activity != null && !isCancelled() && !activity.isFinishing()) {
                activity.onFloorsLoaded(floors);
            }
        }
    }
}
