/*
 * Carries an attachment's url, type and thumb strings between JSON, an Android Parcel and a Realm
 * copy. Jackson and Gson both map them from the keys "url", "type" and "thumb". The Parcel
 * constructor and writeToParcel must handle the three strings in one shared order. objectToRealm
 * copies the same three values into a new CommentAttachItemRealm through the getters.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.CommentAttachItemRealm;
import com.valvilor.src.models.realm.RealmParcable;

/**
 * One photo, video or document shared in a comment. type is "image", "video" or "document"; thumb
 * is the preview shown for a video.
 */
public class CommentAttachmentItem implements Parcelable, RealmParcable {

    @JsonProperty("url")
    @SerializedName("url")
    private String url;

    @JsonProperty("type")
    @SerializedName("type")
    private String type;

    @JsonProperty("thumb")
    @SerializedName("thumb")
    private String thumb;

    /**
     * No-argument constructor used when the JSON readers fill the fields through the annotations;
     * all three fields stay null until then.
     */
    public CommentAttachmentItem() {
    }

    /**
     * Must read the strings back in the order writeToParcel wrote them. All three are plain
     * strings, so swapping two reads would fail silently and, for example, put the url into type.
     */
    protected CommentAttachmentItem(Parcel in) {
        url = in.readString();
        type = in.readString();
        thumb = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public static final Creator<CommentAttachmentItem> CREATOR = new Creator<CommentAttachmentItem>() {
        @Override
        public CommentAttachmentItem createFromParcel(Parcel in) {
            return new CommentAttachmentItem(in);
        }

        @Override
        public CommentAttachmentItem[] newArray(int size) {
            return new CommentAttachmentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: url, type, thumb.
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(thumb);
    }

    @Override
    public CommentAttachItemRealm objectToRealm() {
        // Each call builds a fresh Realm object filled through the getters, not one shared with
        // earlier calls.
        CommentAttachItemRealm attachItemRealm = new CommentAttachItemRealm();
        attachItemRealm.setUrl(getUrl());
        attachItemRealm.setType(getType());
        attachItemRealm.setThumb(getThumb());
        return attachItemRealm;
    }
}
