package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.HashTag;

import io.realm.RealmObject;

/**
 * Stored hashtag of a comment, held in CommentRealm.hashTagList.
 */
public class HashTagRealm extends RealmObject {

    private String hashTagId;
    private String hashTagName;

    public String getHashTagId() {
        return hashTagId;
    }

    public void setHashTagId(String hashTagId) {
        this.hashTagId = hashTagId;
    }

    public String getHashTagName() {
        return hashTagName;
    }

    public void setHashTagName(String hashTagName) {
        this.hashTagName = hashTagName;
    }

    /**
     * hashTagRealm must not be null.
     */
    public static HashTag realmToObject(HashTagRealm hashTagRealm) {
        HashTag hashTag = new HashTag();
        hashTag.setHashTagId(hashTagRealm.getHashTagId());
        hashTag.setHashTagName(hashTagRealm.getHashTagName());
        return hashTag;
    }
}
