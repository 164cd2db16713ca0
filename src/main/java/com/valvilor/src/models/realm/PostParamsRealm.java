/*
 * realmToObject is the only way out to the core model: it maps a stored pair to a new PostParams.
 * ValvilorListRealm.realmToObject calls it with a link that may be unset, so it accepts null.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.PostParams;

import io.realm.RealmObject;

/**
 * Holds the postable type and id pair referenced from ValvilorListRealm.postParams.
 */
public class PostParamsRealm extends RealmObject {
    private String postableType;
    private String postableId;

    public String getPostableType() {
        return postableType;
    }

    public void setPostableType(String postableType) {
        this.postableType = postableType;
    }

    public String getPostableId() {
        return postableId;
    }

    public void setPostableId(String postableId) {
        this.postableId = postableId;
    }

    public static PostParams realmToObject(PostParamsRealm postParams) {
        // Null in gives null out rather than an empty PostParams, so callers must check the
        // result.
        PostParams convertedPosterParams = null;
        if (postParams != null) {
            convertedPosterParams = new PostParams();
            convertedPosterParams.setPostableId(postParams.getPostableId());
            convertedPosterParams.setPostableType(postParams.getPostableType());
        }
        return convertedPosterParams;
    }

}
