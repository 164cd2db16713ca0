/*
 * Bundles an Event, a User, a check-out permission flag and a check-out time string from a Gson
 * reply, and carries them between Android components as a Parcelable. The nested Event and User
 * are written with writeParcelable and read back with their own class loaders, so both types must
 * themselves be Parcelable. The Parcel constructor and writeToParcel share one field order.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply to a check-in (or check-out) at an event or room, passed to the result screen as a
 * Parcelable. checkedOutAt stays null until the user has checked out.
 */
public class EventCheckInResult implements Parcelable {

    @SerializedName("event")
    private Event event;

    @SerializedName("user")
    private User user;

    @SerializedName("can_check_out")
    private boolean canCheckOut;

    @SerializedName("checked_out_at")
    private String checkedOutAt;

    public EventCheckInResult() {
    }

    protected EventCheckInResult(Parcel in) {
        // Passing Event's class loader lets readParcelable find the nested type's CREATOR when the
        // Parcel is read in another component.
        event = in.readParcelable(Event.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        // The flag travels as one byte, and any non-zero byte reads as true, matching the 1 or 0
        // that writeToParcel writes.
        canCheckOut = in.readByte() != 0;
        checkedOutAt = in.readString();
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean getCanCheckOut() {
        return canCheckOut;
    }

    public void setCanCheckOut(boolean canCheckOut) {
        this.canCheckOut = canCheckOut;
    }

    public String getCheckedOutAt() {
        return checkedOutAt;
    }

    public void setCheckedOutAt(String checkedOutAt) {
        this.checkedOutAt = checkedOutAt;
    }

    public static final Creator<EventCheckInResult> CREATOR = new Creator<EventCheckInResult>() {
        @Override
        public EventCheckInResult createFromParcel(Parcel in) {
            return new EventCheckInResult(in);
        }

        @Override
        public EventCheckInResult[] newArray(int size) {
            return new EventCheckInResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: event, user, can-check-out flag, check-out time.
        dest.writeParcelable(event, flags);
        dest.writeParcelable(user, flags);
        dest.writeByte((byte) (canCheckOut ? 1 : 0));
        dest.writeString(checkedOutAt);
    }
}
