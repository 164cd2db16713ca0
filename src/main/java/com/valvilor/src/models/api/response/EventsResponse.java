/*
 * Holds one page of events together with its pagination data. It also carries a nested Counter of
 * per-category totals and a list of unattended counts per date. The lists are filled by
 * deserialization, and only the pagination data has a setter.
 */
package com.valvilor.src.models.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.CountsByDate;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.PaginationData;

import java.util.ArrayList;
import java.util.List;

public class EventsResponse {


    /**
     * This field has only a Jackson annotation, mapping it from unattended_count; no Gson
     * annotation is present.
     */
    @JsonProperty("unattended_count")
    private List<CountsByDate> unattendedCounters;

    /**
     * Stores an empty list when none was parsed, so callers can iterate without a null check.
     */
    public List<CountsByDate> getUnattendedCounters() {
        if (unattendedCounters == null){
            unattendedCounters = new ArrayList<>();
        }
        return unattendedCounters;
    }

    /**
     * Stays null if the reply has no counter object.
     */
    private Counter counter;

    public Counter getCounter() {
        return counter;
    }

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    /**
     * Per-category event totals. Each total is a primitive int, so any total missing from the
     * reply reads as 0.
     */
    public static class Counter {

        private int all;
        private int post;
        private int upcoming;
        private int recommended;

        public int getAll() {
            return all;
        }

        public int getPost() {
            return post;
        }

        public int getUpcoming() {
            return upcoming;
        }

        public int getRecommended() {
            return recommended;
        }

    }
}
