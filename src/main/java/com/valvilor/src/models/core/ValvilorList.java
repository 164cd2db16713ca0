/*
 * Model of a group list that Jackson or Gson fill from snake_case JSON, that Android parcels
 * between components, and that objectToRealm copies into a ValvilorListRealm for storage. As a
 * Manageable it always reports GROUP and uses the server id listId, and equals and hashCode also
 * rely on listId alone. The parcel, Realm and fromFileable paths each copy a different subset of
 * fields, so a field added here must be handled in every path that should keep it. getTypeByIndex
 * maps a tab position to a filter string.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.ValvilorListRealm;
import com.valvilor.src.models.realm.RealmConverter;
import com.valvilor.src.models.realm.RealmParcable;

import java.util.ArrayList;
import java.util.List;

public class ValvilorList implements Manageable, RealmParcable, Postable {

    /**
     * Filter strings returned by getTypeByIndex; they are static but not final, so any code can
     * reassign them.
     */
    public static String ALL_TYPE = "";
    public static String MY_SUBSCRIPTION_TYPE = "subscribed";
    public static String POPULAR_TYPE = "popular";
    public static String FRIENDS_TYPE = "friends";
    public static String TODAY_EVENTS_LIST_ID = "today_events";
    public static String RECOMMENDED_EVENTS_LIST_ID = "recommended_events";

    /**
     * Local numeric id, separate from the server listId; it goes to Realm but is never parceled,
     * so it reads 0 after a Parcel round trip.
     */
    private int id;
    @JsonProperty("_id")
    @SerializedName("_id")
    private String listId;
    private String name;
    /**
     * Gson reads this from the "icon" key; it is neither parceled nor copied to Realm.
     */
    @SerializedName("icon")
    private Icons icons;
    private String tag;
    private List<String> tags;
    private String external;
    @JsonProperty("feed_url")
    @SerializedName("feed_url")
    private String feedUrl;
    @JsonProperty("users_count")
    @SerializedName("users_count")
    private int usersCount;
    @JsonProperty("friends_count")
    @SerializedName("friends_count")
    private int friendsCount;
    @JsonProperty("unread_posts_count")
    @SerializedName("unread_posts_count")
    private int unreadPostsCount;
    /**
     * Only Gson maps this key, while Jackson would look for "unreadMentionCount"; it is parceled
     * but not copied to Realm.
     */
    @SerializedName("unread_mentioned_posts_count")
    private int unreadMentionCount;
    @JsonProperty("created_at")
    @SerializedName("created_at")
    private String createdAt;
    @JsonProperty("subscribing")
    @SerializedName("subscribing")
    private boolean isSubscribed;
    @JsonProperty("picture_url")
    @SerializedName("picture_url")
    private String pictureUrl;
    @JsonProperty("three_subcribed_users")
    @SerializedName("three_subcribed_users")
    private List<Subscriber> threeSubscribedUsersPhotos;
    private String description;
    @JsonProperty("can_manage")
    @SerializedName("can_manage")
    private boolean canManage;
    @JsonProperty("has_password")
    @SerializedName("has_password")
    private boolean hasPassword;
    @JsonProperty("require_password")
    @SerializedName("require_password")
    private boolean requirePassword;
    @JsonProperty("post_params")
    @SerializedName("post_params")
    private PostParams postParams;

    /**
     * No annotation, so either parser reads it from "color"; it is parceled but not copied to
     * Realm.
     */
    private String color;

    public ValvilorList() {

    }

    public ValvilorList(Parcel in) {
        readParcel(in);

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getListId() {
        return listId;
    }

    @Override
    public String getManageableId() {
        return listId;
    }

    @Override
    public String getColor() {
        return color;
    }

    /**
     * Always GROUP whatever the data says, so ManageableImpl.equals matches this list only against
     * other GROUP items with the same id.
     */
    @Override
    public ManageableType getType() {
        return ManageableType.GROUP;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public int getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(int usersCount) {
        this.usersCount = usersCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isRequirePassword() {
        return requirePassword;
    }

    public void setRequirePassword(boolean requirePassword) {
        this.requirePassword = requirePassword;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public List<Subscriber> getThreeSubscribedUsersPhotos() {
        return threeSubscribedUsersPhotos;
    }

    public void setThreeSubscribedUsersPhotos(List<Subscriber> threeSubscribedUsersPhotos) {
        this.threeSubscribedUsersPhotos = threeSubscribedUsersPhotos;
    }

    public boolean isCanManage() {
        return canManage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public PostParams getPostParams() {
        return postParams;
    }

    public void setPostParams(PostParams postParams) {
        this.postParams = postParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sixteen values in a fixed order that readParcel mirrors one for one; id, tag,
     * friendsCount, unreadPostsCount, requirePassword and icons are not written and come back as
     * defaults. Any change here needs the same change at the same position in readParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(listId);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeStringList(tags);
        parcel.writeString(external);
        parcel.writeString(feedUrl);
        parcel.writeInt(usersCount);
        parcel.writeString(createdAt);
        parcel.writeString(pictureUrl);
        // Booleans travel as ints, 1 for true and 0 for false; readParcel treats only 1 as true.
        parcel.writeInt(isSubscribed ? 1 : 0);
        parcel.writeInt(canManage ? 1 : 0);
        parcel.writeList(threeSubscribedUsersPhotos);
        // The flags argument is passed on to the PostParams writeToParcel through writeParcelable.
        parcel.writeParcelable(postParams, i);
        parcel.writeString(color);
        parcel.writeInt(hasPassword ? 1 : 0);
        parcel.writeInt(unreadMentionCount);
    }

    private void readParcel(Parcel in) {
        listId = in.readString();
        name = in.readString();
        description = in.readString();
        // Fresh lists are created first because readStringList and readList add into a list the
        // caller supplies, so tags and the photo list are never null after reading.
        tags = new ArrayList<>();
        in.readStringList(tags);
        external = in.readString();
        feedUrl = in.readString();
        usersCount = in.readInt();
        createdAt = in.readString();
        pictureUrl = in.readString();
        isSubscribed = in.readInt() == 1;
        canManage = in.readInt() == 1;
        threeSubscribedUsersPhotos = new ArrayList<>();
        // Subscriber's class loader lets readList rebuild each element as a Subscriber.
        in.readList(threeSubscribedUsersPhotos, Subscriber.class.getClassLoader());
        postParams = in.readParcelable(PostParams.class.getClassLoader());
        color = in.readString();
        hasPassword = in.readInt() == 1;
        unreadMentionCount = in.readInt();
    }

    public static final Creator<ValvilorList> CREATOR = new Creator<ValvilorList>() {

        @Override
        public ValvilorList[] newArray(int size) {
            return new ValvilorList[size];
        }

        @Override
        public ValvilorList createFromParcel(Parcel in) {
            return new ValvilorList(in);
        }

    };

    public boolean canManage() {
        return canManage;
    }

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
    }

    /**
     * Copies fields through the getters into a new ValvilorListRealm; tags and subscriber photos
     * go through RealmConverter, while description, color, unreadPostsCount, unreadMentionCount
     * and icons are left out.
     */
    @Override
    public ValvilorListRealm objectToRealm() {
        ValvilorListRealm model = new ValvilorListRealm();

        model.setId(getId());
        model.setListId(getListId());
        model.setName(getName());
        model.setTag(getTag());
        model.setTags(RealmConverter.convert(getTags()));
        model.setExternal(getExternal());
        model.setFeedUrl(getFeedUrl());
        model.setUsersCount(getUsersCount());
        model.setFriendsCount(getFriendsCount());
        model.setCreatedAt(getCreatedAt());
        model.setSubscribed(isSubscribed());
        model.setHasPassword(isHasPassword());
        model.setRequirePassword(isRequirePassword());
        model.setPictureUrl(getPictureUrl());
        model.setThreeSubscribedUsersPhotos(RealmConverter.convertToRealmSubscriberList(getThreeSubscribedUsersPhotos()));
        model.setCanManage(isCanManage());

        // postParams is optional; when it is null the Realm model keeps its own default for that
        // field rather than calling objectToRealm on null.
        if (getPostParams() != null) {
            model.setPostParams(getPostParams().objectToRealm());
        }

        return model;
    }

    /**
     * True when name is null or empty, e.g. a list built by fromFileable from an entry with a null
     * title.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name);
    }

    public int getUnreadPostsCount() {
        return unreadPostsCount;
    }

    public void setUnreadPostsCount(int unreadPostsCount) {
        this.unreadPostsCount = unreadPostsCount;
    }

    /**
     * Equality rests only on listId and exact class, so two instances with the same listId but
     * different names or counts are equal, and two with a null listId are equal too; hashCode
     * below follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ValvilorList that = (ValvilorList) o;

        return listId != null ? listId.equals(that.listId) : that.listId == null;

    }

    @Override
    public int hashCode() {
        return listId != null ? listId.hashCode() : 0;
    }

    /**
     * Maps a tab position to a filter string: 0 gives ALL_TYPE, 1 FRIENDS_TYPE, 2 POPULAR_TYPE
     * ("popular"), 3 MY_SUBSCRIPTION_TYPE; any other value, negative ones included, falls back to
     * ALL_TYPE.
     */
    public static String getTypeByIndex(int position) {
        String type;
        switch (position) {
            case 0:
                type = ALL_TYPE;
                break;
            case 1:
                type = FRIENDS_TYPE;
                break;
            case 2:
                type = POPULAR_TYPE;
                break;
            case 3:
                type = MY_SUBSCRIPTION_TYPE;
                break;
            default:
                type = ALL_TYPE;
                break;
        }
        return type;
    }

    /**
     * Builds a lightweight list from a Directory.Fileable, copying only the id, title, password
     * flag and subscription flag; every other field keeps its default, such as a null color and
     * zero counts.
     */
    public static ValvilorList fromFileable(Directory.Fileable model) {
        ValvilorList list = new ValvilorList();
        list.listId = model.id;
        list.name = model.title;
        list.hasPassword = model.hasPassword;
        list.isSubscribed = model.subscribed;
        return list;
    }

    public int getUnreadMentionCount() {
        return unreadMentionCount;
    }

    public void setUnreadMentionCount(int unreadMentionCount) {
        this.unreadMentionCount = unreadMentionCount;
    }

    public Icons getIcons() {
        return icons;
    }

    public void setIcons(Icons icons) {
        this.icons = icons;
    }
}
