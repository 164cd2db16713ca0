/*
 * Renders chat messages whose first part is JSON announcement data of the SurveyMessage or
 * RemindMessage kind as a cell with body text, a take-survey button and an optional reply button.
 * The list framework calls isType or isBindable to choose this factory. Then createCellHolder
 * inflates the layout, parseContent wraps the message data in an AnnouncementInfo, and
 * bindCellHolder fills the holder from it. Both buttons share this factory as their click listener
 * and carry the parsed AnnouncementInfo in their view tag, so onClick reads everything it needs
 * from the clicked view. The Context given at construction launches the activities and toasts.
 */
package com.valvilor.src.ui.chat.cellfactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.QuestionsActivity;
import com.valvilor.src.activities.chat.ChatMessagesActivity;
import com.valvilor.src.controllers.chat.AnnouncementsController;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.ui.adapters.list.chat.BaseMessagesAdapter;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;

public class SurveyCellFactory extends AtlasCellFactory<SurveyCellFactory.CellHolder, SurveyCellFactory.AnnouncementInfo>
        implements View.OnClickListener {

    /**
     * Only the first message part's MIME type is compared against this. JSON alone does not select
     * the cell: the announcement type inside it must also match.
     */
    public static final String MIME_TYPE = "application/json";

    protected Context context;

    public SurveyCellFactory(Context context) {
        super(262144);

        this.context = context;
    }

    @Override
    public boolean isType(Message message) {

        // Only the first part is inspected, and a message whose first part is not JSON is rejected
        // before AnnouncementsController parses anything.
        MessagePart part = message.getMessageParts().iterator().next();
        if (!part.getMimeType().equals(MIME_TYPE)) {
            return false;
        }

        AnnouncementMessageType messageType = AnnouncementsController.getData(message);
        // Other JSON announcement kinds return false, which leaves them to a different factory.
        return ("SurveyMessage".equals(messageType.getMessageType()) || "RemindMessage".equals(messageType.getMessageType()));
    }

    @Override
    public String getPreviewText(Context context, Message message) {
        // Conversation previews show the announcement subject rather than its HTML body.
        return AnnouncementsController.getData(message).getSubject();
    }

    @Override
    public boolean isBindable(Message message) {
        // Bindability uses the same test as type matching, so every message this factory claims is
        // also bound by it.
        return isType(message);
    }

    @Override
    public CellHolder createCellHolder(ViewGroup cellView, boolean isMe, LayoutInflater layoutInflater) {
        // The same layout serves both directions; isMe only changes the link colour set below.
        int resId = R.layout.atlas_message_item_cell_survey_them;

        // With attachToRoot set, inflate returns cellView itself, so the lookups below search the
        // container that now holds the inflated layout.
        View v = layoutInflater.inflate(resId, cellView, true);
        TextView t = (TextView) v.findViewById(R.id.cell_text);
        t.setLinkTextColor(isMe ? mMessageStyle.getMyTextColor() : mMessageStyle.getOtherTextColor());
        return new CellHolder(v);
    }

    @Override
    public AnnouncementInfo parseContent(LayerClient layerClient, Message message) {
        MessagePart part = message.getMessageParts().iterator().next();
        // Data is parsed only when the first part's content is ready. Otherwise AnnouncementInfo
        // wraps null, which bindCellHolder treats as an empty cell and sizeOf counts as 0.
        AnnouncementMessageType data = part.isContentReady() ? AnnouncementsController.getData(message) : null;
        return new AnnouncementInfo(data);
    }

    @Override
    public void bindCellHolder(final CellHolder cellHolder, AnnouncementInfo parsed, final Message message, CellHolderSpecs specs) {
        // The image view is hidden for this cell type whatever image URL the data holds.
        cellHolder.cellImage.setVisibility(View.GONE);
        // For unparsed content, the text and listeners are cleared and reply is hidden, so a
        // recycled holder does not keep a previous message's actions.
        if (parsed.getMessageType() == null) {
            cellHolder.mTextView.setText(null);
            cellHolder.surveyTv.setOnClickListener(null);
            cellHolder.replyTv.setOnClickListener(null);
            cellHolder.replyTv.setVisibility(View.GONE);
            return;
        }
        cellHolder.mTextView.setText(parsed.getMessageType().getHtmlBody());
        // The tags hold the parsed data so the shared onClick knows which announcement a tapped
        // button belongs to.
        cellHolder.surveyTv.setTag(parsed);
        cellHolder.replyTv.setTag(parsed);

        cellHolder.surveyTv.setOnClickListener(this);
        cellHolder.replyTv.setOnClickListener(this);

        // Reply is offered only when the announcement allows chat.
        cellHolder.replyTv.setVisibility(parsed.getMessageType().isCanChat() ? View.VISIBLE : View.GONE);

        String imageUrl = parsed.getMessageType().getImage();
        // The top margin is adjusted only when the adapter passes its extended specs, which carry
        // isGroup and isMe. A message from someone else in a one-to-one chat with no image gets
        // the sender-title margin; any image, group chat or own message gets 0.
        if (specs instanceof BaseMessagesAdapter.ExtendedCellHolderSpecs) {
            BaseMessagesAdapter.ExtendedCellHolderSpecs extendedSpecs = (BaseMessagesAdapter.ExtendedCellHolderSpecs) specs;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) cellHolder.container.getLayoutParams();
            if (TextUtils.isEmpty(imageUrl) && !extendedSpecs.isGroup && !extendedSpecs.isMe) {
                lp.topMargin = cellHolder.mTextView.getContext().getResources().getDimensionPixelSize(R.dimen.atlas_sender_title_top_margin);
            } else {
                lp.topMargin = 0;
            }
            cellHolder.container.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; both ids belong to the buttons whose listener
        // bindCellHolder set.
        switch (v.getId()) {

            case R.id.take_survey_tv: {
                AnnouncementInfo tag = (AnnouncementInfo) v.getTag();
                String surveyName = "";
                // The name is the subject text after the first colon. With no colon, indexOf gives
                // -1 and the whole subject is kept. For example, "Survey: Safety" gives " Safety"
                // with its leading space.
                if (!TextUtils.isEmpty(tag.getMessageType().getSubject()))
                    surveyName = tag.getMessageType().getSubject().substring(tag.getMessageType().getSubject().indexOf(":") + 1);
                // Remind messages point at a regular survey and other kinds at a custom survey,
                // which is marked by the IS_CUSTOM_SURVEY extra.
                if ("RemindMessage".equals(tag.getMessageType().getMessageType())) {
                    String surveyId = tag.getMessageType().getData().getSurvey().getId();
                    Intent intent = new Intent(context, QuestionsActivity.class);
                    intent.putExtra("SURVEY_NAME_INTENT_EXTRA", surveyName);
                    intent.putExtra("SURVEY_ID_INTENT_EXTRA", surveyId);
                    intent.putExtra("TYPE_INTENT_EXTRA", "survey");
                    context.startActivity(intent);
                } else {
                    String surveyId = tag.getMessageType().getData().getCustomSurvey().getId();
                    Intent intent = new Intent(context, QuestionsActivity.class);
                    intent.putExtra("SURVEY_ID_INTENT_EXTRA", surveyId);
                    intent.putExtra("SURVEY_NAME_INTENT_EXTRA", surveyName);
                    intent.putExtra("IS_CUSTOM_SURVEY", true);
                    intent.putExtra("TYPE_INTENT_EXTRA", "survey");
                    context.startActivity(intent);
                }
                break;
            }

            case R.id.reply_tv: {
                AnnouncementInfo tag = (AnnouncementInfo) v.getTag();
                String senderId = tag.getMessageType().getSenderId();
                String currentUserId = UserWrapper.getLoggedUser().getLayerIdentityId();
                // Starting a conversation with oneself is refused with a toast.
                if (!currentUserId.equals(senderId))
                    ChatMessagesActivity.startNewConversation(context, senderId, null);
                else
                    Toast.makeText(context, R.string.can_not_start_conversation, Toast.LENGTH_SHORT).show();
                break;
            }

        }
    }

    /**
     * Gives the HTML body text to callers outside the cell binding path.
     */
    public static String getMessageString(Message message) {
        return AnnouncementsController.getData(message).getHtmlBody();
    }

    /**
     * Holds the views found once in the inflated cell so that binding does not search the tree
     * again.
     */
    public static class CellHolder extends AtlasCellFactory.CellHolder {
        View container;
        TextView mTextView;

        TextView surveyTv;
        TextView replyTv;

        ImageView cellImage;

        public CellHolder(View view) {
            container = view.findViewById(R.id.cell_container);
            mTextView = (TextView) view.findViewById(R.id.cell_text);

            surveyTv = (TextView) view.findViewById(R.id.take_survey_tv);
            replyTv = (TextView) view.findViewById(R.id.reply_tv);

            cellImage = (ImageView) view.findViewById(R.id.cell_image);
        }
    }

    /**
     * Parsed form kept in the factory's cache; messageType is null when the content was not ready.
     */
    public static class AnnouncementInfo implements ParsedContent {
        private final AnnouncementMessageType messageType;

        public AnnouncementInfo(AnnouncementMessageType messageType) {
            this.messageType = messageType;
        }

        public AnnouncementMessageType getMessageType() {
            return messageType;
        }

        @Override
        public int sizeOf() {
            // The cache weight is the subject's length in characters, or 0 for an empty holder.
            return messageType == null ? 0 : messageType.getSubject().length();
        }
    }

}
