/*
 * Holds a faculty id (JSON key "_id") and title, readable by both Jackson and Gson. The two
 * strings move through a Parcel as id then title, in both the constructor and writeToParcel.
 * objectToRealm copies them into a new FacultyRealm.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.FacultyRealm;
import com.valvilor.src.models.realm.RealmParcable;

/**
 * Faculty member listed on an event, read by Jackson or Gson, parcelled with its event and stored
 * through FacultyRealm.
 */
public class Faculty implements Parcelable, RealmParcable {

    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;

    @JsonProperty("title")
    @SerializedName("title")
    private String title;

    public Faculty() {
    }

    /**
     * Code outside the package and its subclasses can only rebuild instances through CREATOR. This
     * constructor must read the two strings in the order writeToParcel wrote them.
     */
    protected Faculty(Parcel in) {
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

    public static final Creator<Faculty> CREATOR = new Creator<Faculty>() {
        @Override
        public Faculty createFromParcel(Parcel in) {
            return new Faculty(in);
        }

        @Override
        public Faculty[] newArray(int size) {
            return new Faculty[size];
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

    @Override
    public FacultyRealm objectToRealm() {
        // Each call builds a new FacultyRealm filled through the getters, not one shared with
        // earlier calls.
        FacultyRealm facultyRealm = new FacultyRealm();
        facultyRealm.setId(getId());
        facultyRealm.setTitle(getTitle());
        return facultyRealm;
    }
}
