/*
 * Reports a calendar sync result; success carries a flag, failure carries nothing.
 */
package com.valvilor.src.ui.listeners;

public interface SyncGoogleCalendarCallbackListener {

    void onSyncGoogleCalendarSuccess(boolean success);

    void onSyncGoogleCalendarFailure();

}
