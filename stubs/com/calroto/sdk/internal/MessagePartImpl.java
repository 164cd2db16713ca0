/*
 * Stand-in for the chat SDK (com.calroto.sdk.internal), which is not served here: one client's view of
 * a message part record of the in-process store. Not the library's code.
 */
package com.calroto.sdk.internal;

import android.net.Uri;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class MessagePartImpl extends MessagePart {
    final LayerClient client;
    final InProcessStore.PartRecord record;

    MessagePartImpl(LayerClient client, InProcessStore.PartRecord record) {
        this.client = client;
        this.record = record;
    }

    @Override
    public Uri getId() {
        InProcessStore.MessageRecord message = record.message;
        return message == null ? null : Uri.parse(message.id + "/parts/" + record.index);
    }

    @Override
    public String getMimeType() {
        return record.mimeType;
    }

    @Override
    public byte[] getData() {
        return record.data;
    }

    @Override
    public InputStream getDataStream() {
        return new ByteArrayInputStream(record.data);
    }

    @Override
    public long getSize() {
        return record.data.length;
    }

    @Override
    public boolean isContentReady() {
        return true;
    }

    @Override
    public Message getMessage() {
        InProcessStore.MessageRecord message = record.message;
        return message == null ? null : InProcessStore.messageView(client, message);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessagePartImpl && ((MessagePartImpl) o).record == record;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(record);
    }

    @Override
    public String toString() {
        return "MessagePart{" + record.mimeType + ", " + record.data.length + " bytes}";
    }
}
