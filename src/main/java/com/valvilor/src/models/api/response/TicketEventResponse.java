/*
 * Holds a list of ticket events read from the "events" key, and can be passed through an Android
 * Parcel. writeToParcel writes the list with writeTypedList. The protected Parcel constructor
 * reads it back with createTypedArrayList, using TicketEvent.CREATOR to rebuild each element.
 */
package com.valvilor.src.models.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.TicketEvent;

import java.util.List;

public class TicketEventResponse implements Parcelable{

    /**
     * Must read exactly what writeToParcel writes, which is a single typed list.
     */
    protected TicketEventResponse(Parcel in) {
        ticketEvents = in.createTypedArrayList(TicketEvent.CREATOR);
    }

    public static final Creator<TicketEventResponse> CREATOR = new Creator<TicketEventResponse>() {
        @Override
        public TicketEventResponse createFromParcel(Parcel in) {
            return new TicketEventResponse(in);
        }

        @Override
        public TicketEventResponse[] newArray(int size) {
            return new TicketEventResponse[size];
        }
    };

    /**
     * Starts null; writeTypedList records a null list as a marker, so a null list also comes back
     * as null after a Parcel round trip.
     */
    @SerializedName("events")
    private List<TicketEvent> ticketEvents = null;

    public List<TicketEvent> getEvents() {
        return ticketEvents;
    }

    public void setEvents(List<TicketEvent> events) {
        this.ticketEvents = events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each element through its own writeToParcel, without class names, so the reader
        // must supply TicketEvent.CREATOR.
        dest.writeTypedList(ticketEvents);
    }
}
