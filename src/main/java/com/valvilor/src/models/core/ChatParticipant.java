/*
 * Chat participant model that Gson fills, that travels through Parcels, and that is compared by
 * its layer identity id. The avatar is held as an Android Uri, which the setImage overloads set
 * directly or which getAvatarUrl derives once from an Image and then caches. getId and setId work
 * on layerId, so identity, equality and hashing all rest on that one field.
 */
package com.valvilor.src.models.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ChatParticipant implements Parcelable {

    public ChatParticipant() {
    }

    @SerializedName("_id")
    private String id;
    /**
     * Returns layerId rather than the id field filled from _id; that field is only written to and
     * read from the Parcel.
     */
    public String getId() {
        return layerId;
    }
    public void setId(String id) {
        layerId = id;
    }

    @SerializedName("full_name")
    private String name;
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    private Image image;

    private Uri imageUri;
    /**
     * Parses the Image's valid URL only when no Uri is cached yet, then returns the cached value.
     * It returns null when neither an Image nor a Uri has been set.
     */
    public Uri getAvatarUrl() {
        if (imageUri == null && image != null)
            imageUri = Uri.parse(image.getValidUrl());
        return imageUri;
    }
    /**
     * None of the overloads store the Image itself. A null Image, a null or empty string, or a
     * null Uri leaves the current imageUri unchanged.
     */
    public void setImage(Image image) {
        if (image != null)
            this.imageUri = Uri.parse(image.getValidUrl());
    }
    public void setImage(String image) {
        if (!TextUtils.isEmpty(image))
            this.imageUri = Uri.parse(image);
    }
    public void setImage(Uri image) {
        if (image != null)
            this.imageUri = image;
    }

    @SerializedName("layer_identity_id")
    private String layerId;

    public String getLayerId() {
        return layerId;
    }
    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.imageUri, flags);
        dest.writeString(this.layerId);
    }

    protected ChatParticipant(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.imageUri = in.readParcelable(Uri.class.getClassLoader());
        this.layerId = in.readString();
    }

    public static final Parcelable.Creator<ChatParticipant> CREATOR = new Parcelable.Creator<ChatParticipant>() {
        @Override
        public ChatParticipant createFromParcel(Parcel source) {
            return new ChatParticipant(source);
        }

        @Override
        public ChatParticipant[] newArray(int size) {
            return new ChatParticipant[size];
        }
    };

    /**
     * Two participants are equal when their layerId values match, including when both are null.
     * hashCode uses the same field, so the two stay consistent in hash sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ChatParticipant that = (ChatParticipant) o;

        return layerId != null ? layerId.equals(that.layerId) : that.layerId == null;

    }

    @Override
    public int hashCode() {
        return layerId != null ? layerId.hashCode() : 0;
    }
}
