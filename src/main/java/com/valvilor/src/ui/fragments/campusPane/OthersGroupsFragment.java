/*
 * Shows a paginated list of a campus's groups, where a group type argument picks the server
 * endpoint. onViewCreated reads the arguments, shows the search panel for the all-groups type and
 * requests page 1 itself. For each page the overrides supply a LoadListsCallback and the matching
 * request. The callback adds the returned groups to the adapter, stores the pagination data, logs
 * analytics and notifies the parent pane on both success and failure. Tapping a locked,
 * unsubscribed group goes through a password screen, and its result replaces the item at the
 * remembered index.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.GlobalSearchActivity;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.models.api.response.ListsResponse;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.ui.adapters.modules.OthersGroupsModuleAdapter;
import com.valvilor.src.ui.fragments.ModulePaginatedFragment;
import com.valvilor.src.ui.fragments.home.BasePaneFragment;
import com.valvilor.src.ui.fragments.home.PaneFragment;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.util.List;

import retrofit2.Response;

public class OthersGroupsFragment extends ModulePaginatedFragment<ValvilorList, OthersGroupsModuleAdapter> implements ModuleBaseInterface {
    private static final String MODULE_NAME_EXTRA = "module_name_extra";
    private static final String GROUP_TYPE_EXTRA = "group_type_extra";

    /**
     * These group type values are matched against the GROUP_TYPE_EXTRA argument. Any other value
     * makes callService send no request and leaves the search panel as the layout defines it.
     */
    private static final String POPULAR_GROUP = "popular";
    private static final String FRIENDS_GROUP = "friends";
    private static final String ALL_GROUP = "all_groups";

    private String mGroupType;
    private String mtype;

    private GroupsService groupsService;
    /**
     * The tapped group and its adapter position are remembered so that onActivityResult can
     * replace that item after unlocking; -1 means nothing has been tapped yet.
     */
    private ValvilorList selectedValvilorList;
    private int selectedIndex = -1;

    @Bind(R.id.group_fragment)
    View rootContainer;

    @Bind(R.id.other_group_title)
    TextView title;

    @Bind(R.id.search_panel)
    View searchPanel;

    public static OthersGroupsFragment newInstance() {
        OthersGroupsFragment fragment = new OthersGroupsFragment();
        return fragment;
    }

    /**
     * Puts the group type and module title into the arguments bundle, which survives fragment
     * re-creation, so onViewCreated and updateModuleTitle can read them back.
     */
    public static OthersGroupsFragment newInstance(String groupType, String moduleName, int tabIndex){
        OthersGroupsFragment fragment = new OthersGroupsFragment();
        Bundle args = new Bundle();

        args.putString(GROUP_TYPE_EXTRA, groupType);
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
        rootContainer.setBackgroundColor(getResources().getColor(R.color.valvilor_new_app_gray));
        // This requires the fragment to have been built with the three-argument newInstance, since
        // the no-argument factory sets no arguments and mGroupType must be non-null for the equals
        // checks.
        mGroupType = getArguments().getString(GROUP_TYPE_EXTRA);

        groupsService = ApiBuilder.getInstance().obtainGroupsService();

        if(mGroupType.equals(ALL_GROUP)){
            searchPanel.setVisibility(View.VISIBLE);
        }

        // The first page is requested here, after mGroupType is set, because callService branches
        // on it and loadOnStart returns false.
        loadData(1, true, false);
        updateModuleTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_groups_module;
    }

    @Override
    protected OthersGroupsModuleAdapter createAdapter() {
        return new OthersGroupsModuleAdapter(getContext(), this);
    }

    @Override
    protected boolean loadOnStart() {
        return false;
    }

    /**
     * Each request gets its own callback that carries its page number and clearOnFail flag through
     * to LoadPageCallback.
     */
    @Override
    protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadListsCallback(loadingPage, clearOnFail);
    }

    /**
     * Picks the endpoint by group type, passing the inherited campus id and the page. For example,
     * type "friends" with page 2 calls getFriendsGroupModule(campus id, 2).
     */
    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        if(mGroupType.equals(POPULAR_GROUP)){
            ApiBuilder.getInstance().obtainValvilorModuleService().getPopularGroupModule(campus.getId(), loadingPage).enqueue(loadCallback);
        }else if(mGroupType.equals(FRIENDS_GROUP)){
            ApiBuilder.getInstance().obtainValvilorModuleService().getFriendsGroupModule(campus.getId(), loadingPage).enqueue(loadCallback);
        }else if(mGroupType.equals(ALL_GROUP)){
            ApiBuilder.getInstance()
                    .obtainValvilorModuleService()
                    .getAllGroupModule(campus.getId(), loadingPage).enqueue(loadCallback);
        }
    }

    public void setType(String type){
        mtype = type;
    }

    public String getType(){
        return mtype;
    }

    /**
     * selectedIndex is updated even when the adapter has no item at index, in which case nothing
     * opens. The password screen is started from this fragment so that its result comes back to
     * onActivityResult below.
     */
    @Override
    public void onItemSelect(int index) {
        selectedValvilorList = adapter.getItem(index);
        selectedIndex = index;
        if (selectedValvilorList != null) {
            if (selectedValvilorList.isRequirePassword() && !selectedValvilorList.isSubscribed()) {
                PasswordProtectedActivity.start(this, selectedValvilorList);
            } else {
                GroupDetailsActivity.start(getActivity(), selectedValvilorList);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for the unlock request are handled. The unlocked group read from
        // "ITEM_EXTRA" replaces the item at selectedIndex, and then its details screen opens.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Result of the password protected group screen
                case PasswordProtectedActivity.REQUEST_UNLOCK_ITEM:
                    ValvilorList list = data.getParcelableExtra("ITEM_EXTRA");
                    adapter.updateItem(list, selectedIndex);
                    GroupDetailsActivity.start(getActivity(), list);
                    break;
            }
        }
    }

    /**
     * Uses the adapter's index-free updateItem, so the caller does not need the item's position; a
     * null group is ignored.
     */
    public void updateGroupItem(ValvilorList updatedList) {
        if (updatedList != null) {
            adapter.updateItem(updatedList);
        }
    }

    @OnClick(R.id.search_panel)
    public void searchPanelClicked() {
        GlobalSearchActivity.start(getActivity(), 1);
    }

    /**
     * Runs after setPaginationData in the load callback, so the reported totals come from the
     * response just received.
     */
    private void trackGroupView() {
        PaginationData paginationData = adapter.getPaginationData();

        AnalyticsHelper.getInstance().trackEvent("View Groups Tab", new Properties()
                .putValue("# of Groups", paginationData.getTotalEntries())
                .putValue("# of Subscribed Groups", paginationData.getTotalSubscribedLists())
                .putValue("Campus ID", campus.getId()));
    }

    private void trackFilterSelected() {
        PaginationData paginationData = adapter.getPaginationData();

        AnalyticsHelper.getInstance().trackEvent("Search Groups List", new Properties()
                .putValue("Search Query", "")
                .putValue("# of Groups", paginationData.getTotalEntries())
                .putValue("# of Joined Groups", paginationData.getTotalSubscribedLists()));
    }

    @Override
    public void onSwipeRefresh() {
        // Pull-to-refresh reloads from page 1.
        loadData(1, false, false);
    }

    /**
     * Notifies a parent of either pane type so it can update its module sync state. Both
     * instanceof checks run independently, and nothing happens when there is no parent or it is of
     * neither type.
     */
    @Override
    public void updatePaneFragment() {

        Fragment parentFragment = getParentFragment();

        if (parentFragment != null) {
            if (parentFragment instanceof PaneFragment)
                ((PaneFragment) getParentFragment()).updateModuleSyncProcess();
            if (parentFragment instanceof BasePaneFragment)
                ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
        }
    }

    @Override
    public void updateModuleTitle() {
        // If there is no module name, the TextView receives null and shows empty text.
        String moduleTitle = getArguments().getString(MODULE_NAME_EXTRA);
            title.setText(moduleTitle);
    }

    @Override
    public void onCancelRequest() {

    }

    /**
     * Tab changes are ignored here, so this module's callback always processes its responses,
     * unlike the events fragment.
     */
    @Override
    public void currentSelectedTab(int selectedTab) {

    }

    /**
     * The superclass success or failure handling runs first, and then the parent pane is notified
     * whatever the outcome.
     */
    private class LoadListsCallback extends LoadPageCallback<ListsResponse> {

        public LoadListsCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<ListsResponse> response) {
            super.success(response);
            updatePaneFragment();
            // A null body, which is what Retrofit returns for an unsuccessful HTTP status, shows a
            // toast only while the fragment is attached, because getContext returns null after
            // detaching.
            ListsResponse listsResponse = response.body();
            if (listsResponse != null) {
                List<ValvilorList> lists = listsResponse.getLists();

                // The list is dereferenced without a null check. An empty page adds no rows, but
                // its pagination data is still stored and tracked.
                if (!lists.isEmpty()) {
                    adapter.addAll(lists);
                }
                adapter.setPaginationData(listsResponse.getPaginationData());
                trackGroupView();

            } else if (getContext() != null) {
                Toast.makeText(getContext(), R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
            updatePaneFragment();
        }


    }
}
