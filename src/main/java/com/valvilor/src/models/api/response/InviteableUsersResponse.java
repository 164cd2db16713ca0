/*
 * Gson-mapped page of inviteable users, read from the "users" key, with its pagination data. Both
 * are exposed through getters only.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.InviteableUser;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

public class InviteableUsersResponse {

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    private List<InviteableUser> users;

    public List<InviteableUser> getUsers() {
        return users;
    }
}
