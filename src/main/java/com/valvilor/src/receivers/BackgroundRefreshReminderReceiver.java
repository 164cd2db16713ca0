/*
 * Runs when the refresh alarm fires. It starts an agenda sync from the stored "last_synced_at"
 * value, then asks BackgroundRefreshActivity to schedule the next alarm with the same refresh
 * index, so the refresh keeps re-arming itself.
 */
package com.valvilor.src.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvilor.src.activities.BackgroundRefreshActivity;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.Settings;

public class BackgroundRefreshReminderReceiver extends BroadcastReceiver {

    public static String EXTRA_REFRESH_INDEX_KEY = "refresh_index_key";
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Background Receiver", "ALARM RECEIVED!");
        // This is -1 when the extra is absent, and that value is passed on unchanged to
        // setupAlarm.
        int selectedRefreshIndex = intent.getIntExtra(EXTRA_REFRESH_INDEX_KEY, -1);
        String lastSynchroDate = Settings.getInstance().getValue("last_synced_at", "");
        SyncAgendaService.loadAgendaEvents(context, lastSynchroDate);
        // The millisecond clock is cast to int, which keeps only its low 32 bits, so the id
        // changes from one call to the next.
        int alarmId = (int) System.currentTimeMillis();
        BackgroundRefreshActivity.setupAlarm(context, selectedRefreshIndex, alarmId);
    }
}
