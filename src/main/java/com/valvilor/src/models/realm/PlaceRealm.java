/*
 * Realm-persisted record of a place, read back into the core Place model by realmToObject. That
 * method builds a new Place and copies all ten fields into it. The location list of StringRealm
 * entries is not copied as a list: it is passed through RealmConverter.convertToDoubleArray. The
 * other fields are copied directly.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Place;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

public class PlaceRealm extends RealmObject {
    private int id;
    @Required
    private String placeId;
    private String bid;
    private String facebookId;
    private String name;
    private String roomName;
    /**
     * Held as StringRealm entries. realmToObject does not copy this list itself; it hands it to
     * RealmConverter.convertToDoubleArray.
     */
    private RealmList<StringRealm> location;
    private String roomNumber;
    private String buildingId;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getBid() {
        return bid;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getName() {
        return name;
    }

    public String getRoomName() {
        return roomName;
    }

    public RealmList<StringRealm> getLocation() {
        return location;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomName(String room) {
        roomName = room;
    }

    public void setLocation(RealmList<StringRealm> location) {
        this.location = location;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * placeRealm must not be null, because its getters are called with no check. The result is a
     * newly built Place, not this Realm object.
     */
    public static Place realmToObject(PlaceRealm placeRealm) {
        Place place = new Place();
        place.setId(placeRealm.getId());
        place.setPlaceId(placeRealm.getPlaceId());
        place.setBid(placeRealm.getBid());
        place.setFacebookId(placeRealm.getFacebookId());
        place.setName(placeRealm.getName());
        place.setRoomName(placeRealm.getRoomName());
        // location is the one field that needs a conversion step; every other field maps one to
        // one onto a Place setter.
        place.setLocation(RealmConverter.convertToDoubleArray(placeRealm.getLocation()));
        place.setRoomNumber(placeRealm.getRoomNumber());
        place.setBuildingId(placeRealm.getBuildingId());
        place.setAddress(placeRealm.getAddress());
        return place;
    }

}
