/*
 * Holds one opening and closing time pair as the raw strings received, mapped from "open_time" and
 * "close_time" by either Gson or Jackson. It is passed between components as a Parcelable whose
 * two strings are written and read in the same order.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class BuildingOpenHours implements Parcelable {

    public static final String STATUS_OPEN = "open";
    public static final String STATUS_CLOSE = "close";

    @SerializedName("open_time")
    @JsonProperty("open_time")
    private String openTime;

    @SerializedName("close_time")
    @JsonProperty("close_time")
    private String closeTime;

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime( String openTime ) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime( String closeTime ) {
        this.closeTime = closeTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( openTime );
        dest.writeString( closeTime );
    }

    public void readParcel( Parcel parcel ) {
        openTime = parcel.readString();
        closeTime = parcel.readString();
    }

    public BuildingOpenHours() {}

    /**
     * Used by CREATOR, which also rebuilds each element when BuildingOpenDays reads its hours list
     * back.
     */
    public BuildingOpenHours( Parcel parcel ) {
        super();
        readParcel( parcel );
    }

    public static final Parcelable.Creator< BuildingOpenHours > CREATOR = new Parcelable.Creator< BuildingOpenHours >() {
        @Override
        public BuildingOpenHours createFromParcel( Parcel parcel ) {
            return new BuildingOpenHours( parcel );
        }

        @Override
        public BuildingOpenHours[] newArray( int size ) {
            return new BuildingOpenHours[ size ];
        }
    };
}
