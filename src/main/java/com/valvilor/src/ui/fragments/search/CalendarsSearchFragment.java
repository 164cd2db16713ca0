/*
 * Calendar tab of the global search, which pages through calendars matching the query and appends
 * each response through LoadCalendarsCallback. A tap on a calendar that needs a password and is
 * not subscribed goes through the password screen first. Other calendars open the details screen
 * directly with request code REQUEST_CODE_CALENDAR_DETAILS. onActivityResult carries both flows
 * onward: an unlocked calendar then opens its details, and a calendar returned from details
 * replaces its row in the adapter.
 */
package com.valvilor.src.ui.fragments.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvilor.src.R;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.activities.calendar.CalendarDetailsActivity;
import com.valvilor.src.models.api.response.CalendarsResponse;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CalendarsService;
import com.valvilor.src.ui.adapters.list.search.CalendarsSearchAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.fragments.PaginatedFragment;

import java.util.List;

import retrofit2.Response;

public class CalendarsSearchFragment extends BaseSearchFragment<Calendar, CalendarsSearchAdapter> {

    private CalendarsService calendarsService;
    /**
     * Request code for the details screen, matched in onActivityResult to pick up the edited
     * calendar it returns.
     */
    public static final int REQUEST_CODE_CALENDAR_DETAILS = 333;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showEmptyStub();
        calendarsService = ApiBuilder.getInstance().obtainCalendarService();
    }

    @Override
    protected void addItemDecoration() {
        super.addItemDecoration();
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_calendars_search));
    }

    @Override
    protected CalendarsSearchAdapter createAdapter() {
        return new CalendarsSearchAdapter(getContext(), this);
    }

    @Override
    protected PaginatedFragment.LoadPageCallback createLoadCallback(int loadingPage, boolean clearOnFail) {
        return new LoadCalendarsCallback(loadingPage, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback loadCallback, int loadingPage) {
        // Only the page and the query are sent; the first and last arguments are passed as null.
        calendarsService.getCalendars(null, loadingPage, searchQuery, null).enqueue(loadCallback);
    }

    @Override
    public void onItemSelect(int index) {
        final Calendar selectedCalendar = adapter.getItem(index);

        // Only a password-protected calendar the user has not subscribed to is routed to the
        // password screen; a subscribed one opens directly even if it has a password.
        boolean isNonPublicAndInaccessibleForUser = selectedCalendar.isRequirePassword() && !selectedCalendar.isSubscribed();

        if (isNonPublicAndInaccessibleForUser) {
            PasswordProtectedActivity.start(this, selectedCalendar);
        } else {
            Intent intent = new Intent(getActivity(), CalendarDetailsActivity.class);
            intent.putExtra("calendar_key", selectedCalendar);
            startActivityForResult(intent,REQUEST_CODE_CALENDAR_DETAILS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 456: result of the password dialog
        if (requestCode == PasswordProtectedActivity.REQUEST_UNLOCK_CALENDAR && resultCode == Activity.RESULT_OK) {
            // The unlocked calendar comes back in the ITEM_EXTRA extra and is opened in details
            // with the same request code as a direct tap, so its result also reaches the branch
            // below.
            Calendar selectedCalendar = data.getParcelableExtra("ITEM_EXTRA");
            Intent intent = new Intent(getContext(), CalendarDetailsActivity.class);
            intent.putExtra("calendar_key", selectedCalendar);
            startActivityForResult(intent,REQUEST_CODE_CALENDAR_DETAILS);
        }else if(requestCode == REQUEST_CODE_CALENDAR_DETAILS && resultCode == Activity.RESULT_OK){
            Calendar selectedCalendar = data.getParcelableExtra("calendar_key");
            // A null extra leaves the list as it is.
            if(selectedCalendar != null){
                adapter.updateItem(selectedCalendar);
            }
        }
    }


    private class LoadCalendarsCallback extends PaginatedFragment<Calendar, CalendarsSearchAdapter>.LoadPageCallback<CalendarsResponse> {

        public LoadCalendarsCallback(int loadingPage, boolean clearOnFail) {
            super(loadingPage, clearOnFail);
        }

        @Override
        protected void success(Response<CalendarsResponse> response) {
            super.success(response);
            final CalendarsResponse calendarsResponse = response.body();
            if (calendarsResponse != null) {
                final List<Calendar> calendars = calendarsResponse.getCalendars();
                adapter.setPaginationData(calendarsResponse.getPaginationData());
                adapter.addAll(calendars);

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
