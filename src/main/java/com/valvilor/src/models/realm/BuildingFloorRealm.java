/*
 * Stores one building floor in Realm, keyed by the unique, non-null floorId, with a numeric id, a
 * name and a nested ImageRealm.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.BuildingFloor;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class BuildingFloorRealm extends RealmObject{

	@PrimaryKey
	@Required
	@Index
	private String floorId;

	private int id;
	private String name;
	private ImageRealm image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFloorId() {
		return floorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImageRealm getImage() {
		return image;
	}

	public void setImage(ImageRealm image) {
		this.image = image;
	}

	/**
	 * The returned BuildingFloor gets only id, floorId and name from this row; a null row throws
	 * NullPointerException.
	 */
	public static BuildingFloor realmToObject(BuildingFloorRealm buildingFloorRealm){
		BuildingFloor buildingFloor = new BuildingFloor();
		buildingFloor.setId(buildingFloorRealm.getId());
		buildingFloor.setFloorId(buildingFloorRealm.getFloorId());
		buildingFloor.setName(buildingFloorRealm.getName());
		return buildingFloor;
	}
}
