/*
 * Moves a social account from Gson JSON into Parcels and back. writeToParcel writes the type, the
 * user name and the url as strings in that order. The Parcel constructor, wrapped by CREATOR,
 * reads them in the same order, so adding a field means changing both methods at the same
 * position.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One social network account of a user (for example facebook, twitter, instagram or snapchat):
 * the network type, the user name on it and the profile url.
 */
public class SocialAccount implements Parcelable {

    @SerializedName("type")
    private String type;
    @SerializedName("username")
    private String username;
    @SerializedName("url")
    private String url;

    public SocialAccount() {
    }

    /**
     * The three strings are read in the order writeToParcel wrote them. A null string round-trips
     * as null.
     */
    public SocialAccount(Parcel in) {
        type = in.readString();
        username = in.readString();
        url = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(username);
        dest.writeString(url);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild accounts, or arrays
     * of them, from a Parcel.
     */
    public static final Creator<SocialAccount> CREATOR = new Creator<SocialAccount>() {
        @Override
        public SocialAccount createFromParcel(Parcel in) {
            return new SocialAccount(in);
        }

        @Override
        public SocialAccount[] newArray(int size) {
            return new SocialAccount[size];
        }
    };
}
