/*
 * Declares Realm accessors for a comment record, which links to the commenting SubscriberRealm and
 * holds nested CommentRealm replies, tag and hashtag lists, media URLs, attachment items and a
 * PostParamsRealm. Counts, flags and timestamps are stored fields, so callers must set each one;
 * none is derived from the lists through this interface.
 */
package io.realm;

import com.valvilor.src.models.realm.CommentAttachItemRealm;
import com.valvilor.src.models.realm.CommentRealm;
import com.valvilor.src.models.realm.HashTagRealm;
import com.valvilor.src.models.realm.PostParamsRealm;
import com.valvilor.src.models.realm.PostTaggedUserRealm;
import com.valvilor.src.models.realm.SubscriberRealm;

public interface CommentRealmRealmProxyInterface {
    public String realmGet$commentId();
    public void realmSet$commentId(String value);
    public SubscriberRealm realmGet$user();
    public void realmSet$user(SubscriberRealm value);
    /**
     * repliesCount is stored apart from the comments list, so it can differ from that list's size.
     */
    public int realmGet$repliesCount();
    public void realmSet$repliesCount(int value);
    /**
     * comments holds CommentRealm objects, the same type as this record, which lets replies nest.
     */
    public RealmList<CommentRealm> realmGet$comments();
    public void realmSet$comments(RealmList<CommentRealm> value);
    public int realmGet$likesCount();
    public void realmSet$likesCount(int value);
    public boolean realmGet$liked();
    public void realmSet$liked(boolean value);
    public boolean realmGet$canDelete();
    public void realmSet$canDelete(boolean value);
    public boolean realmGet$reported();
    public void realmSet$reported(boolean value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    /**
     * Both tagged-user lists hold PostTaggedUserRealm objects; they are separate lists and writing
     * one does not change the other.
     */
    public RealmList<PostTaggedUserRealm> realmGet$taggedUsersAttributes();
    public void realmSet$taggedUsersAttributes(RealmList<PostTaggedUserRealm> value);
    public RealmList<PostTaggedUserRealm> realmGet$taggedUsersInfo();
    public void realmSet$taggedUsersInfo(RealmList<PostTaggedUserRealm> value);
    public RealmList<HashTagRealm> realmGet$hashTagList();
    public void realmSet$hashTagList(RealmList<HashTagRealm> value);
    public String realmGet$eventId();
    public void realmSet$eventId(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$imageThumb();
    public void realmSet$imageThumb(String value);
    public String realmGet$videoUrl();
    public void realmSet$videoUrl(String value);
    public String realmGet$videoThumb();
    public void realmSet$videoThumb(String value);
    public PostParamsRealm realmGet$postParams();
    public void realmSet$postParams(PostParamsRealm value);
    /**
     * The int id is a separate field from the String commentId.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public RealmList<CommentAttachItemRealm> realmGet$commentAttachmentItems();
    public void realmSet$commentAttachmentItems(RealmList<CommentAttachItemRealm> value);
    /**
     * latestReplyUser is its own link, not read from the comments list.
     */
    public SubscriberRealm realmGet$latestReplyUser();
    public void realmSet$latestReplyUser(SubscriberRealm value);
}
