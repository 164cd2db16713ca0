package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One calendar of the user's connected Google account, read with Jackson. color is a string that
 * Color.parseColor accepts (for example "#9fc6e7"); selected tells whether it is synced.
 */
public class GoogleCalendar {

    @JsonProperty("google_calendar_id")
    private String googleCalendarId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("color")
    private String color;
    @JsonProperty("selected")
    private boolean selected;

    public GoogleCalendar() {
    }

    public String getGoogleCalendarId() {
        return googleCalendarId;
    }

    public void setGoogleCalendarId(String googleCalendarId) {
        this.googleCalendarId = googleCalendarId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
