/*
 * Two-string value object whose every conversion copies the same pair unchanged: id and title go
 * into JSON keys, a Parcel, and a new AdvisorRealm. A new field therefore needs its annotations,
 * both parcel methods and objectToRealm changed together.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.AdvisorRealm;
import com.valvilor.src.models.realm.RealmParcable;

/**
 * Advisor listed on an event, read by Jackson or Gson, parcelled with its event and stored through
 * AdvisorRealm.
 */
public class Advisor implements Parcelable, RealmParcable {

    /**
     * Same key for Jackson and Gson, so both libraries agree on the id.
     */
    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;

    @JsonProperty("title")
    @SerializedName("title")
    private String title;

    public Advisor() {
    }

    /**
     * Must read in writeToParcel's order; because both fields are Strings, reversing the order
     * would swap id and title without any error.
     */
    protected Advisor(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Android looks this field up by name when unparcelling; it delegates to the protected
     * constructor.
     */
    public static final Creator<Advisor> CREATOR = new Creator<Advisor>() {
        @Override
        public Advisor createFromParcel(Parcel in) {
            return new Advisor(in);
        }

        @Override
        public Advisor[] newArray(int size) {
            return new Advisor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: id, then title.
        dest.writeString(id);
        dest.writeString(title);
    }

    /**
     * Creates a new AdvisorRealm on each call and copies the current id and title through the
     * getters.
     */
    @Override
    public AdvisorRealm objectToRealm() {
        AdvisorRealm advisorRealm = new AdvisorRealm();
        advisorRealm.setId(getId());
        advisorRealm.setTitle(getTitle());
        return advisorRealm;
    }
}
