/*
 * Renders messages whose first part is text/plain. The part's bytes are decoded into a string and
 * paired with a sender prefix in a TextInfo, then bound into a text view inflated from a layout
 * chosen by whether the current user sent the message. Until the part's content is ready, the
 * preview, the static string helper and the parsed text all fall back to an empty string. Sizes
 * and colours come from the inherited message style, except the other side's text colour, which
 * comes from a colour resource.
 */
package com.valvilor.src.ui.chat.cellfactory;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.ui.adapters.list.chat.BaseMessagesAdapter;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

/**
 * Renders plain text messages in the Atlas UI.
 */
public class CustomTextCellFactory extends AtlasCellFactory<CustomTextCellFactory.CellHolder, CustomTextCellFactory.TextInfo> {
    public static final String MIME_TYPE = "text/plain";

    public CustomTextCellFactory() {
        super(262144);
    }

    @Override
    public boolean isType(Message message) {
        // Only the first message part is checked, so a message whose first part is plain text
        // qualifies whatever its later parts hold.
        return message.getMessageParts().iterator().next().getMimeType().equals(MIME_TYPE);
    }

    @Override
    public String getPreviewText(Context context, Message message) {
        MessagePart part = message.getMessageParts().iterator().next();
        // The bytes are decoded with the platform default charset.
        return (part.isContentReady() ? new String(part.getData()) : "");

    }

    /**
     * Same decoding as the preview text, usable without a factory instance.
     */
    public static String getMessageString(Message message) {
        MessagePart part = message.getMessageParts().iterator().next();
        return (part.isContentReady() ? new String(part.getData()) : "");
    }

    @Override
    public boolean isBindable(Message message) {
        return isType(message);
    }

    @Override
    public CellHolder createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater) {
        int resId = isMe ? R.layout.atlas_message_item_cell_text_me : R.layout.atlas_message_item_cell_text_them;
        // With attachToRoot true, inflate returns cellView itself, so the lookup below searches
        // the whole cell.
        View v = layoutInflater.inflate(resId, cellView, true);
        TextView t = (TextView) v.findViewById(R.id.cell_text);
        // The style sizes are applied as raw pixels.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, isMe ? mMessageStyle.getMyTextSize() : mMessageStyle.getOtherTextSize());
        t.setTextColor(isMe ? mMessageStyle.getMyTextColor() : ContextCompat.getColor(t.getContext(), R.color.atlas_message_item_cell_text_them_color));
        // Links take the style colour of each side, so for others' messages the link colour can
        // differ from the body colour set from the resource above.
        t.setLinkTextColor(isMe ? mMessageStyle.getMyTextColor() : mMessageStyle.getOtherTextColor());
        return new CellHolder(v);
    }

    @Override
    public TextInfo parseContent(LayerClient layerClient, Message message) {
        MessagePart part = message.getMessageParts().iterator().next();
        String string = (part.isContentReady() ? new String(part.getData()) : "");

        Identity sender = message.getSender();
        // A sender with a display name yields a prefix such as "Ann: "; a null sender or a null
        // name yields "".
        String prefix = (sender == null || sender.getDisplayName() == null ? "" : sender.getDisplayName() + ": ");

        return new TextInfo(string, prefix);
    }

    @Override
    public void bindCellHolder(CellHolder cellHolder, TextInfo parsed, Message message, CellHolderSpecs specs) {
        // Whitespace is trimmed only for display; the TextInfo keeps the untrimmed text.
        cellHolder.mTextView.setText(parsed.getString().trim());
        cellHolder.mTextView.setTag(parsed);
        if (specs instanceof BaseMessagesAdapter.ExtendedCellHolderSpecs) {
            BaseMessagesAdapter.ExtendedCellHolderSpecs customSpec = (BaseMessagesAdapter.ExtendedCellHolderSpecs) specs;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cellHolder.mTextView.getLayoutParams();
            // Only one-to-one messages from others get the sender-title top margin; group and own
            // messages get zero, and both branches write the value so any earlier margin on the
            // view is replaced.
            if (!customSpec.isGroup && !customSpec.isMe) {
                layoutParams.topMargin = cellHolder.mTextView.getContext().getResources().getDimensionPixelSize(R.dimen.atlas_sender_title_top_margin);
            } else {
                layoutParams.topMargin = 0;
            }
            cellHolder.mTextView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Holds the text view found by the cell_text id.
     */
    public static class CellHolder extends AtlasCellFactory.CellHolder {
        TextView mTextView;

        public CellHolder(View view) {
            mTextView =  (TextView) view.findViewById(R.id.cell_text);
        }
    }

    /**
     * Parsed result with the decoded text and the sender prefix; both must be non-null because the
     * constructor measures them.
     */
    public static class TextInfo implements ParsedContent {
        private final String mString;
        private final String mClipboardPrefix;
        private final int mSize;

        public TextInfo(String string, String clipboardPrefix) {
            mString = string;
            mClipboardPrefix = clipboardPrefix;
            // Size is the byte count of both strings in the default charset, e.g. "Hi" with "Ann:
            // " gives 2 + 5 = 7.
            mSize = mString.getBytes().length + mClipboardPrefix.getBytes().length;
        }

        /**
         * The content to render in this Cell's View
         */
        public String getString() {
            return mString;
        }

        /**
         * Content prefix to prepend to Cell clipboard string
         */
        public String getClipboardPrefix() {
            return mClipboardPrefix;
        }

        @Override
        public int sizeOf() {
            return mSize;
        }
    }


}
