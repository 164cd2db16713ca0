package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * One campus of a school: id, name and a [latitude, longitude] location.
 */
public class Campus implements Parcelable {

    /**
     * Pseudo-campus that stands for every campus of the school. Its id is null, so a request that
     * sends its id as a query parameter leaves the campus filter out.
     */
    public static final Campus CAMPUS_ALL = new Campus(null, "All Campuses");

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("location")
    private double[] location;

    public Campus() {
    }

    private Campus(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Campus(Parcel parcel) {
        readParcel(parcel);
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

    /**
     * The campus filter as reported to analytics: the campus name, so "All Campuses" for
     * CAMPUS_ALL.
     */
    public String getFilter() {
        return name;
    }

    public double[] getLocation() {
        return location;
    }

    public void setLocation(double[] location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeDoubleArray(location);
    }

    private void readParcel(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        location = parcel.createDoubleArray();
    }

    public static final Creator<Campus> CREATOR = new Creator<Campus>() {
        @Override
        public Campus createFromParcel(Parcel parcel) {
            return new Campus(parcel);
        }

        @Override
        public Campus[] newArray(int size) {
            return new Campus[size];
        }
    };

    /**
     * Puts campuses without an id (the all-campuses entry) first, then orders the rest by name,
     * ignoring case. Campuses without a name go last.
     */
    public static class CampusesComparator implements Comparator<Campus> {

        @Override
        public int compare(Campus first, Campus second) {
            boolean firstIsAll = TextUtils.isEmpty(first.getId());
            boolean secondIsAll = TextUtils.isEmpty(second.getId());
            if (firstIsAll != secondIsAll) {
                return firstIsAll ? -1 : 1;
            }
            String firstName = first.getName();
            String secondName = second.getName();
            if (firstName == null) {
                return secondName == null ? 0 : 1;
            }
            if (secondName == null) {
                return -1;
            }
            return firstName.compareToIgnoreCase(secondName);
        }
    }
}
