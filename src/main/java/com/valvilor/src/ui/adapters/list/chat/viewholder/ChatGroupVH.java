/*
 * Fills one recycled list row from a BaseGroupItem and reports taps on it. bind is the only entry
 * point for showing an item: it stores the item, then sets the title, image, message preview,
 * time, unread badge and whether the "mark as read" action is shown, and records the item's
 * identities at the identity listener. The click listeners are attached once, in the constructor,
 * and read clickListener and markeReadOpened only when a tap happens. The swipe code sets
 * markeReadOpened from outside and reads getActionWidth, which depends on the visibility that bind
 * last set.
 */
package com.valvilor.src.ui.adapters.list.chat.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.ui.adapters.list.chat.item.AnnouncementsGroupItem;
import com.valvilor.src.ui.adapters.list.chat.item.BaseGroupItem;
import com.valvilor.src.ui.adapters.list.chat.item.ConversationItem;
import com.valvilor.src.ui.views.itemtouchhelper.Extension;
import com.valvilor.src.utils.AtlasUtil;
import com.calroto.atlas.util.IdentityRecyclerViewEventListener;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;

/**
 * Row of a chat group list (layout list_item_chat_conversation): image, title, time and preview of
 * the last message, unread badge, and behind the row a "mark as read" action that a swipe reveals
 * (the swipe moves chatContainer; ItemTouchHelperCallback drives it and tells the row whether the
 * action is open).
 */
public class ChatGroupVH<Item extends BaseGroupItem> extends RecyclerView.ViewHolder implements Extension {

    private final Context context;
    private final AtlasUtil atlasUtil;
    /**
     * Used only to tell whether the last message was sent by the signed-in user; when it is null,
     * no preview gets the "you" prefix.
     */
    private final LayerClient layerClient;

    /**
     * The front of the row, translated by swipes.
     */
    public final View chatContainer;
    private final View markReadContainer;
    private final TextView markReadButton;
    private final ImageView avatarView;
    private final TextView titleView;
    private final TextView timeView;
    private final TextView lastMessageView;
    private final TextView unreadCountView;

    /**
     * The item from the latest bind, which listeners read through getGroupItem; it is null until
     * the first bind.
     */
    private Item groupItem;
    private OnClickListener clickListener;
    /**
     * Set by the swipe code through setMarkeReadOpened; each click passes its value at that
     * moment, so the listener can tell a tap on an open row from a tap on a closed one.
     */
    private boolean markeReadOpened;

    public ChatGroupVH(Context context, AtlasUtil atlasUtil, LayerClient layerClient, View itemView) {
        super(itemView);
        this.context = context;
        this.atlasUtil = atlasUtil;
        this.layerClient = layerClient;

        chatContainer = itemView.findViewById(R.id.chat_container);
        markReadContainer = itemView.findViewById(R.id.mark_read_container);
        markReadButton = (TextView) itemView.findViewById(R.id.mark_read_button);
        avatarView = (ImageView) itemView.findViewById(R.id.avatar_iv);
        titleView = (TextView) itemView.findViewById(R.id.title_tv);
        timeView = (TextView) itemView.findViewById(R.id.time_tv);
        lastMessageView = (TextView) itemView.findViewById(R.id.last_message_tv);
        unreadCountView = (TextView) itemView.findViewById(R.id.unread_count_tv);

        // The listeners do not capture the listener or the state when they are made, so a later
        // setClickListener or setMarkeReadOpened takes effect without registering them again.
        chatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onClick(ChatGroupVH.this, markeReadOpened);
            }
        });
        chatContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no listener this returns false, so the long press is not reported as
                // handled.
                return clickListener != null && clickListener.onLongClick(ChatGroupVH.this);
            }
        });
        markReadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onMarkReadClicked(ChatGroupVH.this, markeReadOpened);
            }
        });

        // The primary app color from ColorsPicker when an instance exists, otherwise the color
        // resource.
        int actionColor = ColorsPicker.getInstance() != null
                ? ColorsPicker.getInstance().getPrimaryAppColor()
                : context.getResources().getColor(R.color.valvilor_new_app_header);
        markReadContainer.setBackgroundColor(actionColor);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Item getGroupItem() {
        return groupItem;
    }

    /**
     * Whether the row is swiped open so that its "mark as read" action shows.
     */
    public boolean isMarkeReadOpened() {
        return markeReadOpened;
    }

    public void setMarkeReadOpened(boolean markeReadOpened) {
        this.markeReadOpened = markeReadOpened;
    }

    /**
     * How far the row opens: the width of the "mark as read" action.
     */
    @Override
    public float getActionWidth() {
        // An INVISIBLE view still has a width, so the visibility check is what stops a row without
        // the action from opening; bind sets it to INVISIBLE when nothing is unread or the action
        // is hidden.
        return markReadContainer.getVisibility() == View.VISIBLE ? markReadContainer.getWidth() : 0;
    }

    /**
     * Shows the item and records at the identity listener which identities this position shows.
     */
    public void bind(int position, Item item, IdentityRecyclerViewEventListener identityEventListener) {
        // The item is stored before the views are filled, so any click after this refers to the
        // new item.
        this.groupItem = item;

        String title = item.getTitle();
        // A null or empty title falls back to a generic string: the announcements title for
        // AnnouncementsGroupItem, otherwise the personal-conversation string.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(item instanceof AnnouncementsGroupItem
                    ? R.string.chat_announcements_default_title : R.string.personal_conversation);
        }
        titleView.setText(title);

        bindImage(item);
        bindLastMessage(item);

        Date date = item.getLastMessageDate();
        // The empty string clears the time a recycled row may still show.
        timeView.setText(date == null ? "" : formatTime(date));

        int unread = item.getUnreadMessageCount();
        boolean hasUnread = unread > 0;
        // The typeface is set in both cases because a recycled row may still be bold from an
        // earlier item.
        titleView.setTypeface(null, hasUnread ? Typeface.BOLD : Typeface.NORMAL);
        lastMessageView.setTypeface(null, hasUnread ? Typeface.BOLD : Typeface.NORMAL);
        if (hasUnread) {
            unreadCountView.setVisibility(View.VISIBLE);
            // For example, 5 unread shows "5" and 150 shows "99+".
            unreadCountView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            GradientDrawable badge = new GradientDrawable();
            badge.setShape(GradientDrawable.RECTANGLE);
            // The corner radius is 10 dp in pixels; at density 2.0 it is 20 px.
            badge.setCornerRadius(context.getResources().getDisplayMetrics().density * 10);
            badge.setColor(ColorsPicker.getInstance() != null
                    ? ColorsPicker.getInstance().getBadgeColor()
                    : context.getResources().getColor(R.color.badge_color));
            unreadCountView.setBackground(badge);
        } else {
            unreadCountView.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the layout the same, and it makes getActionWidth return
        // 0 so the row cannot be swiped open.
        markReadContainer.setVisibility(hasUnread && !item.isMarkAsReadHidden() ? View.VISIBLE : View.INVISIBLE);

        if (identityEventListener != null) {
            // Maps this position to its identities, so the row can be redrawn when one of them
            // changes.
            identityEventListener.addIdentityPosition(position, item.getIdentities());
        }
    }

    private void bindImage(Item item) {
        int placeholder = item.getPlaceholderImage();
        String imageUrl = item.getImageUrl();
        // The recycled row's old image is cleared so it does not show while the new one loads.
        avatarView.setImageDrawable(null);
        if (TextUtils.isEmpty(imageUrl)) {
            // Cancels any load still pending for this view; otherwise a late image for the
            // previous item could replace the placeholder.
            Picasso.get().cancelRequest(avatarView);
            avatarView.setImageResource(placeholder);
        } else {
            Picasso.get().load(imageUrl).placeholder(placeholder).error(placeholder)
                    .centerCrop().fit().into(avatarView);
        }
    }

    private void bindLastMessage(Item item) {
        Message message = item.getLastMessage();
        // A missing message, or one with no parts, shows the no_messages string instead of a
        // preview.
        if (message == null || message.getMessageParts() == null || message.getMessageParts().isEmpty()) {
            lastMessageView.setText(R.string.no_messages);
            return;
        }
        String text = atlasUtil.getLastMessageString(message);
        // A null preview becomes empty, so trim cannot throw.
        if (text == null) text = "";
        text = text.trim();
        Identity sender = message.getSender();
        Identity me = layerClient == null ? null : layerClient.getAuthenticatedUser();
        // When me is null, equals is false, so the own-message prefix is used only when a
        // signed-in user sent the message; chat_you_prefix gets the text as its argument.
        if (sender != null && sender.equals(me)) {
            text = context.getString(R.string.chat_you_prefix, text);
        } else if (sender != null && item instanceof ConversationItem
                && ((ConversationItem) item).isGroupConversation()
                && !TextUtils.isEmpty(sender.getDisplayName())) {
            // In group conversations the preview names who wrote the last message.
            text = sender.getDisplayName() + ": " + text;
        }
        lastMessageView.setText(text);
    }

    /**
     * Today: the time of day; yesterday: "Yesterday"; this week: the weekday; else the date.
     */
    private String formatTime(Date date) {
        // The checks run from nearest to farthest, and each one returns, so a later check only
        // sees dates the earlier ones did not match.
        long millis = date.getTime();
        // A time ahead of the device clock (clock skew) counts as today.
        if (DateUtils.isToday(millis) || millis > System.currentTimeMillis()) {
            return DateFormat.getTimeFormat(context).format(date);
        }
        // Year and day of year are compared together, so on January 1 a date on December 31 of the
        // year before still counts as yesterday.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.date_yesterday);
        }
        // This counts elapsed time, not calendar days: a date 3 days back shows an abbreviated
        // weekday, and one 6 days back or more falls through to the date.
        if (System.currentTimeMillis() - millis < 6 * DateUtils.DAY_IN_MILLIS) {
            return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
        }
        return DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Clicks on the row and on its "mark as read" action. isTouchedQuicklyActions tells whether the
     * row was swiped open at the time.
     */
    public interface OnClickListener {
        /**
         * isTouchedQuicklyActions is the row's markeReadOpened value at the moment of the tap.
         */
        void onClick(ChatGroupVH baseGroupItemViewHolder, boolean isTouchedQuicklyActions);

        boolean onLongClick(ChatGroupVH baseGroupItemViewHolder);

        /**
         * Called for a tap on the action area behind the row, with the same open flag as onClick.
         */
        void onMarkReadClicked(ChatGroupVH baseGroupItemViewHolder, boolean isTouchedQuicklyActions);
    }
}
