/*
 * Image result with a preview URL, a larger web-format URL and the preview's pixel size, parsed by
 * Gson and passed between Android components as a Parcel.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PixaBayImage implements Parcelable {

    /**
     * Gson maps the upper-case "previewURL" and "webformatURL" keys onto these; the fields are
     * also public, so callers can bypass the setters.
     */
    @SerializedName("previewURL")
    public String previewUrl;
    @SerializedName("webformatURL")
    public String webformatUrl;
    /**
     * Unannotated, so Gson matches these by their field names.
     */
    public int previewHeight;
    public int previewWidth;

    public PixaBayImage() {
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getWebformatUrl() {
        return webformatUrl;
    }

    public void setWebformatUrl(String webformatUrl) {
        this.webformatUrl = webformatUrl;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    /**
     * Static accessor returning the same CREATOR field declared below.
     */
    public static Creator<PixaBayImage> getCREATOR() {
        return CREATOR;
    }

    public PixaBayImage(Parcel in) {
        readParcel(in);

    }

    /**
     * Reads height before width, the same order writeToParcel writes them; swapping either side
     * alone would exchange the two dimensions, e.g. a 150x84 preview would come back as 84x150.
     */
    private void readParcel(Parcel in) {
        previewUrl = in.readString();
        webformatUrl = in.readString();
        previewHeight = in.readInt();
        previewWidth = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(previewUrl);
        dest.writeString(webformatUrl);
        dest.writeInt(previewHeight);
        dest.writeInt(previewWidth);
    }

    public static final Creator<PixaBayImage> CREATOR = new Creator<PixaBayImage>() {
        @Override
        public PixaBayImage createFromParcel(Parcel in) {
            return new PixaBayImage(in);
        }

        @Override
        public PixaBayImage[] newArray(int size) {
            return new PixaBayImage[size];
        }
    };
}
