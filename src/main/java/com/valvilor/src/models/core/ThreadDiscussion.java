/*
 * Holds one discussion thread mapped from JSON by Gson, with its unread counts, post parameters
 * and schedule-set details, and passes it between Android components as a Parcelable. Equality and
 * hashing use the id alone, so two threads with the same id match in sets and maps even when their
 * counts differ. writeToParcel and the Parcel constructor share one field order.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ThreadDiscussion implements Postable, Parcelable {

  @SerializedName("_id")
  private String id;
  private String name;
  @SerializedName("icon")
  private Icons icons;
  @SerializedName("unread_posts_count")
  private int unreadPostsCount;
  @SerializedName("unread_mentioned_posts_count")
  private int unreadMentionCount;
  /**
   * Returned through the Postable interface by getPostParams.
   */
  @SerializedName("post_params")
  private PostParams postParams;
  @SerializedName("scheduleset_name")
  private String schedulesetName;
  @SerializedName("scheduleset_id")
  private String scheddulesetId;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getUnreadPostsCount() {
    return unreadPostsCount;
  }

  public void setUnreadPostsCount(int unreadPostsCount) {
    this.unreadPostsCount = unreadPostsCount;
  }

  public void setPostParams(PostParams postParams) {
    this.postParams = postParams;
  }

  @Override
  public PostParams getPostParams() {
    return postParams;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcelable methods
   */

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order must match the Parcel constructor: id, name, unread posts, post params, unread
    // mentions, schedule-set name, schedule-set id. Icons are not written, so they are null after
    // unparceling.
    dest.writeString(this.id);
    dest.writeString(this.name);
    dest.writeInt(this.unreadPostsCount);
    dest.writeParcelable(this.postParams, flags);
    dest.writeInt(this.unreadMentionCount);
    dest.writeString(this.schedulesetName);
    dest.writeString(this.scheddulesetId);
  }

  public static final Parcelable.Creator<ThreadDiscussion> CREATOR = new Parcelable.Creator<ThreadDiscussion>() {
    @Override
    public ThreadDiscussion createFromParcel(Parcel source) {
      return new ThreadDiscussion(source);
    }

    @Override
    public ThreadDiscussion[] newArray(int size) {
      return new ThreadDiscussion[size];
    }
  };

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ThreadDiscussion that = (ThreadDiscussion) o;

    // Two null ids count as equal; a null id never equals a non-null one.
    return id != null ? id.equals(that.id) : that.id == null;

  }

  @Override
  public int hashCode() {
    // A null id hashes to 0, which keeps hashCode consistent with equals.
    return id != null ? id.hashCode() : 0;
  }

  public ThreadDiscussion() {
  }

  protected ThreadDiscussion(Parcel in) {
    this.id = in.readString();
    this.name = in.readString();
    this.unreadPostsCount = in.readInt();
    // PostParams is read with its own class loader so the nested Parcelable can be recreated.
    this.postParams = in.readParcelable(PostParams.class.getClassLoader());
    this.unreadMentionCount = in.readInt();
    this.schedulesetName = in.readString();
    this.scheddulesetId = in.readString();
  }

  /**
   * The int field is boxed on return, so the result is never null.
   */
  public Integer getUnreadMentionCount() {
    return unreadMentionCount;
  }

  /**
   * Callers must pass a non-null value, because assigning it to the int field unboxes it and a
   * null would throw NullPointerException.
   */
  public void setUnreadMentionCount(Integer unreadMentionCount) {
    this.unreadMentionCount = unreadMentionCount;
  }

  public Icons getIcons() {
    return icons;
  }

  public void setIcons(Icons icons) {
    this.icons = icons;
  }

  public String getSchedulesetName() {
    return schedulesetName;
  }

  public void setSchedulesetName(String schedulesetName) {
    this.schedulesetName = schedulesetName;
  }

  public String getScheddulesetId() {
    return scheddulesetId;
  }

  public void setScheddulesetId(String scheddulesetId) {
    this.scheddulesetId = scheddulesetId;
  }
}
