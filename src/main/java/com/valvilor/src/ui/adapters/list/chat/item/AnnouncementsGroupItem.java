package com.valvilor.src.ui.adapters.list.chat.item;

import android.net.Uri;
import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.chat.AnnouncementsController;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The announcements of one sender, shown as one row of the announcements list. A group is keyed
 * by the sender identity of its announcements and the sender id carried in their payloads
 * (AnnouncementsController.getSenderKey / getMessageDataSenderKey); its announcements are kept
 * oldest first.
 */
public class AnnouncementsGroupItem extends BaseGroupItem {

    private final String senderId;
    private final String messageDataSenderId;
    private final Uri id;
    private final List<Announcement> announcements = new ArrayList<>();
    private Identity sender;

    public AnnouncementsGroupItem(String senderId, String messageDataSenderId) {
        this.senderId = senderId;
        this.messageDataSenderId = messageDataSenderId;
        Uri.Builder builder = Uri.parse(senderId == null ? "layer:///identities/system/" : senderId).buildUpon();
        if (messageDataSenderId != null) {
            builder.appendQueryParameter("sender", messageDataSenderId);
        }
        this.id = builder.build();
    }

    /**
     * The group key of an announcement, in the form of getId().
     */
    public static Uri keyOf(Message announcement) {
        return new AnnouncementsGroupItem(AnnouncementsController.getSenderKey(announcement),
                AnnouncementsController.getMessageDataSenderKey(announcement)).getId();
    }

    /**
     * Replaces the group's announcements (oldest first) and recounts the unread ones.
     */
    public void setAnnouncements(List<Announcement> list) {
        announcements.clear();
        announcements.addAll(list);
        int unread = 0;
        for (Announcement announcement : announcements) {
            if (announcement.isUnread()) unread++;
        }
        unreadMessageCount = unread;
        sender = announcements.isEmpty() ? null : announcements.get(announcements.size() - 1).getSender();
    }

    public String getSenderId() {
        return senderId;
    }

    public String getMessageDataSenderId() {
        return messageDataSenderId;
    }

    /**
     * The group's announcements, oldest first.
     */
    public List<Announcement> getList() {
        return announcements;
    }

    @Override
    public Uri getId() {
        return id;
    }

    /**
     * The sender's display name, or null when the sender has none.
     */
    @Override
    public String getTitle() {
        if (sender == null || TextUtils.isEmpty(sender.getDisplayName())) return null;
        return sender.getDisplayName();
    }

    @Override
    public String getImageUrl() {
        return sender == null ? null : sender.getAvatarImageUrl();
    }

    @Override
    public Message getLastMessage() {
        return announcements.isEmpty() ? null : announcements.get(announcements.size() - 1);
    }

    @Override
    public Set<Identity> getIdentities() {
        return sender == null ? Collections.<Identity>emptySet() : Collections.singleton(sender);
    }

    /**
     * An icon by the type of the latest announcement.
     */
    @Override
    public int getPlaceholderImage() {
        AnnouncementMessageType data = AnnouncementsController.getData(getLastMessage());
        String type = data.getMessageType();
        if ("EmergencyNotification".equals(type)) {
            return R.drawable.ic_announcements_system;
        } else if ("AutoMessage".equals(type) || "EventAutoMessage".equals(type) || "EventInviteMessage".equals(type)) {
            return R.drawable.ic_announcements_event;
        } else if ("SurveyMessage".equals(type) || "RemindMessage".equals(type)) {
            return R.drawable.ic_announcements_survey;
        }
        return R.drawable.ic_announcements_house;
    }

    /**
     * Besides the title, a search also matches the subjects of the group's announcements.
     */
    @Override
    public boolean matches(String searchText) {
        if (super.matches(searchText)) return true;
        String token = searchText.trim().toLowerCase(Locale.getDefault());
        for (Announcement announcement : announcements) {
            String subject = AnnouncementsController.getData(announcement).getSubject();
            if (subject != null && subject.toLowerCase(Locale.getDefault()).contains(token)) return true;
        }
        return false;
    }
}
