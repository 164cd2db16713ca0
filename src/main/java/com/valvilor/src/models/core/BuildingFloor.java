package com.valvilor.src.models.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.BuildingFloorRealm;
import com.valvilor.src.models.realm.RealmParcable;

/**
 * One floor of a building, read with Jackson from the building floors call and stored through
 * BuildingFloorRealm, keyed by floorId.
 */
public class BuildingFloor implements RealmParcable {

    @JsonProperty("_id")
    @SerializedName("_id")
    private String floorId;
    /**
     * A separate int field, distinct from floorId. It has no JSON name of its own.
     */
    private int id;
    @JsonProperty("name")
    @SerializedName("name")
    private String name;
    @JsonProperty("image")
    @SerializedName("image")
    private BuildingFloorImage image;

    public BuildingFloor() {
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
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

    public BuildingFloorImage getImage() {
        return image;
    }

    /**
     * Copies floorId, id and name. The floor image has no ImageRealm form here, so the stored
     * image stays unset.
     */
    @Override
    public BuildingFloorRealm objectToRealm() {
        BuildingFloorRealm buildingFloorRealm = new BuildingFloorRealm();
        buildingFloorRealm.setFloorId(getFloorId());
        buildingFloorRealm.setId(getId());
        buildingFloorRealm.setName(getName());
        return buildingFloorRealm;
    }
}
