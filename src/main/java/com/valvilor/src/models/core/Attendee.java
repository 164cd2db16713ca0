/*
 * Event invitee model whose six strings pass unchanged through every conversion: JSON keys shared
 * by Jackson and Gson, a Parcel written and read in one fixed order, and objectToRealm. No field
 * is checked or converted, so responseStatus and attendeeType stay free text. A seventh field
 * would need its annotations, both parcel methods and objectToRealm.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.AttendeeRealm;
import com.valvilor.src.models.realm.RealmParcable;

/**
 * Invitee of an event with their answer, read by Jackson or Gson, parcelled with its event and
 * stored through AttendeeRealm. All six fields are Strings and may be null.
 */
public class Attendee implements Parcelable, RealmParcable {

    /**
     * Each field names its JSON key twice, once for Jackson and once for Gson. Keep the two
     * strings equal, or the libraries will read different keys.
     */
    @JsonProperty("email")
    @SerializedName("email")
    private String email;

    @JsonProperty("facebook_id")
    @SerializedName("facebook_id")
    private String facebookId;

    @JsonProperty("display_name")
    @SerializedName("display_name")
    private String displayName;

    @JsonProperty("response_status")
    @SerializedName("response_status")
    private String responseStatus;

    @JsonProperty("attendee_type")
    @SerializedName("attendee_type")
    private String attendeeType;

    @JsonProperty("comment")
    @SerializedName("comment")
    private String comment;

    /**
     * Lets Jackson create an empty instance and then fill it by property name.
     */
    public Attendee() {
    }

    /**
     * Six readString calls in writeToParcel's order. Because every field is a String, a mismatch
     * would not fail but would quietly move values, for example a comment showing up as the email.
     */
    protected Attendee(Parcel in) {
        email = in.readString();
        facebookId = in.readString();
        displayName = in.readString();
        responseStatus = in.readString();
        attendeeType = in.readString();
        comment = in.readString();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getAttendeeType() {
        return attendeeType;
    }

    public void setAttendeeType(String attendeeType) {
        this.attendeeType = attendeeType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Android finds this static field by name to rebuild attendees from a parcel; newArray returns
     * an array of nulls.
     */
    public static final Creator<Attendee> CREATOR = new Creator<Attendee>() {
        @Override
        public Attendee createFromParcel(Parcel in) {
            return new Attendee(in);
        }

        @Override
        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };

    /**
     * 0, because no file descriptors are among the fields.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(email);
        dest.writeString(facebookId);
        dest.writeString(displayName);
        dest.writeString(responseStatus);
        dest.writeString(attendeeType);
        dest.writeString(comment);
    }

    /**
     * Creates a fresh AttendeeRealm on each call and passes it all six values through its setters.
     */
    @Override
    public AttendeeRealm objectToRealm() {
        AttendeeRealm attendeeRealm = new AttendeeRealm();
        attendeeRealm.setEmail(getEmail());
        attendeeRealm.setFacebookId(getFacebookId());
        attendeeRealm.setDisplayName(getDisplayName());
        attendeeRealm.setResponseStatus(getResponseStatus());
        attendeeRealm.setAttendeeType(getAttendeeType());
        attendeeRealm.setComment(getComment());
        return attendeeRealm;
    }
}
