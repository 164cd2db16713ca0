/*
 * Serializable paging metadata that both Jackson and Gson parse from the same snake_case keys:
 * page counts, page size, entry count and three per-kind totals. copy overwrites every field from
 * another instance, letting a holder refresh this object in place instead of swapping the
 * reference.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaginationData implements Serializable {

    /**
     * Each field carries matching Jackson and Gson names, so either parser reads the same JSON;
     * renaming a key means changing both annotations.
     */
    @JsonProperty("total_pages")
    @SerializedName("total_pages")
    private int totalPages;
    /**
     * The field name differs from the JSON key "per_page"; any key missing from the JSON leaves
     * its int at 0.
     */
    @JsonProperty("per_page")
    @SerializedName("per_page")
    private int itemsPerPage;
    @JsonProperty("total_entries")
    @SerializedName("total_entries")
    private int totalEntries;
    @JsonProperty("current_page")
    @SerializedName("current_page")
    private int currentPage;
    @JsonProperty("total_subscribed_lists")
    @SerializedName("total_subscribed_lists")
    private int totalSubscribedLists;
    @JsonProperty("total_attending_events")
    @SerializedName("total_attending_events")
    private int totalAttendingEvents;
    @JsonProperty("total_subscribed_calendars")
    @SerializedName("total_subscribed_calendars")
    private int totalSubscribedCalendars;

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public int getTotalEntries() {
        return totalEntries;
    }

    public void setTotalEntries(int totalEntries) {
        this.totalEntries = totalEntries;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalSubscribedLists() {
        return totalSubscribedLists;
    }

    public void setTotalSubscribedLists(int totalSubscribedLists) {
        this.totalSubscribedLists = totalSubscribedLists;
    }

    public int getTotalAttendingEvents() {
        return totalAttendingEvents;
    }

    public void setTotalAttendingEvents(int totalAttendingEvents) {
        this.totalAttendingEvents = totalAttendingEvents;
    }

    public int getTotalSubscribedCalendars() {
        return totalSubscribedCalendars;
    }

    public void setTotalSubscribedCalendars(int totalSubscribedCalendars) {
        this.totalSubscribedCalendars = totalSubscribedCalendars;
    }

    /**
     * Copies all seven fields from data, including the current page; a null argument throws
     * NullPointerException before any field changes. A field added to this class must be added
     * here too, or copies keep its old value.
     */
    public void copy(PaginationData data) {
        totalPages = data.totalPages;
        itemsPerPage = data.itemsPerPage;
        totalEntries = data.totalEntries;
        currentPage = data.currentPage;
        totalSubscribedLists = data.totalSubscribedLists;
        totalAttendingEvents = data.totalAttendingEvents;
        totalSubscribedCalendars = data.totalSubscribedCalendars;
    }
}
