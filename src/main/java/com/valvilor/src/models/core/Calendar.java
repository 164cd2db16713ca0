/*
 * Calendar model that Jackson or Gson can fill from JSON, that can be built from a directory
 * Fileable entry, that is sent between Android components as a Parcel, and that converts into a
 * CalendarRealm for local storage. It also reports itself as a Manageable of type CALENDAR,
 * exposing its id, name and color through that interface. The Parcel writer and the Parcel
 * constructor share one fixed field order, and objectToRealm copies most fields across by value.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.CalendarRealm;
import com.valvilor.src.models.realm.RealmConverter;

import java.util.ArrayList;
import java.util.List;

public class Calendar implements Manageable {

    public Calendar() {
    }

    /**
     * Checks whether the item is empty or not.
     *
     * @return true when both the id and the name are empty
     */
    public boolean isEmpty() {
        // TextUtils.isEmpty treats null and "" alike, so a Calendar made with the no-arg
        // constructor and never filled counts as empty.
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(name);
    }

    /**
     * Copies only id, title (as name), hasPassword and subscribed from the Fileable; every other
     * field keeps its default, which is null for strings and lists and false or 0 for the rest.
     */
    public static Calendar fromFileable(Directory.Fileable fileable)
    {
        Calendar calendar = new Calendar();
        calendar.id = fileable.id;
        calendar.name = fileable.title;
        calendar.hasPassword = fileable.hasPassword;
        calendar.subscribed = fileable.subscribed;
        return calendar;
    }

    /**
     * Annotated for both Jackson and Gson, so either parser fills it from the _id key.
     */
    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Returns the same value as getId, so the Manageable id and the server id are one value.
     */
    @Override
    public String getManageableId() {
        return id;
    }

    @Override
    public ManageableType getType()
    {
        return ManageableType.CALENDAR;
    }

    private String name;

    @Override
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * The JSON key is subscribing, not subscribed; both parsers map it to this field.
     */
    @JsonProperty("subscribing")
    @SerializedName("subscribing")
    private boolean subscribed;

    public boolean isSubscribed()
    {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed)
    {
        this.subscribed = subscribed;
    }

    @JsonProperty("has_password")
    @SerializedName("has_password")
    private boolean hasPassword;

    public boolean isHasPassword()
    {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword)
    {
        this.hasPassword = hasPassword;
    }

    /**
     * From here down the fields carry only Gson annotations; Jackson binds them by its own
     * property naming instead.
     */
    @SerializedName("external")
    private boolean isExternal;

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    @SerializedName("feed_url")
    private String feedUrl;

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    @SerializedName("users_count")
    private int usersCount;

    public int getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(int usersCount) {
        this.usersCount = usersCount;
    }


    @SerializedName("friends_count")
    private int friendsCount;

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    @SerializedName("created_at")
    private String createdAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @SerializedName("picture_url")
    private String picture_url;

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    @SerializedName("require_password")
    private boolean isRequirePassword;

    public boolean isRequirePassword() {
        return isRequirePassword;
    }

    public void setRequirePassword(boolean requirePassword) {
        isRequirePassword = requirePassword;
    }

    @SerializedName("can_manage")
    private boolean isCanManage;

    public boolean isCanManage() {
        return isCanManage;
    }

    public void setCanManage(boolean canManage) {
        isCanManage = canManage;
    }

    @SerializedName("is_collaborator")
    private boolean isCollaborator;

    public boolean isCollaborator() {
        return isCollaborator;
    }

    public void setCollaborator(boolean collaborator) {
        isCollaborator = collaborator;
    }

    @SerializedName("color")
    private String color;

    @Override
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Has no annotation, so both parsers use the key tags; the field stays null when that key is
     * absent.
     */
    private List<String> tags;

    public List<String> getTags()
    {
        return tags;
    }

    public void setTags(List<String> tags)
    {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back exactly, with each
     * boolean sent as one byte, 1 for true and 0 for false. Adding, removing or reordering a field
     * here needs the same change there, or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeStringList(this.tags);
        dest.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExternal ? (byte) 1 : (byte) 0);
        dest.writeString(this.feedUrl);
        dest.writeInt(this.usersCount);
        dest.writeString(this.createdAt);
        dest.writeString(this.picture_url);
        dest.writeByte(this.isRequirePassword ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanManage ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (isCollaborator ? 1 : 0));
        dest.writeString(this.color);
        dest.writeInt(this.friendsCount);
    }

    /**
     * Reads in the writer's order. tags gets a fresh ArrayList first because readStringList fills
     * an existing list rather than creating one, so a Calendar written with null tags comes back
     * with an empty list.
     */
    protected Calendar(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.tags = new ArrayList<String>();
        in.readStringList(tags);
        // Any nonzero byte reads as true, which matches the 1 or 0 that the writer emits.
        this.subscribed = in.readByte() != 0;
        this.hasPassword = in.readByte() != 0;
        this.isExternal = in.readByte() != 0;
        this.feedUrl = in.readString();
        this.usersCount = in.readInt();
        this.createdAt = in.readString();
        this.picture_url = in.readString();
        this.isRequirePassword = in.readByte() != 0;
        this.isCanManage = in.readByte() != 0;
        this.isCollaborator = in.readByte() != 0;
        this.color = in.readString();
        this.friendsCount = in.readInt();
    }

    /**
     * Android uses this creator to rebuild Calendar objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Calendar> CREATOR = new Parcelable.Creator<Calendar>() {
        @Override
        public Calendar createFromParcel(Parcel source) {
            return new Calendar(source);
        }

        @Override
        public Calendar[] newArray(int size) {
            return new Calendar[size];
        }
    };

    /**
     * Builds a new CalendarRealm from the current fields. tags goes through
     * RealmConverter.convert, while the strings, booleans and usersCount are passed straight to
     * the setters.
     */
    public CalendarRealm objectToRealm() {
        CalendarRealm converted = new CalendarRealm();

        converted.setId(id);
        converted.setName(name);
        converted.setTags(RealmConverter.convert(getTags()));
        converted.setCanManage(isCanManage);
        converted.setCollaborator(isCollaborator);
        converted.setColor(color);
        converted.setCreatedAt(createdAt);
        converted.setExternal(isExternal);
        converted.setFeedUrl(feedUrl);
        converted.setHasPassword(hasPassword);
        converted.setPictureUrl(picture_url);
        converted.setRequirePassword(isRequirePassword);
        converted.setSubscribed(subscribed);
        converted.setUsersCount(usersCount);
        // `friendsCount` is not copied

        return converted;
    }
}
