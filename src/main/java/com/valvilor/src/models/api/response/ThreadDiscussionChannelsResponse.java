/*
 * Gson-mapped page of thread discussions, read from the "thread_discussions" key, with its
 * pagination data. Only the pagination data has a setter.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.ThreadDiscussion;

import java.util.List;

public class ThreadDiscussionChannelsResponse {
    @SerializedName("thread_discussions")
    private List<ThreadDiscussion> discussions;

    @SerializedName("pagination_data")
    private PaginationData paginationData;

    /**
     * Returns null if the reply had no thread_discussions key.
     */
    public List<ThreadDiscussion> getDiscussions() {
        return discussions;
    }


    public PaginationData getPaginationData() {
        return paginationData;
    }

    public void setPaginationData(PaginationData paginationData) {
        this.paginationData = paginationData;
    }

}
