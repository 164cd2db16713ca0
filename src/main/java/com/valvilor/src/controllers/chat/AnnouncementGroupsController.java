package com.valvilor.src.controllers.chat;

import android.net.Uri;

import com.valvilor.src.ui.adapters.list.chat.item.AnnouncementsGroupItem;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.query.RecyclerViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the results of an announcements query into groups, one per sender
 * ({@link AnnouncementsGroupItem}), newest group first, optionally narrowed by a search. It is the
 * query's callback and tells its RecyclerViewCallback how the list of groups changed. Group items
 * are kept across refreshes (updated in place), so callers may hold on to them.
 */
public class AnnouncementGroupsController implements RecyclerViewController.Callback {

    private LayerClient layerClient;
    private RecyclerViewCallback callback;
    private boolean markAsHidden;
    private boolean markRead;
    private String searchText;
    private RecyclerViewController lastController;

    /**
     * All groups built from the last results, by key.
     */
    private final Map<String, AnnouncementsGroupItem> groups = new HashMap<>();
    /**
     * The groups shown: those matching the search, newest first.
     */
    private final List<AnnouncementsGroupItem> items = new ArrayList<>();

    /**
     * @param markAsHidden hides the "mark as read" quick action of every row
     */
    public void init(LayerClient layerClient, RecyclerViewCallback callback, boolean markAsHidden) {
        this.layerClient = layerClient;
        this.callback = callback;
        this.markAsHidden = markAsHidden;
        for (AnnouncementsGroupItem item : groups.values()) {
            item.setMarkAsReadHidden(markAsHidden);
        }
    }

    public void onDestroy() {
        callback = null;
        lastController = null;
        groups.clear();
        items.clear();
    }

    /**
     * Shows only the groups whose title or announcement subjects contain the text; null or empty
     * shows every group.
     */
    public void search(String searchText) {
        this.searchText = searchText;
        rebuild(true);
    }

    /**
     * Raised when the user marks a row read: the unread changes that follow update the rows in
     * place, without reloading the list, until a change report has been delivered.
     */
    public void setMarkRead(boolean markRead) {
        this.markRead = markRead;
    }

    public AnnouncementsGroupItem getItem(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Position of the group (matched by key), or null when it is not shown.
     */
    public Integer getPosition(AnnouncementsGroupItem item) {
        int index = items.indexOf(item);
        return index < 0 ? null : index;
    }

    // ---- RecyclerViewController.Callback: every change regroups the current results ----

    @Override
    public void onQueryDataSetChanged(RecyclerViewController controller) {
        lastController = controller;
        rebuild(true);
    }

    @Override
    public void onQueryItemChanged(RecyclerViewController controller, int position) {
        lastController = controller;
        rebuild(false);
    }

    @Override
    public void onQueryItemRangeChanged(RecyclerViewController controller, int positionStart, int itemCount) {
        lastController = controller;
        rebuild(false);
    }

    @Override
    public void onQueryItemInserted(RecyclerViewController controller, int position) {
        lastController = controller;
        rebuild(false);
    }

    @Override
    public void onQueryItemRangeInserted(RecyclerViewController controller, int positionStart, int itemCount) {
        lastController = controller;
        rebuild(false);
    }

    @Override
    public void onQueryItemRemoved(RecyclerViewController controller, int position) {
        lastController = controller;
        rebuild(false);
    }

    @Override
    public void onQueryItemRangeRemoved(RecyclerViewController controller, int positionStart, int itemCount) {
        lastController = controller;
        rebuild(false);
    }

    @Override
    public void onQueryItemMoved(RecyclerViewController controller, int fromPosition, int toPosition) {
        lastController = controller;
        rebuild(false);
    }

    /**
     * Regroups the last results. With forceReload (new results or a new search) the whole list is
     * reported as changed; otherwise only what changed is reported: changed rows when the rows stay
     * the same, removed rows when some rows only went away, else the whole list.
     */
    private void rebuild(boolean forceReload) {
        Map<String, List<Announcement>> byKey = new LinkedHashMap<>();
        Map<String, String[]> senders = new HashMap<>();
        if (lastController != null) {
            for (Object object : (List<?>) lastController.getItems()) {
                if (!(object instanceof Announcement)) continue;
                Announcement announcement = (Announcement) object;
                String senderKey = AnnouncementsController.getSenderKey(announcement);
                String dataSenderKey = AnnouncementsController.getMessageDataSenderKey(announcement);
                String key = AnnouncementsGroupItem.keyOf(announcement).toString();
                List<Announcement> list = byKey.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    byKey.put(key, list);
                    senders.put(key, new String[]{senderKey, dataSenderKey});
                }
                list.add(announcement);
            }
        }

        // Snapshot of what the rows showed, to tell which rows changed.
        Map<String, String> before = new HashMap<>();
        for (AnnouncementsGroupItem item : items) {
            before.put(item.getId().toString(), describe(item));
        }

        Map<String, AnnouncementsGroupItem> newGroups = new HashMap<>();
        for (Map.Entry<String, List<Announcement>> entry : byKey.entrySet()) {
            List<Announcement> list = entry.getValue();
            // Oldest first, whatever order the query gave.
            Collections.sort(list, new Comparator<Announcement>() {
                @Override
                public int compare(Announcement a, Announcement b) {
                    return compareDates(a.getReceivedAt(), b.getReceivedAt());
                }
            });
            AnnouncementsGroupItem item = groups.get(entry.getKey());
            if (item == null) {
                String[] sender = senders.get(entry.getKey());
                item = new AnnouncementsGroupItem(sender[0], sender[1]);
            }
            item.setAnnouncements(list);
            item.setMarkAsReadHidden(markAsHidden);
            newGroups.put(entry.getKey(), item);
        }
        groups.clear();
        groups.putAll(newGroups);

        List<AnnouncementsGroupItem> newItems = new ArrayList<>();
        for (AnnouncementsGroupItem item : groups.values()) {
            if (item.matches(searchText)) newItems.add(item);
        }
        Collections.sort(newItems, new Comparator<AnnouncementsGroupItem>() {
            @Override
            public int compare(AnnouncementsGroupItem a, AnnouncementsGroupItem b) {
                // Newest latest announcement first.
                return compareDates(b.getLastMessageDate(), a.getLastMessageDate());
            }
        });

        boolean inPlace = markRead;
        markRead = false;
        if (forceReload && !inPlace) {
            replaceItems(newItems);
            if (callback != null) callback.onDataSetChanged();
            return;
        }

        if (sameKeys(items, newItems) || (inPlace && sameKeySet(items, newItems))) {
            // Same rows: report the rows whose content changed. With a pending mark-read the rows
            // keep their places even if the order would change.
            if (!sameKeys(items, newItems)) {
                newItems = new ArrayList<>(items);
            }
            replaceItems(newItems);
            if (callback != null) {
                for (int i = 0; i < items.size(); i++) {
                    AnnouncementsGroupItem item = items.get(i);
                    if (!describe(item).equals(before.get(item.getId().toString()))) {
                        callback.onItemChanged(i);
                    }
                }
            }
            return;
        }

        if (isRemovalOnly(items, newItems)) {
            List<AnnouncementsGroupItem> old = new ArrayList<>(items);
            for (int i = old.size() - 1; i >= 0; i--) {
                if (!newItems.contains(old.get(i))) {
                    items.remove(i);
                    if (callback != null) callback.onItemRemoved(i);
                }
            }
            if (callback != null) {
                for (int i = 0; i < items.size(); i++) {
                    AnnouncementsGroupItem item = items.get(i);
                    if (!describe(item).equals(before.get(item.getId().toString()))) {
                        callback.onItemChanged(i);
                    }
                }
            }
            return;
        }

        replaceItems(newItems);
        if (callback != null) callback.onDataSetChanged();
    }

    private void replaceItems(List<AnnouncementsGroupItem> newItems) {
        List<AnnouncementsGroupItem> copy = new ArrayList<>(newItems);
        items.clear();
        items.addAll(copy);
    }

    /**
     * What a row shows, as a string to compare.
     */
    private static String describe(AnnouncementsGroupItem item) {
        Uri lastId = item.getLastMessage() == null ? null : ((Announcement) item.getLastMessage()).getId();
        return item.getList().size() + "|" + item.getUnreadMessageCount() + "|" + lastId + "|"
                + item.getTitle() + "|" + item.getImageUrl();
    }

    private static boolean sameKeys(List<AnnouncementsGroupItem> a, List<AnnouncementsGroupItem> b) {
        return a.equals(b);
    }

    private static boolean sameKeySet(List<AnnouncementsGroupItem> a, List<AnnouncementsGroupItem> b) {
        return a.size() == b.size() && a.containsAll(b);
    }

    /**
     * Whether b is a with some items left out (same order otherwise).
     */
    private static boolean isRemovalOnly(List<AnnouncementsGroupItem> a, List<AnnouncementsGroupItem> b) {
        if (b.size() >= a.size()) return false;
        List<AnnouncementsGroupItem> kept = new ArrayList<>();
        for (AnnouncementsGroupItem item : a) {
            if (b.contains(item)) kept.add(item);
        }
        return kept.equals(b);
    }

    private static int compareDates(Date a, Date b) {
        if (a == null && b == null) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    /**
     * Receives the changes of the list of groups, in the controller's positions.
     */
    public interface RecyclerViewCallback {
        void onDataSetChanged();

        void onItemChanged(int position);

        void onItemRemoved(int position);
    }
}
