/*
 * Shows the user's groups for the current campus as a paginated three-column grid inside a pane.
 * Once the view exists, page 1 is requested from the module service with the campus id.
 * LoadListsCallback appends the returned lists, shows or hides the view-all link and tells the
 * parent pane whether to include this module. A receiver registered in onResume and removed in
 * onDestroyView reloads from page 1 on broadcast. Tapping a locked, unsubscribed group goes
 * through a password screen before its details open.
 */
package com.valvilor.src.ui.fragments.campusPane;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.GroupListActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.models.api.response.ListsResponse;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.receivers.PushNotificationsReceiver;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.modules.YourGroupsModuleAdapter;
import com.valvilor.src.ui.fragments.ModulePaginatedFragment;
import com.valvilor.src.ui.fragments.home.BasePaneFragment;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.util.List;

import retrofit2.Response;

public class YourGroupsFragment extends ModulePaginatedFragment<ValvilorList, YourGroupsModuleAdapter> implements ModuleBaseInterface {

    private static final String MODULE_NAME_EXTRA = "module_name_extra";
    private static final String GROUP_TYPE_EXTRA = "group_type_extra";

    /**
     * Threshold for the view-all link: with a total item count of 7 the link is shown, and with 6
     * or fewer it is hidden.
     */
    public static final int MAX_YOUR_GROUP_CAMPUS_PANE = 6;

    @Bind(R.id.other_group_title)
    TextView title;

    @Bind(R.id.group_fragment)
    View groupFragmentContainer;

    @Bind(R.id.view_all)
    TextView viewAll;

    private YourGroupUpdateReceiver yourGroupUpdateReceiver;
    /**
     * Set by onItemSelect so that onActivityResult can write the unlocked group back at the same
     * adapter position; selectedIndex is -1 until a group is chosen.
     */
    private ValvilorList selectedValvilorList;
    private int selectedIndex = -1;

    /**
     * Stores the module name in the arguments, where updateModuleTitle reads it back, so the
     * fragment expects to be built here.
     */
    public static YourGroupsFragment newInstance(String moduleName, int tabIndex) {
        YourGroupsFragment fragment = new YourGroupsFragment();
        Bundle args = new Bundle();
        args.putString(MODULE_NAME_EXTRA, moduleName);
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
        // Each group item takes one of the three columns, while the loading row spans the full
        // width.
        final GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case YourGroupsModuleAdapter.TYPE_ITEM:
                        return 1;
                    case YourGroupsModuleAdapter.TYPE_LOADING:
                        return 3;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setLayoutManager(mGridLayoutManager);
        // Page 1 is requested only after the layout manager is set, since loadOnStart returns
        // false.
        loadData(1, true, false);
        updateModuleTitle();

        // Moves the container's left margin onto the title, so the title keeps its indent while
        // the grid starts at the edge. The container stays hidden until a load returns at least
        // one group.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) groupFragmentContainer.getLayoutParams();
        int leftMargin = lp.leftMargin;
        lp.leftMargin = 0;

        RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) title.getLayoutParams();
        lpTitle.leftMargin = leftMargin;

        groupFragmentContainer.setVisibility(View.GONE);


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the broadcast that asks this module to reload from page 1. One receiver is
        // held until the view is destroyed.
        if (isAdded() && yourGroupUpdateReceiver == null) {
            yourGroupUpdateReceiver = new YourGroupUpdateReceiver();
            IntentFilter updateEventFilter = new IntentFilter(PushNotificationsReceiver.UPDATE_YOUR_GROUP_BROADCAST_ACTION);
            getActivity().registerReceiver(yourGroupUpdateReceiver, updateEventFilter);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_groups_module;
    }

    @Override
    protected YourGroupsModuleAdapter createAdapter() {
        return new YourGroupsModuleAdapter(getContext(), this);
    }

    @Override
    protected boolean loadOnStart() {
        return false;
    }

    @Override
    protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadListsCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        // Fetches one page of the campus's group module asynchronously, and the result arrives on
        // the given callback.
        ApiBuilder.getInstance().obtainValvilorModuleService()
                .getYourGroupModule(campus.getId(), loadingPage)
                .enqueue(loadCallback);
    }

    @Override
    public void onItemSelect(int index) {
        selectedIndex = index;
        selectedValvilorList = adapter.getItem(index);
        if (selectedValvilorList != null) {
            if (selectedValvilorList.isRequirePassword() && !selectedValvilorList.isSubscribed()) {
                PasswordProtectedActivity.start(this, selectedValvilorList);
            } else {
                if (getParentFragment() != null)
                    GroupDetailsActivity.start(getActivity(), selectedValvilorList);
                else {
                    GroupDetailsActivity.start(this, getActivity(), selectedValvilorList);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PasswordProtectedActivity.REQUEST_UNLOCK_ITEM) {
            ValvilorList list = data.getParcelableExtra("ITEM_EXTRA");
            adapter.updateItem(list, selectedIndex);
            GroupDetailsActivity.start(getActivity(), list);

        }

    }

    @OnClick(R.id.view_all)
    public void onViewAllClicked(View view) {
        GroupListActivity.start(getActivity());
    }

    private void trackGroupView() {
        // Reports the adapter's pagination totals along with the campus id, so it must run after
        // setPaginationData.
        PaginationData paginationData = adapter.getPaginationData();
        AnalyticsHelper.getInstance().trackEvent("View Groups Tab", new Properties()
                .putValue("# of Groups", paginationData.getTotalEntries())
                .putValue("# of Subscribed Groups", paginationData.getTotalSubscribedLists())
                .putValue("Campus ID", campus.getId()));
    }

    @Override
    public void onSwipeRefresh() {
        loadData(1, false, false);

    }

    public void updateGroupItem(ValvilorList updatedList) {
        if (updatedList != null)
            adapter.updateItem(updatedList);

    }

    @Override
    public void updatePaneFragment() {
        // Notifies the parent pane only when that parent is a BasePaneFragment; in any other case
        // nothing happens.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof BasePaneFragment) {
            ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
        }
    }

    @Override
    public void updateModuleTitle() {
        // Reads the name stored by newInstance. Without those arguments, getArguments returns null
        // and this line throws.
        String moduleTitle = getArguments().getString(MODULE_NAME_EXTRA);
        title.setText(moduleTitle);
    }

    @Override
    public void onCancelRequest() {

    }

    @Override
    public void currentSelectedTab(int selectedTab) {

    }

    /**
     * Reloads from page 1 when a group-update push broadcast arrives, and ignores any other
     * action.
     */
    public class YourGroupUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PushNotificationsReceiver.UPDATE_YOUR_GROUP_BROADCAST_ACTION.equals(action)) {

                loadData(1, false, false);
            }
        }
    }

    /**
     * Asks the parent pane to show or hide this module; it has no effect unless the parent is a
     * BasePaneFragment.
     */
    public void addModuleToPane(boolean show) {

        Fragment parentFragment = getParentFragment();

        if (parentFragment != null && parentFragment instanceof BasePaneFragment) {
            ((BasePaneFragment) getParentFragment()).updateYourGroupModule(show);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws when the receiver was never registered, for example if the
        // view is destroyed before onResume. The catch stops that from crashing, and clearing the
        // field lets the next onResume register a new receiver.
        if (isAdded()) {
            try {
                getActivity().unregisterReceiver(yourGroupUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        yourGroupUpdateReceiver = null;
    }

    /**
     * Turns one page response into adapter and pane updates, and notifies the parent pane after
     * both success and failure.
     */
    private class LoadListsCallback extends LoadPageCallback<ListsResponse> {

        public LoadListsCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<ListsResponse> response) {
            super.success(response);
            ListsResponse listsResponse = response.body();
            if (listsResponse != null) {
                List<ValvilorList> valvilorLists = listsResponse.getLists();

                // An empty page with nothing already shown hides the module from the pane. A
                // non-empty page shows the container and appends its items, and so does an empty
                // later page when items are already present.
                if (valvilorLists.isEmpty() && adapter.getItemCount() == 0
                        ) {
                    addModuleToPane(false);
                } else {
                    //If there's at least one group to show make it visible
                    groupFragmentContainer.setVisibility(View.VISIBLE);
                    addModuleToPane(true);
                    adapter.addAll(valvilorLists);
                }
                if (adapter.getTotalItemCount() > MAX_YOUR_GROUP_CAMPUS_PANE) {
                    viewAll.setVisibility(View.VISIBLE);
                } else {
                    viewAll.setVisibility(View.GONE);
                }
                // Stored before trackGroupView so that the analytics event reads this page's
                // totals.
                adapter.setPaginationData(listsResponse.getPaginationData());
                trackGroupView();


            } else {
                // TODO Handle internet errors
                if (getContext() != null) {
                    // A response without a body shows a generic error, but only while the fragment
                    // still has a context.
                    Toast.makeText(getContext(), R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs whether or not the body was present, so the parent pane hears back after every
            // response.
            updatePaneFragment();
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
            updatePaneFragment();
        }
    }
}
