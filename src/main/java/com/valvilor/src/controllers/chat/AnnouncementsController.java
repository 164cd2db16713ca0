package com.valvilor.src.controllers.chat;

import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.valvilor.src.models.core.AnnouncementMessageType;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.sdk.query.RecyclerViewController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the announcements of one announcement group (one sender, see
 * {@link com.valvilor.src.ui.adapters.list.chat.item.AnnouncementsGroupItem}) out of the results of
 * an announcements query, and tells its RecyclerViewCallback how the list changed. Also parses the
 * JSON payload of announcement messages ({@link #getData(Message)}).
 */
public class AnnouncementsController implements RecyclerViewController.Callback {

    public static final String JSON_MIME_TYPE = "application/json";

    private static final Gson GSON = new Gson();
    /**
     * A message's payload never changes, so parsed payloads are kept by message id.
     */
    private static final LruCache<String, AnnouncementMessageType> DATA_CACHE = new LruCache<>(256);

    private String senderId;
    private String messageDataSenderId;
    private LayerClient layerClient;
    private RecyclerViewCallback callback;
    private AnnouncementsLoaderListener loaderListener;
    private final List<Announcement> announcements = new ArrayList<>();
    private boolean loading;

    /**
     * @param senderId            id of the group's sender identity (AnnouncementsGroupItem.getSenderId())
     * @param messageDataSenderId the sender id carried in the payloads of the group (may be null)
     */
    public void init(String senderId, String messageDataSenderId, LayerClient layerClient,
                     RecyclerViewCallback callback, AnnouncementsLoaderListener loaderListener) {
        this.senderId = senderId;
        this.messageDataSenderId = messageDataSenderId;
        this.layerClient = layerClient;
        this.callback = callback;
        this.loaderListener = loaderListener;
        // The query results arrive once the adapter's controller is executed.
        loading = true;
        if (loaderListener != null) {
            loaderListener.onLoadAnnouncementsStart();
        }
    }

    public void onDestroy() {
        callback = null;
        loaderListener = null;
        announcements.clear();
    }

    /**
     * Announcements carry a system sender; that is who the cells show as sender.
     */
    public Identity getSender(Message message) {
        return message == null ? null : message.getSender();
    }

    public Announcement getItem(int position) {
        return announcements.get(position);
    }

    public int getItemCount() {
        return announcements.size();
    }

    /**
     * The position of the announcement in this group, or null when it is not in it.
     */
    public Integer getPosition(Announcement announcement) {
        int index = announcements.indexOf(announcement);
        return index < 0 ? null : index;
    }

    /**
     * Whether the announcement belongs to the group this controller shows.
     */
    public boolean belongsToGroup(Message announcement) {
        return TextUtils.equals(getSenderKey(announcement), emptyToNull(senderId))
                && TextUtils.equals(getMessageDataSenderKey(announcement), emptyToNull(messageDataSenderId));
    }

    // ---- RecyclerViewController.Callback ----

    @Override
    public void onQueryDataSetChanged(RecyclerViewController controller) {
        announcements.clear();
        announcements.addAll(filter(controller));
        if (callback != null) {
            callback.onDataSetChanged();
        }
        finishLoading();
    }

    @Override
    public void onQueryItemChanged(RecyclerViewController controller, int position) {
        Object item = controller.getItem(position);
        List<Announcement> filtered = filter(controller);
        if (!filtered.equals(announcements)) {
            onQueryDataSetChanged(controller);
            return;
        }
        int index = announcements.indexOf(item);
        if (index >= 0) {
            // New wrapper objects carry the new state.
            announcements.set(index, (Announcement) item);
            if (callback != null) callback.onItemChanged(index);
        }
    }

    @Override
    public void onQueryItemRemoved(RecyclerViewController controller, int position) {
        List<Announcement> filtered = filter(controller);
        if (!removeMissing(filtered)) {
            onQueryDataSetChanged(controller);
        }
    }

    @Override
    public void onQueryItemRangeRemoved(RecyclerViewController controller, int positionStart, int itemCount) {
        onQueryItemRemoved(controller, positionStart);
    }

    /**
     * When the new list is the old one minus some announcements, removes those one by one and
     * reports each removal. Returns false when the lists differ otherwise.
     */
    private boolean removeMissing(List<Announcement> filtered) {
        Set<Announcement> remaining = new HashSet<>(filtered);
        List<Announcement> kept = new ArrayList<>();
        for (Announcement announcement : announcements) {
            if (remaining.contains(announcement)) kept.add(announcement);
        }
        if (!kept.equals(filtered)) return false;
        for (int i = announcements.size() - 1; i >= 0; i--) {
            if (!remaining.contains(announcements.get(i))) {
                announcements.remove(i);
                if (callback != null) callback.onItemRemoved(i);
            }
        }
        return true;
    }

    private List<Announcement> filter(RecyclerViewController controller) {
        List<Announcement> result = new ArrayList<>();
        for (Object item : (List<?>) controller.getItems()) {
            if (item instanceof Announcement && belongsToGroup((Announcement) item)) {
                result.add((Announcement) item);
            }
        }
        return result;
    }

    private void finishLoading() {
        if (loading) {
            loading = false;
            if (loaderListener != null) loaderListener.onLoadAnnouncementsFinish();
        }
    }

    // ---- payloads and grouping keys ----

    /**
     * The parsed JSON payload of an announcement message (its first application/json part).
     * Never null: messages without a readable payload give
     * {@link AnnouncementMessageType#STUB_INSTANCE}.
     */
    public static AnnouncementMessageType getData(Message message) {
        if (message == null) return AnnouncementMessageType.STUB_INSTANCE;
        String key = message.getId() != null ? message.getId().toString() : null;
        if (key != null) {
            AnnouncementMessageType cached = DATA_CACHE.get(key);
            if (cached != null) return cached;
        }
        MessagePart jsonPart = null;
        List<MessagePart> parts = message.getMessageParts();
        if (parts != null) {
            for (MessagePart part : parts) {
                String mimeType = part.getMimeType();
                if (mimeType != null && mimeType.startsWith(JSON_MIME_TYPE)) {
                    jsonPart = part;
                    break;
                }
            }
        }
        if (jsonPart == null || !jsonPart.isContentReady() || jsonPart.getData() == null) {
            return AnnouncementMessageType.STUB_INSTANCE;
        }
        AnnouncementMessageType data;
        try {
            data = GSON.fromJson(new String(jsonPart.getData(), StandardCharsets.UTF_8), AnnouncementMessageType.class);
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) return AnnouncementMessageType.STUB_INSTANCE;
        if (key != null) DATA_CACHE.put(key, data);
        return data;
    }

    /**
     * Key of the announcement's sender: the id of its sender identity, or null without a sender.
     */
    public static String getSenderKey(Message announcement) {
        Identity sender = announcement == null ? null : announcement.getSender();
        return sender == null || sender.getId() == null ? null : sender.getId().toString();
    }

    /**
     * The sender id of the announcement's payload, or null when it has none.
     */
    public static String getMessageDataSenderKey(Message announcement) {
        return emptyToNull(getData(announcement).getSenderId());
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * Receives the changes of the group's list, in the controller's positions.
     */
    public interface RecyclerViewCallback {
        void onDataSetChanged();

        void onItemChanged(int position);

        void onItemRemoved(int position);
    }

    /**
     * Told when the group's announcements start loading and when the first results are in.
     */
    public interface AnnouncementsLoaderListener {
        void onLoadAnnouncementsStart();

        void onLoadAnnouncementsFinish();
    }
}
