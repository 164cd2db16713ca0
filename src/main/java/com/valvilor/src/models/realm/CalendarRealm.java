/*
 * Maps a calendar between its Realm row and the Calendar model. Realm persists the fields through
 * the getters and setters. realmToObject builds a new Calendar by copying each field through
 * Calendar's setters, and RealmConverter.convert turns the StringRealm tag list into Calendar's
 * tags. The conversion runs one way, from row to model.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Calendar;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Stored calendar of an event (EventRealm.calendar). Calendar.friendsCount has no column here and
 * is not kept.
 */
public class CalendarRealm extends RealmObject {

    private String id;
    private String name;
    private String pictureUrl;
    private String color;
    /**
     * Realm names columns after fields, so this column is "isCanManage". Renaming this field, or
     * the other "is" fields, changes the schema and needs a Realm migration.
     */
    private boolean isCanManage;
    private int usersCount;
    private boolean hasPassword;
    private String feedUrl;
    private String createdAt;
    private boolean isCollaborator;
    private boolean subscribed;
    /**
     * Each tag is stored as one StringRealm entry, because the list holds Realm objects rather
     * than plain strings.
     */
    private RealmList<StringRealm> tags;
    private boolean isExternal;
    private boolean isRequirePassword;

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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isCanManage() {
        return isCanManage;
    }

    public void setCanManage(boolean canManage) {
        isCanManage = canManage;
    }

    public int getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(int usersCount) {
        this.usersCount = usersCount;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isCollaborator() {
        return isCollaborator;
    }

    public void setCollaborator(boolean collaborator) {
        isCollaborator = collaborator;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public RealmList<StringRealm> getTags() {
        return tags;
    }

    public void setTags(RealmList<StringRealm> tags) {
        this.tags = tags;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    public boolean isRequirePassword() {
        return isRequirePassword;
    }

    public void setRequirePassword(boolean requirePassword) {
        isRequirePassword = requirePassword;
    }

    /**
     * calendarRealm must not be null. A null tag list stays null on the returned Calendar.
     */
    public static Calendar realmToObject(CalendarRealm calendarRealm) {
        // Every getter on a managed row reads from the open Realm, so this must run on that
        // Realm's thread. The returned Calendar stays usable after the Realm is closed.
        Calendar calendar = new Calendar();
        calendar.setId(calendarRealm.getId());
        calendar.setName(calendarRealm.getName());
        // The model's setter uses a different spelling, setPicture_url, for the value this row
        // stores as pictureUrl.
        calendar.setPicture_url(calendarRealm.getPictureUrl());
        calendar.setColor(calendarRealm.getColor());
        calendar.setCanManage(calendarRealm.isCanManage());
        calendar.setUsersCount(calendarRealm.getUsersCount());
        calendar.setHasPassword(calendarRealm.isHasPassword());
        calendar.setFeedUrl(calendarRealm.getFeedUrl());
        calendar.setCreatedAt(calendarRealm.getCreatedAt());
        calendar.setCollaborator(calendarRealm.isCollaborator());
        calendar.setSubscribed(calendarRealm.isSubscribed());
        // Calendar receives the tags as RealmConverter.convert returns them.
        calendar.setTags(RealmConverter.convert(calendarRealm.getTags()));
        calendar.setExternal(calendarRealm.isExternal());
        calendar.setRequirePassword(calendarRealm.isRequirePassword());
        return calendar;
    }
}
