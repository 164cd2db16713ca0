/*
 * Holds a department id (JSON key "_id") and name, read by Gson and carried across components as a
 * Parcelable. The Parcel constructor reads id then name, the same order in which writeToParcel
 * writes them.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A school department a new group can belong to. Returned to the caller as an Intent extra.
 */
public class Departments implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;

    public Departments() {
    }

    /**
     * Must read exactly two strings, id first, in the order writeToParcel writes them. Adding a
     * field means changing both methods together.
     */
    public Departments(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<Departments> CREATOR = new Creator<Departments>() {
        @Override
        public Departments createFromParcel(Parcel in) {
            return new Departments(in);
        }

        @Override
        public Departments[] newArray(int size) {
            return new Departments[size];
        }
    };
}
