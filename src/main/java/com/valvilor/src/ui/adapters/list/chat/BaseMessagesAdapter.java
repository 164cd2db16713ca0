package com.valvilor.src.ui.adapters.list.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.calroto.atlas.adapters.AtlasBaseAdapter;
import com.calroto.atlas.messagetypes.AtlasCellFactory;
import com.calroto.atlas.messagetypes.MessageStyle;
import com.calroto.atlas.messagetypes.generic.GenericCellFactory;
import com.calroto.atlas.util.IdentityRecyclerViewEventListener;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Identity;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.RecyclerViewController;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the adapters that list chat messages (conversation messages or announcements). It keeps
 * a RecyclerViewController over the messages (subclasses give its callback through
 * getUICallback() and may replace its query), renders each message through the first cell factory
 * that can bind it, inside a row that shows the date, the sender (name, avatar), the time and, for
 * the user's own messages, the delivery status. It also handles the selection mode (long press,
 * then taps toggle messages), marks shown messages read, and can show a footer view (e.g. a typing
 * indicator) after the messages.
 */
public abstract class BaseMessagesAdapter<T extends Message> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AtlasBaseAdapter<T> {

    /**
     * Adapter types: the messages of a conversation, or the announcements of a sender.
     */
    public static final int TYPE_CONVERSATION = 0;
    public static final int TYPE_ANNOUNCEMENTS = 1;

    private static final int VIEW_TYPE_FOOTER = 0;
    /**
     * Messages of the same sender this close to each other form a group (one sender title, one
     * time label).
     */
    private static final long GROUP_INTERVAL_MILLIS = 10 * DateUtils.MINUTE_IN_MILLIS;

    protected final Context mContext;
    protected final LayerClient mLayerClient;
    protected final Picasso mPicasso;
    protected final LayoutInflater mInflater;
    protected final int mAdapterType;
    protected final RecyclerViewController<T> mQueryController;

    private final List<AtlasCellFactory> mCellFactories = new ArrayList<>();
    private final GenericCellFactory mFallbackCellFactory = new GenericCellFactory();
    /**
     * View type n (n >= 1) is mCellTypes.get(n - 1).
     */
    private final List<CellType> mCellTypes = new ArrayList<>();
    private final IdentityRecyclerViewEventListener mIdentityEventListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mSelectedIds = new HashSet<>();
    private final Set<String> mPendingReads = new HashSet<>();

    private boolean mQueryExecuted;
    private boolean mSelectionMode;
    private MessageAdapterListener mMessageAdapterListener;
    private OnMessageAppendListener mOnMessageAppendListener;
    private MessageStyle mMessageStyle;
    private View mFooterView;
    private RecyclerView mRecyclerView;

    /**
     * getUICallback() is called from here, before the subclass's fields are initialised.
     *
     * @param adapterType TYPE_CONVERSATION or TYPE_ANNOUNCEMENTS (no delivery status is shown for
     *                    announcements)
     */
    public BaseMessagesAdapter(Context context, LayerClient layerClient, Picasso picasso, int adapterType) {
        mContext = context;
        mLayerClient = layerClient;
        mPicasso = picasso;
        mInflater = LayoutInflater.from(context);
        mAdapterType = adapterType;
        // The query is given later, with setQuery() or by the subclass.
        mQueryController = layerClient.newRecyclerViewController(null, null, getUICallback());
        mIdentityEventListener = new IdentityRecyclerViewEventListener(this);
        mLayerClient.registerEventListener(mIdentityEventListener);
    }

    /**
     * The callback of the query controller; it maps the query's changes to this adapter.
     */
    protected abstract RecyclerViewController.Callback getUICallback();

    // ---- query ----

    /**
     * Replaces the query and runs it.
     */
    public void setQuery(Query<T> query) {
        mQueryController.setQuery(query);
        if (!mQueryExecuted) {
            refresh();
        }
    }

    /**
     * Runs the query again and reloads every message.
     */
    public void refresh() {
        mQueryExecuted = true;
        mQueryController.execute();
    }

    public RecyclerViewController<T> getQueryController() {
        return mQueryController;
    }

    /**
     * A query given before the adapter was attached is run when it is attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        if (!mQueryExecuted && mQueryController.getQuery() != null) {
            refresh();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /**
     * Releases the listeners; call when the screen goes away.
     */
    public void onDestroy() {
        mLayerClient.unregisterEventListener(mIdentityEventListener);
        mHandler.removeCallbacksAndMessages(null);
        mPendingReads.clear();
        for (AtlasCellFactory factory : mCellFactories) {
            factory.clearCache();
        }
        mMessageAdapterListener = null;
        mOnMessageAppendListener = null;
    }

    // ---- cell factories and style ----

    /**
     * Adds factories after those already added; the first one that can bind a message renders it
     * (a generic one renders messages no factory takes).
     */
    public BaseMessagesAdapter<T> addCellFactories(AtlasCellFactory... cellFactories) {
        for (AtlasCellFactory factory : cellFactories) {
            if (factory == null) continue;
            if (mMessageStyle != null) factory.setStyle(mMessageStyle);
            mCellFactories.add(factory);
        }
        notifyDataSetChanged();
        return this;
    }

    public List<AtlasCellFactory> getCellFactories() {
        return Collections.unmodifiableList(mCellFactories);
    }

    public BaseMessagesAdapter<T> setStyle(MessageStyle messageStyle) {
        mMessageStyle = messageStyle;
        for (AtlasCellFactory factory : mCellFactories) {
            factory.setStyle(messageStyle);
        }
        mFallbackCellFactory.setStyle(messageStyle);
        notifyDataSetChanged();
        return this;
    }

    // ---- listeners and footer ----

    public void setMessageAdapterListener(MessageAdapterListener messageAdapterListener) {
        mMessageAdapterListener = messageAdapterListener;
    }

    public void setOnMessageAppendListener(OnMessageAppendListener onMessageAppendListener) {
        mOnMessageAppendListener = onMessageAppendListener;
    }

    /**
     * Tells the append listener that a message was added at the end of the list.
     */
    protected void notifyMessageAppended(Message message) {
        if (mOnMessageAppendListener != null && message != null) {
            mOnMessageAppendListener.onMessageAppend(this, message);
        }
    }

    /**
     * Shows the view after the last message, or removes the footer when null.
     */
    public void setFooterView(View footerView) {
        if (footerView == mFooterView) return;
        boolean hadFooter = mFooterView != null;
        mFooterView = footerView;
        if (hadFooter && footerView == null) {
            notifyItemRemoved(getMessagesShownCount());
        } else if (!hadFooter) {
            notifyItemInserted(getMessagesShownCount());
        } else {
            notifyItemChanged(getMessagesShownCount());
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    // ---- items ----

    /**
     * Number of messages in the query's results; the default item count is this plus the footer.
     */
    protected int getMessageCount() {
        return mQueryController.getItemCount();
    }

    /**
     * Number of message rows (every row but the footer).
     */
    protected int getMessagesShownCount() {
        return getItemCount() - (mFooterView != null ? 1 : 0);
    }

    protected boolean isFooterPosition(int position) {
        return mFooterView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getMessageCount() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        return mQueryController.getItem(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof MessageViewHolder)) return null;
        return (T) ((MessageViewHolder) viewHolder).message;
    }

    @Override
    public Integer getPosition(T message) {
        int position = mQueryController.getPosition(message);
        return position < 0 ? null : position;
    }

    @Override
    public Integer getPosition(T message, int lastPosition) {
        if (lastPosition >= 0 && lastPosition < getMessagesShownCount() && getItem(lastPosition).equals(message)) {
            return lastPosition;
        }
        return getPosition(message);
    }

    /**
     * Who the row shows as sender of the message.
     */
    protected Identity getSender(Message message) {
        return message.getSender();
    }

    /**
     * Whether the message belongs to a conversation of two people, in which case received messages
     * show no avatar.
     */
    protected boolean isOneOnOne(Message message) {
        Conversation conversation = message.getConversation();
        return conversation == null || conversation.getParticipants().size() <= 2;
    }

    protected boolean isMe(Message message) {
        Identity sender = getSender(message);
        Identity me = mLayerClient.getAuthenticatedUser();
        return sender != null && me != null && sender.equals(me);
    }

    // ---- selection ----

    /**
     * Enters the selection mode with the message at that position selected.
     */
    public void startSelectionMode(int position) {
        mSelectionMode = true;
        mSelectedIds.clear();
        if (position >= 0 && position < getMessagesShownCount()) {
            mSelectedIds.add(idOf(getItem(position)));
        }
        notifyDataSetChanged();
    }

    public void exitSelectionMode() {
        mSelectionMode = false;
        mSelectedIds.clear();
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return mSelectionMode;
    }

    /**
     * The selected messages still in the list, in list order.
     */
    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        int count = getMessagesShownCount();
        for (int i = 0; i < count; i++) {
            T item = getItem(i);
            if (mSelectedIds.contains(idOf(item))) selected.add(item);
        }
        return selected;
    }

    /**
     * Selects or unselects the message at that position and tells the listener the new count.
     */
    public void toggleSelection(int position) {
        if (!mSelectionMode || position < 0 || position >= getMessagesShownCount()) return;
        String id = idOf(getItem(position));
        if (!mSelectedIds.remove(id)) {
            mSelectedIds.add(id);
        }
        notifyItemChanged(position);
        if (mMessageAdapterListener != null) {
            mMessageAdapterListener.onSelectedMessageCountChanged(getSelectedItems().size());
        }
    }

    private static String idOf(Message message) {
        return String.valueOf(message.getId());
    }

    // ---- view holders ----

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) return VIEW_TYPE_FOOTER;
        T message = getItem(position);
        AtlasCellFactory factory = getCellFactory(message);
        boolean isMe = isMe(message);
        for (int i = 0; i < mCellTypes.size(); i++) {
            CellType type = mCellTypes.get(i);
            if (type.factory == factory && type.isMe == isMe) return i + 1;
        }
        mCellTypes.add(new CellType(factory, isMe));
        return mCellTypes.size();
    }

    /**
     * The first factory that can bind the message; the generic factory when none can.
     */
    protected AtlasCellFactory getCellFactory(Message message) {
        if (message.getMessageParts() == null || message.getMessageParts().isEmpty()) {
            return mFallbackCellFactory;
        }
        for (AtlasCellFactory factory : mCellFactories) {
            if (factory.isBindable(message)) return factory;
        }
        return mFallbackCellFactory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(container);
        }
        CellType cellType = mCellTypes.get(viewType - 1);
        View view = mInflater.inflate(cellType.isMe ? R.layout.list_item_chat_message_me
                : R.layout.list_item_chat_message_them, parent, false);
        MessageViewHolder holder = new MessageViewHolder(this, view, cellType);
        holder.cellHolder = cellType.factory.createCellHolder(holder.cellContainer, cellType.isMe, mInflater);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) viewHolder);
            return;
        }
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        final T message = getItem(position);
        holder.message = message;

        int count = getMessagesShownCount();
        Message previous = position > 0 ? getItem(position - 1) : null;
        Message next = position + 1 < count ? getItem(position + 1) : null;
        boolean isMe = holder.cellType.isMe;
        boolean isGroup = previous != null && isSameGroup(previous, message);
        Identity sender = getSender(message);

        // Date header above the first message of a day.
        Date date = dateOf(message);
        if (date != null && (previous == null || !isSameDay(dateOf(previous), date))) {
            holder.dateHeader.setVisibility(View.VISIBLE);
            holder.dateHeader.setText(DateUtils.getRelativeTimeSpanString(date.getTime(),
                    System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
        } else {
            holder.dateHeader.setVisibility(View.GONE);
        }

        // Sender title and avatar on the first received message of a group.
        if (holder.senderName != null) {
            if (!isMe && !isGroup) {
                holder.senderName.setVisibility(View.VISIBLE);
                String name = sender == null ? null : sender.getDisplayName();
                holder.senderName.setText(TextUtils.isEmpty(name) ? mContext.getString(R.string.unknown_user) : name);
            } else {
                holder.senderName.setVisibility(View.GONE);
            }
        }
        if (holder.avatar != null) {
            bindAvatar(holder.avatar, message, sender, isGroup);
        }

        // The time under the last message of a group.
        if (date != null && (next == null || !isSameGroup(message, next))) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(DateFormat.getTimeFormat(mContext).format(date));
        } else {
            holder.time.setVisibility(View.GONE);
        }

        if (holder.status != null) {
            bindStatus(holder.status, message, position, count);
        }

        holder.cellContainer.setBackground(bubble(isMe));
        holder.itemView.setBackgroundColor(mSelectionMode && mSelectedIds.contains(idOf(message))
                ? mContext.getResources().getColor(R.color.activity_create_new_submission_selection_adapter_selection_background)
                : Color.TRANSPARENT);

        ExtendedCellHolderSpecs specs = holder.specs;
        specs.isMe = isMe;
        specs.isGroup = isGroup;
        specs.position = position;
        specs.maxWidth = getMaxCellWidth();
        specs.maxHeight = getMaxCellHeight();
        AtlasCellFactory factory = holder.cellType.factory;
        Object parsed = factory.getParsedContent(mLayerClient, message);
        factory.bindCellHolder(holder.cellHolder, (AtlasCellFactory.ParsedContent) parsed, message, specs);

        mIdentityEventListener.addIdentityPosition(position, sender == null
                ? Collections.<Identity>emptySet() : Collections.singleton(sender));

        markAsReadLater(message);
    }

    private void bindFooter(FooterViewHolder holder) {
        holder.container.removeAllViews();
        if (mFooterView == null) return;
        if (mFooterView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
        }
        holder.container.addView(mFooterView);
    }

    private void bindAvatar(ImageView avatar, Message message, Identity sender, boolean isGroup) {
        if (isOneOnOne(message)) {
            avatar.setVisibility(View.GONE);
            return;
        }
        if (isGroup) {
            // Keeps the bubbles of a group aligned under the first one's avatar.
            avatar.setVisibility(View.INVISIBLE);
            return;
        }
        avatar.setVisibility(View.VISIBLE);
        String url = sender == null ? null : sender.getAvatarImageUrl();
        if (TextUtils.isEmpty(url) || mPicasso == null) {
            avatar.setImageResource(R.drawable.default_avatar);
        } else {
            mPicasso.load(url).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                    .centerCrop().fit().into(avatar);
        }
    }

    /**
     * The delivery status under the user's latest message of a conversation.
     */
    private void bindStatus(TextView statusView, Message message, int position, int count) {
        if (mAdapterType != TYPE_CONVERSATION || position != lastOwnMessagePosition(count)) {
            statusView.setVisibility(View.GONE);
            return;
        }
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(getStatusText(message));
    }

    private int lastOwnMessagePosition(int count) {
        for (int i = count - 1; i >= 0; i--) {
            if (isMe(getItem(i))) return i;
        }
        return -1;
    }

    private String getStatusText(Message message) {
        if (!message.isSent()) {
            return mContext.getString(R.string.chat_message_status_pending);
        }
        Identity me = mLayerClient.getAuthenticatedUser();
        boolean delivered = false;
        boolean read = false;
        for (Map.Entry<Identity, Message.RecipientStatus> entry : message.getRecipientStatus().entrySet()) {
            if (entry.getKey().equals(me)) continue;
            if (entry.getValue() == Message.RecipientStatus.READ) {
                read = true;
            } else if (entry.getValue() == Message.RecipientStatus.DELIVERED) {
                delivered = true;
            }
        }
        if (read) return mContext.getString(R.string.chat_message_status_read);
        if (delivered) return mContext.getString(R.string.chat_message_status_delivered);
        return mContext.getString(R.string.chat_message_status_sent);
    }

    /**
     * Marks a shown unread message read after the current layout pass (marking it read changes
     * the list, which must not happen while the list binds).
     */
    private void markAsReadLater(final Message message) {
        if (!message.isUnread()) return;
        final String id = idOf(message);
        if (!mPendingReads.add(id)) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPendingReads.remove(id);
                if (message.isUnread()) {
                    message.markAsRead();
                }
            }
        });
    }

    private GradientDrawable bubble(boolean isMe) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(16 * mContext.getResources().getDisplayMetrics().density);
        int primary = ColorsPicker.getInstance() != null
                ? ColorsPicker.getInstance().getPrimaryAppColor()
                : mContext.getResources().getColor(R.color.valvilor_new_app_header);
        drawable.setColor(isMe ? primary : mContext.getResources().getColor(R.color.gray_background_color));
        return drawable;
    }

    private int getMaxCellWidth() {
        int width = mRecyclerView != null ? mRecyclerView.getWidth() : 0;
        if (width <= 0) {
            width = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        return (int) (width * 0.75f);
    }

    private int getMaxCellHeight() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int height = mRecyclerView != null && mRecyclerView.getHeight() > 0 ? mRecyclerView.getHeight() : metrics.heightPixels;
        return (int) (height * 0.6f);
    }

    /**
     * Whether b continues a's group: same sender, same day, close in time.
     */
    protected boolean isSameGroup(Message a, Message b) {
        Identity senderA = getSender(a);
        Identity senderB = getSender(b);
        if (senderA == null ? senderB != null : !senderA.equals(senderB)) return false;
        Date dateA = dateOf(a);
        Date dateB = dateOf(b);
        if (dateA == null || dateB == null) return true;
        return isSameDay(dateA, dateB) && Math.abs(dateB.getTime() - dateA.getTime()) <= GROUP_INTERVAL_MILLIS;
    }

    private static Date dateOf(Message message) {
        if (message == null) return null;
        return message.getReceivedAt() != null ? message.getReceivedAt() : message.getSentAt();
    }

    private static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) return false;
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A cell factory together with the side of the cell; each pair is one view type.
     */
    private static final class CellType {
        final AtlasCellFactory factory;
        final boolean isMe;

        CellType(AtlasCellFactory factory, boolean isMe) {
            this.factory = factory;
            this.isMe = isMe;
        }
    }

    /**
     * A tap on a message: toggles it in the selection mode.
     */
    protected void onMessageClick(int position) {
        if (mSelectionMode) {
            toggleSelection(position);
        }
    }

    /**
     * A long press on a message: toggles it in the selection mode, else tells the listener.
     */
    protected boolean onMessageLongClick(int position) {
        if (position == RecyclerView.NO_POSITION) return false;
        if (mSelectionMode) {
            toggleSelection(position);
            return true;
        }
        if (mMessageAdapterListener != null) {
            mMessageAdapterListener.onMessageLongPress(position);
            return true;
        }
        return false;
    }

    /**
     * Row of one message; the cell factory's views sit in cellContainer.
     */
    protected static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final BaseMessagesAdapter<?> adapter;
        final CellType cellType;
        final TextView dateHeader;
        final ImageView avatar;
        final TextView senderName;
        final ViewGroup cellContainer;
        final TextView time;
        final TextView status;
        final ExtendedCellHolderSpecs specs = new ExtendedCellHolderSpecs();
        AtlasCellFactory.CellHolder cellHolder;
        Message message;

        MessageViewHolder(BaseMessagesAdapter<?> adapter, View itemView, CellType cellType) {
            super(itemView);
            this.adapter = adapter;
            this.cellType = cellType;
            dateHeader = (TextView) itemView.findViewById(R.id.message_date_header);
            avatar = (ImageView) itemView.findViewById(R.id.message_avatar);
            senderName = (TextView) itemView.findViewById(R.id.message_sender_name);
            cellContainer = (ViewGroup) itemView.findViewById(R.id.message_cell_container);
            time = (TextView) itemView.findViewById(R.id.message_time);
            status = (TextView) itemView.findViewById(R.id.message_status);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            cellContainer.setOnClickListener(this);
            cellContainer.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            adapter.onMessageClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            return adapter.onMessageLongClick(getAdapterPosition());
        }
    }

    /**
     * Holds the footer view.
     */
    protected static class FooterViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        FooterViewHolder(FrameLayout container) {
            super(container);
            this.container = container;
        }
    }

    /**
     * The cell specs the app's cell factories read: isGroup tells that the message continues a
     * group of messages from the same sender, so no sender title is shown above it.
     */
    public static class ExtendedCellHolderSpecs extends AtlasCellFactory.CellHolderSpecs {
        public boolean isGroup;
    }

    /**
     * Told about long presses and selection changes.
     */
    public interface MessageAdapterListener {
        void onSelectedMessageCountChanged(int selectedMessageCount);

        void onMessageLongPress(int position);
    }

    /**
     * Told when a message is added at the end of the list (e.g. to scroll to it).
     */
    public interface OnMessageAppendListener {
        void onMessageAppend(BaseMessagesAdapter adapter, Message message);
    }
}
