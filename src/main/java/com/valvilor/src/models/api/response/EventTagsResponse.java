package com.valvilor.src.models.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tag names offered as event filters, under the key "tags".
 */
public class EventTagsResponse {

    @SerializedName("tags")
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
