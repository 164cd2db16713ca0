/*
 * Holds a module entry with an id, a type and a name, filled by Gson with the id taken from the
 * _id key, and passed between components as a Parcelable. Equality and hashing are based on type
 * alone. As a result, two entries with the same type and different ids collapse into one inside a
 * set or map key.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Involv_modules implements Parcelable

{
    /**
     * Stored as paneId but exposed through get_id and set_id.
     */
    @SerializedName("_id")
    private String paneId;
    private String type;
    private String name;




    public String get_id() {
        return paneId;
    }

    public void set_id(String _id) {
        this.paneId = _id;
    }



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Ignores paneId and name. For example, two entries with type "chat" and different ids compare
     * equal.
     */
    @Override
    public boolean equals(Object object) {

        if (!(object instanceof Involv_modules)) {
            return false;
        } else {
            Involv_modules involv_modules = (Involv_modules) object;
            return this.getType().equals(involv_modules.getType());
        }
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates to readParcel so that all reading happens in one place.
     */
    public Involv_modules(Parcel in) {
        readParcel(in);
    }

    /**
     * Writes id, type and name in the order readParcel reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paneId);
        dest.writeString(type);
        dest.writeString(name);
    }

    private void readParcel(Parcel parcel) {
        this.paneId = parcel.readString();
        this.type = parcel.readString();
        this.name = parcel.readString();
    }


    public static final Creator<Involv_modules> CREATOR = new Creator<Involv_modules>() {
        @Override
        public Involv_modules createFromParcel(Parcel in) {
            return new Involv_modules(in);
        }

        @Override
        public Involv_modules[] newArray(int size) {
            return new Involv_modules[size];
        }


    };





}
