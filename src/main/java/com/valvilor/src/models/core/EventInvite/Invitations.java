package com.valvilor.src.models.core.EventInvite;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.Event;

/**
 * A single invitation: the event the user is invited to.
 */
public class Invitations {

    @SerializedName("event")
    private Event event;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }
}
