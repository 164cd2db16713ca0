/*
 * Gson-mapped page of user profiles with its pagination data.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.UserProfile;

import java.util.List;

public class ConnectionsResponse {
    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    /**
     * Has no annotation, so it maps from a key named users; no setter, so only deserialization
     * fills it.
     */
    private List<UserProfile> users;

    public List<UserProfile> getUsers() {
        return users;
    }
}
