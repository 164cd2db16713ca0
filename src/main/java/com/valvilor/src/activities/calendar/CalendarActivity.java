package com.valvilor.src.activities.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.models.api.response.CalendarsResponse;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CalendarsService;
import com.valvilor.src.ui.adapters.list.CalendarsAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.views.PageErrorView;

import java.util.List;

import retrofit2.Response;

/**
 * The calendars list of the More "calendars" node, searchable from the action bar. A tapped
 * calendar opens its details; a password-protected calendar the user has not subscribed to goes
 * through PasswordProtectedActivity first. The list reloads whenever the screen comes back, so
 * subscriptions changed on the details screen show up.
 */
public class CalendarActivity extends PaginatedActivity<Calendar, CalendarsAdapter> {

    private CalendarsService calendarsService;

    private String query = "";

    public static void start(Context context) {
        context.startActivity(new Intent(context, CalendarActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The service is needed by the first load, which PaginatedActivity starts in onStart.
        calendarsService = ApiBuilder.getInstance().obtainCalendarService();
        super.onCreate(savedInstanceState);
        setActionBar();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_calendars_list;
    }

    @Override
    protected CalendarsAdapter createAdapter() {
        return new CalendarsAdapter(this, this);
    }

    @Override
    protected void addItemDecoration() {
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_calendars_search));
    }

    @Override
    protected LoadPageCallback createLoadCallback(int page, boolean clearOnFail) {
        return new LoadCalendarsCallback(page, clearOnFail);
    }

    @Override
    protected void callService(LoadPageCallback callback, int nextPage) {
        // No type and no campus filter: every calendar the user may see, narrowed by the query.
        calendarsService.getCalendars(null, nextPage, TextUtils.isEmpty(query) ? null : query, null)
                .enqueue(callback);
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View customView = actionBar.getCustomView();
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());
        customView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
        TextView titleView = (TextView) customView.findViewById(R.id.title);
        titleView.setText(R.string.calendars);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateSearchOptions(menu, false);
        return true;
    }

    @Override
    public int getSearchHintRes() {
        return R.string.search_hint_calendars;
    }

    @Override
    public void onSearchQueryChanged(String newQuery) {
        String normalized = newQuery == null ? "" : newQuery.trim();
        if (!TextUtils.equals(query, normalized)) {
            query = normalized;
            loadData(FIRST_PAGE, true, true);
        }
    }

    @Override
    public void onItemSelect(int position) {
        Calendar calendar = adapter.getItem(position);
        if (calendar == null) {
            return;
        }
        if (calendar.isRequirePassword() && !calendar.isSubscribed()) {
            PasswordProtectedActivity.start(this, calendar);
        } else {
            CalendarDetailsActivity.start(this, calendar, CalendarDetailsActivity.SOURCE_MORE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The unlocked calendar comes back from the password screen and is opened right away.
        if (requestCode == PasswordProtectedActivity.REQUEST_UNLOCK_CALENDAR && resultCode == RESULT_OK
                && data != null) {
            Calendar calendar = data.getParcelableExtra(PasswordProtectedActivity.ITEM_EXTRA);
            if (calendar != null) {
                CalendarDetailsActivity.start(this, calendar, CalendarDetailsActivity.SOURCE_MORE);
            }
        }
    }

    private class LoadCalendarsCallback extends LoadPageCallback<CalendarsResponse> {

        LoadCalendarsCallback(int page, boolean clearOnFail) {
            super(page, clearOnFail);
        }

        @Override
        protected void success(Response<CalendarsResponse> response) {
            super.success(response);
            CalendarsResponse body = response.body();
            List<Calendar> calendars = body != null ? body.getCalendars() : null;
            if (calendars != null) {
                adapter.setPaginationData(body.getPaginationData());
                adapter.addAll(calendars);
            }
            if (adapter.getItemCount() == 0) {
                errorView.init(mContext, CalendarActivity.this, PageErrorView.ERROR_NO_CALENDARS);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
    }
}
