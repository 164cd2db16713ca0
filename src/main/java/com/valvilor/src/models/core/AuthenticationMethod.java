/*
 * Holds one sign-in option as Gson reads it from JSON, and lets it travel between Android
 * components either as a Parcel or through Java serialization. The Parcel path runs in two
 * matching halves: writeToParcel writes the fields in a fixed order, and CREATOR calls the Parcel
 * constructor, which passes the Parcel to readParcel to read them back in that same order. The
 * setters and the no-argument constructor let other code build an instance without JSON.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a login role signs in. The type is one of "PublicEmailAuthentication",
 * "DomainLockdownAuthentication", "LdapAuthentication", "ShibbolethAuthentication" or
 * "AdfsAuthentication"; url is the web login page of the Shibboleth and ADFS types, and domainList
 * holds the allowed e-mail domains of the domain-lockdown type.
 * Serializable as well, because a list of methods is put into an Intent as a Serializable extra.
 */
public class AuthenticationMethod implements Parcelable, Serializable {

    /**
     * Fixed at 1, so Java serialization only accepts a stream written by a class that declares the
     * same value; a stream written under a different value fails to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;
    @SerializedName("placeholder_text")
    private String placeHolderText;
    @SerializedName("public_signup_allowed")
    private boolean publicSignUpAllowed;
    @SerializedName("domains")
    private ArrayList<String> domainList;

    /**
     * Gson calls this no-argument constructor and then sets the annotated fields from the JSON.
     */
    public AuthenticationMethod() {
    }

    public AuthenticationMethod(Parcel in) {
        readParcel(in);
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlaceHolderText() {
        return placeHolderText;
    }

    public void setPlaceHolderText(String placeHolderText) {
        this.placeHolderText = placeHolderText;
    }

    public boolean isPublicSignUpAllowed() {
        return publicSignUpAllowed;
    }

    public void setPublicSignUpAllowed(boolean publicSignUpAllowed) {
        this.publicSignUpAllowed = publicSignUpAllowed;
    }

    public ArrayList<String> getDomainList() {
        return domainList;
    }

    public void setDomainList(ArrayList<String> domainList) {
        this.domainList = domainList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(placeHolderText);
        // The flag goes out as an int, 1 for true and 0 for false, and readParcel treats only 1 as
        // true.
        dest.writeInt(publicSignUpAllowed ? 1 : 0);
        // A null domainList is written as length -1 and comes back as null from
        // createStringArrayList, while an empty list comes back empty.
        dest.writeStringList(domainList);
    }

    /**
     * Must read in exactly the order writeToParcel writes; reading type before name, for example,
     * would swap the two values and leave every later read misaligned.
     */
    private void readParcel(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        url = in.readString();
        placeHolderText = in.readString();
        publicSignUpAllowed = in.readInt() == 1;
        domainList = in.createStringArrayList();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels an
     * AuthenticationMethod; newArray lets it build typed arrays of the class.
     */
    public static final Creator<AuthenticationMethod> CREATOR = new Creator<AuthenticationMethod>() {
        @Override
        public AuthenticationMethod createFromParcel(Parcel in) {
            return new AuthenticationMethod(in);
        }

        @Override
        public AuthenticationMethod[] newArray(int size) {
            return new AuthenticationMethod[size];
        }
    };
}
