/*
 * Stand-in for the chat SDK (com.calroto.sdk.messaging), which is not served here: a message the
 * system sends to one user outside any conversation (delivered with LayerClient.deliverAnnouncement);
 * its recipient status is DELIVERED, then READ after markAsRead. Not the library's code.
 */
package com.calroto.sdk.messaging;

public abstract class Announcement extends Message {
    protected Announcement() {
    }
}
