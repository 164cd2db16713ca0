/*
 * Group tab that serves three lists chosen by its arguments: a campus module of groups, the
 * "modularized" lists for a campus, or a plain query search. Unlike the base class, it loads right
 * after the view is created and on every search or refresh, whatever the query. While resumed it
 * keeps one broadcast receiver that reloads the list on group-update broadcasts, and it
 * unregisters that receiver when the view is destroyed. Taps go through the password screen or
 * straight to group details. onActivityResult either reloads the list or zeroes the unread count
 * of the tapped row.
 */
package com.valvilor.src.ui.fragments.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.models.api.response.ListsResponse;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.receivers.PushNotificationsReceiver;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.services.api.retrofit.ValvilorModulesService;
import com.valvilor.src.ui.adapters.list.search.GroupsSearchAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.fragments.PaginatedFragment;

import java.util.List;

import retrofit2.Response;

public class GroupsSearchFragment extends BaseSearchFragment<ValvilorList, GroupsSearchAdapter> {


    private GroupsService groupService;
    private YourGroupUpdateReceiver yourGroupUpdateReceiver;

    private ValvilorModulesService valvilorModulesService;
    private static final String EXTRA_IS_FROM_CAMPUS_PANE = "campus_pane";
    private static final String EXTRA_IS_FROM_YOUR_DISCUSSION = "your_discussion";
    private boolean isFromCampusPane;
    private boolean isFromYourDiscussion;

    /**
     * Position of the last tapped row, kept so a result from group details can update that same
     * row; it stays -1 until a row is tapped.
     */
    int selectedIndex = -1;
    ValvilorList selectedValvilorList ;

    /**
     * Builds the fragment with both source flags stored in its arguments, where onCreate reads
     * them back.
     */
    public static GroupsSearchFragment newInstance(boolean isFromCampusPane, boolean isFromYourDiscussion) {
        GroupsSearchFragment groupsSearchFragment = new GroupsSearchFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean(EXTRA_IS_FROM_CAMPUS_PANE, isFromCampusPane);
        arguments.putBoolean(EXTRA_IS_FROM_YOUR_DISCUSSION, isFromYourDiscussion);

        groupsSearchFragment.setArguments(arguments);

        return groupsSearchFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing campus key reads as true and a missing discussion key as false; with no
            // arguments at all both fields stay false and the plain search is used.
            isFromCampusPane = getArguments().getBoolean(EXTRA_IS_FROM_CAMPUS_PANE, true);
            isFromYourDiscussion = getArguments().getBoolean(EXTRA_IS_FROM_YOUR_DISCUSSION, false);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupService = ApiBuilder.getInstance().obtainGroupsService();

        valvilorModulesService = ApiBuilder.getInstance().obtainValvilorModuleService();

        // The first page is requested here directly, since loadOnStart returns false and an empty
        // query does not stop this tab from loading.
        loadData(1, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check keeps repeated onResume calls from registering a second receiver;
        // onDestroyView resets the field so the next view registers again.
        if (isAdded() && yourGroupUpdateReceiver == null) {
            // While registered, the receiver reloads page 1 whenever a group-update broadcast
            // arrives. One receiver is held until the view is destroyed.
            yourGroupUpdateReceiver = new YourGroupUpdateReceiver();
            IntentFilter updateEventFilter = new IntentFilter(PushNotificationsReceiver.UPDATE_YOUR_GROUP_BROADCAST_ACTION);
            getActivity().registerReceiver(yourGroupUpdateReceiver, updateEventFilter);
        }
    }

    @Override
    protected void addItemDecoration() {
        super.addItemDecoration();
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_groups_search));
    }

    @Override
    protected GroupsSearchAdapter createAdapter() {
        // Either non-search source builds the adapter with the extra true flag; a plain search
        // uses the two-argument constructor.
        return isFromCampusPane || isFromYourDiscussion
                ? new GroupsSearchAdapter(getContext(), this, true)
                : new GroupsSearchAdapter(getContext(), this);
    }


    @Override
    protected boolean loadOnStart() {
        return false;
    }



    @Override
    protected PaginatedFragment.LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadListsCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        // The campus flag wins when both flags are set. The two campus sources use campus.getId()
        // and ignore searchQuery; only the plain search sends the query.
        if (isFromCampusPane) {
            valvilorModulesService.getYourGroupModule(campus.getId(),loadingPage).enqueue(loadCallback);
        } else if (isFromYourDiscussion) {
            groupService.getLists("modularized", loadingPage, null, campus.getId()).enqueue(loadCallback);
        } else {
            groupService.getLists(null, loadingPage, searchQuery, null).enqueue(loadCallback);
        }
    }

    /**
     * Overridden so an empty or blank query still loads results instead of clearing the list,
     * since the two campus sources do not use the query.
     */
    @Override
    public void search(String query) {
        searchQuery = query;
        loadData(1, true, true);
    }

    @Override
    public void onRefresh() {
        loadData(1,false,false);
    }

    @Override
    public void onItemSelect(int index) {
        selectedValvilorList = adapter.getItem(index);
        selectedIndex = index;
        // Same rule as calendars: only a password-protected, unsubscribed group goes to the
        // password screen. From your-discussion, details open with the extra argument 1.
        if (selectedValvilorList.isRequirePassword() && !selectedValvilorList.isSubscribed()) {
            PasswordProtectedActivity.start(this, selectedValvilorList);
        } else if(isFromYourDiscussion) {
            GroupDetailsActivity.start(this, getActivity(), selectedValvilorList, 1);
        } else {
            GroupDetailsActivity.start(this, getActivity(), selectedValvilorList);
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) {
            getActivity().unregisterReceiver(yourGroupUpdateReceiver);
        }
        yourGroupUpdateReceiver = null;
    }



    public class YourGroupUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (PushNotificationsReceiver.UPDATE_YOUR_GROUP_BROADCAST_ACTION.equals(action)) {
                loadData(1,true, false);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 177: result of the password dialog, 132: result of the group details screen
            if (requestCode == PasswordProtectedActivity.REQUEST_UNLOCK_ITEM) {
                // An unlocked group returned in ITEM_EXTRA opens its details; selectedIndex still
                // holds the row tapped before the password screen.
                ValvilorList valvilorList = data.getParcelableExtra("ITEM_EXTRA");
                GroupDetailsActivity.start(this, getActivity(), valvilorList);
            } else if (requestCode == GroupDetailsActivity.SHOW_INDIVIDUAL_LIST_REQUEST_CODE) {
                ValvilorList valvilorList = data.getParcelableExtra("valvilorList");
                ValvilorList valvilorListUnread = data.getParcelableExtra("valvilorListUnread");
                data.getIntExtra("LIST_UNREAD_COUNT_EXTRA", 0);

                // A returned valvilorList reloads the first page and passes that list back to the
                // hosting activity as its own OK result. Otherwise a returned valvilorListUnread
                // has its unread count set to 0 and replaces the row at selectedIndex.
                if (valvilorList != null) {
                    loadData(1, true, false);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("valvilorList", valvilorList);
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);

                } else if (valvilorListUnread != null) {
                    valvilorListUnread.setUnreadPostsCount(0);
                    adapter.updateItem(valvilorListUnread, selectedIndex);
                }
            }
        }
    }

    private class LoadListsCallback extends PaginatedFragment<ValvilorList, GroupsSearchAdapter>.LoadPageCallback<ListsResponse> {

        public LoadListsCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<ListsResponse> response) {
            super.success(response);
            final ListsResponse listsResponse = response.body();
            if (listsResponse != null) {
                final List<ValvilorList> groups = listsResponse.getLists();
                adapter.setPaginationData(listsResponse.getPaginationData());
                adapter.addAll(groups);

            } else {
                adapter.clear();
            }

            if (adapter.getItemCount() == 0) {
                showEmptyStub();
            }
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
        }
    }

}
