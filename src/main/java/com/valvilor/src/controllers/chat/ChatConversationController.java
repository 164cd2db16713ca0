package com.valvilor.src.controllers.chat;

import com.valvilor.src.ui.adapters.list.chat.item.ConversationItem;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.query.RecyclerViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the rows of the conversation list ({@link ConversationItem}) in step with a conversations
 * query, optionally narrowed by a search, and tells its RecyclerViewCallback what changed. It is
 * the query controller's callback. Items are kept across refreshes (updated in place), so callers
 * may hold on to them.
 */
public class ChatConversationController implements RecyclerViewController.Callback {

    private LayerClient layerClient;
    private RecyclerViewController<Conversation> queryController;
    private RecyclerViewCallback callback;
    private long initialHistory;
    private boolean markRead;
    private String searchText;

    private final Map<String, ConversationItem> itemsById = new HashMap<>();
    private final List<ConversationItem> items = new ArrayList<>();

    /**
     * @param initialHistory how many historic messages a listed conversation should have ready;
     *                       the client keeps every message locally, so they are always there
     */
    public void init(LayerClient layerClient, RecyclerViewController<Conversation> queryController,
                     RecyclerViewCallback callback, long initialHistory) {
        this.layerClient = layerClient;
        this.queryController = queryController;
        this.callback = callback;
        this.initialHistory = initialHistory;
    }

    public long getInitialHistory() {
        return initialHistory;
    }

    public void onDestroy() {
        callback = null;
        items.clear();
        itemsById.clear();
    }

    /**
     * Shows only the conversations whose title or participant names contain the text; null or
     * empty shows all of them.
     */
    public void search(String searchText) {
        this.searchText = searchText;
        if (queryController == null) return;
        items.clear();
        items.addAll(buildItems(queryController));
        if (callback != null) callback.onDataSetChanged();
    }

    /**
     * Raised when the user marks a row read: the unread change that follows updates the row in
     * place, even if it would change the order, until a change report has been delivered.
     */
    public void setMarkRead(boolean markRead) {
        this.markRead = markRead;
    }

    public ConversationItem getItem(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Position of the row of that conversation, or null when it is not shown.
     */
    public Integer getPosition(ConversationItem item) {
        int index = items.indexOf(item);
        return index < 0 ? null : index;
    }

    // ---- RecyclerViewController.Callback ----

    @Override
    public void onQueryDataSetChanged(RecyclerViewController controller) {
        markRead = false;
        items.clear();
        items.addAll(buildItems(controller));
        if (callback != null) callback.onDataSetChanged();
    }

    @Override
    public void onQueryItemChanged(RecyclerViewController controller, int position) {
        Object object = controller.getItem(position);
        if (!(object instanceof Conversation)) {
            onQueryDataSetChanged(controller);
            return;
        }
        ConversationItem item = itemsById.get(String.valueOf(((Conversation) object).getId()));
        boolean wasShown = item != null && items.contains(item);
        if (item != null) item.update();
        boolean shown = item != null && item.matches(searchText);
        if (item == null || wasShown != shown) {
            onQueryDataSetChanged(controller);
            return;
        }
        markRead = false;
        int index = items.indexOf(item);
        if (index >= 0 && callback != null) callback.onItemChanged(index);
    }

    @Override
    public void onQueryItemRemoved(RecyclerViewController controller, int position) {
        List<ConversationItem> newItems = buildItems(controller);
        List<ConversationItem> kept = new ArrayList<>();
        for (ConversationItem item : items) {
            if (newItems.contains(item)) kept.add(item);
        }
        if (!kept.equals(newItems)) {
            onQueryDataSetChanged(controller);
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!newItems.contains(items.get(i))) {
                items.remove(i);
                if (callback != null) callback.onItemRemoved(i);
            }
        }
    }

    @Override
    public void onQueryItemRangeRemoved(RecyclerViewController controller, int positionStart, int itemCount) {
        onQueryItemRemoved(controller, positionStart);
    }

    /**
     * A moved conversation (a new last message) is re-read; a pending mark-read keeps the rows in
     * their places.
     */
    @Override
    public void onQueryItemMoved(RecyclerViewController controller, int fromPosition, int toPosition) {
        if (markRead) {
            markRead = false;
            for (int i = 0; i < items.size(); i++) {
                items.get(i).update();
                if (callback != null) callback.onItemChanged(i);
            }
            return;
        }
        onQueryDataSetChanged(controller);
    }

    /**
     * The rows for the controller's results in their order, reusing the items already made.
     */
    private List<ConversationItem> buildItems(RecyclerViewController controller) {
        Map<String, ConversationItem> newById = new HashMap<>();
        List<ConversationItem> result = new ArrayList<>();
        for (Object object : (List<?>) controller.getItems()) {
            if (!(object instanceof Conversation)) continue;
            Conversation conversation = (Conversation) object;
            String id = String.valueOf(conversation.getId());
            ConversationItem item = itemsById.get(id);
            if (item == null) {
                item = new ConversationItem(conversation, layerClient);
            } else {
                item.update();
            }
            newById.put(id, item);
            if (item.matches(searchText)) result.add(item);
        }
        itemsById.clear();
        itemsById.putAll(newById);
        return result;
    }

    /**
     * Receives the changes of the conversation rows, in the controller's positions.
     */
    public interface RecyclerViewCallback {
        void onDataSetChanged();

        void onItemChanged(int position);

        void onItemRemoved(int position);
    }
}
