/*
 * Represents a group officer with an image, a user name, email, id and title, passed between
 * components as a Parcelable. Parceling flattens the nested objects, writing only the user name's
 * fullName and the image's normal value, so other values in those objects are not carried across.
 * Equality and hashing use id alone.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupOfficer implements Parcelable
{
    private Image image;
    private User.UserName userName;
    private String email;
    private String id;
    private String title;

    public GroupOfficer()
    {

    }

    public Image getImage()
    {
        return image;
    }

    /**
     * Returns null when no image is set; otherwise it delegates to Image.getValidUrl.
     */
    public String getImageUrl()
    {
        return image == null ? null : image.getValidUrl();
    }

    public void setImage(Image image)
    {
        this.image = image;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * Returns the same object as getUserName.
     */
    public User.UserName getName()
    {
        return userName;
    }

    public User.UserName getUserName()
    {
        return userName;
    }

    public void setUserName(User.UserName userName)
    {
        this.userName = userName;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public GroupOfficer(Parcel in)
    {
        readParcel(in);
    }

    /**
     * Always creates new UserName and Image objects, so both are non-null after unparceling even
     * if the sender had none. In that case they hold a null fullName or normal value.
     */
    private void readParcel(Parcel in)
    {
        email = in.readString();
        userName = new User.UserName();
        userName.fullName = in.readString();
        image = new Image();
        image.setNormal(in.readString());
        id = in.readString();
        title = in.readString();
    }

    /**
     * Writes a null string in place of a missing user name or image, so id and title still sit at
     * the positions readParcel expects.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(email);
        if(userName != null)
        {
            parcel.writeString(userName.fullName);
        }
        else
        {
            parcel.writeString(null);
        }
        if(image != null)
        {
            parcel.writeString(image.getNormal());
        }
        else
        {
            parcel.writeString(null);
        }
        parcel.writeString(id);
        parcel.writeString(title);
    }

    /**
     * Officers with the same id are equal even if their names or titles differ, and two officers
     * with null ids are also equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        GroupOfficer officer = (GroupOfficer) o;

        return id != null ? id.equals(officer.id) : officer.id == null;

    }

    @Override
    public int hashCode()
    {
        return id != null ? id.hashCode() : 0;
    }

    public static final Creator<GroupOfficer> CREATOR = new Creator<GroupOfficer>()
    {
        @Override
        public GroupOfficer createFromParcel(Parcel in)
        {
            return new GroupOfficer(in);
        }

        @Override
        public GroupOfficer[] newArray(int size)
        {
            return new GroupOfficer[size];
        }
    };
}
