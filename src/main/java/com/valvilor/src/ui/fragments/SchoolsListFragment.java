/*
 * Searches schools page by page for a query and lets the user pick one, passing the pick to the
 * host activity when it implements ChooseSchoolDialogListener. Nothing loads on start. getSchools
 * stores the query and starts again at page 1, or clears the list when the query is empty.
 * callService sends the request, and SchoolsListServiceCallback counts received pages in
 * mCurrentPage, resetting the selection and the container's visibility on the first page.
 * selectSchool sends special schools to other screens and otherwise reports the choice.
 */
package com.valvilor.src.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.activities.DownloadOfficialAppActivity;
import com.valvilor.src.activities.InactiveSchoolActivity;
import com.valvilor.src.models.core.BrandedApp;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.SchoolList;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SchoolsService;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.adapters.list.SchoolListAdapter;
import com.valvilor.src.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class SchoolsListFragment extends PaginatedFragment<School, SchoolListAdapter>
        implements PaginatedAdapter.AdapterListener {

    public static final String TAG = SchoolsListFragment.class.getName();
    public static final String EXTRA_IS_OPENED_FROM_SETTINGS = "from-settings";
    public static final String EXTRA_SELECTED_SCHOOL = "selected-school";

    private ApiBuilder.CancelableCallback schoolsListService;
    private SchoolsService getSchoolsListService = ApiBuilder.getInstance()
            .obtainSchoolsService();
    private boolean isFromSettings;
    /**
     * Set in onAttach and cleared in onDetach, so the inactive-school branch, which checks it, is
     * skipped while the fragment is detached.
     */
    private FragmentActivity mActivity;
    private School mSelectedSchool;
    /**
     * Set only when the host activity implements the interface; otherwise no selection is ever
     * reported.
     */
    private ChooseSchoolDialogListener mChooseSchoolDialogListener;
    /**
     * Pages received for the current query. It is reset to 0 when page 1 is requested and
     * incremented on each successful response, so the first response makes it 1.
     */
    private int mCurrentPage = 0;

    @Bind(R.id.skinable_progress_bar)
    ProgressBar mProgressBar;


    /**
     * Current search text; a null or empty value means callService sends no request.
     */
    private String searchQuery;

    public static SchoolsListFragment getInstance(School selectedSchool,
            boolean isOpenedFromSettingsTab) {
        SchoolsListFragment frag = new SchoolsListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_OPENED_FROM_SETTINGS, isOpenedFromSettingsTab);
        bundle.putParcelable(EXTRA_SELECTED_SCHOOL, selectedSchool);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Implemented by the host activity to receive a chosen school, and to drop an earlier choice
     * when a new query's first page arrives.
     */
    public interface ChooseSchoolDialogListener {

        void onSchoolSelectionDone(School school);

        void clearSchoolSelection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        isFromSettings = args.getBoolean(EXTRA_IS_OPENED_FROM_SETTINGS);
        mSelectedSchool = args.getParcelable(EXTRA_SELECTED_SCHOOL);
        // Tints the spinner white. The outer loading layout starts hidden because no load runs
        // until a query is set.
        mProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // The listener is taken from the activity only if the activity implements the interface.
        if (mActivity != null && mActivity instanceof ChooseSchoolDialogListener) {
            mChooseSchoolDialogListener = (ChooseSchoolDialogListener) mActivity;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_school_list;
    }

    @Override
    protected SchoolListAdapter createAdapter() {
        return new SchoolListAdapter(getContext(), this);
    }

    @Override
    protected LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new SchoolsListServiceCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        // With no query, just stop both loading indicators, since no response will arrive to stop
        // them.
        if (!TextUtils.isEmpty(searchQuery)) {
            // Page 1 begins a new query, so the page counter restarts before the request goes out.
            if (loadingPage == 1) {
                mCurrentPage = 0;
            }

            getSchoolsListService.getSchoolsList(searchQuery, loadingPage)
                    .enqueue(loadCallback);
        } else {
            progressBarLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected boolean loadOnStart() {
        // Keeps the list empty until getSchools supplies a query.
        return false;
    }

    @Override
    public void onItemSelect(int position) {
        // The row is marked as selected only when selectSchool reported the school to the
        // listener.
        UIUtils.hideKeyboard(recyclerView);
        School selectedSchool = adapter.getItem(position);
        boolean isSchoolSelected = selectSchool(selectedSchool);
        if (isSchoolSelected) {
            adapter.selectListItem(position);
        }
    }

    public void getSchools(String queryString, boolean reload) {

        searchQuery = queryString;

        if (!TextUtils.isEmpty(searchQuery)) {
            // A non-empty query always starts again from page 1.
            loadData(1, true, false);
        } else {
            adapter.clear();

            // A pending request is cancelled and its loading layout hidden; with nothing pending,
            // only the list is cleared.
            if (loadCallback != null) {
                loadCallback.cancel();
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the branded app, inactive school or orientation screens when needed,
     * otherwise notifies the listener about the selection.
     *
     * @return true if the school was passed to the listener
     */
    public boolean selectSchool(School selectedSchool) {
        boolean isSelected = false;
        BrandedApp brandedApp = selectedSchool.getBrandedApp();
        // Branches are checked in order: a standalone branded app with a store link, then an
        // inactive school (only while attached), then an orientation-only school. Only the final
        // branch can return true, and only when a listener exists. Example: an inactive school
        // whose branded app has an empty store link goes to the inactive screen.
        if (brandedApp != null && brandedApp.isEnableStandaloneApp() &&
                !TextUtils.isEmpty(brandedApp.getPlayStoreLink())) {

            DownloadOfficialAppActivity.startForBrandedSchool(getActivity(),
                    selectedSchool.getName(),
                    selectedSchool.getLogo(),
                    brandedApp.getPlayStoreLink());
        } else if (!selectedSchool.isActive() && mActivity != null) {
            Intent inactiveSchoolIntent = new Intent(mActivity, InactiveSchoolActivity.class);
            inactiveSchoolIntent.putExtra("FROM_SETTINGS_EXTRA_INTENT",
                    isFromSettings);
            startActivity(inactiveSchoolIntent);
        } else if (selectedSchool.isOrientationOnly()) {
            DownloadOfficialAppActivity.startForOrientationSchool(getActivity(),
                    selectedSchool.getName());
        } else if (!selectedSchool.isOrientationOnly()) {
            if (mChooseSchoolDialogListener != null) {
                // Remember the pick before notifying the host.
                mSelectedSchool = selectedSchool;
                mChooseSchoolDialogListener.onSchoolSelectionDone(selectedSchool);
                isSelected = true;
            }
        }
        return isSelected;
    }

    private class SchoolsListServiceCallback
            extends PaginatedFragment<School, SchoolListAdapter>.LoadPageCallback<HashMap<String,
            SchoolList>> {

        @Override
        protected void success(Response<HashMap<String, SchoolList>> response) {
            super.success(response);
            // Only the "success" and "select-schedule" statuses update the page; any other status
            // leaves the list and counter unchanged.
            String status = response.body().get("data").getStatus();
            if (status.equals("success") || status
                    .equals("select-schedule")) {
                List<School> schools = response.body().get("data").getSchools();
                PaginationData paginationData = new PaginationData();
                paginationData
                        .setTotalEntries(response.body().get("data").getTotalEntries());
                // Example: the first response after a new query moves the counter from 0 to 1, and
                // the next from 1 to 2.
                mCurrentPage++;
                paginationData.setCurrentPage(mCurrentPage);
                adapter.setPaginationData(paginationData);
                // The first page of a query clears the current selection both in the host and in
                // the adapter.
                if (mCurrentPage == 1) {
                    if (mChooseSchoolDialogListener != null) {
                        mChooseSchoolDialogListener.clearSchoolSelection();
                    }
                    adapter.clearSelection();
                }
                // An empty later page leaves the container and the already loaded schools as they
                // are.
                if (schools != null && schools.size() > 0) {
                    rootContainer.setVisibility(View.VISIBLE);
                    adapter.addAll(schools);
                } else if (mCurrentPage == 1) {
                    // An empty first page hides the whole container.
                    rootContainer.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void failure(Throwable t) {
            // Stop both loading indicators; clearOnFail decides whether the loaded schools are
            // kept.
            swipeRefreshLayout.setRefreshing(false);
            progressBarLayout.setVisibility(View.GONE);
            if (clearOnFail) {
                adapter.clear();
            }
            UIUtils.showErrorToast(t);
        }

        SchoolsListServiceCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the activity reference so the inactive-school branch cannot start a screen while
        // detached.
        mActivity = null;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * Lets the host stop both loading indicators without sending a request.
     */
    public void clearLoader() {
        swipeRefreshLayout.setRefreshing(false);
        progressBarLayout.setVisibility(View.GONE);
    }
}
