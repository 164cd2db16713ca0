/*
 * Gson model for one page of user profiles, pairing the profiles with the paging state from the
 * same reply.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.UserProfile;

import java.util.List;

public class UserProfileResponse {

    /**
     * Read from "pagination_data"; it stays null when the reply lacks that key.
     */
    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    /**
     * Replaces the paging state outright, so the two fields can be set independently.
     */
    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    /**
     * Profiles come from the key "users". The list is null if the key is absent.
     */
    @SerializedName("users")
    private List<UserProfile> userProfiles;

    public List<UserProfile> getUserProfiles() {
        return userProfiles;
    }

    /**
     * Keeps the given list reference as is.
     */
    public void setUserProfiles(List<UserProfile> userProfiles) {
        this.userProfiles = userProfiles;
    }
}
