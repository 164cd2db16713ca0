/*
 * Shows a paginated, searchable list of calendars or groups, picked by the type ordinal that
 * start() puts in the intent, and hands the user's choice back to the caller as the activity
 * result. The type decides both the service queried in callService and the callback built in
 * createLoadCallback. Each callback's success adds that page's pagination data and items to the
 * adapter. The adapter reports checkbox changes through onCheckedChange, which keeps selectedItem
 * current, and onBackPressed turns selectedItem into the result: the chosen item, a deselection
 * flag when an initial item was cleared, or no result at all when nothing was chosen before or
 * after.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.calendar.PaginatedActivity;
import com.valvilor.src.models.api.response.CalendarsResponse;
import com.valvilor.src.models.api.response.ListsResponse;
import com.valvilor.src.models.core.Manageable;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CalendarsService;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.ui.adapters.list.manageables.ManageablesAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;

import retrofit2.Response;

/**
 * Lists the calendars or groups the user manages and lets one of them be selected.
 */
public class ManageablesActivity extends PaginatedActivity<Manageable, ManageablesAdapter> implements ManageablesAdapter.AdapterListener {

    /**
     * Sent as the first argument to both the groups and the calendars list endpoints.
     */
    private static final String MANAGEABLE_TYPE = "manageable";

    /**
     * Result extra set to true when the caller passed in an item and the user left with nothing
     * selected.
     */
    public static final String DESELECTED_KEY = "deselected_key";
    /**
     * Used both for the item passed into start() and for the selected item returned in the result.
     */
    public static final String ITEM_KEY = "item_key";

    /**
     * Carries the enum ordinal, so start() and init() rely on the ManageableType constants keeping
     * the same order.
     */
    private static final String TYPE_KEY = "type_key";
    /**
     * Request code that start() uses, so callers can match the result in their onActivityResult.
     */
    public static final int REQUEST_CODE = 123;

    private CalendarsService calendarsService;
    private GroupsService groupsService;

    /**
     * Starts empty so that the first non-empty query differs from it under TextUtils.equals and
     * triggers a reload.
     */
    private String query = "";
    private Manageable selectedItem;

    private Manageable.ManageableType manageableType;

    /**
     * The item may be null, meaning nothing was preselected; onBackPressed later checks this extra
     * to decide whether to report a deselection.
     */
    public static void start(Activity activity, Manageable.ManageableType type, Manageable item) {
        Intent intent = new Intent(activity, ManageablesActivity.class);
        intent.putExtra(TYPE_KEY, type.ordinal());
        intent.putExtra(ITEM_KEY, item);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        init();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_manageables;
    }

    @Override
    protected ManageablesAdapter createAdapter() {
        // restore the previously selected item
        selectedItem = getIntent().getParcelableExtra(ITEM_KEY);
        // The activity is passed as the listener as well, so the adapter's check events arrive in
        // onCheckedChange.
        ManageablesAdapter adapter = new ManageablesAdapter(this, this);
        adapter.setSelectedItem(selectedItem);
        return adapter;
    }

    @Override
    protected void addItemDecoration() {
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_manageable));
    }

    @Override
    protected LoadPageCallback createLoadCallback(int page, boolean isNewSearch) {
        // Any type other than GROUP gets the calendars callback, matching the branch taken in
        // callService.
        return manageableType == Manageable.ManageableType.GROUP ?
                new LoadGroupsCallback(page, isNewSearch) :
                new LoadCalendarsCallback(page, isNewSearch);
    }

    @Override
    protected void callService(LoadPageCallback callback, int page) {
        if (manageableType == Manageable.ManageableType.GROUP) {
            // The callback comes from createLoadCallback for the same type, so the response type
            // it parses matches the endpoint called here.
            groupsService.getLists(MANAGEABLE_TYPE, page, query, null).enqueue(callback);
        } else {
            calendarsService.getCalendars(MANAGEABLE_TYPE, page, query, null).enqueue(callback);
        }
    }

    private void init() {

        // get the type
        int typeOrdinal = getIntent().getIntExtra(TYPE_KEY, 0);
        // A missing extra yields ordinal 0, the first constant; an ordinal outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        manageableType = Manageable.ManageableType.values()[typeOrdinal];

        // initialization
        calendarsService = ApiBuilder.getInstance().obtainCalendarService();
        groupsService = ApiBuilder.getInstance().obtainGroupsService();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // This button calls finish() directly and skips onBackPressed, so no result is set and the
        // caller receives RESULT_CANCELED.
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
                .setOnClickListener(view -> finish());
        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        titleView.setText(R.string.add_to);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateSearchOptions(menu, false);
        return true;
    }

    @Override
    public void onSearchQueryChanged(String newQuery) {
        // Reloads only when the text actually changes, restarting from page 1 as a new search.
        if (!TextUtils.equals(query, newQuery)) {
            query = newQuery;
            loadData(1, true, true);
        }
    }

    @Override
    public int getSearchHintRes() {
        return R.string.menu_searchview_title;
    }

    /**
     * Row taps need no handling here; the selection arrives through onCheckedChange.
     */
    @Override
    public void onItemSelect(int position) {
    }

    @Override
    public void onCheckedChange(Manageable manageable, boolean selected) {
        // only the most recently checked item stays selected
        if (selected) {
            selectedItem = manageable;
        } else {
            // Unchecking any item clears the selection, whichever item it was.
            selectedItem = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: opened with item X and left with X unchecked, the caller gets DESELECTED_KEY
        // true; opened with nothing and left with nothing, no result is set.
        if (selectedItem != null) {
            Intent successIntent = new Intent();
            successIntent.putExtra(ITEM_KEY, selectedItem);
            setResult(RESULT_OK, successIntent);
        } else if (getIntent().getParcelableExtra(ITEM_KEY) != null) {
            // send back the unselected value
            Intent successIntent = new Intent();
            successIntent.putExtra(DESELECTED_KEY, true);
            setResult(RESULT_OK, successIntent);
        }
        super.onBackPressed();
    }

    private class LoadCalendarsCallback extends LoadPageCallback<CalendarsResponse> {

        public LoadCalendarsCallback(int page, boolean isNewSearch) {
            super(page, isNewSearch);
        }

        @Override
        protected void success(Response<CalendarsResponse> r) {
            // The base class handles the page first, then the body's pagination data is stored
            // before the calendars are appended.
            super.success(r);
            CalendarsResponse response = r.body();
            adapter.setPaginationData(response.getPaginationData());
            adapter.addAll(response.getCalendars());
        }

        @Override
        protected void failure(Throwable throwable) {
            super.failure(throwable);
        }
    }

    private class LoadGroupsCallback extends LoadPageCallback<ListsResponse> {

        public LoadGroupsCallback(int page, boolean isNewSearch) {
            super(page, isNewSearch);
        }

        @Override
        protected void success(Response<ListsResponse> r) {
            // Same steps as the calendars callback, reading the groups from getLists().
            super.success(r);
            ListsResponse response = r.body();
            adapter.setPaginationData(response.getPaginationData());
            adapter.addAll(response.getLists());
        }

        @Override
        protected void failure(Throwable throwable) {
            super.failure(throwable);
        }
    }
}
