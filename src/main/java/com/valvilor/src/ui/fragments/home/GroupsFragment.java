/*
 * Shows a paged list of groups that the user can filter by type and campus or narrow with a search
 * query, and opens a group or its password screen on tap. callService builds each request from the
 * current type index, campus index and query. LoadListsCallback fills the adapter, toggles the
 * empty and error views, stores pagination data and fires any pending analytics event. Changing a
 * filter, the search text or a subscription reloads from page 1. onViewCreated must run first,
 * since it builds the type and campus lists that the requests, labels and dialogs index into.
 */
package com.valvilor.src.ui.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.models.api.response.ListsResponse;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.ui.adapters.list.GroupsAdapter;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.fragments.PaginatedFragment;
import com.valvilor.src.ui.fragments.dialogs.CampusListDialog;
import com.valvilor.src.ui.fragments.dialogs.PopoverDialog;
import com.valvilor.src.ui.fragments.dialogs.StringsListDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;
import com.valvilor.src.ui.views.PageErrorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class GroupsFragment extends PaginatedFragment<ValvilorList, GroupsAdapter>
        implements PaginatedAdapter.AdapterListener,
        GroupsAdapter.SubscribeListCallback,
        StringsListDialog.DialogListener,
        PopoverDialog.DialogListener {

    public static final String TAG = GroupsFragment.class.getName();
    public static final String LIST_UNREAD_COUNT_EXTRA = "LIST_UNREAD_COUNT_EXTRA";

    private GroupsService groupsService;

    /**
     * Built in onViewCreated from the school's campuses plus Campus.CAMPUS_ALL, then sorted;
     * selectedCampus indexes into it.
     */
    private ArrayList<Campus> campusesList;
    private ArrayList<String> typesList;
    /**
     * Current search text; it stays null until search() is first called with a changed value.
     */
    private String query;

    @Bind(R.id.emtytext) TextView emptyView;
    @Bind(R.id.filter_container) View filterContainer;
    @Bind(R.id.filter_name) TextView filterNameTv;

    @Bind(R.id.campus_filter_container) View campusFilterContainer;
    @Bind(R.id.campus_filter) TextView campusFilterTv;

    /**
     * Indices into campusesList and typesList. Both start at 0 and change only through the filter
     * dialogs.
     */
    private int selectedCampus;
    private int selectedType;
    /**
     * Deferred analytics flags, checked and cleared in LoadListsCallback.success once pagination
     * data for the new load has arrived.
     */
    private boolean shouldTrackGroupView;
    private boolean shouldTrackFilterSelected;
    /**
     * The group last tapped in onItemSelect, kept so a result from the details screen can update
     * it in place.
     */
    private ValvilorList selectedValvilorList;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view event needs pagination totals, so if no page has loaded yet the flag defers it
        // until success() runs.
        if (isVisibleToUser) {
            if (adapter.getPaginationData() != null) {
                trackGroupView();
            } else {
                shouldTrackGroupView = true;
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_loadmore;
    }

    protected GroupsAdapter createAdapter() {
        return new GroupsAdapter(getContext(), this, this);
    }

    protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadListsCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        // Both indices are 0 until a dialog changes them, so the first request uses the first type
        // and the first campus in the sorted list.
        String type = ValvilorList.getTypeByIndex(selectedType);
        String campus = campusesList.get(selectedCampus).getId();
        groupsService.getLists(type, loadingPage, query, campus).enqueue(loadCallback);
    }

    public void enterSearchMode() {
        campusFilterContainer.setVisibility(View.GONE);
        filterContainer.setVisibility(View.GONE);
    }

    /**
     * Filters return only while query is null or empty; search() stores any new value, including an
     * empty one, and nothing here resets it. The campus filter needs more than two entries,
     * meaning at least two campuses besides the all-campuses entry.
     */
    public void exitSearchMode() {
        if (TextUtils.isEmpty(query)) {
            if (campusesList.size() > 2) {
                campusFilterContainer.setVisibility(View.VISIBLE);
            }
            filterContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listens for search changes
     */
    public void search(final String query) {
        // Skips reloads when nothing changed. Because null and empty count as equal, clearing an
        // already-empty query (for example null to "") does nothing.
        if (TextUtils.equals(query, this.query) || TextUtils.isEmpty(query) && TextUtils.isEmpty(this.query))
            return;

        // Filters stay hidden while a search is active and come back only through exitSearchMode.
        campusFilterContainer.setVisibility(View.GONE);
        filterContainer.setVisibility(View.GONE);
        this.query = query;
        adapter.setQueryText(this.query);
        loadData(1, true, true);
    }

    private void prepareListsTypes() {
        typesList = new ArrayList<>();
        typesList.addAll(Arrays.asList(getResources().getStringArray(R.array.lists_types)));
    }

    private void prepareCampusesList() {
        User user = UserWrapper.getLoggedUser();
        List<Campus> campuses = user.getSchool().getCampuses();
        // Copied so the insert and sort below leave the school's own list untouched.
        campusesList = new ArrayList<>(campuses);
        // Example: a school with one campus gives a list of two entries, which hides the campus
        // filter in onViewCreated and in exitSearchMode.
        campusesList.add(0, Campus.CAMPUS_ALL);
        Collections.sort(campusesList, new Campus.CampusesComparator());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupsService = ApiBuilder.getInstance().obtainGroupsService();

        // Both lists must exist before the label text below is set and before any later request
        // indexes into them.
        prepareListsTypes();
        prepareCampusesList();

        if (campusesList.size() <= 2) {
            campusFilterContainer.setVisibility(View.GONE);
        }

        campusFilterTv.setText(campusesList.get(selectedCampus).getName());
        filterNameTv.setText(typesList.get(selectedType));
    }

    @Override
    public void onSubscribeActionStart() {
        // This only hides the empty view while the subscribe call runs; the reload on completion
        // shows it again if the list is empty.
        setListShown(false);
    }

    @Override
    public void onSubscribeActionComplete(ValvilorList list, boolean isSubscribed) {
        refresh();
    }

    public void refresh() {
        loadData(1, true, true);
    }

    @Override
    public void onItemSelect(int position) {
        selectedValvilorList = adapter.getItem(position);
        // Only a locked group the user hasn't joined goes through the password screen; joined or
        // open groups open directly.
        if (selectedValvilorList.isRequirePassword() && !selectedValvilorList.isSubscribed()) {
            PasswordProtectedActivity.start(this, selectedValvilorList);
        } else {
            GroupDetailsActivity.start(this, getActivity(), selectedValvilorList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GroupDetailsActivity.SHOW_INDIVIDUAL_LIST_REQUEST_CODE) {

                if (data == null || selectedValvilorList == null) {
                    // nothing to apply locally, reload the list
                    refresh();
                } else {
                    // assign new data for selectedValvilorList
                    int newUnreadCount = data.getIntExtra(LIST_UNREAD_COUNT_EXTRA, 0);
                    // Patches the item in place and redraws instead of reloading; the extra
                    // defaults to 0 when absent.
                    selectedValvilorList.setUnreadPostsCount(newUnreadCount);
                    adapter.notifyDataSetChanged();
                    // Clearing the reference stops a later result from patching a stale item.
                    selectedValvilorList = null;
                }
            } else if (requestCode == PasswordProtectedActivity.REQUEST_UNLOCK_ITEM) {
                refresh();
                // After unlocking, the list reloads to reflect the new subscription, and the
                // unlocked group, read from ITEM_EXTRA, opens in details.
                ValvilorList itemWithPassword = data.getParcelableExtra("ITEM_EXTRA");
                GroupDetailsActivity.start(this, getActivity(), itemWithPassword);
            }
        }
    }

    public void setListShown(boolean value) {
        // Only the empty view is toggled: true shows it exactly when the adapter holds no items,
        // and false always hides it.
        if (value) {
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.campus_clickable_area, R.id.filter_clickable_area})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.filter_clickable_area:
                PopoverDialog dialog = PopoverDialog.createDialog(
                        filterNameTv,
                        typesList,
                        selectedType);
                dialog.show(getChildFragmentManager(), PopoverDialog.class.getSimpleName());
                break;
            case R.id.campus_clickable_area:
                // Names follow campusesList order, so the position the dialog returns is a valid
                // selectedCampus index.
                ArrayList<String> campusNamesList = new ArrayList<>(campusesList.size());
                for (Campus campus : campusesList) {
                    campusNamesList.add(campus.getName());
                }
                CampusListDialog campusDialog = CampusListDialog.createDialog(campusNamesList, selectedCampus);
                campusDialog.show(getChildFragmentManager(), CampusListDialog.class.getSimpleName());
                break;
        }
    }

    @Override
    public void onPopoverItemSelect(int popoverId, String item, int position) {
        // Reselecting the current type is ignored. A real change updates the label, queues the
        // filter analytics event and reloads from page 1.
        if (selectedType != position) {
            selectedType = position;
            filterNameTv.setText(typesList.get(selectedType));
            shouldTrackFilterSelected = true;
            loadData(1, true, true);
        }
    }

    @Override
    public void onPopoverDismiss(int popoverId) {
    }


    @Override
    public void onDialogItemSelect(String item, int position) {
        // Same pattern as the type filter, except that a campus change queues no analytics event.
        if (selectedCampus != position) {
            selectedCampus = position;
            campusFilterTv.setText(campusesList.get(selectedCampus).getName());
            loadData(1, true, true);
        }
    }

    @Override
    public void onDialogDismiss() {

    }

    /**
     * Callers must make sure pagination data is present: setUserVisibleHint checks for it, and
     * success() sets it before tracking.
     */
    private void trackGroupView() {
        Campus campus = campusesList.get(selectedCampus);
        String filter = typesList.get(selectedType);
        PaginationData paginationData = adapter.getPaginationData();

        AnalyticsHelper.getInstance().trackEvent("View Groups Tab",
                new Properties().putValue("# of Groups", paginationData.getTotalEntries())
                        .putValue("# of Subscribed Groups", paginationData.getTotalSubscribedLists())
                        .putValue("Campus ID", campus.getId())
                        .putValue("Filter Used", filter));
    }

    private void trackFilterSelected() {
        PaginationData paginationData = adapter.getPaginationData();

        // Fired only after a type-filter change; the query property is always sent empty.
        AnalyticsHelper.getInstance().trackEvent("Search Groups List",
                new Properties().putValue("Search Query", "")
                        .putValue("# of Groups", paginationData.getTotalEntries())
                        .putValue("# of Joined Groups", paginationData.getTotalSubscribedLists())
                        .putValue("Filter Used", typesList.get(selectedType))
                        .putValue("Campus ID", campusesList.get(selectedCampus).getId()));
    }

    /**
     * Handles one page request. loadingPage and clearOnFail are passed to the base callback, and
     * callService hands this callback to the Retrofit call.
     */
    private class LoadListsCallback extends LoadPageCallback<ListsResponse> {
        public LoadListsCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(final Response<ListsResponse> response) {
            // Base handling runs first. Retrofit gives a null body for unsuccessful HTTP
            // responses, so the else branch covers server errors.
            super.success(response);
            ListsResponse responseContent = response.body();
            if (responseContent != null) {
                List<ValvilorList> groups = responseContent.getLists();
                // An empty result, on any page, shows the no-groups error view and hides the empty
                // text instead of adding items.
                if (groups.isEmpty()) {
                    errorView.init(getContext(), PageErrorView.ERROR_NO_GROUPS);
                    errorView.setVisibility(View.VISIBLE);
                    setListShown(false);
                } else {
                    adapter.addAll(groups);
                    setListShown(true);
                }
                // Stored before the tracking calls below, which read their totals from it.
                adapter.setPaginationData(responseContent.getPaginationData());
                if (shouldTrackGroupView) {
                    shouldTrackGroupView = false;
                    trackGroupView();
                }
                if (shouldTrackFilterSelected) {
                    shouldTrackFilterSelected = false;
                    trackFilterSelected();
                }
            } else {
                if (loadingPage == FIRST_PAGE) {
                    setListShown(false);
                }
                // The fragment may be detached by the time the response arrives, so the toast
                // needs a context check.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
            // Only a failed first page hides the empty view; failures on later pages leave the
            // current state as it is.
            if (loadingPage == FIRST_PAGE) {
                setListShown(false);
            }
        }
    }
}
