package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.models.api.response.ManageablesResponse;
import com.valvilor.src.models.core.Manageable;
import com.valvilor.src.models.core.ManageableImpl;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Lets the user choose the calendar or group a new event is filed under. The sections come from
 * UserService.getManageables: the user's own calendar, the calendars and the groups they manage.
 * When the server holds more calendars or groups than it sent, a "View all" row opens
 * ManageablesActivity for the full, searchable list. Tapping an item returns it under
 * EXTRA_MANAGEABLE with RESULT_OK; leaving by back returns RESULT_CANCELED.
 * Google calendars are not offered: CreateEventService sends an id only for groups and calendars.
 */
public class ListCreateEventActivity extends AppCompatHockeyActivity implements PageErrorView.PageErrorViewCallback {

    /**
     * Carries the current choice in the starting intent and the new choice in the result. The key
     * is the one CreateEventActivity reads back.
     */
    public static final String EXTRA_MANAGEABLE = "manageable_extra";

    private RecyclerView recyclerView;
    private View progressBarLayout;
    private PageErrorView errorView;
    private View emptyView;
    private View rootContainer;

    private SectionsAdapter adapter;
    private Manageable selectedItem;
    private LoadManageablesCallback loadManageablesCallback;

    /**
     * Opens the picker for a result under requestCode. manageable is the event's current choice and
     * may be null.
     */
    public static void start(Activity activity, Manageable manageable, int requestCode) {
        Intent intent = new Intent(activity, ListCreateEventActivity.class);
        if (manageable != null) {
            intent.putExtra(EXTRA_MANAGEABLE, manageable);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_create_event);
        setActionBar();

        rootContainer = findViewById(R.id.root_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        errorView = (PageErrorView) findViewById(R.id.error_view);
        emptyView = findViewById(R.id.empty_tv);

        selectedItem = getIntent().getParcelableExtra(EXTRA_MANAGEABLE);

        adapter = new SectionsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadManageables();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
                .setOnClickListener(view -> onBackPressed());
        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        titleView.setText(R.string.add_to);
    }

    private void loadManageables() {
        if (loadManageablesCallback != null) {
            loadManageablesCallback.cancel();
        }
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);

        loadManageablesCallback = new LoadManageablesCallback();
        ApiBuilder.getInstance().obtainUserService()
                .getManageables()
                .enqueue(loadManageablesCallback);
    }

    @Override
    public void onReloadClicked() {
        loadManageables();
    }

    @Override
    protected void onDestroy() {
        if (loadManageablesCallback != null) {
            loadManageablesCallback.cancel();
            loadManageablesCallback = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != ManageablesActivity.REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Manageable picked = data.getParcelableExtra(ManageablesActivity.ITEM_KEY);
        if (picked != null) {
            // A choice made in the full list is final, so it goes straight back to the caller.
            returnSelection(picked);
        } else if (data.getBooleanExtra(ManageablesActivity.DESELECTED_KEY, false)) {
            // The current choice was unchecked there; the rows here stop showing it as checked.
            selectedItem = null;
            adapter.notifyDataSetChanged();
        }
    }

    private void returnSelection(Manageable manageable) {
        Intent result = new Intent();
        result.putExtra(EXTRA_MANAGEABLE, manageable);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The items of a section come back typed UNKNOWN, so the type that decides which id
     * CreateEventService sends is set here from the section they were listed under.
     */
    private static List<Manageable> typed(List<ManageableImpl> items, Manageable.ManageableType type) {
        List<Manageable> result = new ArrayList<>();
        if (items != null) {
            for (ManageableImpl item : items) {
                if (item != null) {
                    item.setType(type);
                    result.add(item);
                }
            }
        }
        return result;
    }

    private void showManageables(ManageablesResponse response) {
        List<Row> rows = new ArrayList<>();
        ManageablesResponse.CountData countData = response.getCountData();

        List<Manageable> myCalendar = typed(response.getMyCalendarManagables(), Manageable.ManageableType.CALENDAR);
        addSection(rows, getString(R.string.list_create_event_my_calendar), myCalendar, 0, null);

        List<Manageable> calendars = typed(response.getCalendarManagables(), Manageable.ManageableType.CALENDAR);
        int calendarCount = countData != null ? countData.getCalendarCount() : calendars.size();
        addSection(rows, getString(R.string.calendars), calendars, calendarCount, Manageable.ManageableType.CALENDAR);

        List<Manageable> groups = typed(response.getGroupManageables(), Manageable.ManageableType.GROUP);
        int groupsCount = countData != null ? countData.getGroupsCount() : groups.size();
        addSection(rows, getString(R.string.groups), groups, groupsCount, Manageable.ManageableType.GROUP);

        adapter.setRows(rows);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds a header and the section's items. A section with neither items nor a count is left out.
     * fullListType is the type ManageablesActivity pages through when total exceeds the items
     * sent; null means the section has no full list.
     */
    private void addSection(List<Row> rows, String title, List<Manageable> items, int total,
                            Manageable.ManageableType fullListType) {
        if (items.isEmpty() && total <= 0) {
            return;
        }
        rows.add(Row.header(title));
        for (Manageable item : items) {
            rows.add(Row.item(item));
        }
        if (fullListType != null && total > items.size()) {
            rows.add(Row.viewAll(fullListType, total));
        }
    }

    private void onLoadFailed(Throwable t) {
        if (adapter.getItemCount() > 0) {
            if (t instanceof UnknownHostException) {
                UIUtils.showSnackBar(rootContainer, getString(R.string.no_internet_connection), SkinUtil.getColor(SkinUtil.SECONDARY));
            }
            return;
        }
        if (t instanceof UnknownHostException) {
            errorView.init(this, this, PageErrorView.ERROR_NO_INTERNET);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.init(this, this, PageErrorView.ERROR_SERVER_GENERIC_ERROR);
            errorView.setVisibility(View.VISIBLE);
            // HTTP failures already get the server's message as a toast from CancelableCallback.
            if (!(t instanceof HttpCodeFailureException)) {
                Toast.makeText(this, R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class LoadManageablesCallback extends ApiBuilder.CancelableCallback<ManageablesResponse> {
        @Override
        protected void success(Response<ManageablesResponse> response) {
            progressBarLayout.setVisibility(View.GONE);
            ManageablesResponse body = response.body();
            if (body == null) {
                onLoadFailed(new IllegalStateException("Empty manageables response"));
                return;
            }
            showManageables(body);
        }

        @Override
        protected void failure(Throwable t) {
            progressBarLayout.setVisibility(View.GONE);
            onLoadFailed(t);
        }
    }

    /**
     * One line of the list: a section header, a manageable, or the "View all" link of a section.
     */
    private static class Row {
        static final int TYPE_HEADER = 0;
        static final int TYPE_ITEM = 1;
        static final int TYPE_VIEW_ALL = 2;

        final int viewType;
        String title;
        Manageable item;
        Manageable.ManageableType fullListType;
        int total;

        private Row(int viewType) {
            this.viewType = viewType;
        }

        static Row header(String title) {
            Row row = new Row(TYPE_HEADER);
            row.title = title;
            return row;
        }

        static Row item(Manageable item) {
            Row row = new Row(TYPE_ITEM);
            row.item = item;
            return row;
        }

        static Row viewAll(Manageable.ManageableType fullListType, int total) {
            Row row = new Row(TYPE_VIEW_ALL);
            row.fullListType = fullListType;
            row.total = total;
            return row;
        }
    }

    private class SectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Row> rows = new ArrayList<>();

        void setRows(List<Row> newRows) {
            rows.clear();
            rows.addAll(newRows);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).viewType;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case Row.TYPE_HEADER:
                    return new HeaderVH(inflater.inflate(R.layout.item_list_create_event_section, parent, false));
                case Row.TYPE_VIEW_ALL:
                    return new ViewAllVH(inflater.inflate(R.layout.item_list_create_event_view_all, parent, false));
                default:
                    return new ItemVH(inflater.inflate(R.layout.item_manageable, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (holder instanceof HeaderVH) {
                ((HeaderVH) holder).titleTv.setText(row.title);
            } else if (holder instanceof ViewAllVH) {
                ((ViewAllVH) holder).bind(row);
            } else {
                ((ItemVH) holder).bind(row.item);
            }
        }
    }

    private static class HeaderVH extends RecyclerView.ViewHolder {
        final TextView titleTv;

        HeaderVH(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.section_title_tv);
        }
    }

    private class ViewAllVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView viewAllTv;
        private Row row;

        ViewAllVH(View itemView) {
            super(itemView);
            viewAllTv = (TextView) itemView.findViewById(R.id.view_all_tv);
            itemView.setOnClickListener(this);
        }

        void bind(Row row) {
            this.row = row;
            viewAllTv.setText(getString(R.string.list_create_event_view_all, row.total));
        }

        @Override
        public void onClick(View v) {
            if (row != null) {
                // The current choice is passed only when it belongs to the list being opened, so
                // that list can show it checked.
                Manageable current = selectedItem != null && selectedItem.getType() == row.fullListType
                        ? selectedItem : null;
                ManageablesActivity.start(ListCreateEventActivity.this, row.fullListType, current);
            }
        }
    }

    private class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameTv;
        final ImageView circleIv;
        final RadioButton checkBox;
        private Manageable item;

        ItemVH(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            circleIv = (ImageView) itemView.findViewById(R.id.circle_iv);
            checkBox = (RadioButton) itemView.findViewById(R.id.check_box);
            // The whole row picks the item, the radio button only shows the current choice.
            checkBox.setClickable(false);
            itemView.setOnClickListener(this);
        }

        void bind(Manageable item) {
            this.item = item;
            nameTv.setText(item.getName());
            checkBox.setChecked(ManageableImpl.equals(item, selectedItem));
            String color = item.getColor();
            if (!TextUtils.isEmpty(color)) {
                try {
                    circleIv.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                    return;
                } catch (IllegalArgumentException ignored) {
                    // An unparseable colour leaves the circle untinted.
                }
            }
            circleIv.clearColorFilter();
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                selectedItem = item;
                checkBox.setChecked(true);
                returnSelection(item);
            }
        }
    }
}
