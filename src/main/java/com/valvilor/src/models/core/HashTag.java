/*
 * Represents a hashtag as an id and a name, which Gson maps from the _id and name JSON keys. It
 * can be passed between components as a Parcelable and turned into a HashTagRealm through
 * objectToRealm for storage with Realm.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.HashTagRealm;
import com.valvilor.src.models.realm.RealmParcable;

public class HashTag implements Parcelable, RealmParcable {

    @SerializedName("_id")
    private String hashTagId;

    @SerializedName("name")
    private String hashTagName;


    public HashTag() {
    }

    /**
     * Reads id then name, in the same order writeToParcel writes them.
     */
    protected HashTag(Parcel in) {
        hashTagId = in.readString();
        hashTagName = in.readString();
    }

    public static final Creator<HashTag> CREATOR = new Creator<HashTag>() {
        @Override
        public HashTag createFromParcel(Parcel in) {
            return new HashTag(in);
        }

        @Override
        public HashTag[] newArray(int size) {
            return new HashTag[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hashTagId);
        dest.writeString(hashTagName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHashTagId() {
        return hashTagId;
    }

    public void setHashTagId(String hashTagId) {
        this.hashTagId = hashTagId;
    }

    public String getHashTagName() {
        return hashTagName;
    }

    public void setHashTagName(String hashTagName) {
        this.hashTagName = hashTagName;
    }

    /**
     * Builds a new HashTagRealm on each call and copies the id and name into it through the
     * getters.
     */
    @Override
    public HashTagRealm objectToRealm() {
        HashTagRealm hashTagRealm = new HashTagRealm();
        hashTagRealm.setHashTagId(getHashTagId());
        hashTagRealm.setHashTagName(getHashTagName());
        return hashTagRealm;
    }
}
