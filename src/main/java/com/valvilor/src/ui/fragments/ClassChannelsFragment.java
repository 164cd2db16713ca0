/*
 * Lists the discussion channels of the user's classes one page at a time. Pages come from the
 * events service for the selected campus. loadPage is the single entry point for the first load,
 * pull-to-refresh, reload from the error view and paging from the adapter, and it keeps at most
 * one LoadClassChannelsCallback in flight. A successful response stores the pagination data that
 * canLoadMore and onLoadMore read for the next page. It also turns the events into a mixed list of
 * term-name strings and events for the adapter. lastHeader carries the last term across pages so a
 * term split over two pages keeps a single header.
 */
package com.valvilor.src.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.EventsService;
import com.valvilor.src.ui.adapters.list.ClassChannelsAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Discussion channels of the user's classes on the selected campus, one page at a time, grouped
 * under the name of their term. Picking a class opens its event on the discussion tab.
 */
public class ClassChannelsFragment extends Fragment implements ClassChannelsAdapter.ItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, PageErrorView.PageErrorViewCallback {

    /**
     * Pages are counted from 1. Page 1 resets the term headers, may cancel a pending request, and
     * is the only page whose empty result or network failure replaces the list with the full-page
     * error.
     */
    private static final int FIRST_PAGE = 1;

    @Bind(R.id.main_panel)
    LinearLayout mainPanel;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.root_layout)
    View rootContainer;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;

    /**
     * Not bound by the binder; the shared channels layout holds it and it is looked up directly.
     */
    private PageErrorView errorView;

    /**
     * Holds both term names (String) and events, as built by withTermHeaders.
     */
    private ClassChannelsAdapter adapter;
    private EventsService eventsService;
    /**
     * The request currently in flight, or the last one that finished; it is cancelled before the
     * views are unbound because its success and failure touch them.
     */
    private LoadClassChannelsCallback loadCallback;
    /**
     * Stays null until the first response, so canLoadMore is false before any page has arrived.
     */
    private PaginationData paginationData;
    /**
     * Term header of the last class shown, so a page that continues a term adds no second header.
     */
    private String lastHeader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_channels, container, false);
        ButterKnife.bind(this, view);
        errorView = (PageErrorView) view.findViewById(R.id.error_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventsService = ApiBuilder.getInstance().obtainEventsService();

        adapter = new ClassChannelsAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_1dp));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(SkinUtil.getColor(SkinUtil.PRIMARY));
        errorView.setVisibility(View.GONE);

        // The first load shows the full progress layout; refreshes rely on the swipe spinner
        // instead.
        loadPage(FIRST_PAGE, true);
    }

    @Override
    public void onDestroyView() {
        // The callback's success and failure use the bound views, so it is cancelled before
        // ButterKnife.unbind clears them.
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void loadPage(int page, boolean showProgress) {
        // A null list means the views are unbound, so a late request for a page is dropped.
        if (recyclerView == null) {
            return;
        }
        // A later page is skipped while any request is pending, but page 1 always wins: pulling to
        // refresh while page 3 is loading cancels page 3 and asks for page 1.
        if (loadCallback != null) {
            if (page != FIRST_PAGE && !loadCallback.isCompleted()) {
                // A page is already on its way; the loading row asks again once it is rebound.
                return;
            }
            loadCallback.cancel();
        }
        errorView.setVisibility(View.GONE);
        if (showProgress) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        // An empty campus id is passed to the service as null rather than as an empty string.
        String campusId = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS).getId();
        loadCallback = new LoadClassChannelsCallback(page);
        eventsService.getClassChannels(TextUtils.isEmpty(campusId) ? null : campusId, page).enqueue(loadCallback);
    }

    @Override
    public void onRefresh() {
        // No progress layout here, because the swipe layout already shows its own spinner.
        loadPage(FIRST_PAGE, false);
    }

    @Override
    public void onReloadClicked() {
        loadPage(FIRST_PAGE, true);
    }

    @Override
    public void onItemClick(Event event) {
        // Rows without an event id cannot be opened and are ignored.
        if (event == null || TextUtils.isEmpty(event.getEventId())) {
            return;
        }
        // Opening the discussion reads it, so the unread marks of the row are cleared.
        event.setUnreadPostCount(0);
        event.setUnreadMentionCount(0);
        // Redraws the list so the cleared unread counts show before the discussion screen opens.
        adapter.notifyDataSetChanged();
        EventDetailsActivity.start(getContext(), event.getEventId(), null, EventDetailsActivity.DISCUSSION_TAB);
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore()) {
            // The next page follows the stored one: with current page 2 of 5, page 3 is asked for.
            loadPage(paginationData.getCurrentPage() + 1, false);
        }
    }

    @Override
    public boolean canLoadMore() {
        // False before any response, when the current page is still 0, and on the last page
        // (current 5 of total 5).
        return paginationData != null && paginationData.getCurrentPage() > 0
                && paginationData.getCurrentPage() < paginationData.getTotalPages();
    }

    /**
     * Puts a term header before the first class of each term; classes without a term follow the
     * previous header.
     */
    private List<Object> withTermHeaders(List<Event> events, boolean firstPage) {
        // A refreshed list must start with a header again, so the term carried over from earlier
        // pages is forgotten.
        if (firstPage) {
            lastHeader = null;
        }
        List<Object> items = new ArrayList<>();
        for (Event event : events) {
            String term = event.getEventTerm() != null ? event.getEventTerm().getName() : null;
            // Events with terms Fall, Fall, none, Spring give [Fall, e1, e2, e3, Spring, e4]; if
            // the next page starts with Spring, it adds no header.
            if (!TextUtils.isEmpty(term) && !term.equals(lastHeader)) {
                items.add(term);
                lastHeader = term;
            }
            items.add(event);
        }
        return items;
    }

    private void showErrorPanel(int errorType) {
        errorView.init(getContext(), this, errorType);
        errorView.setVisibility(View.VISIBLE);
        // The main panel stays hidden until a later successful load makes it visible again.
        mainPanel.setVisibility(View.GONE);
    }

    /**
     * Remembers the page it asked for, so the response is handled as a first or later page even
     * when the server sends no page number.
     */
    private class LoadClassChannelsCallback extends ApiBuilder.CancelableCallback<EventsResponse> {
        private final int page;

        LoadClassChannelsCallback(int page) {
            this.page = page;
        }

        @Override
        protected void success(Response<EventsResponse> response) {
            // Both spinners stop whatever the response holds.
            swipeRefreshLayout.setRefreshing(false);
            progressBarLayout.setVisibility(View.GONE);
            EventsResponse body = response.body();
            // A missing body is handled like an empty page.
            List<Event> events = body != null ? body.getEvents() : null;

            PaginationData data = body != null ? body.getPaginationData() : null;
            if (data == null) {
                data = new PaginationData();
            }
            // The adapter clears its rows when the page is the first one, so the page number must
            // be right even when the server leaves it out.
            if (data.getCurrentPage() <= 0) {
                // If the server leaves out the page number for page 3, the data says 3, so the
                // next onLoadMore asks for page 4 when the total allows it.
                data.setCurrentPage(page);
            }
            paginationData = data;
            adapter.setPaginationData(data);

            if (page == FIRST_PAGE && (events == null || events.isEmpty())) {
                // The adapter is emptied so rows from before a refresh do not remain behind the
                // error panel.
                adapter.addAll(new ArrayList<Object>());
                showErrorPanel(PageErrorView.ERROR_NO_DISCUSSIONS);
                return;
            }
            mainPanel.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            // An empty later page adds nothing and leaves the list as it is.
            adapter.addAll(withTermHeaders(events != null ? events : new ArrayList<Event>(), page == FIRST_PAGE));
        }

        @Override
        protected void failure(Throwable t) {
            swipeRefreshLayout.setRefreshing(false);
            progressBarLayout.setVisibility(View.GONE);
            // Without a list to keep, a network failure gets the full-page error with a reload.
            if (page == FIRST_PAGE && t instanceof IOException) {
                showErrorPanel(PageErrorView.ERROR_NO_INTERNET);
            } else if (t instanceof IOException) {
                UIUtils.showSnackBar(rootContainer, getString(R.string.no_internet_connection),
                        SkinUtil.getColor(SkinUtil.PRIMARY));
            }
        }
    }
}
