package com.valvilor.src.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import java.io.IOException;

import retrofit2.Response;

/**
 * Base for the module cards of a home pane (your groups, other groups, upcoming events, my
 * guides). Like PaginatedFragment it pages through a server list, but it has no pull-to-refresh of
 * its own: the hosting pane refreshes every module through ModuleBaseInterface.onSwipeRefresh.
 * The list scrolls sideways unless the subclass sets another layout manager, and a page-1 reply
 * replaces the card's items only when it arrives, so the card is not emptied while it reloads.
 */
public abstract class ModulePaginatedFragment<T, TAdapter extends PaginatedAdapter<T, ?>> extends Fragment
        implements PaginatedAdapter.AdapterListener,
        PageErrorView.PageErrorViewCallback {

    protected static final int FIRST_PAGE = 1;

    @Bind(R.id.recycler_view)
    protected RecyclerView recyclerView;

    @Bind(R.id.error_view)
    protected PageErrorView errorView;

    /**
     * Optional: a module layout may leave it out, then the adapter's loading row is the only
     * indicator.
     */
    @Nullable
    @Bind(R.id.progress_bar_layout)
    protected View progressBarLayout;

    protected TAdapter adapter;

    /**
     * The request in flight. Subclasses cancel it when their pane is left (onCancelRequest,
     * currentSelectedTab); it is also cancelled when the view is destroyed.
     */
    protected LoadPageCallback loadCallback;

    /**
     * The campus selected by the user, read again before every page-1 load so that a campus
     * change reaches the module on the pane's next refresh. Never null.
     */
    protected Campus campus;

    protected abstract int getContentView();

    protected abstract TAdapter createAdapter();

    protected abstract LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail);

    protected abstract void callService(LoadPageCallback loadCallback, int loadingPage);

    /**
     * When true, page 1 is requested once the view and activity are created, after the subclass's
     * onViewCreated has run.
     */
    protected boolean loadOnStart() {
        return true;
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
        ButterKnife.bind(this, view);

        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The card sits inside the pane's scroll view, which does the vertical scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        errorView.setVisibility(View.GONE);
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (loadOnStart()) {
            loadData(FIRST_PAGE, true, false);
        }
    }

    /**
     * Requests a page. Page 1 replaces any request in flight; a later page is dropped while that
     * same page or page 1 is already loading. Nothing is requested while the fragment has no view.
     *
     * @param showProgress shows progress_bar_layout, if the layout has one, until the reply
     * @param clearOnFail  empties the card when the request fails
     */
    protected void loadData(int page, boolean showProgress, boolean clearOnFail) {
        if (recyclerView == null) {
            return;
        }
        if (loadCallback != null && page != FIRST_PAGE && !loadCallback.isCompleted()
                && (page == loadCallback.getLoadingPage() || loadCallback.getLoadingPage() == FIRST_PAGE)) {
            return;
        }

        if (loadCallback != null) {
            loadCallback.cancel();
        }
        if (page == FIRST_PAGE) {
            campus = loadSelectedCampus();
        }
        if (showProgress && progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        loadCallback = createLoadCallback(page, clearOnFail);
        callService(loadCallback, page);
    }

    @Override
    public void onLoadMore(int page) {
        loadData(page, false, false);
    }

    /**
     * Item clicks that carry the card view go to the plain onItemSelect by default.
     */
    @Override
    public void onItemSelect(int position, View view, ViewGroup parent) {
        onItemSelect(position);
    }

    @Override
    public void onReloadClicked() {
        errorView.setVisibility(View.GONE);
        loadData(FIRST_PAGE, true, false);
    }

    @Override
    public void onDestroyView() {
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
     * Callback for one page of the module. An override of success that skips super leaves the
     * progress layout showing and, on page 1, the old items in place.
     *
     * @param <R> the response body
     */
    public abstract class LoadPageCallback<R> extends ApiBuilder.CancelableCallback<R> {
        protected final int loadingPage;
        protected final boolean clearOnFail;

        public LoadPageCallback(int loadingPage, boolean clearOnFail) {
            this.loadingPage = loadingPage;
            this.clearOnFail = clearOnFail;
        }

        public int getLoadingPage() {
            return loadingPage;
        }

        /**
         * Hides the progress layout and tells the adapter which page arrived. The module adapters
         * replace their items when page 1 is added and append later pages, so the card keeps its
         * old items until the subclass adds the new ones (or skips them, for a pane that is not
         * selected).
         */
        @Override
        protected void success(Response<R> response) {
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
            errorView.setVisibility(View.GONE);
            adapter.updatePage(loadingPage);
        }

        /**
         * An empty card shows the no-internet view with a reload action for network failures.
         * HTTP errors were already reported by CancelableCallback.
         */
        @Override
        protected void failure(Throwable t) {
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
            if (clearOnFail) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            if (adapter.getItemCount() == 0 && t instanceof IOException && getContext() != null) {
                errorView.init(getContext(), ModulePaginatedFragment.this, PageErrorView.ERROR_NO_INTERNET);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
