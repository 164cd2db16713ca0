/*
 * Shows a home-screen card listing the user's upcoming agenda items for the selected campus,
 * loaded through a cancelable Retrofit callback. onCreateView builds the list hidden, and
 * onViewCreated sets the title and starts the first load. Swipe refresh and the reload button
 * restart that load, while tab changes and view destruction cancel it. Each reply goes through
 * LoadUpNextCallback, which renders only while views are bound and this module's tab is current.
 * Both outcomes then notify the parent pane through updatePaneFragment, and the title joins the
 * module name with the label from the last reply.
 */
package com.valvilor.src.ui.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.AgendaActivity;
import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.activities.ReminderDialogActivity;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.models.core.UpNextEvent;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.adapters.list.UpNextEventAdapter;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.segment.analytics.Properties;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * Up next module: the next events and reminders of the user's agenda for the selected campus.
 * Events open their details, reminders the reminder dialog, and "view agenda" the agenda. The card
 * stays empty until the first reply.
 */
public class ModuleUpNextFragment extends Fragment implements ModuleBaseInterface,
        UpNextEventAdapter.UpNextEventClickListener,
        PageErrorView.PageErrorViewCallback {

    private static final String MODULE_NAME_EXTRA = "module_name_extra";
    private static final String TAB_INDEX_EXTRA = "tab_index_extra";
    /**
     * Sentinel meaning no tab has been reported yet; onCreate replaces it with tabIndex.
     */
    private static final int NO_TAB = -1;

    @Bind(R.id.up_next_title)
    TextView upNextTitle;
    @Bind(R.id.up_next_events)
    RecyclerView recyclerView;
    @Bind(R.id.error_view)
    PageErrorView errorView;
    @Bind(R.id.root_layout)
    View rootContainer;

    private UpNextEventAdapter adapter;
    /**
     * Holds the in-flight request so a newer load, a tab switch or view destruction can cancel it;
     * it is null before the first load and after onDestroyView.
     */
    private LoadUpNextCallback loadUpNextCallback;
    private String moduleName;
    /** The server's label for the events shown, from the last reply. */
    private String displayText;
    /**
     * The pane tab this module lives on; replies are rendered only while currentTabIndex equals
     * it.
     */
    private int tabIndex;

    /**
     * Reported by the pane before this fragment is created; onCreate falls back to the module's own
     * tab when nothing was reported.
     */
    private int currentTabIndex = NO_TAB;

    /**
     * Values travel in the arguments Bundle so they are restored when the framework recreates the
     * fragment.
     */
    public static ModuleUpNextFragment newInstance(String moduleName, int tabIndex) {
        ModuleUpNextFragment fragment = new ModuleUpNextFragment();
        Bundle args = new Bundle();
        args.putString(MODULE_NAME_EXTRA, moduleName);
        args.putInt(TAB_INDEX_EXTRA, tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            moduleName = args.getString(MODULE_NAME_EXTRA);
            tabIndex = args.getInt(TAB_INDEX_EXTRA);
        }
        // A tab reported earlier is kept: if currentSelectedTab(2) ran before onCreate on a module
        // with tabIndex 0, currentTabIndex stays 2 and successful replies are not rendered.
        if (currentTabIndex == NO_TAB) {
            currentTabIndex = tabIndex;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_module_up_next, container, false);
        ButterKnife.bind(this, view);

        adapter = new UpNextEventAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The card sits in the pane's scroll view, which does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // Both the card and the error are hidden so nothing shows before the first reply;
        // showEvents or failure make rootContainer visible again.
        errorView.setVisibility(View.GONE);
        rootContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the plain module name first, since displayText is still empty until a reply
        // arrives.
        updateModuleTitle();
        loadUpNextEvents();
    }

    /**
     * The only click target is view_agenda.
     */
    void onClick(View view) {
        AnalyticsHelper.getInstance().trackEvent("View Agenda From Up Next");
        startActivity(AgendaActivity.getIntent(getContext(), null, null, null));
    }

    @Override
    public void onUpNextEventClick(Event event, String startTimeFormated, int position) {
        if (event == null) {
            return;
        }
        if ("Reminder".equals(event.getType())) {
            Intent intent = ReminderDialogActivity.getIntent(getContext(), event.getEventId(), event.getName(),
                    startTimeFormated);
            startActivity(intent);
        } else {
            EventDetailsActivity.openEventDetails(getContext(), event, true, false);
        }
        AnalyticsHelper.getInstance().trackEvent("Open Up Next Event", new Properties()
                .putValue("Event ID", event.getEventId())
                .putValue("Event Type", event.getType())
                .putValue("Position", position));
    }

    private void loadUpNextEvents() {
        // recyclerView is null before binding and after ButterKnife.unbind, so there is no view to
        // fill.
        if (recyclerView == null) {
            return;
        }
        // Cancelling the earlier request keeps a slow older reply from overwriting a newer one.
        if (loadUpNextCallback != null) {
            loadUpNextCallback.cancel();
        }
        // The campus is read again on every load, so a changed selection takes effect on the next
        // refresh or reload.
        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        loadUpNextCallback = new LoadUpNextCallback();
        ApiBuilder.getInstance().obtainValvilorModuleService().getUpNextEvents(campus.getId())
                .enqueue(loadUpNextCallback);
    }

    private void showEvents(@Nullable UpNextEvent upNextEvent) {
        rootContainer.setVisibility(View.VISIBLE);
        // A null body and a null or empty list are all treated as empty; clearing the adapter also
        // lets a later failure replace the message, because its check sees zero items.
        List<Event> events = upNextEvent != null ? upNextEvent.getEvents() : null;
        if (events == null || events.isEmpty()) {
            adapter.setItems(Collections.<Event>emptyList());
            recyclerView.setVisibility(View.GONE);
            errorView.init(getContext(), this, PageErrorView.ERROR_NO_UP_NEXT_EVENT);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(events);
        }

        // Follows each rendered reply, so a reply without a body clears the label and the title
        // falls back to the name alone.
        displayText = upNextEvent != null ? upNextEvent.getDisplayText() : null;
        updateModuleTitle();
    }

    @Override
    public void onReloadClicked() {
        errorView.setVisibility(View.GONE);
        loadUpNextEvents();
    }

    /**
     * The module name (or the default title), followed by the server's label for the period shown,
     * e.g. "Today", once a reply carried one.
     */
    @Override
    public void updateModuleTitle() {
        if (upNextTitle == null) {
            return;
        }
        String title = TextUtils.isEmpty(moduleName) ? getString(R.string.module_up_next_title) : moduleName;
        if (!TextUtils.isEmpty(displayText)) {
            // With moduleName "Up Next" and displayText "Today" the title becomes "Up Next ·
            // Today".
            title = title + " \u00b7 " + displayText;
        }
        upNextTitle.setText(title);
    }

    @Override
    public void onSwipeRefresh() {
        // With no bound views there is nothing to reload, but the pane is still notified, the same
        // way a finished request notifies it.
        if (recyclerView == null) {
            updatePaneFragment();
            return;
        }
        loadUpNextEvents();
    }

    @Override
    public void currentSelectedTab(int position) {
        currentTabIndex = position;
        // Leaving this module's tab drops its in-flight request; returning to the tab does not
        // start a new load by itself.
        if (currentTabIndex != tabIndex && loadUpNextCallback != null) {
            loadUpNextCallback.cancel();
        }
    }

    @Override
    public void onCancelRequest() {
        if (loadUpNextCallback != null) {
            loadUpNextCallback.cancel();
        }
    }

    @Override
    public void updatePaneFragment() {
        // Only a BasePaneFragment parent is told; under any other parent this does nothing.
        if (getParentFragment() instanceof BasePaneFragment) {
            ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
        }
    }

    @Override
    public void onDestroyView() {
        // The request is cancelled and dropped before the views are unbound; the null checks in
        // the callback cover a reply that still arrives.
        if (loadUpNextCallback != null) {
            loadUpNextCallback.cancel();
            loadUpNextCallback = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * A fresh instance is made for each load, and the previous one is cancelled first.
     */
    private class LoadUpNextCallback extends ApiBuilder.CancelableCallback<UpNextEvent> {

        @Override
        protected void success(Response<UpNextEvent> response) {
            // A reply that lands while another tab is selected is discarded, though the pane is
            // still updated.
            if (recyclerView != null && currentTabIndex == tabIndex) {
                showEvents(response.body());
            }
            updatePaneFragment();
        }

        /**
         * Events already shown stay; an empty card shows the matching error with a reload action.
         */
        @Override
        protected void failure(Throwable throwable) {
            // Needs bound views, an empty list and an attached context. Retrofit reports
            // connection problems as IOException, so those show the no-internet error and anything
            // else shows the generic server error.
            if (recyclerView != null && adapter.getItemCount() == 0 && getContext() != null) {
                rootContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                errorView.init(getContext(), ModuleUpNextFragment.this, throwable instanceof IOException
                        ? PageErrorView.ERROR_NO_INTERNET : PageErrorView.ERROR_SERVER_GENERIC_ERROR);
                errorView.setVisibility(View.VISIBLE);
            }
            updatePaneFragment();
        }
    }
}
