/*
 * Holds a term's id and name from the event JSON and passes them through Parcels. writeToParcel
 * writes the id and then the name, and the Parcel constructor, which CREATOR calls, reads them
 * back in that order.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The academic term an event belongs to, read from the event's "term" key.
 */
public class Term implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;

    public Term() {
    }

    /**
     * Swapping these two reads would put the name into id and the id into name.
     */
    public Term(Parcel in) {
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

    /**
     * Android finds this field by its exact name CREATOR.
     */
    public static final Creator<Term> CREATOR = new Creator<Term>() {
        @Override
        public Term createFromParcel(Parcel in) {
            return new Term(in);
        }

        @Override
        public Term[] newArray(int size) {
            return new Term[size];
        }
    };
}
