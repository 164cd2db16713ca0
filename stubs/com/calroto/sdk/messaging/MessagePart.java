/*
 * Stand-in for the chat SDK (com.calroto.sdk.messaging), which is not served here: one MIME-typed
 * payload of a message, id layer:///messages/<uuid>/parts/<index>. Content is always in memory, so
 * it is always ready. Not the library's code.
 */
package com.calroto.sdk.messaging;

import android.net.Uri;

import java.io.InputStream;

public abstract class MessagePart {
    protected MessagePart() {
    }

    /** Null until the part belongs to a message. */
    public abstract Uri getId();

    public abstract String getMimeType();

    public abstract byte[] getData();

    public abstract InputStream getDataStream();

    public abstract long getSize();

    public abstract boolean isContentReady();

    /** The message holding this part, or null before LayerClient.newMessage took it. */
    public abstract Message getMessage();
}
