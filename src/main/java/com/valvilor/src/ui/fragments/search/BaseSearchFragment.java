/*
 * Shared base for the global search tabs. It keeps the current query, starts a paginated load when
 * the query has non-blank text, and otherwise empties the list and shows a no-results stub.
 * Subclasses supply the adapter, the load callback and the service call that reads searchQuery.
 * Automatic loading on start is turned off, so nothing is fetched until a search or a refresh with
 * a query arrives. Dragging the list hides the soft keyboard.
 */
package com.valvilor.src.ui.fragments.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.GlobalSearchActivity;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.decoration.BackgroundItemDecoration;
import com.valvilor.src.ui.decoration.TopBottomLineDecoration;
import com.valvilor.src.ui.fragments.PaginatedFragment;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.UIUtils;

public abstract class BaseSearchFragment<T,TAdapter extends  PaginatedAdapter<T, ?>> extends PaginatedFragment<T, TAdapter> implements GlobalSearchActivity.SearchableFragment {

    protected String searchQuery;

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public void search(String query) {
        searchQuery = query;

        // A query of only spaces, such as "   ", trims to empty and clears the results instead of
        // sending a request.
        if (!TextUtils.isEmpty(searchQuery.trim())) {
            loadData(1, true, true);
        } else {
            clear();
        }
    }

    @Override
    public void onRefresh() {
        // The null check comes first so trim is never called on a null query, which clear and
        // onDestroyView leave behind; with no query the pull-to-refresh spinner is just stopped.
        if (TextUtils.isEmpty(searchQuery) || TextUtils.isEmpty(searchQuery.trim())) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            loadData(1, false, false);
        }
    }

    @Override
    public void clear() {
        searchQuery = null;
        adapter.clear();
        adapter.notifyDataSetChanged();

        // An in-flight request is cancelled so its late response cannot refill the list that was
        // just emptied, and the progress overlay is hidden with it.
        if (loadCallback != null) {
            loadCallback.cancel();
            progressBarLayout.setVisibility(View.GONE);
        }
        showEmptyStub();
    }

    @Override
    protected boolean loadOnStart() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchQuery = null;

    }

    protected void showEmptyStub(){
        errorView.init(getContext(), callback, PageErrorView.ERROR_NO_RESULTS);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_base_global_search;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    UIUtils.hideKeyboard(recyclerView);
                }
            }
        });
    }

    @Override
    protected void addItemDecoration() {
        recyclerView.addItemDecoration(new BackgroundItemDecoration(getContext(), R.color.white));
        recyclerView.addItemDecoration(new TopBottomLineDecoration(getContext(), R.drawable.divider_gray_comments));
    }
}
