package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.PostTaggedUserRealm;
import com.valvilor.src.models.realm.RealmParcable;

/**
 * User mentioned in a comment. position is the character offset in the comment text, before any
 * mention names are inserted, at which the "@" plus full name belongs.
 */
public class PostTaggedUser implements Parcelable, RealmParcable, Comparable<PostTaggedUser> {

    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;

    @JsonProperty("full_name")
    @SerializedName("full_name")
    private String fullName;

    @JsonProperty("position")
    @SerializedName("position")
    private int position;

    public PostTaggedUser() {
    }

    protected PostTaggedUser(Parcel in) {
        id = in.readString();
        fullName = in.readString();
        position = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Orders by position, so a sorted list follows the order of the mentions in the text.
     */
    @Override
    public int compareTo(PostTaggedUser other) {
        return Integer.compare(position, other.position);
    }

    public static final Creator<PostTaggedUser> CREATOR = new Creator<PostTaggedUser>() {
        @Override
        public PostTaggedUser createFromParcel(Parcel in) {
            return new PostTaggedUser(in);
        }

        @Override
        public PostTaggedUser[] newArray(int size) {
            return new PostTaggedUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: id, name, position.
        dest.writeString(id);
        dest.writeString(fullName);
        dest.writeInt(position);
    }

    @Override
    public PostTaggedUserRealm objectToRealm() {
        PostTaggedUserRealm taggedUserRealm = new PostTaggedUserRealm();
        taggedUserRealm.setId(getId());
        taggedUserRealm.setFullName(getFullName());
        taggedUserRealm.setPosition(getPosition());
        return taggedUserRealm;
    }
}
