/*
 * Gson-mapped page of buildings together with its pagination data.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.Building;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

public class BuildingsResponse {
    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    /**
     * Has no annotation, so it maps from a key named buildings; it has no setter and is filled
     * only by deserialization.
     */
    private List<Building> buildings;

    public List<Building> getBuildings() {
        return buildings;
    }
}
