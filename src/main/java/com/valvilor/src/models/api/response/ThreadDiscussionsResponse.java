/*
 * Gson-mapped list of thread discussions, read from "thread_discussions", plus an integer status.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.ThreadDiscussion;

import java.util.List;

public class ThreadDiscussionsResponse {
    @SerializedName("thread_discussions")
    private List<ThreadDiscussion> discussions;

    /**
     * Has no annotation, so it maps from a key named status; it reads as 0 when absent.
     */
    private int status;

    public List<ThreadDiscussion> getDiscussions() {
        return discussions;
    }

    public int getStatus() {
        return status;
    }
}
