/*
 * Loads the user's ticket events for the current search query and splits them into upcoming and
 * past lists, each shown in its own RecyclerView with its own adapter. onResume starts a load
 * until the first successful response sets loadFirstTime; search changes and the error view's
 * reload button start new loads, and onStop cancels the pending callback. Past events are also
 * copied into pastEventList, but only on unfiltered loads, so the view-all screen always gets the
 * unfiltered past list. A successful result from the bought-tickets screen is passed on to this
 * activity's own caller.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.api.response.TicketEventResponse;
import com.valvilor.src.models.core.TicketEvent;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.TicketService;
import com.valvilor.src.ui.adapters.list.MyTicketsAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.UIUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class MyTicketsActivity extends BaseSearchActivity implements PageErrorView.PageErrorViewCallback, MyTicketsAdapter.MyTicketListener {

    /**
     * Extra key for the past-event list handed to PastTicketActivity.
     */
    public static final String EXTRA_PAST_EVENT_LIST = "extra_past_event";
    /**
     * Request code for BoughtTicketsActivity, checked in onActivityResult.
     */
    private static final int REQUEST_TICKET_PURCHASED = 124;
    @Bind(R.id.error_view)
    protected PageErrorView errorView;
    @Bind(R.id.upcoming_tickets)
    RecyclerView upComingTickets;
    @Bind(R.id.past_ticket_panel)
    RecyclerView pastTicketPanel;
    @Bind(R.id.view_all)
    TextView viewAll;
    @Bind(R.id.main_panel)
    LinearLayout mMainPanel;
    @Bind(R.id.past_events_panel)
    LinearLayout pastEventPanel;
    @Bind(R.id.upcoming_panel)
    LinearLayout upComingPanel;
    @Bind(R.id.progress_bar_layout)
    View progressBar;
    @Bind(R.id.root_layout)
    NestedScrollView scrollView;

    private MyTicketsAdapter pastTicketAdapter;
    /**
     * Stays false until a response succeeds, so a failed first load is retried on the next
     * onResume.
     */
    private boolean loadFirstTime;
    private MyTicketsAdapter upComingEventAdapter;
    private TicketService ticketService = ApiBuilder.getInstance().obtainTicketService();
    private Context mContext;
    private String query = "";

    /**
     * Kept across searches and changed only by unfiltered loads in makeTicketListView.
     */
    private ArrayList<TicketEvent> pastEventList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_tickets);
        ButterKnife.bind(this);
        setActionBar(getString(R.string.activity_title_my_tickets));

        pastTicketPanel.setLayoutManager(new LinearLayoutManager(mContext));
        upComingTickets.setLayoutManager(new LinearLayoutManager(mContext));
        pastTicketAdapter = new MyTicketsAdapter(this, true, this);
        upComingEventAdapter = new MyTicketsAdapter(this, false, this);
        pastTicketPanel.setAdapter(pastTicketAdapter);
        upComingTickets.setAdapter(upComingEventAdapter);
        pastTicketPanel.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_create_group));
        upComingTickets.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_create_group));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a load has succeeded, returning to this screen does not reload it.
        if (!loadFirstTime) {
            loadTickets(query);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadTicketCallback != null) {
            loadTicketCallback.cancel();
        }
    }

    /**
     * Holds only the latest load's callback, replaced on every loadTickets call.
     */
    private LoadTicketCallback loadTicketCallback;

    private void loadTickets(String query) {
        // The progress bar is hidden again by both success and failure in LoadTicketCallback.
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadTicketCallback = new LoadTicketCallback();
        ticketService.getAllTickets(query).enqueue(loadTicketCallback);
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Reloads on every call, even when the query has not changed.
        this.query = query;
        loadTickets(query);
    }

    @Override
    public int getSearchHintRes() {
        return R.string.drawer_search_hint;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateSearchOptions(menu, false, false);
        ActionBar actionBar = getSupportActionBar();
        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        titleView.setText(R.string.activity_title_my_tickets);
        return true;
    }

    private void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.empty);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);
            actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
                    .setOnClickListener(view -> finish());
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
            titleView.setText(title);
        }
    }

    @OnClick(R.id.view_all)
    void onViewAllClick() {
        Intent i = new Intent(this, PastTicketActivity.class);
        // Sends the unfiltered copy, not the possibly filtered list shown on screen.
        i.putParcelableArrayListExtra(EXTRA_PAST_EVENT_LIST, pastEventList);
        startActivity(i);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the purchase request is forwarded; the caller receives RESULT_OK with
        // no data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TICKET_PURCHASED:
                    // pass the result on to the caller
                    setResult(RESULT_OK);
                    break;
            }
        }
    }


    @Override
    public void onClick(TicketEvent ticketEvent) {
        Intent intent = new Intent(this, BoughtTicketsActivity.class);
        // The event id is passed under the literal key "eventId".
        intent.putExtra("eventId", ticketEvent.getId());
        startActivityForResult(intent, REQUEST_TICKET_PURCHASED);
    }


    private void makeTicketListView(List<TicketEvent> list_TicketEvent) {
        // These locals shadow the field: they hold this response's split for display, while
        // this.pastEventList is the unfiltered copy.
        List<TicketEvent> pastEventList = new ArrayList<>();
        List<TicketEvent> upComingEventList = new ArrayList<>();
        // Cleared only for unfiltered loads, so search results never replace the full past list.
        if (TextUtils.isEmpty(query))
            this.pastEventList.clear();
        for (TicketEvent ticketEvent : list_TicketEvent) {
            if (ticketEvent.isEnded()) {
                pastEventList.add(ticketEvent);
                if (TextUtils.isEmpty(query))
                    this.pastEventList.add(ticketEvent);
            } else {
                upComingEventList.add(ticketEvent);
            }
        }
        if (pastEventList.size() > 0) {
            // Reverses the response order for display; past events A, B, C arrive and are shown as
            // C, B, A.
            Collections.reverse(pastEventList);
            pastEventPanel.setVisibility(View.VISIBLE);
            pastTicketPanel.setVisibility(View.VISIBLE);
            pastTicketAdapter.addItems(pastEventList);
        } else {
            pastEventPanel.setVisibility(View.GONE);
            pastTicketPanel.setVisibility(View.GONE);
        }
        // Uses this response's past count; 3 past events with an empty query show the button, but
        // the same 3 under a search hide it.
        if (pastEventList.size() > 2 && TextUtils.isEmpty(query)) { // Show view all button if ended events are > 2.
            viewAll.setVisibility(View.VISIBLE);
        } else {
            viewAll.setVisibility(View.GONE);
        }


        if (upComingEventList.size() > 0) {
            upComingPanel.setVisibility(View.VISIBLE);
            upComingEventAdapter.addItems(upComingEventList);
            upComingTickets.setVisibility(View.VISIBLE);
        } else {
            upComingPanel.setVisibility(View.GONE);
            upComingTickets.setVisibility(View.GONE);
        }
    }

    /**
     * Success picks this method when the query is empty and showNoResult otherwise; the two differ
     * only in the code passed to errorView.init.
     */
    private void showNoTickets() {
        errorView.init(mContext, this, 11);
        errorView.setVisibility(View.VISIBLE);
        upComingPanel.setVisibility(View.GONE);
        pastEventPanel.setVisibility(View.GONE);
        upComingTickets.setVisibility(View.GONE);
        pastTicketPanel.setVisibility(View.GONE);
    }


    private void showNoResult() {
        errorView.init(mContext, this, 1);
        errorView.setVisibility(View.VISIBLE);
        upComingPanel.setVisibility(View.GONE);
        pastEventPanel.setVisibility(View.GONE);
        upComingTickets.setVisibility(View.GONE);
        pastTicketPanel.setVisibility(View.GONE);
    }

    public class LoadTicketCallback extends ApiBuilder.CancelableCallback<TicketEventResponse> {

        @Override
        protected void success(Response<TicketEventResponse> r) {
            // Set even when the response is empty, so any successful response stops the reload in
            // onResume.
            loadFirstTime = true;
            progressBar.setVisibility(View.GONE);
            TicketEventResponse response = r.body();
            // A null body or an empty event list leads to one of the empty states instead of the
            // lists.
            if (response != null && !response.getEvents().isEmpty()) {
                errorView.setVisibility(View.GONE);
                makeTicketListView(response.getEvents());
            } else {
                if (TextUtils.isEmpty(query))
                    showNoTickets();
                else showNoResult();
            }
        }

        @Override
        protected void failure(Throwable throwable) {
            progressBar.setVisibility(View.GONE);
            // An unknown host shows the full-page error view with its reload button; any other
            // failure only shows a toast and leaves the current lists visible.
            if (throwable instanceof UnknownHostException) {
                errorView.init(mContext, MyTicketsActivity.this, 0);
                errorView.setVisibility(View.VISIBLE);
                upComingPanel.setVisibility(View.GONE);
                pastEventPanel.setVisibility(View.GONE);
                upComingTickets.setVisibility(View.GONE);
                pastTicketPanel.setVisibility(View.GONE);
            } else {
                UIUtils.showErrorToast(throwable);
            }
        }
    }


    @Override
    public void onReloadClicked() {
        loadTickets(query);
    }
}
