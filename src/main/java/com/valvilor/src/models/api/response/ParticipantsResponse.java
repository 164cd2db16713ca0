/*
 * Gson-mapped page of chat participants, read from the "users" key, with its pagination data.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.ChatParticipant;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

public class ParticipantsResponse {

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

    /**
     * Has no annotation or setter, so it maps from a key named users and only deserialization
     * fills it.
     */
    private List<ChatParticipant> users;

    public List<ChatParticipant> getUsers() {
        return users;
    }
}
