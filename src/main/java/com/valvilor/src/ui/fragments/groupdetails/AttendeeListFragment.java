/*
 * Shows subscribers or attendees through PaginatedFragment's hooks. onCreate reads the arguments
 * and gets the service, and onViewCreated starts the first load. createLoadCallback and
 * callService both branch on belongToList, so each request type is paired with the callback that
 * parses it. The subscriber callback fills the adapter page by page and notifies an
 * AboutGroupFragment parent. search stores searchQuery for later list requests and reloads from
 * page 1.
 */
package com.valvilor.src.ui.fragments.groupdetails;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.models.api.response.AttendeesResponse;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SubscribersService;
import com.valvilor.src.ui.adapters.list.AttendeeListAdapter;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.decoration.TopBottomLineDecoration;
import com.valvilor.src.ui.fragments.PaginatedFragment;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;
import com.valvilor.src.ui.views.PageErrorView;

import java.util.List;

import retrofit2.Response;

/**
 * Paged list of either an ValvilorList's subscribers or an event's attendees, chosen by
 * belongToList. When it is nested in an AboutGroupFragment, the parent is told after each
 * subscriber load.
 */
public class AttendeeListFragment extends PaginatedFragment<Subscriber, AttendeeListAdapter> implements PaginatedAdapter.AdapterListener {
    public static final String TAG = AttendeeListFragment.class.getSimpleName();
    /**
     * When true, this flag changes the first load, the divider drawable, the adapter mode, the
     * empty stub and the error view on failure.
     */
    public static final String FROM_GROUP_ABOUT_PAGE = "FROM_GROUP_ABOUT_PAGE";
    public static final String BELONG_TO_LIST = "BELONG_TO_LIST";
    public static final String LIST_INTENT_EXTRA = "LIST_INTENT_EXTRA";
    public static final String ID_INTENT_EXTRA = "ID_INTENT_EXTRA";
    public static final String NAME_INTENT_EXTRA = "NAME_INTENT_EXTRA";

    /**
     * This is set in onCreate, which runs before any load, so callService can use it.
     */
    SubscribersService subscribersService;

    private String name;
    private String sourceId;
    private boolean belongToList;
    private ValvilorList valvilorList;
    /**
     * This stays null until search() is called and is passed unchanged to list requests. Event
     * requests ignore it.
     */
    private String searchQuery;
    private boolean fromGroupAboutPage;

    /**
     * Event form. No list is stored here, so belongToList reads false and valvilorList stays null.
     * Attendees are then fetched by the id given as evenId.
     */
    public static AttendeeListFragment newInstance(Context context, String evenId, String name) {
        AttendeeListFragment attendeeListFragment = new AttendeeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AttendeeListFragment.ID_INTENT_EXTRA, evenId);
        bundle.putString(AttendeeListFragment.NAME_INTENT_EXTRA, name);
        attendeeListFragment.setArguments(bundle);
        return attendeeListFragment;
    }

    /**
     * List form. valvilorList must be non-null. FROM_GROUP_ABOUT_PAGE is not set, so it reads back
     * as false.
     */
    public static AttendeeListFragment newInstance(Context context, ValvilorList valvilorList) {
        AttendeeListFragment attendeeListFragment = new AttendeeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AttendeeListFragment.ID_INTENT_EXTRA, valvilorList.getListId());
        bundle.putString(AttendeeListFragment.NAME_INTENT_EXTRA, valvilorList.getName());
        bundle.putBoolean(AttendeeListFragment.BELONG_TO_LIST, true);
        bundle.putParcelable(LIST_INTENT_EXTRA, valvilorList);
        attendeeListFragment.setArguments(bundle);
        return attendeeListFragment;
    }

    /**
     * This is the same as the list form, but it also stores fromGroupAboutPage. Pass true when the
     * fragment is nested in the about page.
     */
    public static AttendeeListFragment newInstance(Context context, ValvilorList valvilorList, boolean fromGroupAboutPage) {
        AttendeeListFragment attendeeListFragment = new AttendeeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AttendeeListFragment.ID_INTENT_EXTRA, valvilorList.getListId());
        bundle.putString(AttendeeListFragment.NAME_INTENT_EXTRA, valvilorList.getName());
        bundle.putBoolean(AttendeeListFragment.BELONG_TO_LIST, true);
        bundle.putBoolean(FROM_GROUP_ABOUT_PAGE, fromGroupAboutPage);
        bundle.putParcelable(LIST_INTENT_EXTRA, valvilorList);
        attendeeListFragment.setArguments(bundle);
        return attendeeListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, every field keeps its default. belongToList is then false and
        // sourceId is null, so the event request would be sent with a null id.
        if (getArguments() != null) {
            valvilorList = getArguments().getParcelable(LIST_INTENT_EXTRA);
            name = getArguments().getString(NAME_INTENT_EXTRA);
            sourceId = getArguments().getString(ID_INTENT_EXTRA);
            belongToList = getArguments().getBoolean(BELONG_TO_LIST);
            fromGroupAboutPage = getArguments().getBoolean(FROM_GROUP_ABOUT_PAGE);
        }

        // Only the list form of the request uses the page number.
        subscribersService = ApiBuilder.getInstance().obtainSubscribersService();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When nested, the refresh spinner is turned off and page 1 loads with loadData's second
        // flag false. Standalone, that flag is true.
        if (fromGroupAboutPage) {
            swipeRefreshLayout.setRefreshing(false);
            loadData(1, false, false);
        } else {
            loadData(1, true, false);
        }
    }

    @Override
    protected void addItemDecoration() {
        // The top and bottom line is always added. Only the divider drawable depends on the
        // about-page flag.
        recyclerView.addItemDecoration(new TopBottomLineDecoration(getContext(), R.drawable.divider_gray_comments));
        if (fromGroupAboutPage) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                R.drawable.list_divider_groups_about_attendee));
        } else {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                R.drawable.list_divider_groups_attendee));
        }
    }

    @Override
    protected AttendeeListAdapter createAdapter() {
        // The adapter's third argument always equals fromGroupAboutPage.
        return fromGroupAboutPage ? new AttendeeListAdapter(getContext(), this, true) : new AttendeeListAdapter(getContext(), this, false);
    }

    @Override
    protected boolean loadOnStart() {
        // The first load is started from onViewCreated instead, so its flags can follow
        // fromGroupAboutPage.
        return false;
    }

    @Override
    protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        // This must branch the same way as callService, so each response is handled by the
        // matching callback.
        return belongToList ? new GetSubscribersCallback(loadingPage, clearOnFail) : new GetAttendeesCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, final int loadingPage) {
        // List requests carry the page and searchQuery. Event requests carry only the id, so every
        // page request for an event returns the same attendees.
        if (belongToList) {
            subscribersService.getListSubscribers(sourceId, loadingPage, searchQuery).enqueue(loadCallback);
        } else {
            subscribersService.getEventAttendees(sourceId).enqueue(loadCallback);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1, with the second flag false.
        loadData(1, false, false);
    }

    /**
     * A new query replaces the previous one and reloads page 1. Passing null drops the filter in
     * the next list request.
     */
    public void search(String searchQuery) {
        this.searchQuery = searchQuery;
        loadData(1, true, false);
    }

    @Override
    public void onItemSelect(int index) {
        // The profile view is tracked before the profile screen is opened. The index must be a
        // valid position in the adapter.
        Subscriber user = adapter.getItem(index);
        trackUserProfile(user);
        OtherUserProfileActivity.start(getContext(), user.getSubscriberId());
    }

    /**
     * This reads valvilorList, so it needs the list form. In the event form, valvilorList is null.
     */
    private void trackViewGroupSubscribers(List<Subscriber> subscribers) {
        AnalyticsHelper.getInstance().trackEvent("View Group Members",
            new Properties()
                .putValue("Group Name", valvilorList.getName())
                .putValue("Group ID", valvilorList.getListId())
                .putValue("# of Members", subscribers.size())
                .putValue("# of Friends Members", valvilorList.getFriendsCount()));
    }

    private void trackUserProfile(Subscriber user) {
        AnalyticsHelper.getInstance().trackEvent("View Member User's Profile",
            new Properties()
                .putValue("Member User's ID", user.getId())
                .putValue("Is Friend", user.isFriend()));
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_attendee_list;
    }

    /**
     * Only an AboutGroupFragment parent is notified. With no parent, or any other parent, nothing
     * happens.
     */
    private void updateParentFragment() {
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            if (fragment instanceof AboutGroupFragment) {
                AboutGroupFragment aboutGroupFragment = (AboutGroupFragment) fragment;
                aboutGroupFragment.updateUIOnAttendeeCallBack();
            }
        }
    }

    /**
     * This is called only from the subscriber success path, when the list is empty and the
     * fragment is not nested in the about page.
     */
    protected void showEmptyStub() {
        // Sets up the error view as the "no results" stub with the current load callback, then shows it.
        errorView.init(getContext(), callback, PageErrorView.ERROR_NO_RESULTS);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles list-subscriber pages, using the server's PaginationData, and tells the parent on
     * both success and failure.
     */
    private class GetSubscribersCallback extends LoadPageCallback<AttendeesResponse> {

        public GetSubscribersCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<AttendeesResponse> response) {
            super.success(response);

            // The base success handling runs first. The body is then assumed non-null.
            List<Subscriber> subscribers = response.body().getAttendees();

            // A non-empty page appends to the list. An empty or null page clears the whole
            // adapter, so if page 2 comes back empty, the page 1 rows disappear too.
            if (subscribers != null && !subscribers.isEmpty()) {
                PaginationData paginationData = response.body().getPaginationData();
                adapter.setPaginationData(paginationData);
                adapter.addAll(subscribers);
            } else {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            // The empty stub is shown only in the standalone screen. When nested, the empty state
            // is left to the parent, which is notified just below.
            if (adapter.getItemCount() == 0    && !fromGroupAboutPage) {
                showEmptyStub();
            }
            // Runs after every success, whether the page was empty or not, so the parent can
            // update its members section.
            updateParentFragment();
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
            // When nested, the error view shown by the base failure handling is hidden again, so
            // no error page appears inside the about screen.
            if (fromGroupAboutPage) {
                errorView.setVisibility(View.GONE);
            }
            updateParentFragment();
        }
    }

    /**
     * Handles event attendees, which come in a single response without server paging. It never
     * notifies a parent.
     */
    private class GetAttendeesCallback extends LoadPageCallback<AttendeesResponse> {

        public GetAttendeesCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<AttendeesResponse> response) {
            super.success(response);

            List<Subscriber> subscribers = response.body().getAttendees();

            if (subscribers != null && !subscribers.isEmpty()) {
                // An empty PaginationData is set because the event response carries none, unlike
                // the list response.
                PaginationData paginationData = new PaginationData();
                adapter.setPaginationData(paginationData);
                adapter.addAll(subscribers);
            } else {
                adapter.clear();
            }
            if (adapter.getItemCount() == 0) {
            }
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
        }
    }
}
