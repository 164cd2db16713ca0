package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Comment;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Stored comment, keyed by commentId. The key must be non-null before saving. Replies are held in
 * comments as CommentRealm objects too. Comment's type, location, campus and channel fields have
 * no column here and are not kept.
 */
public class CommentRealm extends RealmObject {

    @PrimaryKey
    @Required
    @Index
    private String commentId;

    /**
     * A separate int field, distinct from commentId. realmToObject copies both.
     */
    private int id;
    private SubscriberRealm user;
    private SubscriberRealm latestReplyUser;
    private int repliesCount;
    private RealmList<CommentRealm> comments;
    private int likesCount;
    private boolean liked;
    private boolean canDelete;
    private boolean reported;
    private String message;
    private String createdAt;
    private String updatedAt;
    private String eventId;
    private RealmList<PostTaggedUserRealm> taggedUsersAttributes;
    private RealmList<PostTaggedUserRealm> taggedUsersInfo;
    private RealmList<HashTagRealm> hashTagList;
    private String imageUrl;
    private String imageThumb;
    private String videoUrl;
    private String videoThumb;
    private PostParamsRealm postParams;
    private RealmList<CommentAttachItemRealm> commentAttachmentItems;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SubscriberRealm getUser() {
        return user;
    }

    public void setUser(SubscriberRealm user) {
        this.user = user;
    }

    public SubscriberRealm getLatestReplyUser() {
        return latestReplyUser;
    }

    public void setLatestReplyUser(SubscriberRealm latestReplyUser) {
        this.latestReplyUser = latestReplyUser;
    }

    public int getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(int repliesCount) {
        this.repliesCount = repliesCount;
    }

    public RealmList<CommentRealm> getComments() {
        return comments;
    }

    public void setComments(RealmList<CommentRealm> comments) {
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public RealmList<PostTaggedUserRealm> getTaggedUsersAttributes() {
        return taggedUsersAttributes;
    }

    public void setTaggedUsersAttributes(RealmList<PostTaggedUserRealm> taggedUsersAttributes) {
        this.taggedUsersAttributes = taggedUsersAttributes;
    }

    public RealmList<PostTaggedUserRealm> getTaggedUsersInfo() {
        return taggedUsersInfo;
    }

    public void setTaggedUsersInfo(RealmList<PostTaggedUserRealm> taggedUsersInfo) {
        this.taggedUsersInfo = taggedUsersInfo;
    }

    public RealmList<HashTagRealm> getHashTagList() {
        return hashTagList;
    }

    public void setHashTagList(RealmList<HashTagRealm> hashTagList) {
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

    public PostParamsRealm getPostParams() {
        return postParams;
    }

    public void setPostParams(PostParamsRealm postParams) {
        this.postParams = postParams;
    }

    public RealmList<CommentAttachItemRealm> getCommentAttachmentItems() {
        return commentAttachmentItems;
    }

    public void setCommentAttachmentItems(RealmList<CommentAttachItemRealm> commentAttachmentItems) {
        this.commentAttachmentItems = commentAttachmentItems;
    }

    /**
     * commentRealm must not be null. Users and post params are converted only when stored, so an
     * absent one stays null; null lists stay null. Replies are converted recursively.
     */
    public static Comment realmToObject(CommentRealm commentRealm) {
        Comment comment = new Comment();
        comment.setId(commentRealm.getId());
        comment.setCommentId(commentRealm.getCommentId());
        comment.setMessage(commentRealm.getMessage());
        comment.setCreatedAt(commentRealm.getCreatedAt());
        comment.setUpdatedAt(commentRealm.getUpdatedAt());
        comment.setEventId(commentRealm.getEventId());
        if (commentRealm.getUser() != null) {
            comment.setUser(SubscriberRealm.realmToObject(commentRealm.getUser()));
        }
        if (commentRealm.getLatestReplyUser() != null) {
            comment.setLatestReplyUser(SubscriberRealm.realmToObject(commentRealm.getLatestReplyUser()));
        }
        comment.setRepliesCount(commentRealm.getRepliesCount());
        comment.setComments(RealmConverter.convertToCommentList(commentRealm.getComments()));
        comment.setLikesCount(commentRealm.getLikesCount());
        comment.setLiked(commentRealm.isLiked());
        comment.setCanDelete(commentRealm.isCanDelete());
        comment.setReported(commentRealm.isReported());
        comment.setTaggedUsersAttributes(
                RealmConverter.convertToPostTaggedUserList(commentRealm.getTaggedUsersAttributes()));
        comment.setTaggedUsersInfo(
                RealmConverter.convertToPostTaggedUserList(commentRealm.getTaggedUsersInfo()));
        comment.setHashTagList(RealmConverter.convertToHashTagList(commentRealm.getHashTagList()));
        comment.setImageUrl(commentRealm.getImageUrl());
        comment.setImageThumb(commentRealm.getImageThumb());
        comment.setVideoUrl(commentRealm.getVideoUrl());
        comment.setVideoThumb(commentRealm.getVideoThumb());
        comment.setPostShareItems(
                RealmConverter.convertToCommentAttachmentList(commentRealm.getCommentAttachmentItems()));
        comment.setPostParams(PostParamsRealm.realmToObject(commentRealm.getPostParams()));
        return comment;
    }
}
