/*
 * Lets the user search user profiles page by page and pick either officers or advisors for a
 * group, depending on the list type argument. onCreate reads the arguments from newInstance and
 * seeds selectedUsers from the preselected list of the matching role. search stores the query and
 * starts loading; callService sends it through userService, and GetUsersCallback fills the
 * adapter, passing along the other role's selections. Item taps add to selectedUsers, through a
 * title dialog for officers, and updateUIState redraws the selection chips. The add button returns
 * selectedUsers to the activity as its result and finishes it.
 */
package com.valvilor.src.ui.fragments.groupdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.valvilor.src.R;
import com.valvilor.src.models.api.response.UserProfileResponse;
import com.valvilor.src.models.core.CreateGroupResponse;
import com.valvilor.src.models.core.GroupOfficer;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.adapters.list.OfficerListAdapter;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.decoration.TopBottomLineDecoration;
import com.valvilor.src.ui.fragments.PaginatedFragment;
import com.valvilor.src.ui.fragments.dialogs.SelectOfficerTitleDialog;
import com.calroto.atlas.util.views.MaxHeightScrollView;
import com.valvilor.src.ui.views.PageErrorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class OfficersListFragment
        extends PaginatedFragment<UserProfile, OfficerListAdapter>
        implements PaginatedAdapter.AdapterListener, SelectOfficerTitleDialog.DialogListener {
    public static final String TAG = OfficersListFragment.class.getSimpleName();
    /**
     * Key under which onAddOfficerLayout stores the selected GroupOfficer list in the result
     * intent.
     */
    public static final String EXTRA_SELECTED_USER = "EXTRA_SELECTED_USER";

    @Bind(R.id.add_officer_layout)
    View addUsersButton;
    @Bind(R.id.labels_scroll_view)
    MaxHeightScrollView maxHeightScrollView;
    @Bind(R.id.labels_view)
    FlexboxLayout selectedParentLayout;

    UserService userService;
    private String searchQuery;
    private CreateGroupResponse groupInfo;
    private String mType;
    private ArrayList<GroupOfficer> selectedOfficers;
    private ArrayList<GroupOfficer> selectedAdvisors;
    /**
     * selectedOfficers and selectedAdvisors hold the lists passed in. selectedUsers is the working
     * selection for the current list type and is what gets returned.
     */
    private ArrayList<GroupOfficer> selectedUsers;

    public OfficersListFragment() {
    }

    /**
     * @return A new instance of fragment OfficersListFragment.
     */
    public static OfficersListFragment newInstance(CreateGroupResponse groupInfo,String type,
                                                   ArrayList<GroupOfficer> selectedOfficers,
                                                   ArrayList<GroupOfficer> selectedAdvisors){
        // These keys must match the ones read back in onCreate.
        Bundle args = new Bundle();
        args.putParcelable("extra_create_group_info", groupInfo);
        args.putString("extra_list_type", type);
        args.putParcelableArrayList("extra_selected_officers", selectedOfficers);
        args.putParcelableArrayList("extra_selected_advisors", selectedAdvisors);
        OfficersListFragment fragment = new OfficersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupInfo = getArguments().getParcelable("extra_create_group_info");
            mType = getArguments().getString("extra_list_type");
            // The lists are copied into fresh ArrayLists so that later changes do not touch the
            // lists held in the arguments Bundle.
            selectedOfficers = new ArrayList<>();
            selectedOfficers.addAll(getArguments().<GroupOfficer>getParcelableArrayList("extra_selected_officers"));

            selectedAdvisors = new ArrayList<>();
            selectedAdvisors.addAll(getArguments().<GroupOfficer>getParcelableArrayList("extra_selected_advisors"));
        }

        this.userService = ApiBuilder.getInstance().obtainUserService();

        selectedUsers = new ArrayList<>();
        // Any type other than ADD_OFFICER_LIST starts from the advisors.
        if (mType.equals("ADD_OFFICER_LIST")){
            selectedUsers.addAll(selectedOfficers);
        } else {
            selectedUsers.addAll(selectedAdvisors);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Because loadOnStart returns false, the search placeholder stays up until a query is
        // entered.
        showSearchPlaceHolderStub();

        swipeRefreshLayout.setRefreshing(false);
        // Caps the height of the chip area so that it scrolls once enough users are selected.
        maxHeightScrollView.setMaximumHeight(getResources().getDimensionPixelSize(R.dimen.officer_labels_view_max_height));
        // Draws chips for the preselected users straight away.
        updateUIState();
    }

    @Override
    protected void addItemDecoration() {
        recyclerView.addItemDecoration(new TopBottomLineDecoration(getContext(), R.drawable.divider_gray_comments));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_groups_attendee));
    }

    @Override
    protected OfficerListAdapter createAdapter() {
        return new OfficerListAdapter(getContext(), this);
    }

    @Override
    protected boolean loadOnStart() {
        return false;
    }

    @Override
    protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        // Each page load gets its own callback, which carries the page number and whether to clear
        // on failure.
        return new GetUsersCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int page) {
        // The current searchQuery is sent with each page, so later pages keep using the query set
        // by search.
        userService.getUserProfiles(searchQuery, page).enqueue(loadCallback);
    }

    @Override
    public void onRefresh() {
        // A query of only spaces, such as "  ", passes the first check but fails the trimmed one,
        // so the placeholder is shown instead of a load.
        if (!TextUtils.isEmpty(searchQuery) && !TextUtils.isEmpty(searchQuery.trim())) {
            loadData(1, false, false);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            showSearchPlaceHolderStub();
        }
    }

    public void search(String query) {
        this.searchQuery = query;

        if (!TextUtils.isEmpty(query)) {
            // Any non-empty query restarts from page 1.
            loadData(1, true, false);
        } else {
            // Clearing the query empties the results, cancels any load in flight and hides its
            // progress bar.
            adapter.clear();
            showSearchPlaceHolderStub();
            if (loadCallback != null) {
                loadCallback.cancel();
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPopoverItemSelect(String selectedItem) {}

    @Override
    public void onItemSelect(int position) {
        // The tapped profile is turned into a GroupOfficer so it can be checked against
        // selectedUsers. That check relies on GroupOfficer's equals.
        UserProfile user = adapter.getItem(position);
        GroupOfficer officer = createAdvisorObject(user);

        // Officers need a title, so a dialog opens and the result arrives in onConfirmClicked.
        // Advisors are added at once with the advisors title. Users who are already selected are
        // ignored.
        if (mType.equals("ADD_OFFICER_LIST") && !selectedUsers.contains(officer)){
            boolean allowCustomTitle = groupInfo.getAllowOtherOfficerTitles();
            SelectOfficerTitleDialog dialog = SelectOfficerTitleDialog.newInstance(groupInfo.getOfficerTitles(), user, allowCustomTitle);
            dialog.show(getChildFragmentManager(), SelectOfficerTitleDialog.class.getName());
        } else if (mType.equals("ADD_ADVISOR_LIST") && !selectedUsers.contains(officer)){
            selectedUsers.add(officer);
            updateUIState();
        }
    }

    @Override
    public void onConfirmClicked(GroupOfficer officer) {
        // There is no duplicate check here, because onItemSelect checked before opening the
        // dialog.
        selectedUsers.add(officer);
        updateUIState();
    }

    private void updateUIState() {
        // The whole chip layout is rebuilt on every call rather than updated in place.
        int checkedCount = selectedUsers.size();
        if (checkedCount > 0) {
            maxHeightScrollView.setVisibility(View.VISIBLE);
            selectedParentLayout.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            for (int i = 0; i < selectedUsers.size(); i++) {
                GroupOfficer officer = selectedUsers.get(i);
                View view = layoutInflater.inflate(R.layout.item_selected_officers, selectedParentLayout, false);
                TextView userName = (TextView) view.findViewById(R.id.user_name_tv);
                TextView emailName = (TextView) view.findViewById(R.id.user_title_tv);
                userName.setText(officer.getName().getFullName());
                emailName.setText(officer.getTitle());

                selectedParentLayout.addView(view);
                // The scroll is posted so that it runs after the new chip is laid out, which keeps
                // the newest chip in view.
                maxHeightScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        maxHeightScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
                // The tag stores the chip's index. Each removal rebuilds all chips and their tags,
                // so the indices stay in step with selectedUsers. For example, removing index 1 of
                // 3 moves the old third user to index 1 on the rebuild.
                view.setTag(String.valueOf(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // This is remove(int), so it removes by position, not by object.
                        selectedUsers.remove(pos);
                        updateUIState();
                    }
                });
            }
        } else {
            // When the selection is empty the old chips stay in the layout but are hidden. The
            // next non-empty rebuild removes them.
            maxHeightScrollView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.add_officer_btn)
    void onAddOfficerLayout(){
        // The soft keyboard is hidden before the activity finishes.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        Intent intent = new Intent();
        // The result holds the whole selection, including users that were preselected on entry.
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_USER, selectedUsers);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_officer_list;
    }

    protected void showEmptyStub() {
        // Shown when a loaded page leaves the adapter with no items.
        errorView.init(getContext(), callback, PageErrorView.ERROR_NO_RESULTS);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void showSearchPlaceHolderStub() {
        // Putting the constant first avoids calling equals on mType. Any other type, null
        // included, gets the advisors placeholder.
        if ("ADD_OFFICER_LIST".equals(mType)) {
            errorView.init(getContext(), callback, PageErrorView.ERROR_SEARCH_OFFICERS);
        } else {
            errorView.init(getContext(), callback, PageErrorView.ERROR_SEARCH_ADVISORS);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The query is dropped with the view, so a refresh on a recreated view shows the
        // placeholder instead of reloading.
        searchQuery = null;
    }

    private GroupOfficer createAdvisorObject(UserProfile user) {
        GroupOfficer officer = new GroupOfficer();
        officer.setId(user.getId());
        officer.setUserName(user.getName());
        officer.setEmail(user.getEmail());
        officer.setImage(user.getImage());
        // The title is always the advisors string. On the officer path this object is only used
        // for the contains check, and the dialog supplies the real title.
        officer.setTitle(getString(R.string.advisors));
        return officer;
    }

    private class GetUsersCallback extends LoadPageCallback<UserProfileResponse> {
        public GetUsersCallback(int currentPage, boolean clearOnFail) {
            super(currentPage, clearOnFail);
        }

        @Override
        protected void success(Response<UserProfileResponse> response) {
            super.success(response);

            // A null or empty page of users clears the adapter.
            List<UserProfile> subscribers = response.body().getUserProfiles();
            if (subscribers == null || subscribers.isEmpty()) {
                adapter.clear();
            } else {
                adapter.setPaginationData(response.body().getPaginationData());
                if (mType.equals("ADD_OFFICER_LIST")){
                    // Passes the other role's selections as id-only profiles: the advisors when
                    // choosing officers, and the officers when choosing advisors.
                    adapter.addAll(subscribers, createUserProfilesFromGroupOfficer(selectedAdvisors));
                } else if (mType.equals("ADD_ADVISOR_LIST")){
                    adapter.addAll(subscribers, createUserProfilesFromGroupOfficer(selectedOfficers));
                }

            }
            // This is checked after adding, so a page whose users all end up not shown still leads
            // to the empty stub.
            if (adapter.getItemCount() == 0) {
                showEmptyStub();
            }
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
        }
    }

    /**
     * Only the id is copied; every other field of each UserProfile is left unset.
     */
    private ArrayList<UserProfile> createUserProfilesFromGroupOfficer(ArrayList<GroupOfficer> selectedList) {
        ArrayList<UserProfile> list = new ArrayList<>();
        for (int i = 0; i < selectedList.size(); i++) {
            UserProfile item = new UserProfile();
            item.setId(selectedList.get(i).getId());
            list.add(item);
        }

        return list;
    }
}
