/*
 * Lists reminders from an EventsController in a recycler view that shows an empty view when there
 * is nothing to list. The list loads once the view exists and again on resume after a reminder has
 * been tapped. A tap builds a dialog intent and starts it through the host activity, so the host
 * activity receives the result, not this fragment. The controller lives from onCreate to
 * onDestroy, and the views live from onCreateView to onDestroyView.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.ReminderDialogActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.ui.adapters.list.agenda.AgendaRemindersAdapter;
import com.valvilor.src.ui.views.EmptyRecyclerView;

import java.util.List;

/**
 * The user's personal reminders from the local agenda, grouped by day. A tap opens the reminder
 * dialog, whose result (request code 132) makes AgendaTabController refresh the agenda.
 */
public class RemindersFragment extends Fragment implements AgendaRemindersAdapter.ReminderEventInterface {

    /**
     * Passed to the activity's startActivityForResult, so the host activity's onActivityResult
     * sees this code.
     */
    private static final int REMINDER_DIALOG_REQUEST_CODE = 132;

    @Bind(R.id.recycler_view)
    EmptyRecyclerView recyclerView;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.empty_view)
    TextView emptyView;

    /**
     * Created fresh in each onCreateView with this fragment as its click listener, and filled only
     * by refresh.
     */
    private AgendaRemindersAdapter adapter;
    /**
     * Opened in onCreate and closed in onDestroy, so it outlives any single view of the fragment.
     */
    private EventsController eventsController;
    /**
     * Set when the reminder dialog is opened; the list is reloaded on return, as the dialog can
     * mark the reminder done without sending a result.
     */
    private boolean reloadOnResume;

    public static RemindersFragment newInstance() {
        return new RemindersFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventsController = new EventsController(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminders, container, false);
        // Binding has to come before the recycler view is configured, because until then the bound
        // fields are null.
        ButterKnife.bind(this, view);
        adapter = new AgendaRemindersAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load, done here because refresh needs the bound views and the adapter from
        // onCreateView.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            // The flag is cleared before reloading so that one trip to the dialog causes exactly
            // one reload.
            reloadOnResume = false;
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound fields back to null, which is what the null check in refresh
        // relies on.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventsController.close();
    }

    /**
     * Reloads the reminders from the local agenda.
     */
    public void refresh() {
        // Outside the view's lifetime the bound fields are null, so a call from outside then does
        // nothing.
        if (recyclerView == null) {
            return;
        }
        // The load runs on the calling thread, so the progress layout is shown and hidden within
        // this one call.
        progressBarLayout.setVisibility(View.VISIBLE);
        List<Event> reminders = eventsController.getReminders();
        adapter.setItems(reminders);
        progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEventClick(Event event, int position) {
        Activity activity = getActivity();
        if (activity == null || event == null) {
            return;
        }
        // The original start time wins, and the plain start time is used when that is null or
        // empty.
        String startTime = event.getOriginalStartTime();
        if (TextUtils.isEmpty(startTime)) {
            startTime = event.getStartTime();
        }
        Intent intent = ReminderDialogActivity.getIntent(activity, event.getEventId(), event.getName(), startTime);
        // The flag is set before launching, so the reload happens on the next onResume even if the
        // dialog sends no result.
        reloadOnResume = true;
        activity.startActivityForResult(intent, REMINDER_DIALOG_REQUEST_CODE);
    }
}
