package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.ImageRealm;
import com.valvilor.src.models.realm.RealmParcable;

import java.util.Arrays;

/**
 * Picture in up to three sizes (thumb, normal, large) plus a single plain url, read by Jackson or
 * Gson, parcelled with its owner and stored through ImageRealm. Any of the urls may be null.
 */
public class Image implements Parcelable, RealmParcable {

    @JsonProperty("_id")
    @SerializedName("_id")
    private String imageId;

    @JsonProperty("thumb")
    @SerializedName("thumb")
    private String thumb;

    @JsonProperty("normal")
    @SerializedName("normal")
    private String normal;

    @JsonProperty("large")
    @SerializedName("large")
    private String large;

    @JsonProperty("url")
    @SerializedName("url")
    private String url;

    public Image() {
    }

    protected Image(Parcel in) {
        imageId = in.readString();
        thumb = in.readString();
        normal = in.readString();
        large = in.readString();
        url = in.readString();
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * First non-empty of url, normal, large and thumb, in that order. Never returns null: an image
     * without any url gives "".
     */
    public String getValidUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        if (!TextUtils.isEmpty(normal)) {
            return normal;
        }
        if (!TextUtils.isEmpty(large)) {
            return large;
        }
        if (!TextUtils.isEmpty(thumb)) {
            return thumb;
        }
        return "";
    }

    /**
     * True when none of the four urls is set. The id is not checked.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(thumb)
                && TextUtils.isEmpty(normal)
                && TextUtils.isEmpty(large)
                && TextUtils.isEmpty(url);
    }

    /**
     * Builds an id from the urls alone, so the same urls always give the same id. Callers prefix
     * it with the owner's id before storing it with setImageId; this method changes nothing.
     */
    public String generateImageId() {
        return String.valueOf(Arrays.hashCode(new String[]{thumb, normal, large, url}));
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: id, thumb, normal, large, url.
        dest.writeString(imageId);
        dest.writeString(thumb);
        dest.writeString(normal);
        dest.writeString(large);
        dest.writeString(url);
    }

    @Override
    public ImageRealm objectToRealm() {
        ImageRealm imageRealm = new ImageRealm();
        imageRealm.setImageId(getImageId());
        imageRealm.setThumb(getThumb());
        imageRealm.setNormal(getNormal());
        imageRealm.setLarge(getLarge());
        imageRealm.setUrl(getUrl());
        return imageRealm;
    }
}
