/*
 * A place (name, address, building, room and coordinates) that is read from JSON through the
 * annotated keys, passed between Android components as a Parcelable, and copied into a PlaceRealm
 * for local storage. writeToParcel and the Parcel constructor must write and read the fields in
 * exactly the same order. objectToRealm builds a fresh PlaceRealm from the getters on each call.
 * isEmpty lets callers tell a place that has neither a name nor an address.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.PlaceRealm;
import com.valvilor.src.models.realm.RealmConverter;
import com.valvilor.src.models.realm.RealmParcable;

public class Place implements Parcelable, RealmParcable {
  private
  @JsonProperty("_id")
  @SerializedName("_id")
  String placeId;
  private int id;
  private @JsonProperty("name") @SerializedName("name") String name;
  private String bid;
  private
  @JsonProperty("fb_id")
  @SerializedName("fb_id")
  String facebookId;
  /**
   * Coordinates are held as a raw double array. Nothing here checks its length or its order. It
   * may be null.
   */
  private @JsonProperty("loc") @SerializedName("loc") double[] location;
  private
  @JsonProperty("room_name")
  @SerializedName("room_name")
  String roomName;
  private @JsonProperty("room_number") @SerializedName("room_number") String roomNumber;
  private @JsonProperty("room_id") @SerializedName("room_id") String roomId;
  private
  @JsonProperty("building_id")
  @SerializedName("building_id")
  String buildingId;
  private @JsonProperty("address") @SerializedName("address") String address;

  public Place() {

  }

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

  public double[] getLocation() {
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

  public void setLocation(double[] location) {
    this.location = location;
  }

  public String getBuildingId() {
    return buildingId;
  }

  public String getRoomNumber() {
    return roomNumber;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public String getRoomName() {
    return roomName;
  }

  public void setRoomName(String roomName) {
    this.roomName = roomName;
  }

  public void setBuildingId(String buildingId) {
    this.buildingId = buildingId;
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

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the reads in the Parcel constructor one for one. Because most
    // fields are Strings, swapping two writes would not fail; it would silently swap the values on
    // the receiving side.
    dest.writeInt(this.id);
    dest.writeString(this.placeId);
    dest.writeString(this.bid);
    dest.writeString(this.buildingId);
    dest.writeString(this.facebookId);
    dest.writeString(this.name);
    dest.writeString(this.roomNumber);
    dest.writeString(this.roomId);
    dest.writeString(this.roomName);
    // writeDoubleArray writes the length before the values, and it also handles null.
    // createDoubleArray on the reading side gives back an equal-length array, or null.
    dest.writeDoubleArray(this.location);
    dest.writeString(this.address);
  }

  /**
   * Used only by CREATOR. It reads the fields in the order writeToParcel wrote them.
   */
  protected Place(Parcel in) {
    this.id = in.readInt();
    this.placeId = in.readString();
    this.bid = in.readString();
    this.buildingId = in.readString();
    this.facebookId = in.readString();
    this.name = in.readString();
    this.roomNumber = in.readString();
    this.roomId = in.readString();
    this.roomName = in.readString();
    this.location = in.createDoubleArray();
    this.address = in.readString();
  }

  /**
   * The Parcelable framework finds this static field by name to rebuild Place instances and arrays
   * of them from a Parcel.
   */
  public static final Creator<Place> CREATOR = new Creator<Place>() {
    @Override
    public Place createFromParcel(Parcel source) {
      return new Place(source);
    }

    @Override
    public Place[] newArray(int size) {
      return new Place[size];
    }
  };

  public static Place getPlace(PlaceRealm placeRealm) {
    Place place = new Place();
    return place;
  }

  @Override
  public PlaceRealm objectToRealm() {
    PlaceRealm placeRealm = new PlaceRealm();
    placeRealm.setId(this.getId());
    placeRealm.setPlaceId(this.getPlaceId());
    placeRealm.setBid(this.getBid());
    placeRealm.setFacebookId(this.getFacebookId());
    placeRealm.setName(this.getName());
    placeRealm.setRoomName(this.getRoomName());
    placeRealm.setLocation(RealmConverter.convert(this.getLocation()));
    placeRealm.setRoomNumber(this.getRoomNumber());
    placeRealm.setBuildingId(this.getBuildingId());
    placeRealm.setAddress(this.getAddress());

    return placeRealm;
  }

  /**
   * True only when both name and address are null or empty. For example, name "Library" with a
   * null address gives false, and name "" with address null gives true.
   */
  public boolean isEmpty() {
    return TextUtils.isEmpty(name) && TextUtils.isEmpty(address);
  }
}
