/*
 * Describes one day of a building's opening schedule: the day value, all-day and open flags, and a
 * list of BuildingOpenHours time ranges. Each field carries both a Gson and a Jackson annotation
 * with the same JSON key, so either library fills it the same way. The class can be passed in
 * Android parcels, with the hours list written as a nested list.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BuildingOpenDays implements Parcelable {

    public static final String STATUS_OPEN = "open";
    public static final String STATUS_CLOSE = "close";

    @SerializedName("day_of_week")
    @JsonProperty("day_of_week")
    private String day;

    @SerializedName("all_day")
    @JsonProperty("all_day")
    private boolean isAllDay;

    @SerializedName("open")
    @JsonProperty("open")
    private boolean isOpen;

    @SerializedName("opening_hours")
    @JsonProperty("opening_hours")
    private ArrayList< BuildingOpenHours > openHours;

    public String getDay() {
        return day;
    }

    public void setDay( String day ) {
        this.day = day;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay( boolean allDay ) {
        isAllDay = allDay;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen( boolean open ) {
        isOpen = open;
    }

    public ArrayList< BuildingOpenHours > getOpenHours() {
        return openHours;
    }

    public void setOpenHours( ArrayList< BuildingOpenHours > openHours ) {
        this.openHours = openHours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( day );
        dest.writeInt( isAllDay ? 1 : 0 );
        dest.writeInt( isOpen ? 1 : 0 );
        // A null list is replaced on this object itself before writing, so the receiving side
        // reads an empty list and this instance no longer holds null afterwards.
        if(openHours == null)
        {
            openHours = new ArrayList< BuildingOpenHours >();
        }
        dest.writeList( openHours );
    }

    /**
     * Public, but it expects data laid out exactly as writeToParcel wrote it: day, the two flags
     * as ints, then the list.
     */
    public void readParcel( Parcel parcel ) {
        day = parcel.readString();
        isAllDay = parcel.readInt() == 1;
        isOpen = parcel.readInt() == 1;
        // Uses BuildingOpenHours' class loader so the list elements, which writeList stored as
        // parcelables, can be rebuilt.
        openHours = parcel.readArrayList( BuildingOpenHours.class.getClassLoader() );
    }

    public BuildingOpenDays() {}

    public BuildingOpenDays( Parcel parcel ) {
        super();
        readParcel( parcel );
    }

    public static final Parcelable.Creator< BuildingOpenDays > CREATOR = new Parcelable.Creator< BuildingOpenDays >() {
        @Override
        public BuildingOpenDays createFromParcel( Parcel parcel ) {
            return new BuildingOpenDays( parcel );
        }

        @Override
        public BuildingOpenDays[] newArray( int size ) {
            return new BuildingOpenDays[ size ];
        }
    };
}
