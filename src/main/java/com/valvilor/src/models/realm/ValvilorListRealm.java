/*
 * Persists a list's metadata in Realm: ids, name, a single tag and a tag list, user and friend
 * counts, a creation string, and flags for subscription, password and management. It also holds a
 * picture URL, linked subscriber records and a postParams link. realmToObject copies the plain
 * fields straight across. It sends the three nested parts to converters: tags and
 * threeSubscribedUsersPhotos go through RealmConverter, and postParams goes through
 * PostParamsRealm.realmToObject. Each getter and setter pair only reads or writes its own field,
 * so the model has no checks or derived values.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.ValvilorList;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

/**
 * Realm-persisted form of an ValvilorList. realmToObject copies it into the core model field by
 * field, so a field added here is lost on read unless it is copied there too.
 */
public class ValvilorListRealm extends RealmObject {
    private int id;
    @Required
    private String listId;
    private String name;
    private int usersCount;
    private String tag;
    /**
     * Kept apart from tag, and both are copied. tags holds StringRealm entries, which
     * RealmConverter.convert turns into the core model's form.
     */
    private RealmList<StringRealm> tags;
    private String external;
    /**
     * A link to another Realm object, which may be unset. realmToObject passes it to
     * PostParamsRealm.realmToObject, which maps null to null.
     */
    private PostParamsRealm postParams;
    private String feedUrl;
    private int friendsCount;
    /**
     * Stored and copied as a String; nothing here parses or checks its format.
     */
    private String createdAt;
    /**
     * The field keeps the is prefix, while its accessors are isSubscribed and setSubscribed.
     * realmToObject reads it through isSubscribed.
     */
    private boolean isSubscribed;
    private boolean hasPassword;
    private boolean requirePassword;
    private String pictureUrl;
    /**
     * Linked SubscriberRealm records. Nothing here limits how many are stored; realmToObject
     * converts them with RealmConverter.convertToSubscriberList.
     */
    private RealmList<SubscriberRealm> threeSubscribedUsersPhotos;
    private boolean canManage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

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

    public RealmList<StringRealm> getTags() {
        return tags;
    }

    public void setTags(RealmList<StringRealm> tags) {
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

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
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

    public RealmList<SubscriberRealm> getThreeSubscribedUsersPhotos() {
        return threeSubscribedUsersPhotos;
    }

    public void setThreeSubscribedUsersPhotos(RealmList<SubscriberRealm> threeSubscribedUsersPhotos) {
        this.threeSubscribedUsersPhotos = threeSubscribedUsersPhotos;
    }

    public boolean isCanManage() {
        return canManage;
    }

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
    }

    public PostParamsRealm getPostParams() {
        return postParams;
    }

    public void setPostParams(PostParamsRealm postParams) {
        this.postParams = postParams;
    }

    /**
     * list must not be null: its getters are called with no check, so null throws
     * NullPointerException. The result is a new ValvilorList, not this Realm object.
     */
    public static ValvilorList realmToObject(ValvilorListRealm list) {
        ValvilorList valvilorList = new ValvilorList();
        valvilorList.setId(list.getId());
        valvilorList.setListId(list.getListId());
        valvilorList.setName(list.getName());
        valvilorList.setTag(list.getTag());
        // tags needs a conversion step rather than a direct copy, because it is a RealmList of
        // StringRealm.
        valvilorList.setTags(RealmConverter.convert(list.getTags()));
        valvilorList.setExternal(list.getExternal());
        valvilorList.setFeedUrl(list.getFeedUrl());
        valvilorList.setUsersCount(list.getUsersCount());
        valvilorList.setFriendsCount(list.getFriendsCount());
        valvilorList.setCreatedAt(list.getCreatedAt());
        valvilorList.setSubscribed(list.isSubscribed());
        valvilorList.setHasPassword(list.isHasPassword());
        valvilorList.setRequirePassword(list.isRequirePassword());
        valvilorList.setPictureUrl(list.getPictureUrl());
        // The subscriber records are converted as a whole list rather than copied one by one here.
        valvilorList.setThreeSubscribedUsersPhotos(RealmConverter.convertToSubscriberList(list.getThreeSubscribedUsersPhotos()));
        valvilorList.setCanManage(list.isCanManage());
        // If no postParams link is stored, the result's postParams is null, not an empty
        // PostParams.
        valvilorList.setPostParams(PostParamsRealm.realmToObject(list.getPostParams()));
        return valvilorList;
    }
}
