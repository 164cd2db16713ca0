/*
 * Check-in record parsed by Jackson or Gson, holding ISO 8601 timestamp strings for check-in and
 * check-out alongside the related Event. The two Date getters parse their string lazily and cache
 * the result, and the matching string setters clear that cache so the next read parses again.
 * Identity comes from getId, which prefers id and falls back to _id.
 */
package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.utils.ISO8601;

import java.text.ParseException;
import java.util.Date;

public class CheckIn {

    @JsonProperty("created_at")
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Cache for getCreatedAtDate; null means the string has not been parsed yet.
     */
    private Date createdAtDate;

    @JsonProperty("id")
    @SerializedName("id")
    private String id;

    @JsonProperty("_id")
    @SerializedName("_id")
    private String idFallBack;


    private Event event;

    private String platform;

    @JsonProperty("can_check_out")
    @SerializedName("can_check_out")
    private boolean canCheckOut;

    @JsonProperty("checked_out_at")
    @SerializedName("checked_out_at")
    private String checkedOutAt;

    private Date checkedOutAtDate;


    public CheckIn() {
    }

    /**
     * Uses id when present and otherwise the value from the _id key; equals and hashCode go
     * through this same fallback.
     */
    public String getId() {
        return id == null ? idFallBack : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * When ISO8601 returns no Calendar, the epoch (time 0) is cached instead. A ParseException is
     * printed and leaves the cache null, so this call returns null and the next call tries the
     * parse again.
     */
    public Date getCreatedAtDate() {

        if (createdAtDate == null) {
            try {
                java.util.Calendar cal = ISO8601.toCalendarWithRespectToTimeZone(createdAt);
                if (cal != null) {
                    createdAtDate = cal.getTime();
                }
                else {
                    createdAtDate = new Date();
                    createdAtDate.setTime(0);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return createdAtDate;
    }

    /**
     * Uses the same lazy parse and epoch fallback as getCreatedAtDate, applied to checkedOutAt.
     */
    public Date getCheckedOutAtDate() {
        if (checkedOutAtDate == null) {
            try {
                java.util.Calendar cal = ISO8601.toCalendarWithRespectToTimeZone(checkedOutAt);
                if (cal != null) {
                    checkedOutAtDate = cal.getTime();
                }
                else {
                    checkedOutAtDate = new Date();
                    checkedOutAtDate.setTime(0);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return checkedOutAtDate;
    }

    /**
     * Clearing createdAtDate forces the next getCreatedAtDate call to parse the new string.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
        createdAtDate = null;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public boolean isCanCheckOut() {
        return canCheckOut;
    }

    public void setCanCheckOut(boolean canCheckOut) {
        this.canCheckOut = canCheckOut;
    }

    public String getCheckedOutAt() {
        return checkedOutAt;
    }

    public void setCheckedOutAt(String checkedOutAt) {
        this.checkedOutAt = checkedOutAt;
        checkedOutAtDate = null;
    }

    /**
     * Two check-ins that have neither id nor _id compare equal, because both getId values are
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CheckIn checkIn = (CheckIn) o;

        return getId() != null ? getId().equals(checkIn.getId()) : checkIn.getId() == null;

    }

    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : 0;
    }
}
