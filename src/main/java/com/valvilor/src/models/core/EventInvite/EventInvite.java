/*
 * Gson model of one page of invitations: a list of Invitations entries plus the PaginationData
 * read from "pagination_data". Gson leaves either field null when the reply lacks its key.
 */
package com.valvilor.src.models.core.EventInvite;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

/**
 * One page of the user's pending event invitations, as returned by user/event_invitations.
 */
public class EventInvite {

    @SerializedName("invitations")
    private List<Invitations> invitations;

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public List<Invitations> getInvitations() {
        return invitations;
    }

    public void setInvitations(List<Invitations> invitations) {
        this.invitations = invitations;
    }

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }
}
