/*
 * Holds one page of events together with per-date unattended counts and pagination data, all
 * mapped from JSON by Jackson. addEventsScheme appends a newly fetched page onto the stored lists
 * and takes over that page's pagination data, so repeated calls build up a growing result.
 * Parceling writes both lists with writeList and the pagination data as a Serializable, and
 * readParcel restores them in that order.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class EventsScheme implements Parcelable {


    @JsonProperty("events")
    private List<Event> events;

    @JsonProperty("unattended_count")
    private List<CountsByDate> counters;

    @JsonProperty("pagination_data")
    private PaginationData paginationData;

    /**
     * Starts with empty lists and default pagination so that addEventsScheme can call addAll on
     * the lists directly.
     */
    public EventsScheme() {
        events = new ArrayList<>();
        counters = new ArrayList<>();
        paginationData = new PaginationData();
    }

    public EventsScheme(PaginationData paginationData, List<Event> events, List<CountsByDate> counters) {
        this.paginationData = paginationData;
        this.events = events;
        this.counters = counters;
    }

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public List<CountsByDate> getCounters() {
        return counters;
    }

    public void setCounters(List<CountsByDate> counters) {
        this.counters = counters;
    }

    /**
     * Returns true only when events is null; an empty but non-null list counts as not empty.
     */
    public boolean isEmpty() {
        return !(events != null);
    }

    /**
     * Example: a scheme holding 20 events, given a page of 10, ends with 30 events and the new
     * page's pagination data. A null list on either side makes addAll throw.
     */
    public void addEventsScheme(EventsScheme eventsScheme) {
        List<Event> fetchedEvents = eventsScheme.getEvents();
        List<CountsByDate> eventCounters = eventsScheme.getCounters();
        paginationData = eventsScheme.getPaginationData();
        events.addAll(fetchedEvents);
        counters.addAll(eventCounters);
    }

    public EventsScheme(Parcel parcel) {
        readParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(events);
        dest.writeList(counters);
        dest.writeSerializable(paginationData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventsScheme> CREATOR = new Creator<EventsScheme>() {
        @Override
        public EventsScheme createFromParcel(Parcel in) {
            return new EventsScheme(in);
        }

        @Override
        public EventsScheme[] newArray(int size) {
            return new EventsScheme[size];
        }
    };


    /**
     * New lists are created before each readList because readList adds into an existing list. The
     * read order must match writeToParcel.
     */
    private void readParcel(Parcel parcel) {
        events = new ArrayList<>();
        parcel.readList(events, Event.class.getClassLoader());
        counters = new ArrayList<>();
        parcel.readList(counters, CountsByDate.class.getClassLoader());
        paginationData = (PaginationData) parcel.readSerializable();
    }
}
