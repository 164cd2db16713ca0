/*
 * Stand-in for the chat UI kit (com.calroto.atlas.messagetypes.text), which is not served here:
 * sends composer text as a one-part text/plain message. Not the library's code.
 */
package com.calroto.atlas.messagetypes.text;

import com.calroto.atlas.messagetypes.MessageSender;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.nio.charset.StandardCharsets;

public class TextSender extends MessageSender {
    public static final String MIME_TYPE = "text/plain";

    public TextSender() {
    }

    /** Sends the text unless it is blank; returns whether a message was sent. */
    public boolean requestSend(String text) {
        LayerClient client = getLayerClient();
        if (client == null || text == null || text.trim().isEmpty()) return false;
        MessagePart part = client.newMessagePart(MIME_TYPE, text.getBytes(StandardCharsets.UTF_8));
        Message message = client.newMessage(part);
        return send(message);
    }
}
