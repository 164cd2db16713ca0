/*
 * Loads upcoming events page by page, choosing its mode in onViewCreated from whether a group
 * argument is present. The tab index read from the arguments is compared with the tab last
 * reported to currentSelectedTab. Leaving the tab cancels the in-flight request, and responses
 * that arrive while another tab is current are ignored. Loaded events are marked as attending from
 * their status, and an empty group page shows a no-events view. The event details screen returns
 * an updated or deleted event, which is applied at the remembered index.
 */
package com.valvilor.src.ui.fragments.campusPane;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.SchoolEventActivity;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ValvilorModulesService;
import com.valvilor.src.ui.adapters.modules.UpcomingEventsCardAdapter;
import com.valvilor.src.ui.fragments.JoinGroupFragment;
import com.valvilor.src.ui.fragments.ModulePaginatedFragment;
import com.valvilor.src.ui.fragments.home.BasePaneFragment;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;
import com.valvilor.src.ui.views.PageErrorView;

import java.util.List;

import retrofit2.Response;

/**
 * Paginated list of upcoming events. It shows campus events, or one group's events when created
 * with an ValvilorList.
 */
public class UpcomingCampusEventFragment extends ModulePaginatedFragment<Event, UpcomingEventsCardAdapter> implements ModuleBaseInterface {
    private static final String MODULE_NAME_EXTRA = "module_name_extra";
    private static final String TAB_INDEX_EXTRA = "tab_index_extra";
    private static final String VALVILOR_LIST_INTENT_EXTRA = "valvilorList";

    /**
     * The group is non-null only when the fragment was built with the ValvilorList factory.
     */
    private ValvilorList mValvilorList;
    private ValvilorModulesService valvilorModulesService;
    /**
     * This is true only in group mode. It switches the endpoint, hides "view all", supplies the
     * title fallback and enables the empty-state view.
     */
    private boolean isGroupEvents;
    private int selectedIndex = -1;
    /**
     * tabIndex comes from the arguments and is 0 when absent, and currentTabIndex also starts at
     * 0. So a fragment with no tab index processes responses until currentSelectedTab reports
     * another tab.
     */
    private int tabIndex;
    private int currentTabIndex;

    @Bind(R.id.upcoming_campus_event_title)
    TextView title;

    @Bind(R.id.view_all)
    TextView viewAllTv;

    public static UpcomingCampusEventFragment newInstance() {
        UpcomingCampusEventFragment fragment = new UpcomingCampusEventFragment();
        return fragment;
    }

    public static UpcomingCampusEventFragment newInstance(String moduleName, int tabIndex) {
        UpcomingCampusEventFragment fragment = new UpcomingCampusEventFragment();
        Bundle args = new Bundle();
        args.putString(MODULE_NAME_EXTRA, moduleName);
        args.putInt(TAB_INDEX_EXTRA, tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No module name is stored here, so updateModuleTitle falls back to the group events string.
     */
    public static UpcomingCampusEventFragment newInstance(ValvilorList valvilorList) {
        UpcomingCampusEventFragment fragment = new UpcomingCampusEventFragment();
        Bundle args = new Bundle();
        args.putParcelable(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        valvilorModulesService = ApiBuilder.getInstance().obtainValvilorModuleService();
        // This requires arguments, so the no-argument factory cannot be used, because getArguments
        // would return null.
        mValvilorList = getArguments().getParcelable(VALVILOR_LIST_INTENT_EXTRA);
        tabIndex = getArguments().getInt(TAB_INDEX_EXTRA);
        if (mValvilorList != null) {
            isGroupEvents = true;
            viewAllTv.setVisibility(View.GONE);
        }
        // The load runs after the mode is decided, because callService reads isGroupEvents and
        // mValvilorList.
        loadData(1, true, false);
        updateModuleTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_upcoming_campus_event_module;
    }

    @Override
    protected UpcomingEventsCardAdapter createAdapter() {
        return new UpcomingEventsCardAdapter(getContext(), this);
    }

    @Override
    protected boolean loadOnStart() {
        return false;
    }

    /**
     * This assumes an event exists at index, since openEventDetails dereferences it.
     */
    @Override
    public void onItemSelect(int index) {
        Event event = adapter.getItem(index);
        selectedIndex = index;
        openEventDetails(event);
    }

    private void openEventDetails(Event event){
        // Passing this fragment lets the details result come back to onActivityResult.
        EventDetailsActivity.start(this, getContext(), event.getEventId());
    }


    @Override
    protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadEventsCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        // Group mode fetches the group's events by list id; otherwise it fetches the campus's
        // upcoming events, using the given page in both cases.
        if (isGroupEvents) {
            ApiBuilder.getInstance().obtainGroupsService().getListEvents(mValvilorList.getListId(), loadingPage).enqueue(loadCallback);
        } else {
            valvilorModulesService.getUpcomingCampusEvents(campus.getId(), loadingPage).enqueue(loadCallback);
        }
    }

    @OnClick(R.id.view_all)
    void onViewAllEventClicked() {
        SchoolEventActivity.start(getContext());
    }

    /**
     * An updated event replaces the item only when a row was tapped and the event has an id. A
     * deletion flag removes the item at selectedIndex. For example, after tapping row 3, a
     * deletion calls removeItem(3).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Result of the event details screen
                case EventDetailsActivity.EVENT_DETAILS_REQUEST_CODE_FILTER: {
                    Event updatedEvent = data.getParcelableExtra("EXTRA_EVENT_OBJECT");
                    boolean isEventDeleted = data.getBooleanExtra("EXTRA_EVENT_DELETED_PARAM", false);
                    if (selectedIndex != -1) {
                        if (updatedEvent != null) {
                            if (updatedEvent.getEventId() != null)
                                adapter.updateItem(updatedEvent, selectedIndex);
                        }
                    }
                    if (isEventDeleted) {
                        adapter.removeItem(selectedIndex);
                    }
                }
                break;
            }
        }
    }

    /**
     * Sends the total and attending event counts from the stored pagination data together with the
     * campus id.
     */
    private void trackEvents(String event) {
        PaginationData paginationData = adapter.getPaginationData();
        Properties properties = new Properties()
                .putValue("# of Events", paginationData.getTotalEntries())
                .putValue("# of Events Attending", paginationData.getTotalAttendingEvents())
                .putValue("Campus ID", campus.getId());
        AnalyticsHelper.getInstance().trackEvent(event, properties);
    }

    @Override
    public void onSwipeRefresh() {
        loadData(1, false, false);
    }

    @Override
    public void updatePaneFragment() {
        Fragment parentFragment = getParentFragment();

        // The else-if gives a BasePaneFragment parent precedence, so only one parent method is
        // called.
        if (parentFragment != null) {
            if (parentFragment instanceof BasePaneFragment)
                ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
            else if (parentFragment instanceof JoinGroupFragment)
                ((JoinGroupFragment) getParentFragment()).updateModuleSyncProcess();
        }
    }

    @Override
    public void updateModuleTitle() {
        // The module name wins; group mode falls back to a fixed string; otherwise the layout's
        // title is kept.
        if (getArguments() != null) {
            String moduleTitle = getArguments().getString(MODULE_NAME_EXTRA);
            if (moduleTitle != null) {
                title.setText(moduleTitle);
            } else if (isGroupEvents) {
                title.setText(R.string.upcoming_group_events);
            }
        }
    }

    @Override
    public void onCancelRequest() {
        // loadCallback is the inherited in-flight callback, and it is null when no request has
        // been made.
        if (loadCallback != null) {
            loadCallback.cancel();
        }
    }

    @Override
    public void currentSelectedTab(int selectedTab) {
        currentTabIndex = selectedTab;
        // For example, with tabIndex 2, reporting tab 0 cancels the pending request, while
        // reporting tab 2 leaves it running.
        if (currentTabIndex != tabIndex) {
            if (loadCallback != null) {
                loadCallback.cancel();
            }
        }
    }

    private class LoadEventsCallback extends LoadPageCallback<EventsResponse> {

        public LoadEventsCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<EventsResponse> response) {
            super.success(response);
            // When another tab is current, the response is dropped after the base handling and the
            // parent pane is not notified, although failure always notifies it.
            if (currentTabIndex == tabIndex) {
                updatePaneFragment();
                EventsResponse eventsResponse = response.body();
                if (eventsResponse != null) {
                    List<Event> events = eventsResponse.getEvents();
                    if (events != null) {
                        // The cast requires the inherited errorView to sit in a RelativeLayout.
                        // The margin is changed on the existing params object.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
                        // An empty group page shows the no-events view 70dp lower, while an empty
                        // campus page just hides the view and adds nothing.
                        if (events.isEmpty() && isGroupEvents) {
                            errorView.init(getContext(), PageErrorView.ERROR_NO_EVENTS);
                            errorView.setVisibility(View.VISIBLE);
                            lp.topMargin = UIUtils.dpToPx(70);
                        } else {
                            errorView.setVisibility(View.GONE);
                            lp.topMargin = 0;
                            for (int i = 0; i < events.size(); i++) {
                                Event event = events.get(i);
                                // A status of "y" in either case marks the event as attending; any
                                // other status leaves the flag unchanged.
                                if (event.getAttendingStatus() != null && event.getAttendingStatus().equalsIgnoreCase("y")) {
                                    event.setAttending(true);
                                }
                            }
                            adapter.addAll(events);
                        }
                    }
                    // Pagination data is stored even when the event list is null.
                    adapter.setPaginationData(eventsResponse.getPaginationData());
                    // Analytics fire only for the first page, so loading further pages does not
                    // report again.
                    if(loadingPage == FIRST_PAGE){
                        trackEvents("upcoming event Tab");
                    }
                } else if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_loading_events, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
            updatePaneFragment();
        }
    }
}
