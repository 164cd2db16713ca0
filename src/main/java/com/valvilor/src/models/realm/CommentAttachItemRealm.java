package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.CommentAttachmentItem;

import io.realm.RealmObject;

/**
 * Stored photo, video or document shared in a comment, held in
 * CommentRealm.commentAttachmentItems.
 */
public class CommentAttachItemRealm extends RealmObject {

    private String url;
    private String type;
    private String thumb;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * attachItemRealm must not be null.
     */
    public static CommentAttachmentItem realmToObject(CommentAttachItemRealm attachItemRealm) {
        CommentAttachmentItem item = new CommentAttachmentItem();
        item.setUrl(attachItemRealm.getUrl());
        item.setType(attachItemRealm.getType());
        item.setThumb(attachItemRealm.getThumb());
        return item;
    }
}
