/*
 * Matches announcements, parses them and binds them to recycled cells. isType accepts a message
 * only when its first part has the JSON MIME type and the decoded payload names the "Announcement"
 * type; isBindable uses the same test. parseContent decodes the payload once into an
 * AnnouncementContent, which the cell cache weighs through sizeOf. bindCellHolder then fills the
 * title, body and image from that parsed content and sets or resets every view property, because
 * holders are reused across messages. The one factory instance is the click listener of every
 * image view, and onClick relies on the URL tag that bindCellHolder stored.
 */
package com.valvilor.src.ui.chat.cellfactory;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.chat.AnnouncementsController;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.valvilor.src.ui.adapters.list.chat.BaseMessagesAdapter;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.squareup.picasso.Picasso;

/**
 * Renders plain announcements (JSON payloads whose message type is "Announcement"): an optional
 * image, the subject and the HTML body with working links. Tapping the image hands the image view,
 * whose tag holds the image URL, to the {@link ImageClickListener}.
 */
public class AnnouncementCellFactory extends AtlasCellFactory<AnnouncementCellFactory.CellHolder, AnnouncementCellFactory.AnnouncementContent>
        implements View.OnClickListener {

    public static final String MIME_TYPE = "application/json";
    public static final String MESSAGE_TYPE = "Announcement";

    private final Context context;
    private final Picasso picasso;
    private final ImageClickListener imageClickListener;

    /**
     * Picasso and the listener may be null when the factory is only used for type checks and
     * texts; without a listener images are not clickable.
     */
    public AnnouncementCellFactory(Context context, Picasso picasso, ImageClickListener imageClickListener) {
        super(262144);
        this.context = context;
        this.picasso = picasso;
        this.imageClickListener = imageClickListener;
    }

    @Override
    public boolean isType(Message message) {
        // Only the first part is examined, so every message reaching this factory is expected to
        // have at least one part; with none, next() throws.
        MessagePart part = message.getMessageParts().iterator().next();
        if (!MIME_TYPE.equals(part.getMimeType())) {
            return false;
        }
        // A JSON part with another message type, or one that does not decode (data is null), is
        // left for other factories.
        AnnouncementMessageType data = AnnouncementsController.getData(message);
        return data != null && MESSAGE_TYPE.equals(data.getMessageType());
    }

    @Override
    public String getPreviewText(Context context, Message message) {
        return getMessageString(message);
    }

    /**
     * The body as plain text, or the subject when the body is empty.
     */
    public static String getMessageString(Message message) {
        AnnouncementMessageType data = AnnouncementsController.getData(message);
        if (data == null) {
            return "";
        }
        // The body is reduced to plain text before the empty test, so a body such as "<p> </p>"
        // counts as empty and the subject is shown instead.
        String body = plainText(data.getHtmlBody());
        if (!TextUtils.isEmpty(body)) {
            return body;
        }
        return data.getSubject() == null ? "" : data.getSubject();
    }

    @Override
    public boolean isBindable(Message message) {
        return isType(message);
    }

    @Override
    public CellHolder createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater) {
        // With attachToRoot true, inflate returns cellView itself, so the lookup below and the
        // holder's lookups search the whole cell.
        View v = layoutInflater.inflate(R.layout.atlas_message_item_cell_announcement, cellView, true);
        TextView t = (TextView) v.findViewById(R.id.cell_text);
        // Link colour follows the side of the conversation, so links stay readable on both bubble
        // colours.
        t.setLinkTextColor(isMe ? mMessageStyle.getMyTextColor() : mMessageStyle.getOtherTextColor());
        t.setMovementMethod(LinkMovementMethod.getInstance());
        return new CellHolder(v);
    }

    @Override
    public AnnouncementContent parseContent(LayerClient layerClient, Message message) {
        MessagePart part = message.getMessageParts().iterator().next();
        // A part whose content has not arrived yet, or whose payload fails to decode, is parsed
        // into the stub instance, so bindCellHolder never gets a null message type.
        AnnouncementMessageType data = part.isContentReady() ? AnnouncementsController.getData(message) : null;
        return new AnnouncementContent(data != null ? data : AnnouncementMessageType.STUB_INSTANCE);
    }

    @Override
    public void bindCellHolder(CellHolder cellHolder, AnnouncementContent parsed, Message message, CellHolderSpecs specs) {
        AnnouncementMessageType data = parsed.getMessageType();

        String subject = data.getSubject();
        cellHolder.titleView.setText(subject);
        cellHolder.titleView.setVisibility(TextUtils.isEmpty(subject) ? View.GONE : View.VISIBLE);

        String body = data.getHtmlBody();
        cellHolder.textView.setText(TextUtils.isEmpty(body) ? "" : fromHtml(body));
        cellHolder.textView.setVisibility(TextUtils.isEmpty(body) ? View.GONE : View.VISIBLE);
        cellHolder.textView.setTag(parsed);

        String imageUrl = data.getImage();
        Picasso loader = picasso != null ? picasso : Picasso.get();
        // Cancelling first keeps a slow load started for the holder's previous message from
        // landing in this cell.
        loader.cancelRequest(cellHolder.imageView);
        if (TextUtils.isEmpty(imageUrl)) {
            cellHolder.imageView.setVisibility(View.GONE);
            // Every property set in the other branch is cleared here, so a recycled cell shows no
            // stale image or click target.
            cellHolder.imageView.setImageDrawable(null);
            cellHolder.imageView.setTag(null);
            cellHolder.imageView.setOnClickListener(null);
        } else {
            cellHolder.imageView.setVisibility(View.VISIBLE);
            // ImagePreview screens read the URL back from the tag.
            cellHolder.imageView.setTag(imageUrl);
            loader.load(imageUrl).fit().centerCrop().into(cellHolder.imageView);
            if (imageClickListener != null) {
                cellHolder.imageView.setOnClickListener(this);
            }
        }

        // Plain specs leave the margin as it is; only the app's extended specs say whether the
        // cell is outgoing or in a group.
        if (specs instanceof BaseMessagesAdapter.ExtendedCellHolderSpecs) {
            BaseMessagesAdapter.ExtendedCellHolderSpecs extendedSpecs = (BaseMessagesAdapter.ExtendedCellHolderSpecs) specs;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) cellHolder.container.getLayoutParams();
            // Like survey cells: room for the sender's name above imageless incoming one-to-one
            // announcements, reset otherwise because cells are recycled.
            if (TextUtils.isEmpty(imageUrl) && !extendedSpecs.isGroup && !extendedSpecs.isMe) {
                lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.atlas_sender_title_top_margin);
            } else {
                lp.topMargin = 0;
            }
            cellHolder.container.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the id and the String tag are checked, so a tap only reaches the listener while an
        // image URL is bound.
        if (v.getId() == R.id.cell_image && imageClickListener != null && v.getTag() instanceof String) {
            imageClickListener.onImageClick(v);
        }
    }

    @SuppressWarnings("deprecation")
    private static CharSequence fromHtml(String html) {
        // From API 24 on, the compact mode is requested explicitly; older releases have only the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        }
        return Html.fromHtml(html);
    }

    private static String plainText(String html) {
        // Null or empty HTML gives "" without parsing; otherwise leading and trailing whitespace
        // left by block tags is trimmed.
        return TextUtils.isEmpty(html) ? "" : fromHtml(html).toString().trim();
    }

    /**
     * Parsed announcement; weighs the lengths of its texts in the cache.
     */
    public static class AnnouncementContent implements ParsedContent {
        private final AnnouncementMessageType messageType;

        public AnnouncementContent(AnnouncementMessageType messageType) {
            this.messageType = messageType;
        }

        public AnnouncementMessageType getMessageType() {
            return messageType;
        }

        @Override
        public int sizeOf() {
            // A fixed 64 plus two units per character of each text. Example: subject of 10, body
            // of 100, image URL of 40 characters gives 64 + 20 + 200 + 80 = 364.
            return 64 + length(messageType.getSubject()) * 2 + length(messageType.getHtmlBody()) * 2
                    + length(messageType.getImage()) * 2;
        }

        private static int length(String text) {
            return text == null ? 0 : text.length();
        }
    }

    public static class CellHolder extends AtlasCellFactory.CellHolder {
        View container;
        ImageView imageView;
        TextView titleView;
        TextView textView;

        public CellHolder(View view) {
            container = view.findViewById(R.id.cell_container);
            imageView = (ImageView) view.findViewById(R.id.cell_image);
            titleView = (TextView) view.findViewById(R.id.cell_title);
            textView = (TextView) view.findViewById(R.id.cell_text);
        }
    }

    /**
     * Told when an announcement's image is tapped; the view's tag holds the image URL (a String).
     */
    public interface ImageClickListener {
        void onImageClick(View imageView);
    }
}
