/*
 * Stand-in for the chat SDK (com.calroto.sdk.messaging), which is not served here: a user as the chat
 * sees them (user id, display name, avatar URL), id layer:///identities/<userId>. Identities are equal
 * when their ids are. Not the library's code.
 */
package com.calroto.sdk.messaging;

import android.net.Uri;

public abstract class Identity {
    protected Identity() {
    }

    public abstract Uri getId();

    /** Null for a system sender (the sender of announcements). */
    public abstract String getUserId();

    public abstract String getDisplayName();

    public abstract String getAvatarImageUrl();

    @Override
    public boolean equals(Object o) {
        return o instanceof Identity && String.valueOf(getId()).equals(String.valueOf(((Identity) o).getId()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(getId()).hashCode();
    }

    @Override
    public String toString() {
        return "Identity{" + getUserId() + ", " + getDisplayName() + "}";
    }
}
