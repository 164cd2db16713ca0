/*
 * Runs a debounced search over the local agenda events and lists the matches, with a progress bar,
 * a no-results view and pull-to-refresh that reruns the last query. searchAgenda stores each
 * non-empty query and, once the view exists, reposts searchRunnable so that only the last query
 * typed within the delay reaches performSearch. performSearch asks EventsController for the
 * matches, fills the adapter and switches the progress, refresh and error views. Tapping a result
 * opens a reminder dialog for reminders and the event details for every other type. The controller
 * is created in onCreate and closed in onDestroy, so it outlives view recreation.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.ReminderDialogActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.ui.adapters.list.agenda.AgendaSearchAdapter;
import com.valvilor.src.ui.viewholders.EventItemVH;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.segment.analytics.Properties;

import java.util.List;

/**
 * Search overlay of the agenda: matches the query against the names of the local agenda events.
 * AgendaTabController adds it on the first typed character and passes every later query to
 * {@link #searchAgenda(String)}.
 */
public class AgendaSearchFragment extends Fragment implements EventItemVH.Wrapper.EventItemListener,
        SwipeRefreshLayout.OnRefreshListener, PageErrorView.PageErrorViewCallback {

    /**
     * Typing is collected for this long before the local store is searched.
     */
    private static final long SEARCH_DELAY_MS = 250;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.error_view)
    PageErrorView errorView;

    /**
     * Created in onCreateView; performSearch only reaches it after its check that recyclerView is
     * bound.
     */
    private AgendaSearchAdapter adapter;
    private EventsController eventsController;
    /**
     * Posts searchRunnable after the delay; the pending post is removed on every new query, on
     * refresh and in onDestroyView.
     */
    private final Handler searchHandler = new Handler();
    /**
     * Last non-empty query. It lives on the fragment, not the view, so onViewCreated can rerun it
     * after the view is recreated.
     */
    private String searchQuery;
    /**
     * Only the first search that reaches the results step is sent to analytics for each fragment
     * instance.
     */
    private boolean firstSearch = true;

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            performSearch();
        }
    };

    public static AgendaSearchFragment newInstance() {
        return new AgendaSearchFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventsController = new EventsController(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda_search, container, false);
        ButterKnife.bind(this, view);
        adapter = new AgendaSearchAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(SkinUtil.getColor(SkinUtil.PRIMARY));
        // The spinner and the no-results view stay hidden until a query has been searched.
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller may pass the first query before the add transaction has run.
        if (!TextUtils.isEmpty(searchQuery)) {
            performSearch();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops a pending search before the views are unbound, so the delayed runnable does not
        // fire against a torn-down view.
        searchHandler.removeCallbacks(searchRunnable);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventsController.close();
    }

    /**
     * Searches the agenda for the query once typing pauses. Empty queries are ignored.
     */
    public void searchAgenda(String query) {
        // An empty query leaves the previous results on screen.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        searchQuery = query;
        // Debounce: typing "a", "ab" and "abc" less than 250 ms apart cancels the first two posts,
        // and one search for "abc" runs 250 ms after the last key.
        searchHandler.removeCallbacks(searchRunnable);
        // Without a view the query is only stored; onViewCreated runs it as soon as the view
        // exists.
        if (recyclerView != null) {
            progressBar.setVisibility(View.VISIBLE);
            searchHandler.postDelayed(searchRunnable, SEARCH_DELAY_MS);
        }
    }

    private void performSearch() {
        if (recyclerView == null || TextUtils.isEmpty(searchQuery)) {
            return;
        }
        // The search runs straight on the handler's thread; there is no background step.
        List<Event> events = eventsController.search(searchQuery);
        adapter.setItems(events);
        progressBar.setVisibility(View.GONE);
        // Also ends a pull-to-refresh spinner when this search came from onRefresh.
        swipeRefreshLayout.setRefreshing(false);

        if (events.isEmpty()) {
            // The error view is initialised again on each empty result, with this fragment as the
            // target of its reload button.
            errorView.init(getContext(), this, PageErrorView.ERROR_NO_RESULTS);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }

        if (firstSearch) {
            firstSearch = false;
            AnalyticsHelper.getInstance().trackEvent("Search Agenda", new Properties()
                    .putValue("Results Count", events.size()));
        }
    }

    @Override
    public void onRefresh() {
        // Runs at once instead of waiting, and cancels any delayed search so the same query does
        // not run twice.
        searchHandler.removeCallbacks(searchRunnable);
        if (TextUtils.isEmpty(searchQuery)) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            performSearch();
        }
    }

    @Override
    public void onReloadClicked() {
        // The reload button of the no-results view reruns the current query like a
        // pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onEventClick(Event item, int position) {
        Activity activity = getActivity();
        if (activity == null || item == null) {
            return;
        }
        if (Event.TYPE_REMINDER.equals(item.getType())) {
            // The original start time is preferred; the start time is used only when it is empty.
            String startTime = item.getOriginalStartTime();
            if (TextUtils.isEmpty(startTime)) {
                startTime = item.getStartTime();
            }
            Intent intent = ReminderDialogActivity.getIntent(activity, item.getEventId(), item.getName(), startTime);
            startActivity(intent);
        } else {
            EventDetailsActivity.openEventDetails(activity, item, true, false);
        }
    }

    /**
     * Search rows show no attend buttons; these taps open the event like a row tap.
     */
    @Override
    public void onReattendClick(Event event, int position) {
        onEventClick(event, position);
    }

    @Override
    public void onAttend(Event event, int position) {
        onEventClick(event, position);
    }
}
