/*
 * Gson model for one page of a guide's event days, with the date strings under "dates" and the
 * paging state under "pagination_data". Either field stays null when its key is missing.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

/**
 * One page of the days ("yyyy-MM-dd") on which a guide has events.
 */
public class GuideEventsDate {

    @SerializedName("dates")
    private List<String> dates;

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public List<String> getDates() {
        return dates;
    }

    /**
     * Keeps the given list reference itself; no copy is made.
     */
    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }
}
