package com.valvilor.src.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.io.IOException;

import retrofit2.Response;

/**
 * Base for fragments that show a list loaded from the server one page at a time. Subclasses supply
 * the layout, the adapter, the per-page callback and the service call. Page 1 is requested when the
 * view is ready (unless loadOnStart returns false), the next page when the adapter binds its
 * trailing loading row, and page 1 again on pull-to-refresh.
 */
public abstract class PaginatedFragment<T, TAdapter extends PaginatedAdapter<T, ?>> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        PaginatedAdapter.AdapterListener,
        PageErrorView.PageErrorViewCallback {

    /**
     * Loading this page empties the adapter first and always starts a new request, even if one is
     * already running.
     */
    protected static final int FIRST_PAGE = 1;

    @Bind(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.recycler_view)
    protected RecyclerView recyclerView;

    @Bind(R.id.progress_bar_layout)
    protected View progressBarLayout;

    @Bind(R.id.error_view)
    protected PageErrorView errorView;

    @Bind(R.id.root_layout)
    protected View rootContainer;

    protected TAdapter adapter;

    /**
     * The only request tracked: each new load cancels and replaces it, so a stale page never lands
     * after a newer one. Cancelled and cleared when the view is destroyed.
     */
    protected LoadPageCallback loadCallback;

    /**
     * Reload handler given to the error view. It is this fragment, so the reload button ends up
     * in onReloadClicked.
     */
    protected PageErrorView.PageErrorViewCallback callback = this;

    /**
     * The campus selected by the user. Read when the fragment is created and again before every
     * page-1 load, so a campus change applies on the next reload. Never null; its id is null when
     * no campus was saved.
     */
    protected Campus campus;

    /**
     * Layout holding the views bound by PaginatedFragment$$ViewBinder.
     */
    protected int getContentView() {
        return R.layout.fragment_paginated;
    }

    protected abstract TAdapter createAdapter();

    protected abstract LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail);

    /**
     * Must enqueue the request for the given page with loadCallback.
     */
    protected abstract void callService(LoadPageCallback loadCallback, int loadingPage);

    /**
     * When true, page 1 is requested once the view and activity are created, after the subclass's
     * onViewCreated has run. Subclasses that need a query or other state first return false and
     * call loadData themselves.
     */
    protected boolean loadOnStart() {
        return true;
    }

    /**
     * Hook for list dividers, called once per view before the adapter is set. No decoration by
     * default.
     */
    protected void addItemDecoration() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        campus = loadSelectedCampus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        // Bound here, so subclasses can use the views right after super.onCreateView.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        // A new adapter per view, so a recreated view never shows rows of an old request.
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration();
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(SkinUtil.getColor(SkinUtil.PRIMARY));

        progressBarLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once per created view and after onViewCreated, so services and filters set up by
        // the subclass there are ready for callService.
        if (loadOnStart()) {
            loadData(FIRST_PAGE, true, false);
        }
    }

    /**
     * Requests a page. Page 1 empties the list and replaces any request in flight. A later page is
     * dropped when that same page is already loading. Nothing is requested while the fragment has
     * no view.
     *
     * @param showProgress shows the progress layout until the reply arrives; pull-to-refresh
     *                     passes false because the swipe layout shows its own spinner
     * @param clearOnFail  empties the list when the request fails
     */
    protected void loadData(int page, boolean showProgress, boolean clearOnFail) {
        if (recyclerView == null) {
            return;
        }
        if (loadCallback != null && page != FIRST_PAGE && page == loadCallback.getLoadingPage()
                && !loadCallback.isCompleted()) {
            return;
        }

        errorView.setVisibility(View.GONE);
        if (loadCallback != null) {
            loadCallback.cancel();
        }
        if (page == FIRST_PAGE) {
            adapter.clear();
            campus = loadSelectedCampus();
        }
        if (showProgress) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        loadCallback = createLoadCallback(page, clearOnFail);
        callService(loadCallback, page);
    }

    /**
     * Empties the list and stops the request in flight, leaving the fragment idle.
     */
    public void clear() {
        if (loadCallback != null) {
            loadCallback.cancel();
        }
        if (adapter != null) {
            adapter.clear();
        }
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData(FIRST_PAGE, false, false);
    }

    @Override
    public void onLoadMore(int page) {
        loadData(page, false, false);
    }

    /**
     * Item clicks that carry the row view go to the plain onItemSelect by default.
     */
    @Override
    public void onItemSelect(int position, View view, ViewGroup parent) {
        onItemSelect(position);
    }

    @Override
    public void onReloadClicked() {
        // Goes through onRefresh, so subclasses that reload differently (a search with no query,
        // for example) keep their own rules. The spinner shows until the reply arrives.
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        // A reply arriving after this point would touch views that no longer exist.
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private static Campus loadSelectedCampus() {
        return Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
    }

    /**
     * Callback for one page. Inner class because it drives this fragment's views. An override of
     * success or failure that skips super leaves the spinner and progress layout showing.
     *
     * @param <R> the response body
     */
    public abstract class LoadPageCallback<R> extends ApiBuilder.CancelableCallback<R> {
        protected final int loadingPage;
        protected final boolean clearOnFail;
        private final boolean hideErrorToast;

        public LoadPageCallback(int loadingPage, boolean clearOnFail) {
            this.loadingPage = loadingPage;
            this.clearOnFail = clearOnFail;
            this.hideErrorToast = false;
        }

        /**
         * @param hideErrorToast true when the subclass reports errors itself, so neither the HTTP
         *                       error toast of CancelableCallback nor the one in failure is shown
         */
        public LoadPageCallback(int loadingPage, boolean clearOnFail, boolean hideErrorToast) {
            super(hideErrorToast);
            this.loadingPage = loadingPage;
            this.clearOnFail = clearOnFail;
            this.hideErrorToast = hideErrorToast;
        }

        public int getLoadingPage() {
            return loadingPage;
        }

        @Override
        protected void success(Response<R> response) {
            swipeRefreshLayout.setRefreshing(false);
            progressBarLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        /**
         * With no items to show, a network failure gets the full-page error view with a reload
         * action. Otherwise the list is kept and a toast tells what went wrong (HTTP errors were
         * already shown by CancelableCallback).
         */
        @Override
        protected void failure(Throwable t) {
            swipeRefreshLayout.setRefreshing(false);
            progressBarLayout.setVisibility(View.GONE);

            if (clearOnFail) {
                adapter.clear();
            }

            if (adapter.getItemCount() == 0 && t instanceof IOException) {
                errorView.init(getContext(), callback, PageErrorView.ERROR_NO_INTERNET);
                errorView.setVisibility(View.VISIBLE);
            } else if (!hideErrorToast) {
                UIUtils.showErrorToast(t);
            }
        }
    }
}
