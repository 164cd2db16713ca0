/*
 * Maps a building between its Realm row and the Building model. Realm persists the fields through
 * these getters and setters. realmToObject reads them into a new Building, converting the linked
 * ImageRealm with ImageRealm.realmToObject. It turns the StringRealm lists into a String array for
 * tags and a double array for location through RealmConverter. The conversion runs one way, from
 * row to model.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Building;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Stored building, keyed by buildingId. The key must be non-null before saving. Building's
 * useDefaultImage has no column here and is not kept.
 */
public class BuildingRealm extends RealmObject {

    @PrimaryKey
    @Required
    @Index
    private String buildingId;

    /**
     * A separate int field, distinct from buildingId. realmToObject copies both.
     */
    private int id;
    private String name;
    private String addedBy;
    private String address;
    private String description;
    private String schoolId;
    private String status;
    /**
     * The image is a link to a separate ImageRealm object, not inline columns, so it is read
     * through its own getter and converted on its own.
     */
    private ImageRealm image;
    /**
     * Each tag is one StringRealm entry. realmToObject turns the list into the String array that
     * Building takes.
     */
    private RealmList<StringRealm> tags;
    /**
     * Latitude then longitude, each stored as text (see RealmConverter.convert(double[])).
     */
    private RealmList<StringRealm> location;
    private String addedDate;
    private double distance;
    private boolean hasFloors;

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

    public ImageRealm getImage() {
        return image;
    }

    public void setImage(ImageRealm image) {
        this.image = image;
    }

    public RealmList<StringRealm> getTags() {
        return tags;
    }

    public void setTags(RealmList<StringRealm> tags) {
        this.tags = tags;
    }

    public RealmList<StringRealm> getLocation() {
        return location;
    }

    public void setLocation(RealmList<StringRealm> location) {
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

    /**
     * buildingRealm must not be null. The image is converted only when one is stored; null tag and
     * location lists stay null on the returned Building.
     */
    public static Building realmToObject(BuildingRealm buildingRealm) {
        // On a managed row each getter reads from the open Realm, so this method must run on that
        // Realm's thread while it is open. The Building it returns is a plain object that can be
        // used after the Realm closes.
        Building building = new Building();
        building.setBuildingId(buildingRealm.getBuildingId());
        building.setId(buildingRealm.getId());
        building.setName(buildingRealm.getName());
        building.setAddedBy(buildingRealm.getAddedBy());
        building.setAddress(buildingRealm.getAddress());
        building.setDescription(buildingRealm.getDescription());
        building.setSchoolId(buildingRealm.getSchoolId());
        building.setStatus(buildingRealm.getStatus());
        // The check keeps null from reaching ImageRealm.realmToObject. A building stored without
        // an image leaves the image unset on the new Building.
        if (buildingRealm.getImage() != null) {
            building.setImage(ImageRealm.realmToObject(buildingRealm.getImage()));
        }
        building.setTags(RealmConverter.convertToStringArray(buildingRealm.getTags()));
        // The location goes through convertToDoubleArray, not convertToStringArray like the tags,
        // because Building keeps its coordinates as doubles.
        building.setLocation(RealmConverter.convertToDoubleArray(buildingRealm.getLocation()));
        building.setAddedDate(buildingRealm.getAddedDate());
        building.setDistance(buildingRealm.getDistance());
        building.setHasFloors(buildingRealm.isHasFloors());
        return building;
    }
}
