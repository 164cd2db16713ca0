/*
 * Gson-mapped page of orientations, read from the "schedulesets" key, with its pagination data.
 * Both are exposed through getters only.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

public class GuidesResponse {

    @SerializedName("schedulesets")
    private List<Orientation> guidesList;

    public List<Orientation> getGuidesList() {
        return guidesList;
    }

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }
}
