/*
 * Gson model for one page of check-ins, with the list read from "check_ins" and the paging state
 * from "pagination_data". Either field stays null when its key is absent from the reply.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.CheckIn;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

/**
 * One page of the user's check-in history.
 */
public class CheckinResponse {

    @SerializedName("check_ins")
    private List<CheckIn> checkIns;

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public List<CheckIn> getCheckIns() {
        return checkIns;
    }

    /**
     * Stores the given list reference as is, without copying it.
     */
    public void setCheckIns(List<CheckIn> checkIns) {
        this.checkIns = checkIns;
    }

    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }
}
