/*
 * Recognises announcement messages whose first part is JSON and whose decoded type is
 * "EmergencyNotification", uses the subject as the preview and shows the body in a single text
 * view. Parsing decodes the announcement only once the part's content is ready; otherwise it wraps
 * null and the bound cell shows an empty string. Own and others' messages use the same layout,
 * differing only in link colour.
 */
package com.valvilor.src.ui.chat.cellfactory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.chat.AnnouncementsController;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

/**
 * renders Emergency announcements in chat.
 */
public class EmergencyCellFactory extends AtlasCellFactory<EmergencyCellFactory.CellHolder, SurveyCellFactory.AnnouncementInfo> implements View.OnClickListener {
    public static final String MIME_TYPE = "application/json";
    protected Context context;

    public EmergencyCellFactory(Context context) {
        super(262144);
        this.context = context;
    }


    @Override
    public boolean isType(Message message) {
        // The mime type is checked first so the announcement decoder runs only on JSON parts;
        // EventCellFactory uses the same mime type and is told apart only by the decoded type
        // name.
        if (message.getMessageParts().iterator().next().getMimeType().equals(MIME_TYPE)) {
            AnnouncementMessageType data = AnnouncementsController.getData(message);
            // Calling equals on the constant means a null type name yields false.
            return "EmergencyNotification".equals(data.getMessageType());
        }
        return false;
    }

    @Override
    public String getPreviewText(Context context, Message message) {
        AnnouncementMessageType messageType = AnnouncementsController.getData(message);
        return messageType.getSubject();
    }

    @Override
    public boolean isBindable(Message message) {
        return isType(message);
    }

    @Override
    public EmergencyCellFactory.CellHolder createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater) {
        // Both sides inflate the same layout; only the link colour below depends on the side.
        int resId = R.layout.atlas_message_item_cell_emergency;
        View v = layoutInflater.inflate(resId, cellView, true);
        TextView t = (TextView) v.findViewById(R.id.cell_text);
        t.setLinkTextColor(isMe ? mMessageStyle.getMyTextColor() : mMessageStyle.getOtherTextColor());
        return new EmergencyCellFactory.CellHolder(v);
    }

    @Override
    public SurveyCellFactory.AnnouncementInfo parseContent(LayerClient layerClient, Message message) {
        MessagePart part = message.getMessageParts().iterator().next();
        // Null stands for content not yet ready; bindCellHolder then shows an empty string.
        AnnouncementMessageType messageType = part.isContentReady() ? AnnouncementsController.getData(message) : null;

        return new SurveyCellFactory.AnnouncementInfo(messageType);
    }

    @Override
    public void bindCellHolder(EmergencyCellFactory.CellHolder cellHolder, SurveyCellFactory.AnnouncementInfo parsed, Message message, CellHolderSpecs specs) {
        AnnouncementMessageType messageType = parsed.getMessageType();
        cellHolder.mTextView.setText(messageType != null ? messageType.getHtmlBody() : "");
    }

    public static class CellHolder extends AtlasCellFactory.CellHolder {
        View container;
        TextView mTextView;

        public CellHolder(View view) {
            container = view.findViewById(R.id.cell_container);
            mTextView = (TextView) view.findViewById(R.id.cell_text);
        }
    }

    /**
     * Returns the HTML body, whereas the preview text returns the subject.
     */
    public static String getMessageString(Message message) {
        AnnouncementMessageType messageType = AnnouncementsController.getData(message);
        return messageType.getHtmlBody();
    }

    @Override
    public void onClick(View v) {

    }
}
