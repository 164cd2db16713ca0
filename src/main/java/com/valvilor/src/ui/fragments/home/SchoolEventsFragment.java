/*
 * Shows a paged list of school events that the user filters by date range, time slot and tags
 * through an EventFilterView, and lets them open, attend or list the attendees of each event.
 * Filter changes call loadData; callService builds each page request from the filter panel's
 * current values, and LoadEventsCallback fills the adapter and fires analytics for first pages.
 * Attending starts with a conflict check, then goes either to the ticket order screen or to an
 * AttendEventTask, after which the event is reloaded and its row replaced at attendingIndex.
 * Filter popovers are SlidingPanelFragment children added under their class-name tag, and every
 * removal path looks them up by that tag.
 */
package com.valvilor.src.ui.fragments.home;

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
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.activities.AttendeesListActivity;
import com.valvilor.src.activities.CreateTicketOrderActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.GlobalSearchActivity;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SchoolsService;
import com.valvilor.src.services.asynctasks.EventDetailsAsyncFunctions;
import com.valvilor.src.services.callback.CheckEventConflictsCallback;
import com.valvilor.src.ui.adapters.list.EventsCardAdapter;
import com.valvilor.src.ui.dialogs.MaterialDatePickerDialog;
import com.valvilor.src.ui.fragments.PaginatedFragment;
import com.valvilor.src.ui.fragments.SlidingPanelFragment;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;
import com.valvilor.src.ui.views.EventFilterView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.BitmapUtils;
import com.segment.analytics.Properties;
import com.valvilor.src.ui.views.PageErrorView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;

public class SchoolEventsFragment extends PaginatedFragment<Event, EventsCardAdapter>
        implements EventsCardAdapter.AdapterListener, EventDetailsAsyncFunctions.AttendEventCallBack,
        EventConflictsDialog.DialogListener, CheckEventConflictsCallback.CallbackListener,
        EventDetailsAsyncFunctions.EventCallBack, EventFilterView.EventFilterViewListener, MaterialDatePickerDialog.DatePickerListener, SlidingPanelFragment.SlidingPanelListner {

    public static final String TAG               = SchoolEventsFragment.class.getName();
    private       int    selectedTypeIndex       = 1;
    private static final String                                                      THREAD_DISCUSSIONS_COUNT_INTENT_EXTRA = "thread_discussions_count_intent_extra";
    private static final String                                                      THREAD_DISCUSSIONS_COUNT_WITH_UNREAD_COMMENTS_INTENT_EXTRA
                                                                                                                           = "thread_discussions_count_with_unread_comments_intent_extra";
    private static final String                                                      EVENTS_TYPE_EXTRA                     = "events_type_extra";
    private static final String                                                      CAMPUS_EXTRA                          = "campus_extra";
    private static final String                                                      DATE_EXTRA                            = "DATE_EXTRA";
    private static final int                                                         UPCOMING_TYPE_INDEX                   = 1;
    private static final int                                                         EVENT_TYPE_DIALOG_ID                  = 1;
    /**
     * -1 means no row has been opened for details, and onActivityResult then skips the row update.
     * It is set only when a row is opened.
     */
    private              int    selectedIndex                                        = -1;
    /**
     * The row whose attend flow is running. The conflict, attend and reload callbacks all read the
     * event back from the adapter at this position, so the position must still point at the same
     * event when they finish.
     */
    private              int                                                         attendingIndex;
    private              String                                                      selectedType;
    private              Campus                                                      selectedCampus;
    /**
     * Tag lists held for the host activity. updateTags swaps in the caller's lists by reference,
     * and only selectedTags goes into the request.
     */
    private              ArrayList<String> selectedTags = new ArrayList<>(), unselectedTags = new ArrayList<>(), originalTags = new ArrayList<>();
    private              ArrayList<String>                                           eventTypes;
    private              SchoolsService                                              schoolsService;
    private              CheckEventConflictsCallback                                 checkConflictsCallback;
    private              EventDetailsAsyncFunctions.LoadEventDetailsTask             loadEventDetailsTask;
    private              EventDetailsAsyncFunctions.AttendEventTask                  attendEventTask;
    private              Date                                                        date;
    /**
     * Set true on each onResume and cleared by the next first-page load. That load is tracked as a
     * tab view, and later first-page loads are tracked as filter use.
     */
    private              boolean                                                     trackViewTab;
    /**
     * Holds the host activity only when it implements SchoolEventFragmentListener. Otherwise it
     * stays null, and onAllFilterClicked does nothing.
     */
    private              SchoolEventFragmentListener                                 mResponseListener;
    @Bind(R.id.filter_panel)
    EventFilterView mFilterPanel;

    /**
     * Puts campus, type and thread counts in the arguments. onViewCreated reads campus and type
     * back and falls back to defaults when either is null.
     */
    public static SchoolEventsFragment newInstance(Campus campus, String eventsType, int threadsCount,
                                                   int threadsWithUnreadCommentsCount) {
        SchoolEventsFragment schoolEventsFragment = new SchoolEventsFragment();
        Bundle args = new Bundle();
        args.putParcelable(CAMPUS_EXTRA, campus);
        args.putString(EVENTS_TYPE_EXTRA, eventsType);
        args.putInt(THREAD_DISCUSSIONS_COUNT_INTENT_EXTRA, threadsCount);
        args.putInt(THREAD_DISCUSSIONS_COUNT_WITH_UNREAD_COMMENTS_INTENT_EXTRA, threadsWithUnreadCommentsCount);
        schoolEventsFragment.setArguments(args);
        return schoolEventsFragment;
    }

    /**
     * Gives the fragment an empty bundle. onViewCreated then uses the default type and CAMPUS_ALL,
     * and setCampus and setEventsType can still write into getArguments().
     */
    public static SchoolEventsFragment newInstance() {
        SchoolEventsFragment schoolEventsFragment = new SchoolEventsFragment();
        Bundle args = new Bundle();
        schoolEventsFragment.setArguments(args);
        return schoolEventsFragment;
    }

    /**
     * Stores the date as epoch milliseconds. onViewCreated treats a stored 0 as no preset date.
     */
    public static SchoolEventsFragment newInstance(Date startDate) {
        SchoolEventsFragment schoolEventsFragment = new SchoolEventsFragment();
        Bundle args = new Bundle();
        args.putLong(DATE_EXTRA, startDate.getTime());
        schoolEventsFragment.setArguments(args);
        return schoolEventsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_school_events;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackViewTab = true;
    }

    /**
     * mFilterPanel is used only after super.onCreateView has returned. setClickListener registers
     * this fragment for both listener roles the panel accepts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        mFilterPanel.setClickListener(this, this);
        return v;
    }

    /**
     * Replaces the action bar with the custom school-event layout. setupToolbarClicked must run
     * after setCustomView because it finds its icons inside that custom view.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_school_event);
        setupToolbarClicked();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupToolbarClicked() {
        View v = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
        ImageView iv = (ImageView) v.findViewById(R.id.search_icon);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSearchActivity.start(getContext(), 0);
            }
        });
        // Closes any open sliding panel and its popover state before the filter panel handles the
        // icon click, so two panels are not stacked.
        ImageView iv_type = (ImageView) v.findViewById(R.id.event_type_icon);
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSlidingFragment();
                mFilterPanel.onFilterIconClicked();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A bundle from newInstance(Date) has no type or campus, so both stay null here and fall
        // through to the defaults below.
        if (getArguments() != null) {
            String eventsType = getArguments().getString(EVENTS_TYPE_EXTRA);
            selectedType = eventsType;
            selectedCampus = getArguments().getParcelable(CAMPUS_EXTRA);
            Long dateValue = getArguments().getLong(DATE_EXTRA);
            // getLong returns 0 when the key is absent, so 0 means no preset date. Once this test
            // passes the key exists, so the -1 default on the next read is never used.
            if (getArguments().getLong(DATE_EXTRA) != 0) {
                date = new Date();
                date.setTime(getArguments().getLong(DATE_EXTRA, -1));
            }
        }
        if (selectedType == null) {
            // With no type passed, the entry at UPCOMING_TYPE_INDEX (1) of school_events_type is
            // used.
            selectedType = getResources().getStringArray(R.array.school_events_type)[UPCOMING_TYPE_INDEX];
        }
        if (selectedCampus == null) {
            selectedCampus = Campus.CAMPUS_ALL;
        }
        eventTypes = new ArrayList<>();
        eventTypes.addAll(Arrays.asList(getResources().getStringArray(R.array.school_events_type)));
        schoolsService = ApiBuilder.getInstance().obtainSchoolsService();
        presetAgendaDate();
        // loadOnStart is overridden to return false, so the first load starts here. It comes after
        // presetAgendaDate so that callService, which reads its dates from mFilterPanel, sees the
        // preset date.
        loadData(1, true, true);
    }

    /**
     * Only pushes a date into the panel when one came in through newInstance(Date).
     */
    private void presetAgendaDate() {
        if (date != null)
            mFilterPanel.setPresetDate(date);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity != null && activity instanceof SchoolEventFragmentListener) {
            mResponseListener = (SchoolEventFragmentListener) activity;
        }
    }

    @Override
    protected boolean loadOnStart() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending conflict check before the view is torn down, so its result is not
        // delivered to the destroyed view or its child fragment manager.
        if (checkConflictsCallback != null) {
            checkConflictsCallback.cancel();
            checkConflictsCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Cancels the event reload only while it is still pending or running, and allows the
        // worker thread to be interrupted.
        if (loadEventDetailsTask != null && loadEventDetailsTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadEventDetailsTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    protected EventsCardAdapter createAdapter() {
        return new EventsCardAdapter(getContext(), this);
    }

    @Override
    protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadEventsCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        // Every page request reads the start, end and type from the filter panel at call time, so
        // a reload always reflects the panel's current state.
        Date startDate = mFilterPanel.getStartTime();
        Date endDate = mFilterPanel.getEndTime();
        String type = mFilterPanel.getType();

        // SimpleDateFormat uses the device's default time zone, and that zone's ID is sent
        // alongside the day strings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String start = formatter.format(startDate);
        String end = formatter.format(endDate);
        String timezone = TimeZone.getDefault().getID();
        // The page number comes from the paging base class and the campus ID from the inherited
        // campus field. selectedTags is sent as it stands, so it is empty when no tag has been
        // chosen.
        ApiBuilder.getInstance().obtainSchoolsService().getSchoolEvents(type,start,end, mFilterPanel.getSelectedTime(),selectedTags,
                timezone,loadingPage, campus.getId()).enqueue(loadCallback);
    }

    @Override
    public void onItemUserIconClick(int index) {
        Event event = adapter.getItem(index);
        AttendeesListActivity.start(getContext(), event);
    }

    @Override
    public void onItemSelect(int index) {
        // Both indexes point at the opened row: selectedIndex for the details result and
        // attendingIndex for a reload after the user responds there.
        selectedIndex = index;
        attendingIndex = index;
        Event event = adapter.getItem(index);
        openEventDetails(event);
    }

    @Override
    public void onItemActionBtnClick(int index) {
        Event event = adapter.getItem(index);
        // Events already being attended just open details. Other events go through the conflict
        // check first, and the listener callbacks below continue the flow using attendingIndex.
        if (event.isAttending()) {
            selectedIndex = index;
            attendingIndex = index;
            openEventDetails(event);
        } else {
            attendingIndex = index;
            // The spinner is hidden again by hideProgressBar or by onAttendActionComplete.
            progressBarLayout.setVisibility(View.VISIBLE);
            if (event.isTicketEvent()){
                // The extra true argument is passed only for ticket events.
                checkConflictsCallback =
                        new CheckEventConflictsCallback(getContext(), getChildFragmentManager(), this, true);
            } else {
                checkConflictsCallback =
                        new CheckEventConflictsCallback(getContext(), getChildFragmentManager(), this);
            }
            ApiBuilder.getInstance().obtainEventsService().checkConflictingEvents(event.getEventId(),
                    null, null).enqueue(checkConflictsCallback);
        }
    }

    private void proceedEventAttending(Event event){
        // Ticket events leave for the order screen without showing the spinner. Other events run a
        // new AttendEventTask.
        if (event.isTicketEvent()) {
            CreateTicketOrderActivity.start(getContext(), event);
        } else {
            progressBarLayout.setVisibility(View.VISIBLE);
            // An AttendEventTask cancelled this way does not deliver its result, so only the
            // newest attend request reports back.
            if (attendEventTask != null) {
                attendEventTask.cancel(true);
            }
            attendEventTask =
                    new EventDetailsAsyncFunctions.AttendEventTask(event.getEventId(), false, this, "");
            attendEventTask.execute();
        }
    }

    private void openEventDetails(Event event) {
        EventDetailsActivity.start(this, getContext(), event.getEventId());
    }

    @Override
    public void onAttendActionComplete(boolean isSucceed, String attendStatus, String errorMessage) {
        // On success the event is reloaded so its row shows the new attending state. On failure
        // the server message is shown only while the fragment is attached. The spinner is hidden
        // in both cases.
        if (isSucceed) {
            fetchEventInfo();
        } else if (getContext()!= null) {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
        progressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the event at attendingIndex and does nothing when getItem returns null or the fragment
     * is detached. The result arrives in onEventLoadingSuccess.
     */
    private void fetchEventInfo() {
        Event event = adapter.getItem(attendingIndex);
        if (event != null && getContext() != null) {
            loadEventDetailsTask = new EventDetailsAsyncFunctions.LoadEventDetailsTask(
                    event.getEventId(), getContext(), this);
            // The thread pool lets this reload run in parallel instead of queuing behind other
            // AsyncTasks on the default serial executor.
            loadEventDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Writes the campus into the arguments, which onViewCreated reads back on recreation, then
     * reloads from page 1. getArguments() is non-null for every instance made through newInstance.
     */
    public void setCampus(Campus campus) {
        this.selectedCampus = campus;
        getArguments().putParcelable(CAMPUS_EXTRA, this.selectedCampus);
        loadData(1, true, true);
    }

    /**
     * Same pattern as setCampus, but for the events type. The type is also reported as the Filter
     * Used analytics value.
     */
    public void setEventsType(String eventsType) {
        this.selectedType = eventsType;
        getArguments().putString(EVENTS_TYPE_EXTRA, this.selectedType);
        loadData(1, true, true);
    }

    @Override
    public void onAddToAgendaClick() {
        proceedEventAttending(adapter.getItem(attendingIndex));
    }

    @Override
    public void hideProgressBar() {
        progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void proceedAddingToAgenda() {
        proceedEventAttending(adapter.getItem(attendingIndex));
    }

    /**
     * Stores the caller's lists without copying them and does not reload. The next load sends the
     * new selectedTags.
     */
    public void updateTags(ArrayList<String> selectedTags, ArrayList<String> unSelectedTags,
                           ArrayList<String> originalTags) {
        this.unselectedTags = unSelectedTags;
        this.originalTags = originalTags;
        this.selectedTags = selectedTags;
    }

    /**
     * Handles one page response: it marks attended events, fills the adapter or shows the empty
     * panel, stores pagination data and reports first-page loads to analytics.
     */
    private class LoadEventsCallback extends PaginatedFragment<Event, EventsCardAdapter>.LoadPageCallback<EventsResponse> {

        public LoadEventsCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<EventsResponse> response) {
            super.success(response);
            EventsResponse eventsResponse = response.body();
            if (eventsResponse != null) {
                List<Event> events = eventsResponse.getEvents();
                if (events != null) {
                    if (events.isEmpty()) {
                        showEmptyEventsPanel();
                    } else {
                        for (int i = 0; i < events.size(); i++) {
                            Event event = events.get(i);
                            // Only a status of y, in either case, marks the event as attending.
                            // Any other value leaves the model's flag unchanged.
                            if (event.getAttendingStatus() != null && event.getAttendingStatus()
                                    .equalsIgnoreCase("y")) {
                                event.setAttending(true);
                            }
                        }
                        adapter.addAll(events);
                    }
                }

                // Pagination data is stored even for an empty page, because trackEvents reads its
                // totals just below.
                adapter.setPaginationData(eventsResponse.getPaginationData());
                // Analytics fire only for the first page, so later pages are not counted as new
                // views.
                if (loadingPage == FIRST_PAGE) {
                    // The first first-page load after onResume consumes the flag and is tracked as
                    // a tab view. Later first-page loads, such as filter changes, are tracked as
                    // filter use.
                    if (trackViewTab) {
                        trackViewTab = false;
                        trackEvents("View Campus Tab");
                    } else {
                        trackEvents("Filter Events Tab");
                    }
                }
            } else {
                // A successful response with no body is reported as a loading error, but only
                // while the fragment is attached.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_loading_events, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
        }
    }

    private void showEmptyEventsPanel() {
        // Clearing the adapter first leaves only the error view visible when the filter matches
        // nothing.
        adapter.clear();
        // 16 selects the error view's empty-events design
        errorView.init(getContext(), PageErrorView.ERROR_NO_FILTERED_EVENTS);
        errorView.setVisibility(View.VISIBLE);
    }

    private void trackEvents(String event) {
        // Uses the totals from the pagination data that success stored just before. The filter
        // reported is the events type, not the tags.
        PaginationData paginationData = adapter.getPaginationData();
        Properties properties = new Properties()
                .putValue("# of Events", paginationData.getTotalEntries())
                .putValue("# of Events Attending", paginationData.getTotalAttendingEvents())
                .putValue("Campus ID", campus.getId())
                .putValue("Filter Used", this.selectedType);
        AnalyticsHelper.getInstance().trackEvent(event, properties);
    }

    @Override
    public void onEventLoadingSuccess(Event event, int errorCode) {
        adapter.updateAttendItem(attendingIndex, event);
    }

    private void showFilterDialog() {

    }

    /**
     * Takes a blurred, tinted snapshot of rootContainer as the sliding panel's background and
     * returns it as PNG bytes. It returns null when BitmapUtils gives no bitmap, and the caller
     * passes that on as it is.
     */
    private byte[] createBlurredBackground() {
        rootContainer.setDrawingCacheEnabled(false);
        Bitmap
                myBitMap = BitmapUtils.bitmapBlur(rootContainer, Color.parseColor("#99687886"), Color.parseColor
                ("#fe687886"), 10, 0);
        byte[] byteArray = null;
        if (myBitMap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            myBitMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
        }
        return byteArray;
    }

    @Override
    public void onDatePickerClose(Date calendar, boolean from) {
        // Applies the picked date, clears the popover state and reloads from page 1, then removes
        // the sliding panel if it is still attached.
        mFilterPanel.onChooseDatePickerSelect(calendar);
        mFilterPanel.onPopoverDismiss();
        loadData(1, true, true);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SlidingPanelFragment.class.getName());

        // commitAllowingStateLoss lets the removal go through even after the fragment's state has
        // been saved.
        if(fragment != null)
            getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
    }

    public void onAllFilterApply(Date startDate,Date endDate,String time){
        // The reload runs even when mFilterPanel is null.
        if(mFilterPanel != null)
            mFilterPanel.onAllFilterApply(startDate,endDate,time);
        loadData(1, true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the details screen is handled. selectedIndex is the row opened
        // through onItemSelect or the attending branch of onItemActionBtnClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // result of the event details screen
                case EventDetailsActivity.EVENT_DETAILS_REQUEST_CODE_FILTER:
                    Event updatedEvent = data.getParcelableExtra("EXTRA_EVENT_OBJECT");
                    boolean isEventDeleted = data.getBooleanExtra("EXTRA_EVENT_DELETED_PARAM", false);
                    boolean eventResponded = data.getBooleanExtra("EXTRA_EVENT_RESPOND_PARAM", false);
                    // The row is replaced only when a row was opened and an event with an ID came
                    // back.
                    if (selectedIndex != -1 && updatedEvent != null && updatedEvent.getEventId() != null) {
                        adapter.updateItem(updatedEvent, selectedIndex);
                    }
                    // Removal runs after the update, so a deleted event's row is dropped either
                    // way.
                    if (isEventDeleted) {
                        adapter.removeItem(selectedIndex);
                    }
                    // Reloads the row at attendingIndex, which onItemSelect sets to the opened
                    // row.
                    if (eventResponded)
                        fetchEventInfo();
                    break;
            }
        }
    }

    @Override
    public void onAllFilterClicked(Date startDate, Date endDate, String timeFilter) {
        // Passes the current dates and all three tag lists to the host. Nothing happens when the
        // host does not implement the listener.
        if(mResponseListener != null)
            mResponseListener.onALlFilterClicked(startDate,endDate,timeFilter,selectedTags,unselectedTags,originalTags);
    }

    /**
     * Implemented by the host activity to receive the full filter state when the all-filters
     * action is chosen.
     */
    public interface SchoolEventFragmentListener{
        void onALlFilterClicked(Date startDate, Date endDate, String timeFilter,ArrayList<String> selectedtags,
                                ArrayList<String> uselectedTags,
                                ArrayList<String> originalTags);
    }

    @Override
    public void showSlidingDayPopup(int dailogId, ArrayList<String> items, ArrayList<String> subItems, int selectedIndex) {
        // Uses the class-name tag that every removal path looks up. Plain commit throws if it runs
        // after the activity's state has been saved.
        String tag = SlidingPanelFragment.class.getName();
        byte[] byteArray = createBlurredBackground();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SlidingPanelFragment material = SlidingPanelFragment.newInstance(dailogId,items,subItems, selectedIndex,byteArray);
        transaction.add(R.id.fragment_container, material, tag).commit();
    }

    @Override
    public void showSlidingTimePopup(int dailogId, ArrayList<String> items, int selectedIndex) {
        // Same steps as the day popup, but without sub-items.
        String tag = SlidingPanelFragment.class.getName();
        byte[] byteArray = createBlurredBackground();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SlidingPanelFragment material = SlidingPanelFragment.newInstance(dailogId,items,selectedIndex,byteArray);
        transaction.add(R.id.fragment_container, material, tag).commit();

    }

    @Override
    public void removeSlidingFragment() {
        // Clears the panel's popover state even when no sliding fragment is attached.
        mFilterPanel.onPopoverDismiss();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SlidingPanelFragment.class.getName());
        if(fragment != null)
            getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
    }

    @Override
    public void onPanelItemSelect(int id, String item, int index) {
        // A day choice reloads and closes the panel, except CHOOSE_DATE_INDEX, which keeps the
        // panel open and leaves the reload to onDatePickerClose. A time choice always reloads.
        if(id == EventFilterView.DAY_FILTER_TYPE_DIALOG_ID) {
            mFilterPanel.onPopoverDayItemSelect(id, item, index);
            if(index != EventFilterView.CHOOSE_DATE_INDEX)
            loadData(1, true, true);
        }else if(id == EventFilterView.TIME_FILTER_TYPE_DIALOG_ID){
            mFilterPanel.onPopoverTimeItemSelect(id,item,index);
            loadData(1, true, true);
        }
        // The test checks only the index, for both filter types. For example, a time choice whose
        // index equals CHOOSE_DATE_INDEX also keeps the panel open.
        if(index != EventFilterView.CHOOSE_DATE_INDEX) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(SlidingPanelFragment.class.getName());
            getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void removeFragment(int id,String tag,int index) {
        // Keeps the panel for the day filter's choose-date item, matching onPanelItemSelect. Any
        // other case clears the popover state and removes the panel if it is present.
        if(id == EventFilterView.DAY_FILTER_TYPE_DIALOG_ID && index == EventFilterView.CHOOSE_DATE_INDEX){
            return;
        }
        mFilterPanel.onPopoverDismiss();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SlidingPanelFragment.class.getName());
        if(fragment != null)
            getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
    }
}
