/*
 * Base screen for a paged, swipe-to-refresh list: subclasses supply the layout, the adapter, the
 * service call and the per-page callback, and this class wires the RecyclerView and decides when a
 * page request goes out. onCreate inflates the layout, binds the views and then runs init.
 * onStart, pull-to-refresh, the adapter's load-more and the error view's reload button all go
 * through loadData. A single loadCallback field tracks the newest request: starting another
 * cancels it, and onStop cancels and clears it. LoadPageCallback hides the spinners when a page
 * finishes, and on failure it picks between the full-page error view, a snackbar and a toast.
 */
package com.valvilor.src.activities.calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.BaseSearchActivity;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.Response;

public abstract class PaginatedActivity<Item, TAdapter extends PaginatedAdapter<Item, ?>>
        extends BaseSearchActivity
        implements
        SwipeRefreshLayout.OnRefreshListener,
        PaginatedAdapter.AdapterListener,
        PageErrorView.PageErrorViewCallback {

    /**
     * Pages are numbered from 1. Requesting this page empties the adapter first and always
     * bypasses the duplicate-request check.
     */
    protected static final int FIRST_PAGE = 1;
    /**
     * The newest page request. It is null before any load, after that request fails, and after
     * onStop.
     */
    private LoadPageCallback loadCallback;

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

    protected Context mContext;
    protected TAdapter adapter;

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Binding must come after setContentView and before init, because init uses recyclerView
        // and swipeRefreshLayout.
        ButterKnife.bind(this);
        mContext = this;
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // By default the first page is fetched again, with the progress bar, every time the screen
        // returns to the foreground. Subclasses override reloadOnStart to keep the current list
        // instead.
        if (reloadOnStart()) {
            loadData(FIRST_PAGE, true, false);
        }
    }

    protected boolean reloadOnStart() {
        return true;
    }

    protected abstract void callService(LoadPageCallback callback, int nextPage);

    @Override
    public int getSearchHintRes() {
        return R.string.search_hint_checkin_history;
    }

	@Override
	public void onSearchQueryChanged(String queryToken) { }

    protected abstract TAdapter createAdapter();

    /**
     * clearOnFail tells the callback to empty the adapter if its request fails.
     */
    protected abstract LoadPageCallback createLoadCallback(int page, boolean clearOnFail);

    private void init() {
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addItemDecoration();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // The keyboard is hidden as soon as the user starts dragging the list, so it
                    // stops covering items during a scroll.
                    UIUtils.hideKeyboard(recyclerView);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    protected void addItemDecoration() {
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_2dp));
    }

    /**
     * Example: a callback for page 3 is pending. onLoadMore(3) does nothing, while onLoadMore(4)
     * cancels the page-3 callback and starts page 4.
     */
    protected void loadData(int nextPage, boolean showProgressBar, boolean clearOnFail) {
        errorView.setVisibility(View.GONE);

        // Skip the request if the same (non-first) page is already being loaded
        if (loadCallback == null
                || nextPage == FIRST_PAGE
                || nextPage != loadCallback.getLoadingPage()) {

            if (nextPage == FIRST_PAGE) {
                // The adapter is cleared before the request is sent, so the first page replaces
                // the list rather than appending to it.
                adapter.clear();
            }
            if (loadCallback != null) {
                // The older callback is cancelled before the field is overwritten, so only the
                // newest request stays tracked.
                loadCallback.cancel();
            }
            if (showProgressBar) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
            // The callback is stored before callService runs, so a repeat call for the same page
            // is already caught by the duplicate check.
            loadCallback = createLoadCallback(nextPage, clearOnFail);
            callService(loadCallback, nextPage);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The callback is cancelled and dropped, so its page number no longer counts in the
        // duplicate check and the same page can be requested again.
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
    }

    @Override
    public void onRefresh() {
        // No progress bar is shown here, because the swipe layout displays its own refresh
        // spinner.
        loadData(FIRST_PAGE, false, false);
    }

    @Override
    public void onLoadMore(int nextPage) {
        loadData(nextPage, false, false);
    }

    @Override
    public void onItemSelect(int position, View view, ViewGroup parent) {
    }

    @Override
    public void onReloadClicked() {
        loadData(FIRST_PAGE, true, false);
    }

    /**
     * This is an inner class, so it reads and writes the activity's loadCallback, adapter and
     * views directly.
     */
    public abstract class LoadPageCallback<T> extends ApiBuilder.CancelableCallback<T> {
        private int loadingPage;
        private boolean clearOnFail;

        public LoadPageCallback(int pageToLoad, boolean clearOnFail) {
            this.loadingPage = pageToLoad;
            this.clearOnFail = clearOnFail;
        }

        @Override
        protected void success(Response<T> response) {
            // success does not clear loadCallback, so the finished page still counts as loading.
            // For example, after page 2 succeeds, a second onLoadMore(2) is skipped.
            swipeRefreshLayout.setRefreshing(false);
            progressBarLayout.setVisibility(View.GONE);
        }

        @Override
        protected void failure(Throwable t) {
            // The field is cleared only if this is still the current callback. A failure from an
            // older request therefore never drops the tracker for a newer one.
            if (loadCallback == this) {
                loadCallback = null;
            }
            swipeRefreshLayout.setRefreshing(false);
            progressBarLayout.setVisibility(View.GONE);

            if (t instanceof IOException) {
                if (t instanceof UnknownHostException) {
                    // With an empty list, the full-page error view is shown, and its reload button
                    // calls back into onReloadClicked. When items are already shown, a snackbar
                    // reports the problem and the list stays visible.
                    if (adapter.getItemCount() == 0) {
                        errorView.init(mContext, PaginatedActivity.this, 0);
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        UIUtils.showSnackBar(rootContainer, PaginatedActivity.this.getString(R.string.no_internet_connection), SkinUtil.getColor(SkinUtil.SECONDARY));
                    }
                } else if (t instanceof SSLException) {
                    Toast.makeText(mContext, R.string.network_limited_connectivity_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
                }
            } else if (mContext != null
                    && !(t instanceof HttpCodeFailureException)) {
                Toast.makeText(mContext, R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
            }

            // Every loadData call in this class passes false, so only a subclass's own loadData
            // call can make a failure empty the list.
            if (clearOnFail) {
                adapter.clear();
            }
        }

        public int getLoadingPage() {
            return loadingPage;
        }
    }
}
