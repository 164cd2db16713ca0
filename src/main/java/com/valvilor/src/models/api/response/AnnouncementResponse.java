/*
 * Holds a reply that lists announcements under the JSON key "messages" along with an unread count.
 * Both Gson and Jackson annotations are present, so either library maps the same keys onto these
 * fields.
 */
package com.valvilor.src.models.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.Announcement;

import java.util.List;

public class AnnouncementResponse {

    @JsonProperty("messages")
    @SerializedName("messages")
    private List<Announcement> announcements;

    /**
     * The unread count is kept as the String that was parsed, so callers must convert it before
     * doing arithmetic.
     */
    @SerializedName("unread_messages_count")
    @JsonProperty("unread_messages_count")
    private String unreadMessageCount;

    public List<Announcement> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<Announcement> announcements) {
        this.announcements = announcements;
    }

    public String getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(String unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
