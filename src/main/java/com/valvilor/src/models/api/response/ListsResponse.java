/*
 * Gson-mapped page of ValvilorList entries, read from the "lists" key, with its pagination data.
 * Both are exposed through getters only.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

public class ListsResponse {
    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    private List<ValvilorList> lists;

    public List<ValvilorList> getLists() {
        return lists;
    }
}
