/*
 * Holds one page of comments, read from the "posts" key, together with its pagination data.
 */
package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.PaginationData;

import java.util.ArrayList;
import java.util.List;

public class CommentResponse {
    @SerializedName("pagination_data")
    private PaginationData paginationData;

    public PaginationData getPaginationData() {
        return paginationData;
    }

    private List<Comment> posts;

    /**
     * Replaces a missing list with an empty one and stores it, so callers never get null and later
     * calls return the same list.
     */
    public List<Comment> getComments() {
        if (posts == null) {
            posts = new ArrayList<>();
        }
        return posts;
    }

    /**
     * Builds a response with default pagination data and an empty comment list, without any
     * parsing.
     */
    public static CommentResponse createEmpty() {
        CommentResponse commentResponse = new CommentResponse();
        commentResponse.paginationData = new PaginationData();
        commentResponse.posts = new ArrayList<Comment>();
        return commentResponse;
    }
}
