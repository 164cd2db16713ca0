/*
 * Address model that Jackson, Gson and Android parcels all read and write. Each field carries the
 * same key under both JSON libraries, and isEmpty reports a blank address. The parcel constructor
 * mirrors writeToParcel, so an address can travel inside an Intent or Bundle.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * Postal address given as a survey answer, and also the address of a school. The JSON keys match
 * the address_answer form fields the services send (address_1, address_2, city, state, zip,
 * country).
 */
public class AddressAnswer implements Parcelable {

    /**
     * Android finds this static field by name when unparcelling. createFromParcel defers to the
     * protected Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<AddressAnswer> CREATOR = new Parcelable.Creator<AddressAnswer>() {
        @Override
        public AddressAnswer createFromParcel(Parcel source) {
            return new AddressAnswer(source);
        }

        @Override
        public AddressAnswer[] newArray(int size) {
            return new AddressAnswer[size];
        }
    };

    /**
     * Both annotations name the same key, so Jackson and Gson read and write identical JSON for
     * this field; keep each pair in step.
     */
    @JsonProperty("address_1")
    @SerializedName("address_1")
    private String address1;
    @JsonProperty("address_2")
    @SerializedName("address_2")
    private String address2;
    @JsonProperty("city")
    @SerializedName("city")
    private String city;
    @JsonProperty("state")
    @SerializedName("state")
    private String state;
    @JsonProperty("zip")
    @SerializedName("zip")
    private String zip;
    @JsonProperty("country")
    @SerializedName("country")
    private String country;

    /**
     * Lets Jackson create an empty instance before filling its fields.
     */
    public AddressAnswer() {
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * True when every part of the address is null or empty.
     */
    @JsonIgnore
    public boolean isEmpty() {
        // TextUtils.isEmpty is true only for null and "", so a field holding spaces counts as
        // filled: city " " makes this false. @JsonIgnore stops Jackson writing an "empty" property
        // for this getter.
        return TextUtils.isEmpty(address1)
                && TextUtils.isEmpty(address2)
                && TextUtils.isEmpty(city)
                && TextUtils.isEmpty(state)
                && TextUtils.isEmpty(zip)
                && TextUtils.isEmpty(country);
    }

    /**
     * 0, since only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in the same order.
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zip);
        dest.writeString(this.country);
    }

    /**
     * Reads the six strings in writeToParcel's order. readString gives back null where null was
     * written, so unset parts stay null.
     */
    protected AddressAnswer(Parcel in) {
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zip = in.readString();
        this.country = in.readString();
    }
}
