/*
 * Holds an alert for an event, with a period, event id and name, and alert time, parsed by Gson
 * and passed between components as a Parcelable. Only setAlertTime converts its input from UTC to
 * the device time zone using DEFAULT_DATE_FORMAT. Gson's direct field assignment and the Parcel
 * constructor both store the alert time string as received.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.utils.DateUtils;

public class EventAlert implements Parcelable
{
    /**
     * This date pattern ends in a zone offset and is handed to DateUtils when setAlertTime
     * converts a value.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    private int period;

    @SerializedName("event_id")
    private String eventId;

    @SerializedName("alert_time")
    private String alertTime;

    @SerializedName("event_name")
    private String eventName;

    public int getPeriod()
    {
        return period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    public String getEventId()
    {
        return eventId;
    }

    public void setEventId(String eventId)
    {
        this.eventId = eventId;
    }

    public String getAlertTime()
    {
        return alertTime;
    }

    public void setAlertTime(String alertTime)
    {
        this.alertTime = DateUtils.ConvertFromUTCToDeviceZone(alertTime, DEFAULT_DATE_FORMAT);
    }

    public String getEventName()
    {
        return eventName;
    }

    public void setEventName(String eventName)
    {
        this.eventName = eventName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes eventName before alertTime, unlike the field declaration order, and the Parcel
     * constructor reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(period);
        dest.writeString(eventId);
        dest.writeString(eventName);
        dest.writeString(alertTime);
    }

    protected EventAlert(Parcel in)
    {
        period = in.readInt();
        eventId = in.readString();
        eventName = in.readString();
        alertTime = in.readString();
    }

    public static final Creator<EventAlert> CREATOR = new Creator<EventAlert>()
    {
        @Override
        public EventAlert createFromParcel(Parcel source)
        {
            return new EventAlert(source);
        }

        @Override
        public EventAlert[] newArray(int size)
        {
            return new EventAlert[size];
        }
    };
}
