/*
 * Wraps one enabled flag, read from "enabled" by Jackson or Gson, and passes it between components
 * as a Parcelable. In the Parcel the flag is written as the int 1 or 0.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * Master notification switch of one section (replies and likes, thread discussions or lists).
 */
public class HeadingPermission implements Parcelable {

    @SerializedName("enabled")
    @JsonProperty("enabled")
    private boolean enabled;

    public HeadingPermission() {
    }

    public HeadingPermission(Parcel in) {
        // Only an int equal to 1 reads as true, and any other value, including 0, reads as false.
        // This read must stay paired with the single writeInt in writeToParcel.
        enabled = in.readInt() == 1;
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
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<HeadingPermission> CREATOR = new Creator<HeadingPermission>() {
        @Override
        public HeadingPermission createFromParcel(Parcel in) {
            return new HeadingPermission(in);
        }

        @Override
        public HeadingPermission[] newArray(int size) {
            return new HeadingPermission[size];
        }
    };
}
