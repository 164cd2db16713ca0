/*
 * Carries one discussion post and its nested replies through three forms. Jackson or Gson fill it
 * from JSON through the paired annotations. writeToParcel and the protected Parcel constructor
 * move every field in one fixed order, and replies in comments recurse through Comment.CREATOR, so
 * a whole reply tree is written out and rebuilt. objectToRealm copies a subset into a
 * CommentRealm, delegating users, post params and lists to their own converters. The computed
 * accessors are getUnescapedMessage, which undoes HTML entities, and isPhoto and isVideo, which
 * check both the direct media URLs and the shared items through hasShareItemOfType.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.CommentRealm;
import com.valvilor.src.models.realm.RealmConverter;
import com.valvilor.src.models.realm.RealmParcable;

import java.util.List;

/**
 * A post in a discussion (event, list, thread discussion or campus wall) or a reply to one. It is
 * read by Jackson or Gson, passed between screens as a Parcelable and stored through CommentRealm.
 * Replies are Comments too, held in comments.
 */
public class Comment implements Parcelable, RealmParcable, Postable {

    /**
     * Local row id; not part of the JSON.
     */
    private int id;

    /**
     * Server id under the JSON key "_id". It is separate from the local int id above, and both are
     * parcelled and stored.
     */
    @JsonProperty("_id")
    @SerializedName("_id")
    private String commentId;

    @JsonProperty("message")
    @SerializedName("message")
    private String message;

    @JsonProperty("type")
    @SerializedName("type")
    private String type;

    @JsonProperty("created_at")
    @SerializedName("created_at")
    private String createdAt;

    @JsonProperty("updated_at")
    @SerializedName("updated_at")
    private String updatedAt;

    @JsonProperty("event_id")
    @SerializedName("event_id")
    private String eventId;

    /**
     * Author of the post. It is parcelled with the Subscriber class loader and stored through
     * Subscriber's own objectToRealm.
     */
    @JsonProperty("user")
    @SerializedName("user")
    private Subscriber user;

    @JsonProperty("latest_reply_user")
    @SerializedName("latest_reply_user")
    private Subscriber latestReplyUser;

    /**
     * Reply total as sent, kept apart from comments; nothing here ties it to the size of that
     * list.
     */
    @JsonProperty("replies_count")
    @SerializedName("replies_count")
    private int repliesCount;

    /**
     * Replies are Comments themselves, so parcelling and storing a comment also handles each reply
     * and its replies in turn.
     */
    @JsonProperty("comments")
    @SerializedName("comments")
    private List<Comment> comments;

    @JsonProperty("likes_count")
    @SerializedName("likes_count")
    private int likesCount;

    @JsonProperty("liked")
    @SerializedName("liked")
    private boolean liked;

    @JsonProperty("can_delete")
    @SerializedName("can_delete")
    private boolean canDelete;

    @JsonProperty("reported")
    @SerializedName("reported")
    private boolean reported;

    /**
     * Two lists of the same PostTaggedUser type under different JSON keys; they are parcelled and
     * converted separately and never merged.
     */
    @JsonProperty("tagged_users_attributes")
    @SerializedName("tagged_users_attributes")
    private List<PostTaggedUser> taggedUsersAttributes;

    @JsonProperty("tagged_users_info")
    @SerializedName("tagged_users_info")
    private List<PostTaggedUser> taggedUsersInfo;

    @JsonProperty("hash_tags")
    @SerializedName("hash_tags")
    private List<HashTag> hashTagList;

    @JsonProperty("image_url")
    @SerializedName("image_url")
    private String imageUrl;

    @JsonProperty("image_thumb")
    @SerializedName("image_thumb")
    private String imageThumb;

    @JsonProperty("video_url")
    @SerializedName("video_url")
    private String videoUrl;

    @JsonProperty("video_thumb")
    @SerializedName("video_thumb")
    private String videoThumb;

    /**
     * hasShareItemOfType reads these items' types, so a comment with no image or video URL can
     * still count as a photo or a video.
     */
    @JsonProperty("post_share_items")
    @SerializedName("post_share_items")
    private List<CommentAttachmentItem> postShareItems;

    @JsonProperty("post_params")
    @SerializedName("post_params")
    private PostParams postParams;

    /**
     * Shared location as latitude then longitude, or null when none was shared.
     */
    @JsonProperty("location")
    @SerializedName("location")
    private double[] location;

    @JsonProperty("campus_id")
    @SerializedName("campus_id")
    private String campusId;

    @JsonProperty("channel_id")
    @SerializedName("channel_id")
    private String channelId;

    @JsonProperty("channel_name")
    @SerializedName("channel_name")
    private String channelName;

    @JsonProperty("channel_type")
    @SerializedName("channel_type")
    private String channelType;

    /**
     * Jackson and Gson call this no-argument constructor before setting the annotated fields.
     */
    public Comment() {
    }

    /**
     * Used by CREATOR. Reads the fields in the order writeToParcel wrote them.
     */
    protected Comment(Parcel in) {
        id = in.readInt();
        commentId = in.readString();
        message = in.readString();
        type = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        eventId = in.readString();
        // readParcelable reads the class name that writeParcelable recorded and resolves its
        // CREATOR through this class loader; a user written as null comes back null.
        user = in.readParcelable(Subscriber.class.getClassLoader());
        latestReplyUser = in.readParcelable(Subscriber.class.getClassLoader());
        repliesCount = in.readInt();
        // Reads the count that writeTypedList wrote and builds each reply through Comment.CREATOR,
        // which re-enters this constructor for every reply; a null list, written as -1, comes back
        // as null.
        comments = in.createTypedArrayList(Comment.CREATOR);
        likesCount = in.readInt();
        // Each flag was written as one byte, and any non-zero byte reads as true.
        liked = in.readByte() != 0;
        canDelete = in.readByte() != 0;
        reported = in.readByte() != 0;
        taggedUsersAttributes = in.createTypedArrayList(PostTaggedUser.CREATOR);
        taggedUsersInfo = in.createTypedArrayList(PostTaggedUser.CREATOR);
        hashTagList = in.createTypedArrayList(HashTag.CREATOR);
        imageUrl = in.readString();
        imageThumb = in.readString();
        videoUrl = in.readString();
        videoThumb = in.readString();
        postShareItems = in.createTypedArrayList(CommentAttachmentItem.CREATOR);
        postParams = in.readParcelable(PostParams.class.getClassLoader());
        // A null location was written as length -1 and comes back as null, so a comment without a
        // shared location keeps that state.
        location = in.createDoubleArray();
        campusId = in.readString();
        channelId = in.readString();
        channelName = in.readString();
        channelType = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The message with the HTML entities for less-than, greater-than, quotes, apostrophe and
     * ampersand turned back into characters. Never null: a missing message gives "".
     */
    public String getUnescapedMessage() {
        // Example: "a &amp;lt; b &gt; c" becomes "a &lt; b > c". "&gt;" turns into ">", and
        // "&amp;lt;" only becomes "&lt;" because "&amp;" is handled last. The three apostrophe
        // forms all map to the same character.
        if (message == null) {
            return "";
        }
        // &amp; goes last so that "&amp;lt;" becomes "&lt;" and not "<".
        return message.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&#x27;", "'")
                .replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Subscriber getUser() {
        return user;
    }

    public void setUser(Subscriber user) {
        this.user = user;
    }

    public Subscriber getLatestReplyUser() {
        return latestReplyUser;
    }

    public void setLatestReplyUser(Subscriber latestReplyUser) {
        this.latestReplyUser = latestReplyUser;
    }

    public int getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(int repliesCount) {
        this.repliesCount = repliesCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public List<PostTaggedUser> getTaggedUsersAttributes() {
        return taggedUsersAttributes;
    }

    public void setTaggedUsersAttributes(List<PostTaggedUser> taggedUsersAttributes) {
        this.taggedUsersAttributes = taggedUsersAttributes;
    }

    public List<PostTaggedUser> getTaggedUsersInfo() {
        return taggedUsersInfo;
    }

    public void setTaggedUsersInfo(List<PostTaggedUser> taggedUsersInfo) {
        this.taggedUsersInfo = taggedUsersInfo;
    }

    public List<HashTag> getHashTagList() {
        return hashTagList;
    }

    public void setHashTagList(List<HashTag> hashTagList) {
        this.hashTagList = hashTagList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public List<CommentAttachmentItem> getPostShareItems() {
        return postShareItems;
    }

    public void setPostShareItems(List<CommentAttachmentItem> postShareItems) {
        this.postShareItems = postShareItems;
    }

    /**
     * True when the comment has an image url or shares an item of type "image". Independent of
     * isVideo, so one comment can be both.
     */
    public boolean isPhoto() {
        // TextUtils.isEmpty treats both null and "" as no URL, so an empty imageUrl falls through
        // to the shared-item check.
        return !TextUtils.isEmpty(imageUrl) || hasShareItemOfType("image");
    }

    /**
     * True when the comment has a video url or shares an item of type "video".
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(videoUrl) || hasShareItemOfType("video");
    }

    /**
     * Scans postShareItems in order and stops at the first match. It returns false for a null list
     * and skips null entries. It calls itemType.equals, so an item whose type is null never
     * matches, and the match is case-sensitive: "Image" does not count as "image".
     */
    private boolean hasShareItemOfType(String itemType) {
        if (postShareItems != null) {
            for (CommentAttachmentItem item : postShareItems) {
                if (item != null && itemType.equals(item.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public PostParams getPostParams() {
        return postParams;
    }

    public void setPostParams(PostParams postParams) {
        this.postParams = postParams;
    }

    /**
     * Returns the array held in the field, so writing into the returned array changes this
     * comment's location.
     */
    public double[] getLocation() {
        return location;
    }

    public void setLocation(double[] location) {
        this.location = location;
    }

    public String getCampusId() {
        return campusId;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * Android unparcels Comment extras through this public static field, and the Parcel
     * constructor also uses it for nested replies.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(commentId);
        dest.writeString(message);
        dest.writeString(type);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(eventId);
        // writeParcelable records the Subscriber class name before its fields, or a null marker,
        // and the constructor's readParcelable depends on that.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(latestReplyUser, flags);
        dest.writeInt(repliesCount);
        // writeTypedList writes the size, or -1 for null, and then each reply through its own
        // writeToParcel, so deeper reply trees make the Parcel larger.
        dest.writeTypedList(comments);
        dest.writeInt(likesCount);
        // The three flags go out as one byte each, 1 or 0, in the order liked, canDelete,
        // reported, and the constructor reads them in that same order.
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (canDelete ? 1 : 0));
        dest.writeByte((byte) (reported ? 1 : 0));
        dest.writeTypedList(taggedUsersAttributes);
        dest.writeTypedList(taggedUsersInfo);
        dest.writeTypedList(hashTagList);
        dest.writeString(imageUrl);
        dest.writeString(imageThumb);
        dest.writeString(videoUrl);
        dest.writeString(videoThumb);
        dest.writeTypedList(postShareItems);
        dest.writeParcelable(postParams, flags);
        // writeDoubleArray writes the length first, or -1 for null, and then the latitude and
        // longitude values.
        dest.writeDoubleArray(location);
        dest.writeString(campusId);
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeString(channelType);
    }

    /**
     * Copies the stored fields into a new CommentRealm. Type, location, campus and channel fields
     * have no column there and are not kept. Null users, lists and post params stay unset.
     */
    @Override
    public CommentRealm objectToRealm() {
        CommentRealm commentRealm = new CommentRealm();
        commentRealm.setId(getId());
        commentRealm.setCommentId(getCommentId());
        commentRealm.setMessage(getMessage());
        commentRealm.setCreatedAt(getCreatedAt());
        commentRealm.setUpdatedAt(getUpdatedAt());
        commentRealm.setEventId(getEventId());
        // The null check is required because calling objectToRealm on a null user would throw;
        // without an author, the Realm user stays unset.
        if (user != null) {
            commentRealm.setUser(user.objectToRealm());
        }
        if (latestReplyUser != null) {
            commentRealm.setLatestReplyUser(latestReplyUser.objectToRealm());
        }
        commentRealm.setRepliesCount(getRepliesCount());
        // Only the top-level comment is built here. The reply list goes to RealmConverter, which
        // decides how each reply is stored.
        commentRealm.setComments(RealmConverter.convertToRealmCommentList(getComments()));
        commentRealm.setLikesCount(getLikesCount());
        commentRealm.setLiked(isLiked());
        commentRealm.setCanDelete(isCanDelete());
        commentRealm.setReported(isReported());
        commentRealm.setTaggedUsersAttributes(
                RealmConverter.convertToRealmPostTaggedUserList(getTaggedUsersAttributes()));
        commentRealm.setTaggedUsersInfo(
                RealmConverter.convertToRealmPostTaggedUserList(getTaggedUsersInfo()));
        commentRealm.setHashTagList(RealmConverter.convertToRealmHashTagList(getHashTagList()));
        commentRealm.setImageUrl(getImageUrl());
        commentRealm.setImageThumb(getImageThumb());
        commentRealm.setVideoUrl(getVideoUrl());
        commentRealm.setVideoThumb(getVideoThumb());
        // postShareItems is stored under the Realm name commentAttachmentItems, so a change to one
        // name needs the other to be found as well.
        commentRealm.setCommentAttachmentItems(
                RealmConverter.convertToRealmAttachmentItemList(getPostShareItems()));
        // Guarded like the users, because a null postParams would throw on objectToRealm; the
        // Realm post params then stay unset.
        if (postParams != null) {
            commentRealm.setPostParams(postParams.objectToRealm());
        }
        return commentRealm;
    }
}
