/*
 * Event tab of the global search, which asks the events service for matching events page by page
 * and appends each response through LoadEventsCallback. A tapped item of type "Reminder" opens the
 * reminder dialog built from its id, name and end time. Any other event opens the event details
 * screen.
 */
package com.valvilor.src.ui.fragments.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.ReminderDialogActivity;
import com.valvilor.src.models.api.response.EventsResponse;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.EventsService;
import com.valvilor.src.ui.adapters.list.search.EventsSearchAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.fragments.PaginatedFragment;

import java.util.List;

import retrofit2.Response;

public class EventsSearchFragment extends BaseSearchFragment<Event, EventsSearchAdapter> {


    private EventsService eventsService;


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shown at once because nothing loads until a query arrives, so the tab starts on the
        // no-results stub.
        showEmptyStub();
        eventsService = ApiBuilder.getInstance().obtainEventsService();
    }

    @Override
    protected void addItemDecoration() {
        super.addItemDecoration();
        // super runs first so the base background and line decorations stay under this
        // tab-specific divider.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_events_search));
    }

    @Override
    protected EventsSearchAdapter createAdapter() {
        return new EventsSearchAdapter(getContext(), this);
    }

    @Override
    protected PaginatedFragment.LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadEventsCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        // Unlike the other tabs, the query comes before the page number in this call.
        eventsService.searchEvents(searchQuery, loadingPage).enqueue(loadCallback);
    }

    @Override
    public void onItemSelect(int index) {
        final Event selectedEvent = adapter.getItem(index);
        // The match is exact and case-sensitive, so a type of "reminder" would go to event
        // details.
        if (selectedEvent.getType().equals("Reminder")) {
            Intent activityIntent = ReminderDialogActivity.getIntent(getContext(), selectedEvent.getEventId(),
                    selectedEvent.getName(), selectedEvent.getEndTime());
            // Started without a result request, so nothing in this fragment reacts when the dialog
            // closes.
            startActivity(activityIntent);
        } else {
            EventDetailsActivity.openEventDetails(getContext(), selectedEvent, true, false);
        }
    }


    private class LoadEventsCallback extends PaginatedFragment<Event, EventsSearchAdapter>.LoadPageCallback<EventsResponse> {

        public LoadEventsCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<EventsResponse> response) {
            super.success(response);
            final EventsResponse eventsResponse = response.body();
            if (eventsResponse != null) {
                final List<Event> events = eventsResponse.getEvents();
                adapter.setPaginationData(eventsResponse.getPaginationData());
                adapter.addAll(events);

            } else {
                adapter.clear();
            }
            if (adapter.getItemCount() == 0) {
                showEmptyStub();
            }
        }

        @Override
        protected void failure(Throwable t) {
            super.failure(t);
        }
    }





}
