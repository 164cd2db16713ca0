package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Number of unattended events for one day of an events page. The entries come in the same order
 * as the page's dates, which is how callers match them.
 */
public class CountsByDate implements Serializable {

    @JsonProperty("count")
    @SerializedName("count")
    private int count;

    public CountsByDate() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
