/*
 * Shows one event's tickets, loaded from ids passed to start. onCreate answers RESULT_OK at once
 * and reads the event id. It then shows the event and tickets restored from the saved state, or
 * runs LoadTicketsTask. That task fetches the event, then the tickets, and hands both to
 * onTicketsLoaded. onTicketsLoaded keeps them in the event and tickets fields and shows them in a
 * pager. The two fields are set together or not at all, which is what showTickets and
 * onSaveInstanceState rely on.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Ticket;
import com.valvilor.src.services.api.LoadEventDetailsService;
import com.valvilor.src.services.api.LoadTicketsService;
import com.valvilor.src.ui.fragments.BoughtTicketFragment;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.segment.analytics.Properties;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's tickets for one event (extra {@link #EXTRA_EVENT_ID}), one {@link BoughtTicketFragment}
 * page per ticket. The event and its tickets are loaded together when the screen opens; without
 * tickets the no-tickets view is shown, and a failed load offers a reload. The screen always
 * answers RESULT_OK: it is reached after a purchase or from the event, and the screens behind it
 * close or refresh on that.
 */
public class BoughtTicketsActivity extends HockeyActionBarActivity implements PageErrorView.PageErrorViewCallback {

    /**
     * Callers put the event id under this literal key.
     */
    public static final String EXTRA_EVENT_ID = "eventId";

    /**
     * These keys are written only as a pair; onCreate uses them only if both come back.
     */
    private static final String STATE_EVENT = "state_event";
    private static final String STATE_TICKETS = "state_tickets";

    private View contentView;
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private PageErrorView errorView;
    private View progressBarLayout;

    /**
     * Set from the intent once; every reload fetches this same event.
     */
    private String eventId;
    private Event event;
    private ArrayList<Ticket> tickets;
    /**
     * Set only while a load runs; cleared when the result arrives or the screen is destroyed.
     */
    private LoadTicketsTask loadTicketsTask;

    public static void start(Context context, String eventId) {
        Intent intent = new Intent(context, BoughtTicketsActivity.class);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_tickets);
        setActionBar();
        // Set before anything can fail, so every exit, even the early finish for a missing id,
        // answers RESULT_OK.
        setResult(RESULT_OK);

        contentView = findViewById(R.id.bought_tickets_content);
        pager = (ViewPager) findViewById(R.id.bought_tickets_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.bought_tickets_indicator);
        errorView = (PageErrorView) findViewById(R.id.error_view);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        indicator.setFillColor(SkinUtil.getColor(SkinUtil.PRIMARY));

        eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);
        if (TextUtils.isEmpty(eventId)) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            event = savedInstanceState.getParcelable(STATE_EVENT);
            tickets = savedInstanceState.getParcelableArrayList(STATE_TICKETS);
        }
        // Both halves must be present; otherwise the screen loads afresh.
        if (event != null && tickets != null) {
            showTickets();
        } else {
            loadTickets();
        }
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setIcon(R.drawable.empty);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);
            actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());
            ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(R.string.activity_title_my_tickets);
        }
    }

    private void loadTickets() {
        // The pager stays hidden until tickets are shown, whether the load ends in tickets or an
        // error.
        contentView.setVisibility(View.GONE);
        // When offline no task is started; the error view's reload calls loadTickets again.
        if (!ValvilorApplication.isNetworkAvailable()) {
            showError(PageErrorView.ERROR_NO_INTERNET);
            return;
        }
        errorView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
        loadTicketsTask = new LoadTicketsTask(this, eventId);
        loadTicketsTask.execute();
    }

    void onTicketsLoaded(Event loadedEvent, List<Ticket> loadedTickets) {
        loadTicketsTask = null;
        progressBarLayout.setVisibility(View.GONE);
        // A null half means that part of the load failed, so a server error with reload is shown.
        if (loadedEvent == null || loadedTickets == null) {
            showError(PageErrorView.ERROR_SERVER_GENERIC_ERROR);
            return;
        }
        event = loadedEvent;
        // Copied into an ArrayList because onSaveInstanceState stores it with
        // putParcelableArrayList.
        tickets = new ArrayList<>(loadedTickets);
        showTickets();
        AnalyticsHelper.getInstance().trackEvent("View Tickets", new Properties()
                .putValue("Event ID", eventId)
                .putValue("Tickets", tickets.size()));
    }

    private void showTickets() {
        // A loaded but empty list shows the no-tickets view rather than an empty pager.
        if (tickets.isEmpty()) {
            showError(PageErrorView.ERROR_NO_TICKETS);
            return;
        }
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // A new adapter is set on each call; FragmentStatePagerAdapter builds the pages lazily
        // from the shared event and list.
        pager.setAdapter(new TicketsPagerAdapter(getSupportFragmentManager(), event, tickets));
        indicator.setViewPager(pager);
        // The page dots are shown only for two or more tickets.
        indicator.setVisibility(tickets.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void showError(int errorType) {
        contentView.setVisibility(View.GONE);
        errorView.init(this, this, errorType);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReloadClicked() {
        loadTickets();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while loading or after a failure, so a recreated screen loads again.
        if (event != null && tickets != null) {
            outState.putParcelable(STATE_EVENT, event);
            outState.putParcelableArrayList(STATE_TICKETS, tickets);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadTicketsTask != null) {
            // A cancelled AsyncTask never reaches onPostExecute, so a destroyed screen gets no
            // result.
            loadTicketsTask.cancel(true);
            loadTicketsTask = null;
        }
        super.onDestroy();
    }

    private static class TicketsPagerAdapter extends FragmentStatePagerAdapter {

        private final Event event;
        private final List<Ticket> tickets;

        TicketsPagerAdapter(FragmentManager fragmentManager, Event event, List<Ticket> tickets) {
            super(fragmentManager);
            this.event = event;
            this.tickets = tickets;
        }

        @Override
        public Fragment getItem(int position) {
            return BoughtTicketFragment.newInstance(event, tickets.get(position));
        }

        @Override
        public int getCount() {
            return tickets.size();
        }
    }

    /**
     * Loads the event (for the ticket cards' header) and the user's tickets for it, off the main
     * thread. The screen is held weakly and gets a null event or list when that part failed.
     */
    private static class LoadTicketsTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<BoughtTicketsActivity> activityRef;
        /**
         * The application context lets the services run without holding the activity.
         */
        private final Context context;
        private final String eventId;
        /**
         * Written on the worker thread in doInBackground and read in onPostExecute on the main
         * thread.
         */
        private Event event;
        private List<Ticket> tickets;

        LoadTicketsTask(BoughtTicketsActivity activity, String eventId) {
            this.activityRef = new WeakReference<>(activity);
            this.context = activity.getApplicationContext();
            this.eventId = eventId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LoadEventDetailsService eventService = new LoadEventDetailsService(context);
            Event loaded = eventService.load(eventId);
            // The service hands back an empty Event when the request or the parsing failed.
            event = loaded != null && !TextUtils.isEmpty(loaded.getEventId()) ? loaded : null;
            // The ticket request is skipped when the event failed or the task was cancelled;
            // onTicketsLoaded then sees a null event.
            if (event == null || isCancelled()) {
                return false;
            }
            LoadTicketsService ticketsService = new LoadTicketsService();
            List<Ticket> loadedTickets = ticketsService.load(eventId);
            // An empty list is also what a failed request gives; the error tells them apart.
            tickets = loadedTickets.isEmpty() && !TextUtils.isEmpty(ticketsService.getErrorMessage())
                    ? null : loadedTickets;
            return tickets != null;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            BoughtTicketsActivity activity = activityRef.get();
            // The cancellation check keeps a cancelled load from reaching the screen.
            if (activity != null && !activity.isFinishing() && !isCancelled()) {
                activity.onTicketsLoaded(event, tickets);
            }
        }
    }
}
