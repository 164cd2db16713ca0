/*
 * Gson-mapped page of directory nodes, read from the "more_page_nodes" key, with its pagination
 * data. Both are exposed through getters only.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.models.core.PaginationData;

import java.util.List;

public class MorePagesResponse {

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    @SerializedName("more_page_nodes")
    private List<Directory> directoryList;

    public List<Directory> getDirectoryList() {
        return directoryList;
    }
}
