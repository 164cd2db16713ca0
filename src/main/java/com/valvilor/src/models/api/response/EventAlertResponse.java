/*
 * Gson-mapped page of event alerts, read from the "event_alerts" key, with its pagination data.
 * Both fields are exposed through getters only.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.EventAlert;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

public class EventAlertResponse {

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    @SerializedName("event_alerts")
    private List<EventAlert> eventAlerts;

    public List<EventAlert> getEventAlerts() {
        return eventAlerts;
    }
}
