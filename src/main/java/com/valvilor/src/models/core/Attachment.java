/*
 * Holds the id, name and url of an attached file. Both JSON libraries use the same three keys, and
 * parcelling writes and reads the fields in one fixed order. A new field must be added to the
 * annotations and to both parcel methods.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * File attached to an announcement or a profile page, read by Jackson or Gson and parcelled with
 * its announcement.
 */
public class Attachment implements Parcelable {

    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;

    @JsonProperty("name")
    @SerializedName("name")
    private String name;

    /**
     * The link is kept as raw text; nothing here checks or parses it.
     */
    @JsonProperty("url")
    @SerializedName("url")
    private String url;

    public Attachment() {
    }

    /**
     * Reading out of writeToParcel's order would place the url in name or id, with no error, since
     * all three are Strings.
     */
    protected Attachment(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * 0, because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: id, name, url.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
    }
}
