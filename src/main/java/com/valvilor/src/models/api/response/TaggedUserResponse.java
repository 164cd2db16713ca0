/*
 * Holds one page of tagged users, read from the "users" key, with its pagination data. Both fields
 * have getters and setters.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

public class TaggedUserResponse {

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    /**
     * Elements are of type TaggedUser, even though the field and its accessors speak of user
     * profiles.
     */
    @SerializedName("users")
    private List<TaggedUser> userProfiles;

    public List<TaggedUser> getUserProfiles() {
        return userProfiles;
    }

    public void setUserProfiles(List<TaggedUser> users) {
        this.userProfiles = users;
    }

}
