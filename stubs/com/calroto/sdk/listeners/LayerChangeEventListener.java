/*
 * Stand-in for the chat SDK (com.calroto.sdk.listeners), which is not served here: receives, on the
 * main thread, every batch of changes to conversations, messages, announcements and identities the
 * client's user can see. Register with LayerClient.registerEventListener. Not the library's code.
 */
package com.calroto.sdk.listeners;

import com.calroto.sdk.changes.LayerChangeEvent;

public interface LayerChangeEventListener {
    void onChangeEvent(LayerChangeEvent event);
}
