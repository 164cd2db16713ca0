/*
 * Gson-mapped holder for a calendar sync status reply. It reports whether the sync has finished
 * and what percentage has synced so far, through plain getters and setters.
 */
package com.valvilor.src.models.api;

import com.google.gson.annotations.SerializedName;

public class CalendarSyncResponse {

    @SerializedName("sync_completed")
    private boolean syncCompleted;

    /**
     * Whole-number percentage as parsed from the reply; nothing here checks that it lies between 0
     * and 100.
     */
    @SerializedName("synced_percentage")
    private int syncedPercentage;


    public boolean isSyncCompleted() {
        return syncCompleted;
    }

    public void setSyncCompleted(boolean syncCompleted) {
        this.syncCompleted = syncCompleted;
    }

    public int getSyncedPercentage() {
        return syncedPercentage;
    }

    public void setSyncedPercentage(int syncedPercentage) {
        this.syncedPercentage = syncedPercentage;
    }
}
