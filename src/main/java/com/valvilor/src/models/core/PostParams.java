/*
 * A pair of strings, postable type and postable id, that identifies a postable item. The pair is
 * read from the JSON keys postable_type and postable_id and parcelled in that order. objectToRealm
 * copies the pair into a new PostParamsRealm.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.PostParamsRealm;
import com.valvilor.src.models.realm.RealmParcable;

public class PostParams implements Parcelable, RealmParcable {

    public class PostableChain {

    }

    public PostParams() {

    }

    @SerializedName("postable_type")
    @JsonProperty("postable_type")
    private String postableType;

    @SerializedName("postable_id")
    @JsonProperty("postable_id")
    private String postableId;

    public String getPostableType() {
        return postableType;
    }

    public void setPostableType(String postableType) {
        this.postableType = postableType;
    }

    public String getPostableId() {
        return postableId;
    }

    public void setPostableId(String postableId) {
        this.postableId = postableId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type is written before id. The Parcel constructor must read them in the same order,
        // since swapping them would go unnoticed because both are Strings.
        dest.writeString(this.postableType);
        dest.writeString(this.postableId);
    }

    protected PostParams(Parcel in) {
        this.postableType = in.readString();
        this.postableId = in.readString();
    }

    /**
     * The Parcelable framework looks up this static field to recreate PostParams from a Parcel.
     */
    public static final Creator<PostParams> CREATOR = new Creator<PostParams>() {
        @Override
        public PostParams createFromParcel(Parcel source) {
            return new PostParams(source);
        }

        @Override
        public PostParams[] newArray(int size) {
            return new PostParams[size];
        }
    };

    @Override
    public PostParamsRealm objectToRealm() {
        PostParamsRealm postParamsRealm = new PostParamsRealm();
        postParamsRealm.setPostableId(postableId);
        postParamsRealm.setPostableType(postableType);

        return postParamsRealm;
    }
}
