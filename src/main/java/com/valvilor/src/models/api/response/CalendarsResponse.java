/*
 * Gson-mapped page of calendars, read from the "calendars" key, with its pagination data. Neither
 * field has a setter, so only deserialization fills them.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

public class CalendarsResponse {
    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    private List<Calendar> calendars;

    public List<Calendar> getCalendars() {
        return calendars;
    }
}
