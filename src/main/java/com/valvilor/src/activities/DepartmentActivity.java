/*
 * Shows a searchable list of departments fetched from the groups service and hands the one the
 * user taps back to the caller as an activity result. onCreate binds the views, installs a custom
 * action bar, then builds the RecyclerView and starts an unfiltered load. Each search query change
 * and each reload from the error view starts a new load, cancelling the previous callback first.
 * LoadDepartmentsCallback hides the progress layout, then either adds the departments to the
 * adapter or shows an empty stub. On failure it picks the error view, a snackbar or a toast
 * according to the exception type.
 */
package com.valvilor.src.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.api.response.DepartmentResponse;
import com.valvilor.src.models.core.Departments;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.ui.adapters.list.DepartmentAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.Response;

public class DepartmentActivity extends BaseSearchActivity implements DepartmentAdapter.ItemClickListener, PageErrorView.PageErrorViewCallback {

    /**
     * Key under which onItemClick puts the chosen Departments object in the result intent.
     */
    public static final String EXTRA_DEPARTMENT_INFO = "department_info";
    public static final int DEPARTMENT_REQUEST = 4343;
    @Bind(R.id.main_panel)
    LinearLayout mainPanel;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.root_layout)
    View rootContainer;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.error_view)
    PageErrorView errorView;
    private DepartmentAdapter adapter;
    private LoadDepartmentsCallback loadDepartmentsCallback;
    private GroupsService groupsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departments);
        // Must run after setContentView so the ids resolve, and before setUIValues, which uses
        // recyclerView, errorView and progressBarLayout.
        ButterKnife.bind(this);
        setActionBar();
        setUIValues();
    }

    /**
     * Swaps the default title for a custom left-aligned layout whose back button just finishes the
     * activity. getSupportActionBar is dereferenced directly, so the theme must provide an action
     * bar.
     */
    private void setActionBar() {
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.actionbar_title_left_aligned);
        ab.setElevation(0);
        ab.setHomeButtonEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(false);

        View backButton = ab.getCustomView().findViewById(R.id.actionbar_back_button);
        backButton.setOnClickListener(view -> finish());

        TextView titleView = (TextView) ab.getCustomView().findViewById(R.id.title);
        titleView.setText(R.string.select_department);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateSearchOptions(menu, false, true);
        // After the search options are inflated, the title is set again to the same text that
        // setActionBar uses.
        ActionBar ab = getSupportActionBar();
        TextView titleView = (TextView) ab.getCustomView().findViewById(R.id.title);
        titleView.setText(R.string.select_department);
        return true;
    }

    @Override
    public void onSearchQueryChanged(String queryToken) {
        // Every change starts a fresh request; an empty token falls back to the unfiltered list in
        // loadDepartments.
        loadDepartments(queryToken);
    }

    @Override
    public int getSearchHintRes() {
        return R.string.drawer_search_hint;
    }

    private void setUIValues() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created and attached before the first load, because the callback adds to
        // it.
        adapter = new DepartmentAdapter(DepartmentActivity.this, this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_departments));
        recyclerView.setAdapter(adapter);
        loadDepartments(null);
    }

    /**
     * The error view is hidden and the progress layout shown before each request, so a retry
     * starts from the loading state.
     */
    private void loadDepartments(String queryToken) {
        errorView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
        // The field only ever holds the newest callback, so the pending one is cancelled here;
        // otherwise it could no longer be cancelled in onDestroy.
        if (loadDepartmentsCallback != null) {
            loadDepartmentsCallback.cancel();
        }
        loadDepartmentsCallback = new LoadDepartmentsCallback();
        groupsService = ApiBuilder.getInstance().obtainGroupsService();
        // TextUtils.isEmpty treats null and "" alike. For example, "" sends getDepartments(null),
        // while "eng" sends getDepartments("eng").
        if (TextUtils.isEmpty(queryToken)) {
            groupsService.getDepartments(null).enqueue(loadDepartmentsCallback);
        } else {
            groupsService.getDepartments(queryToken).enqueue(loadDepartmentsCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The callback writes to this activity's views and adapter, so any pending one is
        // cancelled before the activity is destroyed.
        if (loadDepartmentsCallback != null) {
            loadDepartmentsCallback.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Used when a load returns no departments; this activity serves as both context and reload
     * callback for the error view.
     */
    protected void showEmptyStub() {
        errorView.init(this, this, 1);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Departments department) {
        // The result is set before finish so the caller receives RESULT_OK with the department
        // under EXTRA_DEPARTMENT_INFO.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_DEPARTMENT_INFO, department);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onReloadClicked() {
        // Reload always requests the unfiltered list, whatever query was last typed.
        loadDepartments(null);
    }

    private class LoadDepartmentsCallback extends ApiBuilder.CancelableCallback<DepartmentResponse> {
        @Override
        protected void success(Response<DepartmentResponse> response) {
            progressBarLayout.setVisibility(View.GONE);
            // An empty list clears the adapter and shows the empty stub. Otherwise the departments
            // are appended to whatever the adapter already holds.
            if (response.body().getDepartments().size() == 0) {
                adapter.clear();
                showEmptyStub();
            } else {
                adapter.addAll(response.body().getDepartments());
            }
        }

        @Override
        protected void failure(Throwable throwable) {
            progressBarLayout.setVisibility(View.GONE);
            // Every IOException is handled inside this branch and returns here. An
            // UnknownHostException shows the error view or a snackbar, an SSLException shows a
            // limited-connectivity toast, and any other I/O error shows the generic toast.
            if (throwable instanceof IOException) {
                if (throwable instanceof UnknownHostException) {
                    // The full-page error appears only when nothing is listed yet; with items
                    // already shown, a snackbar leaves them visible.
                    if (adapter.getItemCount() == 0) {
                        errorView.init(DepartmentActivity.this, DepartmentActivity.this, 0);
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        UIUtils.showSnackBar(rootContainer,
                                getString(R.string.no_internet_connection),
                                SkinUtil.getColor(SkinUtil.PRIMARY));
                    }
                } else if (throwable instanceof SSLException) {
                    Toast.makeText(DepartmentActivity.this, R.string.network_limited_connectivity_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DepartmentActivity.this, R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Non-IO failures that are HttpCodeFailureException end without a message; any other
            // throwable falls through to the generic toast.
            if (DepartmentActivity.this == null || throwable instanceof HttpCodeFailureException) {
                return;
            }
            Toast.makeText(DepartmentActivity.this, R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
        }
    }
}
