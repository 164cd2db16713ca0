/*
 * Holds a display text, a time stamp string and a list of Event objects filled from JSON by Gson.
 * It carries the three values between Android components as a Parcelable, writing and reading them
 * in the same order.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpNextEvent implements Parcelable
{
    @SerializedName("display_text")
    private String displayText;
    @SerializedName("time_stamp")
    private String timeStamp;

    /**
     * Stays null until set or deserialized, and a null list written to a parcel is read back as
     * null.
     */
    private List<Event> events = null;

    public UpNextEvent() {}

    protected UpNextEvent(Parcel in) {
        displayText = in.readString();
        timeStamp = in.readString();
        // Event.CREATOR rebuilds each element, so Event must stay Parcelable and this call must
        // pair with writeTypedList in writeToParcel.
        events = in.createTypedArrayList(Event.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayText);
        dest.writeString(timeStamp);
        dest.writeTypedList(events);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpNextEvent> CREATOR = new Creator<UpNextEvent>() {
        @Override
        public UpNextEvent createFromParcel(Parcel in) {
            return new UpNextEvent(in);
        }

        @Override
        public UpNextEvent[] newArray(int size) {
            return new UpNextEvent[size];
        }
    };

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
