package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * The plan image of one building floor. It is handed as a Parcelable to the floor details
 * screen, which shows the image at url.
 */
public class BuildingFloorImage implements Parcelable {

    public static final Creator<BuildingFloorImage> CREATOR = new Creator<BuildingFloorImage>() {
        @Override
        public BuildingFloorImage createFromParcel(Parcel source) {
            return new BuildingFloorImage(source);
        }

        @Override
        public BuildingFloorImage[] newArray(int size) {
            return new BuildingFloorImage[size];
        }
    };

    @JsonProperty("url")
    @SerializedName("url")
    private String url;

    public BuildingFloorImage() {
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    protected BuildingFloorImage(Parcel in) {
        this.url = in.readString();
    }
}
