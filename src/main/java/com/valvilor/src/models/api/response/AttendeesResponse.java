/*
 * Maps one page of attendees, read from the "users" key, together with that page's pagination
 * data.
 */
package com.valvilor.src.models.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.Subscriber;

import java.util.List;

public class AttendeesResponse {

    @JsonProperty("users")
    @SerializedName("users")
    private List<Subscriber> attendees;

    /**
     * Only Gson is given the pagination_data key here; this field has no Jackson annotation,
     * unlike the attendee list above.
     */
    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public List<Subscriber> getAttendees() {
        return attendees;
    }

    public void setAttendees(List<Subscriber> attendees) {
        this.attendees = attendees;
    }

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }
}
