/*
 * Lists conversations with more than one participant, the most recent last message first, using
 * ChatConversationController for items, positions, search and mark-read state. The controller is
 * created lazily by getUICallback during the base constructor and then initialised here with the
 * client, the shared query controller and this adapter as its change callback. Each bind first
 * reports its position to the query controller, then lets the base class bind the row.
 */
package com.valvilor.src.ui.adapters.list.chat;

import android.content.Context;

import com.valvilor.src.controllers.chat.ChatConversationController;
import com.valvilor.src.ui.adapters.list.chat.item.ConversationItem;
import com.valvilor.src.ui.adapters.list.chat.viewholder.ChatGroupVH;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.RecyclerViewController;
import com.calroto.sdk.query.SortDescriptor;
import com.squareup.picasso.Picasso;

import java.util.Collection;

public class ChatConversationsAdapter
        extends BaseChatGroupAdapter<Conversation, ConversationItem>
        implements ChatConversationController.RecyclerViewCallback {

    /**
     * Has no initializer, so the instance created by getUICallback during super(...) is not
     * overwritten afterwards.
     */
    private ChatConversationController chatConversationController;

    public ChatConversationsAdapter(Context context, LayerClient layerClient, Picasso picasso) {
        this(context, layerClient, picasso, null);
    }

    public ChatConversationsAdapter(Context context, LayerClient layerClient, Picasso picasso, Collection<String> updateAttributes) {
        super(context, layerClient, picasso, updateAttributes);
        // mInitialHistory is still 0 here, because its setter can only be called once the adapter
        // exists.
        chatConversationController.init(layerClient, queryController, this, mInitialHistory);
    }

    @Override
    public Query<Conversation> createQuery() {
        // PARTICIPANT_COUNT greater than 1, so a conversation with a count of 1 or less never
        // appears.
        return Query.builder(Conversation.class)
                .predicate(new Predicate(Conversation.Property.PARTICIPANT_COUNT, Predicate.Operator.GREATER_THAN, 1))
                .sortDescriptor(new SortDescriptor(Conversation.Property.LAST_MESSAGE_RECEIVED_AT, SortDescriptor.Order.DESCENDING))
                .build();
    }

    @Override
    public void search(String searchText) {
        chatConversationController.search(searchText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatConversationController.onDestroy();
    }

    @Override
    protected RecyclerViewController.Callback getUICallback() {
        if (chatConversationController == null) {
            chatConversationController = new ChatConversationController();
        }
        return chatConversationController;
    }

    @Override
    public void onBindViewHolder(ChatGroupVH viewHolder, int position) {
        queryController.updateBoundPosition(position);
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return chatConversationController.getItemCount();
    }

    @Override
    public Integer getPosition(ConversationItem conversationItem) {
        return chatConversationController.getPosition(conversationItem);
    }

    @Override
    public Integer getPosition(ConversationItem conversationItem, int i) {
        // The index argument is ignored; the lookup is the same as the one-argument form.
        return chatConversationController.getPosition(conversationItem);
    }

    @Override
    public ConversationItem getItem(int position) {
        return chatConversationController.getItem(position);
    }

    @Override
    public void onDataSetChanged() {
        // Full refresh first, then the load listener, if one is set, is told loading finished.
        notifyDataSetChanged();
        if (loadListener != null) {
            loadListener.onLoadCompleted();
        }
    }

    @Override
    public void onItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public void onItemChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void setMarkRead(boolean markRead) {
        // The flag is consumed by the next base onBindViewHolder; the controller gets the same
        // value.
        this.markRead = markRead;
        this.chatConversationController.setMarkRead(markRead);
    }
}
