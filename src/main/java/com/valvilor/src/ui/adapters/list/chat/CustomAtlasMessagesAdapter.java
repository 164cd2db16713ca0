package com.valvilor.src.ui.adapters.list.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Predicate;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.RecyclerViewController;
import com.calroto.sdk.query.SortDescriptor;
import com.squareup.picasso.Picasso;

/**
 * The messages of one chat conversation, oldest first, with the typing indicator as footer. The
 * list is empty until setConversation() is called.
 */
public class CustomAtlasMessagesAdapter extends BaseMessagesAdapter<Message> {

    private Conversation conversation;

    public CustomAtlasMessagesAdapter(Context context, LayerClient layerClient, Picasso picasso) {
        super(context, layerClient, picasso, TYPE_CONVERSATION);
    }

    /**
     * Lists the messages of this conversation, in their order in it.
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        setQuery(Query.builder(Message.class)
                .predicate(new Predicate(Message.Property.CONVERSATION, Predicate.Operator.EQUAL_TO, conversation))
                .sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.ASCENDING))
                .build());
    }

    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!isFooterPosition(position)) {
            mQueryController.updateBoundPosition(position);
        }
        super.onBindViewHolder(viewHolder, position);
    }

    /**
     * Called from the super constructor: the callback only uses the adapter's own methods.
     */
    @Override
    protected RecyclerViewController.Callback getUICallback() {
        return new MessagesCallback();
    }

    /**
     * Refreshes the rows around a change: the neighbours' grouping (sender title, time) and the
     * delivery status of the user's latest message depend on it.
     */
    private void notifyNeighboursChanged(int positionStart, int itemCount) {
        int count = getMessagesShownCount();
        int before = positionStart - 1;
        int after = positionStart + itemCount;
        if (before >= 0 && before < count) notifyItemChanged(before);
        if (after >= 0 && after < count) notifyItemChanged(after);
        // The status moves to the latest own message.
        for (int i = Math.min(before - 1, count - 1); i >= 0; i--) {
            if (isMe(getItem(i))) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Maps the query's changes to the adapter; positions are the same because the footer comes
     * after the messages.
     */
    private class MessagesCallback implements RecyclerViewController.Callback {

        @Override
        public void onQueryDataSetChanged(RecyclerViewController controller) {
            notifyDataSetChanged();
        }

        @Override
        public void onQueryItemChanged(RecyclerViewController controller, int position) {
            notifyItemChanged(position);
        }

        @Override
        public void onQueryItemRangeChanged(RecyclerViewController controller, int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onQueryItemInserted(RecyclerViewController controller, int position) {
            onQueryItemRangeInserted(controller, position, 1);
        }

        @Override
        public void onQueryItemRangeInserted(RecyclerViewController controller, int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
            notifyNeighboursChanged(positionStart, itemCount);
            if (positionStart + itemCount == controller.getItemCount()) {
                notifyMessageAppended((Message) controller.getItem(controller.getItemCount() - 1));
            }
        }

        @Override
        public void onQueryItemRemoved(RecyclerViewController controller, int position) {
            onQueryItemRangeRemoved(controller, position, 1);
        }

        @Override
        public void onQueryItemRangeRemoved(RecyclerViewController controller, int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
            notifyNeighboursChanged(positionStart, 0);
        }

        @Override
        public void onQueryItemMoved(RecyclerViewController controller, int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }
    }
}
