package com.valvilor.src.models.core;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "your discussions" summary (a channel, class, group or upcoming event): its id,
 * name, icon and unread counts. The subclasses only give each section its own type.
 */
public class YourDiscussionItems {

    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private Icons icons;

    @SerializedName("unread_posts_count")
    private int unreadPostsCount;

    @SerializedName("unread_mentioned_posts_count")
    private int unreadMentionCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Icons getIcons() {
        return icons;
    }

    public void setIcons(Icons icons) {
        this.icons = icons;
    }

    public int getUnreadPostsCount() {
        return unreadPostsCount;
    }

    public void setUnreadPostsCount(int unreadPostsCount) {
        this.unreadPostsCount = unreadPostsCount;
    }

    public int getUnreadMentionCount() {
        return unreadMentionCount;
    }

    public void setUnreadMentionCount(int unreadMentionCount) {
        this.unreadMentionCount = unreadMentionCount;
    }
}
