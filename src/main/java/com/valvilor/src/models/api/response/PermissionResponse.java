/*
 * Holds the permission settings from a reply. There are three heading permissions, for replies and
 * likes, for thread discussions and for lists, plus two lists of individual permissions, one for
 * thread discussions and one for lists. Fields carry both Gson and Jackson annotations, and the
 * object can also travel through an Android Parcel. writeToParcel writes the three headings and
 * then the two lists, and the Parcel constructor must read them in exactly that order, because a
 * Parcel stores values by position, not by name.
 */
package com.valvilor.src.models.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.core.HeadingPermission;
import com.valvilor.src.models.core.Permission;

import java.util.ArrayList;

public class PermissionResponse implements Parcelable {

    /**
     * Lets Android rebuild instances through the Parcel constructor and create typed arrays.
     */
    public static final Creator<PermissionResponse> CREATOR = new Creator<PermissionResponse>() {
        @Override
        public PermissionResponse createFromParcel(Parcel source) {
            return new PermissionResponse(source);
        }

        @Override
        public PermissionResponse[] newArray(int size) {
            return new PermissionResponse[size];
        }
    };

    public HeadingPermission getRepliesAndLikes() {
        return repliesAndLikes;
    }

    public void setRepliesAndLikes(HeadingPermission repliesAndLikes) {
        this.repliesAndLikes = repliesAndLikes;
    }

    public HeadingPermission getThreadDiscussions() {
        return threadDiscussions;
    }

    public void setThreadDiscussions(HeadingPermission threadDiscussions) {
        this.threadDiscussions = threadDiscussions;
    }

    public HeadingPermission getLists() {
        return lists;
    }

    public void setLists(HeadingPermission lists) {
        this.lists = lists;
    }

    public ArrayList<Permission> getThreadDiscussionPermissions() {
        return threadDiscussionPermissions;
    }

    public void setThreadDiscussionPermissions(ArrayList<Permission> threadDiscussionPermissions) {
        this.threadDiscussionPermissions = threadDiscussionPermissions;
    }

    public ArrayList<Permission> getListPermissions() {
        return listPermissions;
    }

    public void setListPermissions(ArrayList<Permission> listPermissions) {
        this.listPermissions = listPermissions;
    }

    @SerializedName("replies_and_likes")
    @JsonProperty("replies_and_likes")
    private HeadingPermission repliesAndLikes;

    @SerializedName("thread_discussions")
    @JsonProperty("thread_discussions")
    private HeadingPermission threadDiscussions;

    /**
     * Has no annotations, so both libraries map it from a key named lists.
     */
    private HeadingPermission lists;

    @SerializedName("thread_discussion_permissions")
    @JsonProperty("thread_discussion_permissions")
    private ArrayList<Permission> threadDiscussionPermissions;

    @SerializedName("list_permissions")
    @JsonProperty("list_permissions")
    private ArrayList<Permission> listPermissions;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also accepts null and records a null marker, so a missing heading comes
        // back as null from readParcelable.
        dest.writeParcelable(this.repliesAndLikes, flags);
        dest.writeParcelable(this.threadDiscussions, flags);
        dest.writeParcelable(this.lists, flags);
        // Null permission lists are replaced with empty ones before writing, which also changes
        // this object's fields; after a round trip both lists are empty instead of null.
        if(threadDiscussionPermissions==null)
            threadDiscussionPermissions=new ArrayList<>();
        dest.writeList(threadDiscussionPermissions);
        if(listPermissions==null)
            listPermissions=new ArrayList<>();
        dest.writeList(listPermissions);
    }
    /**
     * Reads in the same order as writeToParcel: the three headings, then the thread discussion
     * permissions, then the list permissions. Changing the order on one side only would shift
     * every later value.
     */
    public PermissionResponse(Parcel in){
        this.repliesAndLikes = in.readParcelable(HeadingPermission.class.getClassLoader());
        this.threadDiscussions = in.readParcelable(HeadingPermission.class.getClassLoader());
        this.lists = in.readParcelable(HeadingPermission.class.getClassLoader());
        // readArrayList needs the Permission class loader to rebuild the elements written by
        // writeList.
        threadDiscussionPermissions=in.readArrayList(Permission.class.getClassLoader());
        listPermissions=in.readArrayList(Permission.class.getClassLoader());
    }
}
