/*
 * Describes a user who can be invited. It holds profile data, a social account id and link,
 * friend, invitation and recommendation flags, and a mutual friend count. Gson fills it and it is
 * passed between components as a Parcelable. Fields have getters only, so values come from parsing
 * or unparceling. Equality and hashing depend on id alone, so collections treat two entries with
 * the same id as one user.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InviteableUser implements Parcelable
{
    @SerializedName("_id")
    private String id;

    @SerializedName("full_name")
    private String fullName;

    /**
     * active, friend and recommended have no SerializedName, so Gson matches them by field name.
     */
    private boolean active;

    @SerializedName("email")
    private String email;

    private Image image;

    @SerializedName("facebook_id")
    private String facebookId;

    private boolean friend;

    @SerializedName("invited_by_me")
    private boolean invitedByMe;

    @SerializedName("response_status")
    private String responseStatus;

    @SerializedName("fb_link")
    private String fbLink;

    /**
     * Read from the num_mutual_friend key and parceled as an int.
     */
    @SerializedName("num_mutual_friend")
    private int mutualFiends;

    private boolean recommended;

    public String getId()
    {
        return id;
    }

    public String getFullName()
    {
        return fullName;
    }

    public boolean isActive()
    {
        return active;
    }

    public String getEmail()
    {
        return email;
    }

    public Image getImage()
    {
        return image;
    }

    public String getFacebookId()
    {
        return facebookId;
    }

    public boolean isFriend()
    {
        return friend;
    }

    public boolean isInvitedByMe()
    {
        return invitedByMe;
    }

    public String getResponseStatus()
    {
        return responseStatus;
    }

    public String getFbLink()
    {
        return fbLink;
    }

    public int getMutualFiends()
    {
        return mutualFiends;
    }

    public boolean isRecommended()
    {
        return recommended;
    }

    /**
     * Returns null when there is no image; otherwise it delegates to Image.getValidUrl.
     */
    public String getImageUrl()
    {
        return image == null ? null : image.getValidUrl();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Each boolean takes one byte. The order, including the nested image in fifth position, must
     * match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.fullName);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.email);
        // Passes the caller's flags on to the nested Image. A null image is written as null and
        // restored as null.
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.facebookId);
        dest.writeByte(this.friend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.invitedByMe ? (byte) 1 : (byte) 0);
        dest.writeString(this.responseStatus);
        dest.writeString(this.fbLink);
        dest.writeInt(this.mutualFiends);
        dest.writeByte(this.recommended ? (byte) 1 : (byte) 0);
    }

    public InviteableUser()
    {
    }

    /**
     * Example: two entries that both have id "42" are equal whatever their other fields, and two
     * entries with null ids also compare equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        InviteableUser that = (InviteableUser) o;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    /**
     * Matches equals by hashing only the id, with 0 for a null id, so equal objects produce equal
     * hashes.
     */
    @Override
    public int hashCode()
    {
        return id != null ? id.hashCode() : 0;
    }

    protected InviteableUser(Parcel in)
    {
        this.id = in.readString();
        this.fullName = in.readString();
        this.active = in.readByte() != 0;
        this.email = in.readString();
        // Image's class loader lets readParcelable locate the nested Image's CREATOR.
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.facebookId = in.readString();
        this.friend = in.readByte() != 0;
        this.invitedByMe = in.readByte() != 0;
        this.responseStatus = in.readString();
        this.fbLink = in.readString();
        this.mutualFiends = in.readInt();
        this.recommended = in.readByte() != 0;
    }

    public static final Parcelable.Creator<InviteableUser> CREATOR = new Parcelable.Creator<InviteableUser>()
    {
        @Override
        public InviteableUser createFromParcel(Parcel source)
        {
            return new InviteableUser(source);
        }

        @Override
        public InviteableUser[] newArray(int size)
        {
            return new InviteableUser[size];
        }
    };
}
