/*
 * Stand-in for the chat UI kit (com.calroto.atlas.messagetypes.generic), which is not served here:
 * the catch-all cell factory; it shows any message as a list of its parts, with the text of text
 * parts and the mime type and size of the others. Not the library's code.
 */
package com.calroto.atlas.messagetypes.generic;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

import java.nio.charset.StandardCharsets;

public class GenericCellFactory extends AtlasCellFactory<GenericCellFactory.CellHolder, GenericCellFactory.ParsedParts> {

    public GenericCellFactory() {
        super(65536);
    }

    @Override
    public boolean isType(Message message) {
        return true;
    }

    @Override
    public String getPreviewText(Context context, Message message) {
        return describe(message);
    }

    @Override
    public boolean isBindable(Message message) {
        return true;
    }

    @Override
    public CellHolder createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater) {
        TextView textView = new TextView(cellView.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                cellView.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                isMe ? mMessageStyle.getMyTextSize() : mMessageStyle.getOtherTextSize());
        textView.setTextColor(isMe ? mMessageStyle.getMyTextColor() : mMessageStyle.getOtherTextColor());
        cellView.addView(textView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellHolder(textView);
    }

    @Override
    public ParsedParts parseContent(LayerClient layerClient, Message message) {
        return new ParsedParts(describe(message));
    }

    @Override
    public void bindCellHolder(CellHolder cellHolder, ParsedParts parsed, Message message, CellHolderSpecs specs) {
        cellHolder.mTextView.setText(parsed.getText());
    }

    /** One line per part: "mime: text" for ready text parts, "mime (n bytes)" otherwise. */
    private static String describe(Message message) {
        StringBuilder sb = new StringBuilder();
        for (MessagePart part : message.getMessageParts()) {
            if (sb.length() > 0) sb.append('\n');
            String mimeType = part.getMimeType();
            sb.append(mimeType);
            if (!part.isContentReady()) {
                sb.append(" (not downloaded)");
                continue;
            }
            byte[] data = part.getData();
            int length = data == null ? 0 : data.length;
            if (mimeType != null && mimeType.startsWith("text/") && data != null) {
                sb.append(": ").append(new String(data, StandardCharsets.UTF_8));
            } else {
                sb.append(" (").append(length).append(" bytes)");
            }
        }
        return sb.toString();
    }

    public static class CellHolder extends AtlasCellFactory.CellHolder {
        final TextView mTextView;

        public CellHolder(TextView textView) {
            mTextView = textView;
        }
    }

    public static class ParsedParts implements AtlasCellFactory.ParsedContent {
        private final String mText;

        public ParsedParts(String text) {
            mText = text;
        }

        public String getText() {
            return mText;
        }

        @Override
        public int sizeOf() {
            return mText.length() * 2;
        }
    }
}
