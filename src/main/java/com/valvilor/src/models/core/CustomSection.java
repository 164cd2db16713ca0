package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

/**
 * A custom section, listed by its title.
 */
public class CustomSection {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
