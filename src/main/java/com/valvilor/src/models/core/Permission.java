/*
 * Holds one notification toggle that can be filled by Gson or Jackson, both mapped to the same
 * keys, and passed between components as a Parcel. writeToParcel writes the id, the name and then
 * the flag. The Parcel constructor, called by CREATOR, reads them back in that order, so both must
 * change together.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * Notification setting of one resource (a channel or a list): its id, display name and whether
 * notifications are on. Read by Gson or Jackson, like PermissionResponse.
 */
public class Permission implements Parcelable {

    @SerializedName("_id")
    @JsonProperty("_id")
    private String id;

    @SerializedName("name")
    @JsonProperty("name")
    private String name;

    /**
     * This is a primitive, so a missing "enabled" key leaves notifications off.
     */
    @SerializedName("enabled")
    @JsonProperty("enabled")
    private boolean enabled;

    public Permission() {
    }

    public Permission(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Only 1 counts as true, which matches the 1 or 0 that writeToParcel writes for the flag.
        enabled = in.readInt() == 1;
    }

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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(enabled ? 1 : 0);
    }

    /**
     * Android finds this public static field by its name CREATOR when it rebuilds a Permission
     * from a Parcel.
     */
    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel in) {
            return new Permission(in);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };
}
