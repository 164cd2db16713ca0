/*
 * Model of one track, read from JSON and passed between Android components as a Parcelable.
 * Jackson and Gson annotations name the same keys on most fields. A Track can come from JSON, from
 * a Parcel through CREATOR, or from a Directory.Fileable through fromFileable. objectToRealm turns
 * it into a TrackRealm for Realm storage. The parcel format is a fixed field order that
 * writeToParcel and readParcel share. Identity rests on id alone, so equals and hashCode ignore
 * every other field, including the selected flag.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.RealmConverter;
import com.valvilor.src.models.realm.TrackRealm;

import java.util.ArrayList;
import java.util.List;

public class Track implements SelectableEntity, Parcelable {

    /**
     * Required by Parcelable: createFromParcel builds the Track through the Parcel constructor,
     * which runs readParcel.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;
    @JsonProperty("user_ids")
    @SerializedName("user_ids")
    private List<String> userIds;
    @JsonProperty("scheduleset_id")
    @SerializedName("scheduleset_id")
    private String schedulesetId;
    @JsonProperty("name")
    @SerializedName("name")
    private String name;
    @JsonProperty("event_ids")
    @SerializedName("event_ids")
    private List<String> eventIds;
    @JsonProperty("description")
    @SerializedName("description")
    private String description;
    @SerializedName("color")
    private String color;
    @JsonProperty("visibility")
    @SerializedName("visibility")
    private String visibility;
    @JsonProperty("has_password")
    @SerializedName("has_password")
    private boolean hasPassword;
    @JsonProperty("require_password")
    @SerializedName("require_password")
    private boolean requirePassword;

    /**
     * Client-side selection flag. It travels through the parcel and into TrackRealm but plays no
     * part in equals.
     */
    private boolean selected;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getEventIds() {
        return eventIds;
    }

    public void setEventIds(List<String> eventIds) {
        this.eventIds = eventIds;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isRequirePassword() {
        return requirePassword;
    }

    public void setRequirePassword(boolean requirePassword) {
        this.requirePassword = requirePassword;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public Track(Parcel parcel) {
        readParcel(parcel);
    }

    public Track() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the read order in readParcel. Adding or moving a value on one side
        // only shifts every later slot. For example, a new string written before color would make
        // readParcel put it into color.
        parcel.writeString(id);
        parcel.writeString(schedulesetId);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeList(eventIds);
        parcel.writeList(userIds);
        // Booleans go out as 1 or 0, and readParcel treats only 1 as true.
        parcel.writeInt(hasPassword ? 1 : 0);
        parcel.writeInt(requirePassword ? 1 : 0);
        parcel.writeInt(selected ? 1 : 0);
        parcel.writeString(color);
        parcel.writeString(visibility);
    }

    private void readParcel(Parcel parcel) {
        id = parcel.readString();
        schedulesetId = parcel.readString();
        name = parcel.readString();
        description = parcel.readString();
        // Both lists are created before readList fills them. So after unparceling they are
        // non-null, even if they were null when written.
        eventIds = new ArrayList<>();
        userIds = new ArrayList<>();
        parcel.readList(eventIds, Track.class.getClassLoader());
        parcel.readList(userIds, Track.class.getClassLoader());
        hasPassword = parcel.readInt() == 1;
        requirePassword = parcel.readInt() == 1;
        selected = parcel.readInt() == 1;
        color = parcel.readString();
        visibility = parcel.readString();
    }

    /**
     * Copies only id, name, selected and the two password flags. Scheduleset id, description,
     * color, visibility and both id lists stay null on the result.
     */
    public static Track fromFileable(Directory.Fileable fileable) {
        Track track = new Track();

        track.id = fileable.id;
        track.name = fileable.name;
        track.selected = fileable.selected;
        track.hasPassword = fileable.hasPassword;
        track.requirePassword = fileable.requirePassword;

        return track;
    }

    /**
     * Builds a new TrackRealm from the current values on each call, passing the event and user id
     * lists through RealmConverter.
     */
    public TrackRealm objectToRealm(){
        TrackRealm trackRealm=new TrackRealm();
        trackRealm.setId(id);
        trackRealm.setSchedulesetId(getSchedulesetId());
        trackRealm.setName(getName());
        trackRealm.setDescription(getDescription());
        trackRealm.setEventIds(RealmConverter.convert(getEventIds()));
        trackRealm.setUserIds(RealmConverter.convert(getUserIds()));
        trackRealm.setHasPassword(isHasPassword());
        trackRealm.setRequirePassword(isRequirePassword());
        trackRealm.setSelected(isSelected());
        trackRealm.setColor(getColor());
        return trackRealm;
    }

    /**
     * True only when both id and name are null or empty. Example: id null with name "Biology"
     * gives false, and id "" with name null gives true.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Track that = (Track) o;

        // Tracks with the same id are equal whatever their names or selection state, and two
        // tracks with null ids are also equal.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing id only, with 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }
}
