/*
 * Keeps a track agenda fragment in step with agenda syncing. fetchEvents starts SyncAgendaService
 * with the stored last sync value. A receiver registered in onStart turns the service's two update
 * broadcasts into refreshTrackFragment calls, and onDestroy unregisters it. onActivityResult
 * forwards results from event screens to the listener so the fragment can refresh.
 */
package com.valvilor.src.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.valvilor.src.activities.EventDetailsActivity;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.utils.Settings;

public class TrackAgendaController {

    private FragmentActivity activity;
    private Context context;
    private Fragment fragment;

    private TrackAgendaListener listener;
    private LoadAgendaEventsBroadcastReceiver mLoadAgendaEventsBroadcastReceiver;


    public TrackAgendaController(Fragment fragment,
                                 @Nullable final TrackAgendaListener listener) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.context = fragment.getContext();
        this.listener = listener;
    }

    public void onResume() {


    }

    public void onStart() {
        registerBroadcastReceivers();
    }

    public void onDestroy() {
        unregisterBroadcastReceivers();
    }

    /**
     * One receiver instance is registered for both actions, so the single unregisterReceiver call
     * made from onDestroy removes it for both.
     */
    private void registerBroadcastReceivers() {
        mLoadAgendaEventsBroadcastReceiver = new LoadAgendaEventsBroadcastReceiver();
        IntentFilter updateAgendaUIFilter = new IntentFilter(
                "com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui");
        IntentFilter updateAgendaUIWithoutDataFilter = new IntentFilter(
                "com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui_without_data");
        context.registerReceiver(mLoadAgendaEventsBroadcastReceiver, updateAgendaUIFilter);
        context.registerReceiver(mLoadAgendaEventsBroadcastReceiver, updateAgendaUIWithoutDataFilter);
    }

    private void unregisterBroadcastReceivers() {
        handledUnregisterBroadcastReceiver(mLoadAgendaEventsBroadcastReceiver);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With code 132 and RESULT_OK, an Event returned in the result goes to
        // refreshReminderOnMarkDone; a result without one triggers refreshFragmentOnEventChange
        // instead.
        if (requestCode == 132
                && activity.RESULT_OK == resultCode) {
            Event event = data.getParcelableExtra("EVENT_INTENT_EXTRA");
            if (null != event) {
                listener.refreshReminderOnMarkDone(event);
            } else {
                listener.refreshFragmentOnEventChange();
            }

        }

        // This check runs independently of the one above, and a matching filter result with
        // RESULT_OK only needs a plain refresh.
        if (requestCode == EventDetailsActivity.EVENT_DETAILS_REQUEST_CODE_FILTER &&
                activity.RESULT_OK == resultCode && null != listener) {
            listener.refreshFragmentOnEventChange();
        }


    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so the
     * catch turns that case into a logged stack trace and onDestroy does not crash.
     */
    private void handledUnregisterBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver != null) {
            try {
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchEvents() {
        syncEventsWithBackend();
    }

    private void syncEventsWithBackend() {
        // The stored last_synced_at value, or the default when nothing is saved, is handed to the
        // service together with the activity.
        String lastSyncedAt = Settings.getInstance().getValue("last_synced_at", "");
        SyncAgendaService.loadAgendaEvents(activity, lastSyncedAt);
    }

    public interface TrackAgendaListener {

        void refreshTrackFragment(boolean update, String serviceError);

        void refreshReminderOnMarkDone(Event event);

        void refreshFragmentOnEventChange();
    }

    public class LoadAgendaEventsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui".equals(action) ||
                    "com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui_without_data".equals(action)) {

                String serviceError = intent.getStringExtra("com.valvilor.src.services.api.extra.service_error");
                // update is false only for the without-data action. serviceError is null when the
                // broadcast has no such extra, and the listener receives it as it is.
                boolean update = !"com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui_without_data".equals(action);

                listener.refreshTrackFragment(update, serviceError);
            }
        }
    }
}
