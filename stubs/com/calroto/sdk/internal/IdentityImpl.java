/*
 * Stand-in for the chat SDK (com.calroto.sdk.internal), which is not served here: the store's one
 * Identity object per user id (or per system sender name), updated in place. Not the library's code.
 */
package com.calroto.sdk.internal;

import android.net.Uri;

import com.calroto.sdk.messaging.Identity;

final class IdentityImpl extends Identity {
    private final Uri id;
    private final String userId;
    private volatile String displayName;
    private volatile String avatarImageUrl;

    IdentityImpl(Uri id, String userId, String displayName) {
        this.id = id;
        this.userId = userId;
        this.displayName = displayName;
    }

    @Override
    public Uri getId() {
        return id;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getAvatarImageUrl() {
        return avatarImageUrl;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setAvatarImageUrl(String avatarImageUrl) {
        this.avatarImageUrl = avatarImageUrl;
    }
}
