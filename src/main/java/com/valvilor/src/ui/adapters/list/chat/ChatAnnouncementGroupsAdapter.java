/*
 * Shows announcement groups in the shared group list by delegating item count, items, positions,
 * search and mark-read state to an AnnouncementGroupsController. The controller is created lazily
 * in getUICallback, which the base constructor calls, and is then initialised in this constructor
 * with the client and this adapter. The controller reports changes back through the
 * RecyclerViewCallback methods, which turn them into adapter notifications.
 */
package com.valvilor.src.ui.adapters.list.chat;

import android.content.Context;

import com.valvilor.src.controllers.chat.AnnouncementGroupsController;
import com.valvilor.src.ui.adapters.list.chat.item.AnnouncementsGroupItem;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Announcement;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.RecyclerViewController;
import com.calroto.sdk.query.SortDescriptor;
import com.squareup.picasso.Picasso;

import java.util.Collection;

public class ChatAnnouncementGroupsAdapter
        extends BaseChatGroupAdapter<Announcement, AnnouncementsGroupItem>
        implements AnnouncementGroupsController.RecyclerViewCallback {

    /**
     * Has no initializer, so the instance created by getUICallback during super(...) survives; an
     * initializer would run after super(...) and replace it.
     */
    private AnnouncementGroupsController announcementGroupsController;

    public ChatAnnouncementGroupsAdapter(Context context, LayerClient layerClient, Picasso picasso, boolean markAsHidden) {
        this(context, layerClient, picasso, null, markAsHidden);
    }

    public ChatAnnouncementGroupsAdapter(Context context, LayerClient layerClient, Picasso picasso, Collection<String> updateAttributes, boolean markAsHidden) {
        super(context, layerClient, picasso, updateAttributes);
        // The field is already non-null here because super(...) called getUICallback.
        announcementGroupsController.init(layerClient, this, markAsHidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        announcementGroupsController.onDestroy();
    }

    @Override
    public Query<Announcement> createQuery() {
        // Oldest announcements first by received time; with no predicate, every announcement
        // matches.
        return Query.builder(Announcement.class)
                .sortDescriptor(new SortDescriptor(Message.Property.RECEIVED_AT, SortDescriptor.Order.ASCENDING))
                .build();
    }

    @Override
    public void search(String searchText) {
        announcementGroupsController.search(searchText);
    }

    @Override
    protected RecyclerViewController.Callback getUICallback() {
        if (announcementGroupsController == null) {
            announcementGroupsController = new AnnouncementGroupsController();
        }
        return announcementGroupsController;
    }

    @Override
    public Integer getPosition(AnnouncementsGroupItem announcementsGroupItem) {
        return announcementGroupsController.getPosition(announcementsGroupItem);
    }

    @Override
    public Integer getPosition(AnnouncementsGroupItem announcementsGroupItem, int i) {
        // The index argument is ignored; the lookup is the same as the one-argument form.
        return announcementGroupsController.getPosition(announcementsGroupItem);
    }

    @Override
    public AnnouncementsGroupItem getItem(int position) {
        return announcementGroupsController.getItem(position);
    }

    @Override
    public int getItemCount() {
        return announcementGroupsController.getItemCount();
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
    public void onItemChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void onItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public void setMarkRead(boolean markRead) {
        // Sets the flag read by the base onBindViewHolder and passes the same value to the
        // controller.
        this.markRead = markRead;
        this.announcementGroupsController.setMarkRead(markRead);
    }
}
