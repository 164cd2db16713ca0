package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.BuildingRealm;
import com.valvilor.src.models.realm.RealmConverter;
import com.valvilor.src.models.realm.RealmParcable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A campus building as listed by the buildings search and explore calls. It travels as a Parcel
 * to the building details screen and is stored through BuildingRealm, keyed by buildingId.
 */
public class Building implements Parcelable, RealmParcable {

    public static final Creator<Building> CREATOR = new Creator<Building>() {
        @Override
        public Building createFromParcel(Parcel source) {
            return new Building(source);
        }

        @Override
        public Building[] newArray(int size) {
            return new Building[size];
        }
    };

    @SerializedName("_id")
    private String buildingId;
    /**
     * A separate int field, distinct from buildingId. It has no JSON name of its own.
     */
    private int id;
    private String name;
    @SerializedName("added_by")
    private String addedBy;
    private String address;
    private String description;
    @SerializedName("school_id")
    private String schoolId;
    /**
     * "open" or "close" as sent by the server.
     */
    private String status;
    private Image image;
    @SerializedName("use_default_image")
    private boolean useDefaultImage;
    private String[] tags;
    /**
     * Entry 0 is the latitude and entry 1 the longitude.
     */
    private double[] location;
    @SerializedName("added_date")
    private String addedDate;
    /**
     * Distance from the point the explore call was made for, in miles.
     */
    private double distance;
    @SerializedName("has_floors")
    private boolean hasFloors;
    @SerializedName("opening_days")
    private ArrayList<BuildingOpenDays> openingDays;

    public Building() {
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public boolean isUseDefaultImage() {
        return useDefaultImage;
    }

    public void setUseDefaultImage(boolean useDefaultImage) {
        this.useDefaultImage = useDefaultImage;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * The stored coordinates as a LatLng, or null when the building has fewer than two of them.
     */
    public LatLng getLocation() {
        if (location == null || location.length < 2) {
            return null;
        }
        return new LatLng(location[0], location[1]);
    }

    /**
     * Takes the coordinates as stored: latitude first, then longitude.
     */
    public void setLocation(double[] location) {
        this.location = location;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isHasFloors() {
        return hasFloors;
    }

    public void setHasFloors(boolean hasFloors) {
        this.hasFloors = hasFloors;
    }

    public ArrayList<BuildingOpenDays> getOpeningDays() {
        return openingDays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in the same order. Booleans go out as 1 or 0
        // bytes.
        dest.writeString(this.buildingId);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.addedBy);
        dest.writeString(this.address);
        dest.writeString(this.description);
        dest.writeString(this.schoolId);
        dest.writeString(this.status);
        dest.writeParcelable(this.image, flags);
        dest.writeByte(this.useDefaultImage ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.tags);
        dest.writeDoubleArray(this.location);
        dest.writeString(this.addedDate);
        dest.writeDouble(this.distance);
        dest.writeByte(this.hasFloors ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.openingDays);
    }

    protected Building(Parcel in) {
        this.buildingId = in.readString();
        this.id = in.readInt();
        this.name = in.readString();
        this.addedBy = in.readString();
        this.address = in.readString();
        this.description = in.readString();
        this.schoolId = in.readString();
        this.status = in.readString();
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.useDefaultImage = in.readByte() != 0;
        // A null array was written as length -1 and comes back as null.
        this.tags = in.createStringArray();
        this.location = in.createDoubleArray();
        this.addedDate = in.readString();
        this.distance = in.readDouble();
        this.hasFloors = in.readByte() != 0;
        this.openingDays = in.createTypedArrayList(BuildingOpenDays.CREATOR);
    }

    /**
     * Copies every stored field into a new BuildingRealm. useDefaultImage has no Realm column and
     * is left out.
     */
    @Override
    public BuildingRealm objectToRealm() {
        BuildingRealm buildingRealm = new BuildingRealm();
        buildingRealm.setBuildingId(getBuildingId());
        buildingRealm.setId(getId());
        buildingRealm.setName(getName());
        buildingRealm.setAddedBy(getAddedBy());
        buildingRealm.setAddress(getAddress());
        buildingRealm.setDescription(getDescription());
        buildingRealm.setSchoolId(getSchoolId());
        buildingRealm.setStatus(getStatus());
        if (image != null) {
            buildingRealm.setImage(image.objectToRealm());
        }
        if (tags != null) {
            buildingRealm.setTags(RealmConverter.convert(Arrays.asList(tags)));
        }
        buildingRealm.setLocation(RealmConverter.convert(location));
        buildingRealm.setAddedDate(getAddedDate());
        buildingRealm.setDistance(getDistance());
        buildingRealm.setHasFloors(isHasFloors());
        return buildingRealm;
    }
}
