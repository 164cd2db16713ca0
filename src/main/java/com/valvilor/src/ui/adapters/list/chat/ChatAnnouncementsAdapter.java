/*
 * Displays the announcements of one conversation as messages through BaseMessagesAdapter, with an
 * AnnouncementsController supplying items, positions and senders. The constructor gives the
 * controller both identity ids and the loader listener, then sets a query for all announcements
 * ordered oldest first by received time. Changes come back through the RecyclerViewCallback
 * methods as adapter notifications.
 */
package com.valvilor.src.ui.adapters.list.chat;

import android.content.Context;

import com.valvilor.src.controllers.chat.AnnouncementsController;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.RecyclerViewController;
import com.calroto.sdk.query.SortDescriptor;
import com.squareup.picasso.Picasso;

public class ChatAnnouncementsAdapter
        extends BaseMessagesAdapter<Announcement>
        implements AnnouncementsController.RecyclerViewCallback {

    /**
     * Assigned only in getUICallback and has no initializer, so an instance created there during
     * super(...) is not overwritten.
     */
    private AnnouncementsController announcementsController;

    public ChatAnnouncementsAdapter(String currentUserIdentityId, String conversationIdentityId, Context context, AnnouncementsController.AnnouncementsLoaderListener announcementsLoaderListener, LayerClient layerClient, Picasso picasso) {
        super(context, layerClient, picasso, TYPE_ANNOUNCEMENTS);
        // This call depends on getUICallback having already run during super(...), since that is
        // the only place the controller is created.
        announcementsController.init(currentUserIdentityId, conversationIdentityId, layerClient, this, announcementsLoaderListener);
        mQueryController.setQuery(
                Query.builder(Announcement.class)
                        .sortDescriptor(new SortDescriptor(Message.Property.RECEIVED_AT, SortDescriptor.Order.ASCENDING))
                        .build());
    }

    @Override
    protected Identity getSender(Message message) {
        // The sender identity comes from the controller, which received both identity ids in init.
        return announcementsController.getSender(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        announcementsController.onDestroy();
    }

    @Override
    protected RecyclerViewController.Callback getUICallback() {
        if (announcementsController == null) {
            announcementsController = new AnnouncementsController();
        }
        return announcementsController;
    }

    @Override
    public Integer getPosition(Announcement announcement) {
        return announcementsController.getPosition(announcement);
    }

    @Override
    public Integer getPosition(Announcement announcement, int i) {
        // The index argument is ignored; the lookup is the same as the one-argument form.
        return announcementsController.getPosition(announcement);
    }

    @Override
    protected boolean isOneOnOne(Message message) {
        // Every announcement is treated as one-on-one, whatever the message.
        return true;
    }

    @Override
    public Announcement getItem(int position) {
        return announcementsController.getItem(position);
    }

    @Override
    public int getItemCount() {
        return announcementsController.getItemCount();
    }

    @Override
    public void onDataSetChanged() {
        // Only a full refresh; this adapter has no load listener to notify.
        notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void onItemRemoved(int position) {
        notifyItemRemoved(position);
    }
}
