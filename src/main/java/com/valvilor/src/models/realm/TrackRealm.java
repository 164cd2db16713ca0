package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Track;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Stored track of an event (EventRealm.track). The event and user id lists are held as
 * StringRealm wrappers. Track.visibility has no column here and is not kept.
 */
public class TrackRealm extends RealmObject {

    private String id;
    private String schedulesetId;
    private String color;
    private String description;
    private String name;
    private boolean requirePassword;
    private boolean hasPassword;
    private RealmList<StringRealm> eventIds;
    private RealmList<StringRealm> userIds;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchedulesetId() {
        return schedulesetId;
    }

    public void setSchedulesetId(String schedulesetId) {
        this.schedulesetId = schedulesetId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequirePassword() {
        return requirePassword;
    }

    public void setRequirePassword(boolean requirePassword) {
        this.requirePassword = requirePassword;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public RealmList<StringRealm> getEventIds() {
        return eventIds;
    }

    public void setEventIds(RealmList<StringRealm> eventIds) {
        this.eventIds = eventIds;
    }

    public RealmList<StringRealm> getUserIds() {
        return userIds;
    }

    public void setUserIds(RealmList<StringRealm> userIds) {
        this.userIds = userIds;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * trackRealm must not be null. A null id list stays null on the returned Track.
     */
    public static Track realmToObject(TrackRealm trackRealm) {
        Track track = new Track();
        track.setId(trackRealm.getId());
        track.setSchedulesetId(trackRealm.getSchedulesetId());
        track.setColor(trackRealm.getColor());
        track.setDescription(trackRealm.getDescription());
        track.setName(trackRealm.getName());
        track.setRequirePassword(trackRealm.isRequirePassword());
        track.setHasPassword(trackRealm.isHasPassword());
        track.setEventIds(RealmConverter.convert(trackRealm.getEventIds()));
        track.setUserIds(RealmConverter.convert(trackRealm.getUserIds()));
        track.setSelected(trackRealm.isSelected());
        return track;
    }
}
