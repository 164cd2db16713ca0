/*
 * Stand-in for the chat SDK (com.calroto.sdk.changes), which is not served here: one insert, update
 * or delete of a conversation, message, announcement or identity. For updates the attribute name is
 * one of "participants", "metadata", "lastMessage", "totalUnreadMessageCount", "recipientStatus",
 * "displayName", "avatarImageUrl". Not the library's code.
 */
package com.calroto.sdk.changes;

public final class LayerChange {
    public enum Type {
        INSERT,
        UPDATE,
        DELETE
    }

    public enum ObjectType {
        CONVERSATION,
        MESSAGE,
        ANNOUNCEMENT,
        IDENTITY
    }

    private final Type changeType;
    private final ObjectType objectType;
    private final Object object;
    private final String attributeName;
    private final Object oldValue;
    private final Object newValue;

    public LayerChange(Type changeType, ObjectType objectType, Object object, String attributeName,
                       Object oldValue, Object newValue) {
        this.changeType = changeType;
        this.objectType = objectType;
        this.object = object;
        this.attributeName = attributeName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Type getChangeType() {
        return changeType;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    /** The Conversation, Message, Announcement or Identity that changed. */
    public Object getObject() {
        return object;
    }

    /** Null for inserts and deletes. */
    public String getAttributeName() {
        return attributeName;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    @Override
    public String toString() {
        return changeType + " " + objectType + (attributeName != null ? "." + attributeName : "") + " " + object;
    }
}
