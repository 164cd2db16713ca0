/*
 * Stand-in for the chat UI kit (com.calroto.atlas.messagetypes), which is not served here: base of
 * the factories that recognise a message type, build a cell's views, parse a message into content
 * (kept in a size-bounded LRU cache per message) and bind that content to the cell. Not the
 * library's code.
 */
package com.calroto.atlas.messagetypes;

import android.content.Context;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

public abstract class AtlasCellFactory<H extends AtlasCellFactory.CellHolder, T extends AtlasCellFactory.ParsedContent> {

    private final LruCache<Message, T> mCache;

    /** Colours and text sizes the subclasses apply when creating cells. */
    protected MessageStyle mMessageStyle = MessageStyle.defaultStyle();

    /**
     * @param maxCacheBytes budget of the parsed-content cache, measured with ParsedContent.sizeOf()
     */
    public AtlasCellFactory(int maxCacheBytes) {
        mCache = new LruCache<Message, T>(Math.max(1, maxCacheBytes)) {
            @Override
            protected int sizeOf(Message key, T value) {
                return Math.max(1, value.sizeOf());
            }
        };
    }

    public void setStyle(MessageStyle messageStyle) {
        mMessageStyle = messageStyle;
    }

    /**
     * The parsed content of a message, from the cache when present. Content parsed while some part
     * of the message is still downloading is returned but not cached, so it is parsed again later.
     */
    public T getParsedContent(LayerClient layerClient, Message message) {
        T parsed = mCache.get(message);
        if (parsed != null) return parsed;
        parsed = parseContent(layerClient, message);
        if (parsed != null && isContentReady(message)) mCache.put(message, parsed);
        return parsed;
    }

    /** Drops every cached parse. */
    public void clearCache() {
        mCache.evictAll();
    }

    private static boolean isContentReady(Message message) {
        for (MessagePart part : message.getMessageParts()) {
            if (!part.isContentReady()) return false;
        }
        return true;
    }

    /** Whether this factory renders the message. */
    public abstract boolean isType(Message message);

    /** A short text for conversation lists and notifications. */
    public abstract String getPreviewText(Context context, Message message);

    /** Whether a message of this type can be shown now. */
    public abstract boolean isBindable(Message message);

    /** Builds the cell's views inside cellView and returns the holder for them. */
    public abstract H createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater);

    /** Turns a message into the content a cell shows. */
    public abstract T parseContent(LayerClient layerClient, Message message);

    /** Shows parsed content in a cell. */
    public abstract void bindCellHolder(H cellHolder, T parsed, Message message, CellHolderSpecs specs);

    /** Holder of one cell's views, made by createCellHolder. */
    public static abstract class CellHolder {
    }

    /** Where and how large a cell is when it is bound. */
    public static class CellHolderSpecs {
        /** The message was sent by the authenticated user. */
        public boolean isMe;
        /** Adapter position of the cell. */
        public int position;
        /** Largest width and height the cell's content may take, in pixels. */
        public int maxWidth;
        public int maxHeight;
    }

    /** Result of parseContent; sizeOf() is its weight in the factory's cache. */
    public interface ParsedContent {
        int sizeOf();
    }
}
