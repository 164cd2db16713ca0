package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the campus selector module: the current weather at the campus, as a display text for
 * the temperature and the url of a weather icon.
 */
public class Weather {

    @SerializedName("temperature")
    private String temperature;
    @SerializedName("icon_url")
    private String iconUrl;

    public String getTemperature() {
        return temperature;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
