/*
 * Pairs an event id with an Android PendingIntent; both are set in the constructor and have only
 * getters, so the pair cannot be changed later.
 */
package com.valvilor.src.models.core;

import android.app.PendingIntent;

public class PendingIntentWrapper {

    private String eventId;
    private PendingIntent pendingIntent;

    public PendingIntentWrapper(String eventId, PendingIntent pendingIntent) {
        this.eventId = eventId;
        this.pendingIntent = pendingIntent;
    }

    public String getEventId() {
        return eventId;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
