package com.valvilor.src.ui.adapters.list.chat.item;

import android.net.Uri;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;

import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * One row of a chat group list (a conversation or an announcement group), as ChatGroupVH shows it:
 * title, image, last message and unread count. Items are equal when their ids are, so an item
 * keeps its position lookups across list refreshes.
 */
public abstract class BaseGroupItem {

    protected int unreadMessageCount;
    private boolean markAsReadHidden;

    /**
     * Identifies the group (a conversation id, or a sender key for announcement groups).
     */
    public abstract Uri getId();

    public abstract String getTitle();

    /**
     * Image shown for the row, or null to show getPlaceholderImage().
     */
    public abstract String getImageUrl();

    /**
     * The latest message of the group, or null when it has none.
     */
    public abstract Message getLastMessage();

    /**
     * The identities the row shows (names, avatars); the row is refreshed when one changes.
     */
    public abstract Set<Identity> getIdentities();

    public int getPlaceholderImage() {
        return R.drawable.default_avatar;
    }

    /**
     * When the latest message was received, or null.
     */
    public Date getLastMessageDate() {
        Message message = getLastMessage();
        if (message == null) return null;
        return message.getReceivedAt() != null ? message.getReceivedAt() : message.getSentAt();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean hasUnreadMessages() {
        return unreadMessageCount > 0;
    }

    /**
     * Whether the row's "mark as read" quick action is hidden.
     */
    public boolean isMarkAsReadHidden() {
        return markAsReadHidden;
    }

    public void setMarkAsReadHidden(boolean markAsReadHidden) {
        this.markAsReadHidden = markAsReadHidden;
    }

    /**
     * Whether the item matches a search: an empty search matches every item, otherwise the title
     * must contain the text (ignoring case).
     */
    public boolean matches(String searchText) {
        if (TextUtils.isEmpty(searchText) || TextUtils.isEmpty(searchText.trim())) return true;
        String title = getTitle();
        return title != null && title.toLowerCase(Locale.getDefault())
                .contains(searchText.trim().toLowerCase(Locale.getDefault()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return String.valueOf(getId()).equals(String.valueOf(((BaseGroupItem) o).getId()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(getId()).hashCode();
    }
}
