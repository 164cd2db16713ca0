package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A guide (a schedule set on the server), with its tracks. It is read from the guides list and
 * guide details calls, and passed between screens as a Parcel. Equality and hashing use only the
 * id.
 */
public class Orientation implements Parcelable {

    public static final Creator<Orientation> CREATOR = new Creator<Orientation>() {
        @Override
        public Orientation createFromParcel(Parcel source) {
            return new Orientation(source);
        }

        @Override
        public Orientation[] newArray(int size) {
            return new Orientation[size];
        }
    };

    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;
    /**
     * Id of the guide this one was copied from.
     */
    @JsonProperty("origin_id")
    @SerializedName("origin_id")
    private String originId;
    @JsonProperty("name")
    @SerializedName("name")
    private String name;
    @JsonProperty("description")
    @SerializedName("description")
    private String description;
    @JsonProperty("address")
    @SerializedName("address")
    private String address;
    /**
     * Coordinates as text: entry 0 is the latitude and entry 1 the longitude.
     */
    @JsonProperty("location")
    @SerializedName("location")
    private ArrayList<String> location;
    /**
     * Start date as "yyyy-MM-dd".
     */
    @JsonProperty("display_date")
    @SerializedName("display_date")
    private String displayDate;
    /**
     * End date as "yyyy-MM-dd". A year of 9999 marks a guide with no end.
     */
    @JsonProperty("end_date")
    @SerializedName("end_date")
    private String endDate;
    @JsonProperty("forever")
    @SerializedName("forever")
    private boolean forever;
    @JsonProperty("image")
    @SerializedName("image")
    private Image image;
    /**
     * Whether the user has chosen this guide.
     */
    @JsonProperty("selected")
    @SerializedName("selected")
    private boolean selected;
    /**
     * The guide's tracks, which the server calls schedules.
     */
    @JsonProperty("schedules")
    @SerializedName("schedules")
    private ArrayList<Track> tracks;

    public Orientation() {
    }

    public String getId() {
        return id;
    }

    public String getOriginId() {
        return originId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<String> getLocation() {
        return location;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isForever() {
        return forever;
    }

    public Image getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<Track> getTracks() {
        return tracks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in the same order. Booleans go out as 1 or 0
        // bytes.
        dest.writeString(this.id);
        dest.writeString(this.originId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.address);
        dest.writeStringList(this.location);
        dest.writeString(this.displayDate);
        dest.writeString(this.endDate);
        dest.writeByte(this.forever ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.image, flags);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.tracks);
    }

    protected Orientation(Parcel in) {
        this.id = in.readString();
        this.originId = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.address = in.readString();
        // Null lists written by writeStringList and writeTypedList come back as null.
        this.location = in.createStringArrayList();
        this.displayDate = in.readString();
        this.endDate = in.readString();
        this.forever = in.readByte() != 0;
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.selected = in.readByte() != 0;
        this.tracks = in.createTypedArrayList(Track.CREATOR);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Orientation that = (Orientation) o;

        // Only the id is compared, so a guide whose selection changed still matches its list
        // entry.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
