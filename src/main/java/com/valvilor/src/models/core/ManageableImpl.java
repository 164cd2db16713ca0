/*
 * Plain mutable Manageable that Gson fills (the id comes from either "_id" or "id") and that
 * Android passes between components as a Parcel. Its static equals compares any two Manageable
 * instances by kind and id rather than by class, so a ManageableImpl can match another
 * implementation describing the same item.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ManageableImpl implements Manageable {

    @SerializedName(value = "_id", alternate = "id")
    private String id;
    /**
     * Defaults to UNKNOWN when never set; writeToParcel calls type.ordinal(), so type must be
     * non-null whenever the object is parceled.
     */
    private ManageableType type = ManageableType.UNKNOWN;
    private String name;
    private String color;


    public ManageableImpl() {
    }

    @Override
    public String getManageableId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public ManageableType getType() {
        return type;
    }

    public void setType(ManageableType type) {
        this.type = type;
    }

    /* Parcelable */
    protected ManageableImpl(Parcel in) {
        id = in.readString();
        name = in.readString();
        color = in.readString();
        // Reads fields in the exact order writeToParcel writes them; the kind travels as its enum
        // ordinal, so reordering the ManageableType constants changes what a stored ordinal maps
        // to, e.g. 2 currently means GOOGLE_CALENDAR.
        type = ManageableType.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeInt(type.ordinal());
    }

    public static final Parcelable.Creator<ManageableImpl> CREATOR = new Parcelable.Creator<ManageableImpl>() {
        @Override
        public ManageableImpl createFromParcel(Parcel source) {
            return new ManageableImpl(source);
        }

        @Override
        public ManageableImpl[] newArray(int size) {
            return new ManageableImpl[size];
        }
    };


    /**
     * Null-safe: two nulls match and a single null does not; ids compare through TextUtils.equals,
     * so two items of the same kind that both have a null id also match.
     */
    public static boolean equals(Manageable first, Manageable second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }

        String firstId = first.getManageableId();
        String secondId = second.getManageableId();

        return (first.getType() == second.getType() && TextUtils.equals(firstId, secondId));
    }
}
