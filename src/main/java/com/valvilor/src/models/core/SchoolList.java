/*
 * Holds one page of a school list response as parsed by Gson: the schools plus status, reason and
 * the paging counts per_page and total_entries. The two paging fields also carry Jackson names, so
 * either parser maps them from the same keys.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolList {
    @SerializedName("schools")
    private List<School> schools;
    @SerializedName("status")
    private String status;
    @SerializedName("reason")
    private String reason;
    /**
     * Both paging counts are primitive ints, so keys absent from the JSON read as 0.
     */
    @SerializedName("per_page")
    @JsonProperty("per_page")
    private int itemsPerPage;
    @SerializedName("total_entries")
    @JsonProperty("total_entries")
    private int totalEntries;

    public List<School> getSchools() {
        return schools;
    }

    public void setSchools(List<School> schools) {
        this.schools = schools;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
