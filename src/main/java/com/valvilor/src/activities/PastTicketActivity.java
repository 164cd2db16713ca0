/*
 * Lists the past ticket events passed in by My tickets, newest-first as the intent delivers them
 * reversed, or an empty-state page when there are none. onCreate builds the list once from the
 * intent extra, and the adapter calls back onClick with the tapped event. The activity keeps no
 * state between these calls.
 */
package com.valvilor.src.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.TicketEvent;
import com.valvilor.src.ui.adapters.list.MyTicketsAdapter;
import com.valvilor.src.ui.views.PageErrorView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * "View all" of the past tickets in My tickets: every past event the user holds tickets for, as
 * passed in {@link MyTicketsActivity#EXTRA_PAST_EVENT_LIST} in the server's order and shown
 * reversed, as the past panel of My tickets shows them. A tap opens that event's tickets.
 */
public class PastTicketActivity extends HockeyActionBarActivity implements MyTicketsAdapter.MyTicketListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_tickets);
        setActionBar();

        RecyclerView list = (RecyclerView) findViewById(R.id.past_tickets_list);
        PageErrorView errorView = (PageErrorView) findViewById(R.id.error_view);

        // A missing extra and an empty list are handled the same way.
        ArrayList<TicketEvent> pastEvents = getIntent().getParcelableArrayListExtra(MyTicketsActivity.EXTRA_PAST_EVENT_LIST);
        if (pastEvents == null || pastEvents.isEmpty()) {
            list.setVisibility(View.GONE);
            // The error view is set up for the no-tickets case and replaces the list.
            errorView.init(this, PageErrorView.ERROR_NO_TICKETS);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        // Reverses a copy, so the list held by the intent keeps the server's order. For example,
        // [A, B, C] is shown as C, B, A.
        ArrayList<TicketEvent> shown = new ArrayList<>(pastEvents);
        Collections.reverse(shown);

        list.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.list_divider_create_group);
        // If the drawable cannot be loaded, the divider keeps its default look.
        if (dividerDrawable != null) {
            divider.setDrawable(dividerDrawable);
        }
        list.addItemDecoration(divider);
        // Built as a non-past adapter so that every past event is listed, not only the first two.
        MyTicketsAdapter adapter = new MyTicketsAdapter(this, false, this);
        list.setAdapter(adapter);
        // Items are added after setAdapter, using the adapter's own addItems.
        adapter.addItems(shown);
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.empty);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // Zero elevation removes the shadow under the action bar.
            actionBar.setElevation(0);
            // Back only closes this screen; My tickets is left as it was.
            actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());
            ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(R.string.past_tickets_title);
        }
    }

    @Override
    public void onClick(TicketEvent ticketEvent) {
        // Only the event id is passed on; BoughtTicketsActivity works from that id.
        BoughtTicketsActivity.start(this, ticketEvent.getId());
    }
}
