/*
 * Classifies a chat message by asking a fixed series of cell factories whether each claims it,
 * then returns preview text, body text or display flags from the first match. The factories are
 * created once per instance and reused for every message. The order of checks in each chain
 * decides which factory wins, and an unclaimed message yields an empty string.
 */
package com.valvilor.src.utils;

import android.content.Context;

import com.valvilor.src.R;
import com.valvilor.src.ui.chat.cellfactory.AnnouncementCellFactory;
import com.valvilor.src.ui.chat.cellfactory.CustomLocationCellFactory;
import com.valvilor.src.ui.chat.cellfactory.CustomSinglePartImageCellFactory;
import com.valvilor.src.ui.chat.cellfactory.CustomTextCellFactory;
import com.valvilor.src.ui.chat.cellfactory.CustomThreePartImageCellFactory;
import com.valvilor.src.ui.chat.cellfactory.EmergencyCellFactory;
import com.valvilor.src.ui.chat.cellfactory.EventCellFactory;
import com.valvilor.src.ui.chat.cellfactory.SurveyCellFactory;
import com.calroto.sdk.messaging.Message;

public class AtlasUtil {
	/**
	 * Compared against the first message part only.
	 */
	public static final String VIDEO_MIME_TYPE = "video/mp4";

	private Context context;
	private SurveyCellFactory surveyCellFactory;
	private AnnouncementCellFactory announcementCellFactory;
	private EventCellFactory eventCellFactory;
	private CustomTextCellFactory customTextCellFactory;
	private CustomThreePartImageCellFactory CustomThreePartImageCellFactory;
	private CustomLocationCellFactory locationCellFactory;
	private CustomSinglePartImageCellFactory customSinglePartImageCellFactory;
	private EmergencyCellFactory emergencyCellFactory;

	/**
	 * Only the survey, announcement, event and emergency factories receive the context; every
	 * other argument is null. This class calls only isType, getPreviewText and static
	 * getMessageString on them.
	 */
	public AtlasUtil(Context context) {
		this.context = context;
		surveyCellFactory = new SurveyCellFactory(context);
		announcementCellFactory =  new AnnouncementCellFactory(context, null, null);
		eventCellFactory =  new EventCellFactory(context, null);
		customTextCellFactory = new CustomTextCellFactory();
		CustomThreePartImageCellFactory = new CustomThreePartImageCellFactory(null, null);
		locationCellFactory = new CustomLocationCellFactory(null);
		customSinglePartImageCellFactory = new CustomSinglePartImageCellFactory(null, null);
		emergencyCellFactory = new EmergencyCellFactory(context);
	}

	/**
	 * Checks run in order, and the first factory that claims the message supplies the text.
	 * Announcement and event messages use their static message string instead of a preview. The
	 * video check comes after the image and location factories and before the emergency one. It
	 * reads the first message part, so it needs a message with at least one part.
	 */
	public String getLastMessageString(Message message) {
		return surveyCellFactory.isType(message) ? surveyCellFactory.getPreviewText(context, message)
				: announcementCellFactory.isType(message) ? AnnouncementCellFactory.getMessageString(message)
				: eventCellFactory.isType(message) ? EventCellFactory.getMessageString(message)
				: customTextCellFactory.isType(message) ? customTextCellFactory.getPreviewText(context, message)
				: CustomThreePartImageCellFactory.isType(message) ? CustomThreePartImageCellFactory.getPreviewText(context, message)
				: locationCellFactory.isType(message) ? locationCellFactory.getPreviewText(context, message)
				: customSinglePartImageCellFactory.isType(message) ? customSinglePartImageCellFactory.getPreviewText(context, message)
				: isVideoMessage(message)  ? context.getString(R.string.layer_video_message_preview)
				: emergencyCellFactory.isType(message) ? emergencyCellFactory.getPreviewText(context, message) : "";
	}

	/**
	 * Any message not claimed by the three-part image, location or single-part image factories
	 * counts as text, including unknown types.
	 */
	public boolean hasText(Message message) {
		return !CustomThreePartImageCellFactory.isType(message) && !locationCellFactory.isType(message) && !customSinglePartImageCellFactory.isType(message);
	}

	/**
	 * Only messages claimed by the custom text factory show a time.
	 */
	public boolean showTime(Message message) {
		return customTextCellFactory.isType(message);
	}

	/**
	 * Covers five message types; image, location and video messages fall through to the empty
	 * string.
	 */
	public String getMessageString(Message message) {
		return surveyCellFactory.isType(message) ? SurveyCellFactory.getMessageString(message)
				: announcementCellFactory.isType(message) ? AnnouncementCellFactory.getMessageString(message)
				: eventCellFactory.isType(message) ? EventCellFactory.getMessageString(message)
				: customTextCellFactory.isType(message) ? CustomTextCellFactory.getMessageString(message)
				: emergencyCellFactory.isType(message) ? EmergencyCellFactory.getMessageString(message) : "";
	}

	public boolean isVideoMessage(Message message) {
		// A message with no parts makes iterator().next() throw, and a null MIME type throws here
		// as well.
		return message.getMessageParts().iterator().next().getMimeType().equals(VIDEO_MIME_TYPE);
	}
}
