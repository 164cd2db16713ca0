/*
 * Loads the user's check-ins page by page through CheckInsService, with LoadCheckInsCallback
 * handing each result to onPageLoaded or onPageFailed. Page 1 (first show, swipe refresh, reload)
 * resets the list. Later pages come from the adapter's canLoadMore and onLoadMore hooks, gated by
 * currentPage and totalPages. The checkIns list mirrors what was loaded and, together with the
 * adapter's item count, decides between the empty stub, "no results" and the list. Each check-out
 * is a separate call whose callback is kept in checkOutCallbacks so onDestroyView can cancel them
 * all; callbacks check bound views because unbind nulls them.
 */
package com.valvilor.src.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.models.api.response.CheckinResponse;
import com.valvilor.src.models.core.CheckIn;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CheckInsService;
import com.valvilor.src.ui.adapters.list.CheckInsAdapter;
import com.valvilor.src.ui.views.EmptyRecyclerView;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * The user's check-in history, a page at a time and grouped by day, filtered by the host's search
 * query. Tapping a check-in that can still be checked out offers the check-out; any other opens
 * its event.
 */
public class CheckInsFragment extends Fragment implements CheckInsAdapter.ItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, PageErrorView.PageErrorViewCallback {

    /**
     * Pages are numbered from 1, and loading page 1 replaces everything loaded before.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * How a local check-out time is written, so CheckIn parses it like the server's.
     */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recyclerView)
    EmptyRecyclerView recyclerView;
    @Bind(R.id.emptyLayout)
    View emptyLayout;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.error_view)
    PageErrorView errorView;
    @Bind(R.id.root_layout)
    View rootContainer;
    @Bind(R.id.vertical_divider)
    View verticalDivider;

    /**
     * Rebuilt in each onCreateView, so it starts empty whenever the view is recreated.
     */
    private CheckInsAdapter adapter;
    private CheckInsService checkInsService;
    private LoadCheckInsCallback loadCallback;
    /**
     * One entry per pending check-out call; each entry removes itself on success or failure.
     */
    private final List<CheckOutCallback> checkOutCallbacks = new ArrayList<>();
    /**
     * Every check-in loaded so far, to tell "no check-ins" from "none match the query".
     */
    private final List<CheckIn> checkIns = new ArrayList<>();
    /**
     * Empty means no filter. It is kept outside the view so that a recreated adapter gets the same
     * filter in onCreateView.
     */
    private String query = "";
    /**
     * Both start at 0, so canLoadMore returns false (0 < 0) until a page has arrived.
     */
    private int currentPage;
    private int totalPages;

    public static CheckInsFragment newInstance() {
        return new CheckInsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained once per fragment instance and reused for every load and check-out.
        checkInsService = ApiBuilder.getInstance().obtainCheckInsService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_ins, container, false);
        ButterKnife.bind(this, view);
        // The fragment is passed as the adapter's listener, which also receives the check-out and
        // load-more calls overridden below.
        adapter = new CheckInsAdapter(getContext(), this);
        adapter.filterBy(query);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(SkinUtil.getColor(SkinUtil.PRIMARY));
        emptyLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load shows the full progress layout, because no swipe spinner is running.
        loadCheckIns(FIRST_PAGE, true);
        AnalyticsHelper.getInstance().trackEvent("View Check-in History");
    }

    @Override
    public void onDestroyView() {
        // Cancelled so a late reply is not delivered; the callbacks also check for unbound views
        // in case one slips through.
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        for (CheckOutCallback callback : checkOutCallbacks) {
            callback.cancel();
        }
        checkOutCallbacks.clear();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Shows only the check-ins whose event name contains the query (any case); empty shows all.
     */
    public void onSearchQueryChanged(String queryToken) {
        // null is treated as the empty query.
        query = queryToken != null ? queryToken : "";
        if (adapter != null) {
            adapter.filterBy(query);
            // Before anything has loaded, the empty state is left for onPageLoaded to decide.
            if (!checkIns.isEmpty()) {
                updateEmptyState();
            }
        }
    }

    /**
     * Page 1 replaces the list and any load in flight. Later pages are skipped while a load runs.
     */
    private void loadCheckIns(int page, boolean showProgress) {
        // recyclerView is null before binding and after unbinding, so calls made then do nothing.
        if (recyclerView == null) {
            return;
        }
        // Example: a scroll asks for page 3 while page 2 is pending and is skipped, whereas a
        // refresh cancels page 2 and starts page 1.
        if (loadCallback != null && !loadCallback.isCompleted()) {
            if (page != FIRST_PAGE) {
                return;
            }
            loadCallback.cancel();
        }
        errorView.setVisibility(View.GONE);
        // A swipe refresh has its own spinner, so the full progress layout is not shown on top of
        // it.
        if (showProgress && !swipeRefreshLayout.isRefreshing()) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        loadCallback = new LoadCheckInsCallback(page);
        checkInsService.getCheckIns(page).enqueue(loadCallback);
    }

    private void onPageLoaded(int page, CheckinResponse response) {
        hideProgress();
        List<CheckIn> loaded = new ArrayList<>();
        if (response != null && response.getCheckIns() != null) {
            for (CheckIn checkIn : response.getCheckIns()) {
                // The adapter sorts by creation time, so check-ins without one are left out.
                if (checkIn != null && checkIn.getCreatedAtDate() != null) {
                    loaded.add(checkIn);
                }
            }
        }
        // Page 1 clears both lists before adding, so a refresh replaces the list rather than
        // appending to it.
        if (page == FIRST_PAGE) {
            checkIns.clear();
            adapter.clearList();
        }
        checkIns.addAll(loaded);
        PaginationData paginationData = response != null ? response.getPaginationData() : null;
        if (paginationData != null) {
            // Uses the server's page number when it is positive, else the page requested. Without
            // pagination data, totalPages equals the page, so after page 1, 1 < 1 is false and
            // loading stops.
            currentPage = paginationData.getCurrentPage() > 0 ? paginationData.getCurrentPage() : page;
            totalPages = paginationData.getTotalPages();
        } else {
            currentPage = page;
            totalPages = page;
        }
        // The adapter receives only this page's items; the page-1 clear above is what empties it
        // first.
        adapter.setItems(loaded);
        updateEmptyState();
    }

    private void onPageFailed(Throwable t) {
        hideProgress();
        // An error screen appears only when nothing is loaded. A failed later page leaves the
        // current list as it is.
        if (checkIns.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
            // Retrofit reports network failures as IOException, which is shown as no internet; any
            // other failure is shown as a server error.
            int errorType = t instanceof IOException ? PageErrorView.ERROR_NO_INTERNET
                    : PageErrorView.ERROR_SERVER_GENERIC_ERROR;
            errorView.init(getContext(), this, errorType);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        progressBarLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The adapter always holds its loading row, so emptiness is decided here: no check-ins at all
     * shows the empty stub, check-ins that all miss the query show "no results".
     */
    private void updateEmptyState() {
        if (emptyLayout == null) {
            return;
        }
        boolean nothingShown = adapter.getItemCount() <= 1;
        if (checkIns.isEmpty()) {
            errorView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (nothingShown) {
            emptyLayout.setVisibility(View.GONE);
            // This init passes no reload callback; it only says that the loaded check-ins miss the
            // query.
            errorView.init(getContext(), PageErrorView.ERROR_NO_RESULTS);
            errorView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // No full progress layout, because the swipe spinner is already showing.
        loadCheckIns(FIRST_PAGE, false);
    }

    @Override
    public void onReloadClicked() {
        loadCheckIns(FIRST_PAGE, true);
    }

    // ---------------------------------------------------------------------------------------
    // CheckInsAdapter.ItemClickListener
    // ---------------------------------------------------------------------------------------

    @Override
    public void onItemClick(final CheckIn checkIn) {
        Context context = getContext();
        if (context == null || checkIn == null) {
            return;
        }
        // The dialog appears only for a check-in that may still be checked out and has no
        // check-out time. Any other check-in opens its event when it has an event id, and
        // otherwise nothing happens.
        if (checkIn.isCanCheckOut() && TextUtils.isEmpty(checkIn.getCheckedOutAt())) {
            String eventName = checkIn.getEvent() != null ? checkIn.getEvent().getName() : "";
            new AlertDialog.Builder(context)
                    .setTitle(R.string.check_out_dialog_title)
                    .setMessage(getString(R.string.check_out_dialog_message, eventName))
                    .setPositiveButton(R.string.check_out_action, (dialog, which) -> onCheckOutClick(checkIn))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (checkIn.getEvent() != null && !TextUtils.isEmpty(checkIn.getEvent().getEventId())) {
            EventDetailsActivity.start(context, checkIn.getEvent().getEventId());
        }
    }

    @Override
    public void onCheckOutClick(CheckIn checkIn) {
        // progressBarLayout is null once the view is unbound, so late taps are ignored.
        if (checkIn == null || TextUtils.isEmpty(checkIn.getId()) || progressBarLayout == null) {
            return;
        }
        // Hidden again by onCheckedOut or by CheckOutCallback.failure.
        progressBarLayout.setVisibility(View.VISIBLE);
        CheckOutCallback callback = new CheckOutCallback(checkIn);
        checkOutCallbacks.add(callback);
        checkInsService.checkOut(checkIn.getId()).enqueue(callback);
    }

    @Override
    public boolean canLoadMore() {
        // Follows the same skip rule as loadCheckIns. Example: currentPage 2 of 5 with no load
        // pending gives true; the same state with a load pending gives false.
        boolean loading = loadCallback != null && !loadCallback.isCompleted();
        return !loading && currentPage < totalPages;
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one the server reported.
        loadCheckIns(currentPage + 1, false);
    }

    /**
     * The shown check-in keeps its event and place; only its check-out state is taken from the
     * reply (or set to now when the reply has no time).
     */
    private void onCheckedOut(CheckIn checkIn, CheckIn result) {
        progressBarLayout.setVisibility(View.GONE);
        String checkedOutAt = result != null ? result.getCheckedOutAt() : null;
        if (TextUtils.isEmpty(checkedOutAt)) {
            // Locale.US keeps ASCII digits, and Z writes a numeric offset such as +0000.
            checkedOutAt = new SimpleDateFormat(ISO_FORMAT, Locale.US).format(new Date());
        }
        checkIn.setCheckedOutAt(checkedOutAt);
        // Cleared so that a second tap opens the event instead of offering the check-out again.
        checkIn.setCanCheckOut(false);
        // The same instance held by the list is updated, then passed back so its row is redrawn.
        adapter.updateItem(checkIn);
        AnalyticsHelper.getInstance().trackEvent("Check Out", new Properties()
                .putValue("Event ID", checkIn.getEvent() != null ? checkIn.getEvent().getEventId() : null));
        UIUtils.showSnackBar(rootContainer, getString(R.string.event_check_out_successful_message),
                SkinUtil.getColor(SkinUtil.PRIMARY));
    }

    private class LoadCheckInsCallback extends ApiBuilder.CancelableCallback<CheckinResponse> {
        /**
         * The requested page, passed to onPageLoaded so it knows whether to reset the list.
         */
        private final int page;

        LoadCheckInsCallback(int page) {
            // The error view (or the kept list) replaces the toast.
            super(true);
            this.page = page;
        }

        @Override
        protected void success(Response<CheckinResponse> response) {
            // A reply that arrives after unbind is dropped.
            if (recyclerView != null) {
                onPageLoaded(page, response.body());
            }
        }

        @Override
        protected void failure(Throwable throwable) {
            if (recyclerView != null) {
                onPageFailed(throwable);
            }
        }
    }

    private class CheckOutCallback extends ApiBuilder.CancelableCallback<CheckIn> {
        /**
         * The instance shown in the list; onCheckedOut updates it in place.
         */
        private final CheckIn checkIn;

        CheckOutCallback(CheckIn checkIn) {
            this.checkIn = checkIn;
        }

        @Override
        protected void success(Response<CheckIn> response) {
            // Removed before the view check, so finished calls never stay in the list even when
            // the view is gone.
            checkOutCallbacks.remove(this);
            if (recyclerView != null) {
                onCheckedOut(checkIn, response.body());
            }
        }

        @Override
        protected void failure(Throwable throwable) {
            // Removed here too, so a failed call is not cancelled again in onDestroyView.
            checkOutCallbacks.remove(this);
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
            // HTTP errors were already shown as a toast by the base callback.
            if (!(throwable instanceof HttpCodeFailureException) && getContext() != null) {
                Toast.makeText(getContext(), R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
