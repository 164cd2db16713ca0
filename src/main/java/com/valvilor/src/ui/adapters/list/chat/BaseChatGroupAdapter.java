/*
 * Base for RecyclerView adapters that list chat groups from a LayerClient query, inflating one row
 * layout and binding each row through ChatGroupVH. The constructor builds the query controller
 * from the subclass's createQuery and getUICallback, so both run while the subclass is still being
 * constructed. Row clicks, long clicks and mark-read taps go through one shared holder listener to
 * whichever OnGroupClickListener is set at that moment. An identity listener stays registered on
 * the client from construction until onDestroy; refresh re-executes the query.
 */
package com.valvilor.src.ui.adapters.list.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;
import com.valvilor.src.ui.adapters.list.chat.item.BaseGroupItem;
import com.valvilor.src.ui.adapters.list.chat.viewholder.ChatGroupVH;
import com.valvilor.src.ui.views.itemtouchhelper.ItemTouchHelperExtension;
import com.valvilor.src.utils.AtlasUtil;
import com.calroto.atlas.adapters.AtlasBaseAdapter;
import com.calroto.atlas.util.IdentityRecyclerViewEventListener;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.query.Query;
import com.calroto.sdk.query.Queryable;
import com.calroto.sdk.query.RecyclerViewController;
import com.squareup.picasso.Picasso;

import java.util.Collection;

public abstract class BaseChatGroupAdapter<T extends Queryable, Item extends BaseGroupItem>
        extends RecyclerView.Adapter<ChatGroupVH>
        implements AtlasBaseAdapter<Item> {

    protected final Context context;
    protected final AtlasUtil atlasUtil;
    protected final LayerClient mLayerClient;
    protected final RecyclerViewController<T> queryController;

    protected final LayoutInflater mInflater;
    protected final Picasso mPicasso;
    protected LoadListener loadListener;
    /**
     * Set through subclasses' setMarkRead; the next bind closes any swiped-open row and resets it,
     * so each true is acted on by one bind only.
     */
    protected boolean markRead;
    /**
     * Stays 0 until setInitialHistoricMessagesToFetch is called, which can only happen after the
     * constructor returns.
     */
    protected long mInitialHistory = 0;
    /**
     * Handed to every bound holder and registered for the adapter's lifetime; onDestroy must be
     * called to unregister it.
     */
    private final IdentityRecyclerViewEventListener mIdentityEventListener;
    protected OnGroupClickListener groupClickListener;
    protected ItemTouchHelperExtension itemTouchHelper;
    protected ChatGroupVH.OnClickListener mViewHolderClickListener;

    public BaseChatGroupAdapter(Context context, LayerClient layerClient, Picasso picasso) {
        this(context, layerClient, picasso, null);
    }

    public BaseChatGroupAdapter(Context context, LayerClient layerClient, Picasso picasso, Collection<String> updateAttributes) {
        this.context = context;
        this.atlasUtil = new AtlasUtil(context);
        // createQuery and getUICallback are overridable, so subclass code runs here before the
        // subclass constructor body or its field initializers; updateAttributes is null when the
        // shorter constructor is used.
        this.queryController = layerClient.newRecyclerViewController(createQuery(), updateAttributes, getUICallback());
        this.mLayerClient = layerClient;
        this.mPicasso = picasso;
        this.mInflater = LayoutInflater.from(context);
        // One listener shared by all holders; it reads groupClickListener at click time, so a
        // listener set after rows are bound still gets events, and nothing fires while it is null.
        this.mViewHolderClickListener = new ChatGroupVH.OnClickListener() {
            @Override
            public void onClick(ChatGroupVH baseGroupItemViewHolder, boolean isTouchedQuicklyActions) {
                if (groupClickListener != null) {
                    groupClickListener.onConversationClick(BaseChatGroupAdapter.this, (Item) baseGroupItemViewHolder.getGroupItem(), isTouchedQuicklyActions);
                }
            }

            @Override
            public boolean onLongClick(ChatGroupVH baseGroupItemViewHolder) {
                // Returns false when no listener is set, leaving the long press unconsumed.
                return groupClickListener != null && groupClickListener.onConversationLongClick(BaseChatGroupAdapter.this, (Item) baseGroupItemViewHolder.getGroupItem());
            }

            @Override
            public void onMarkReadClicked(ChatGroupVH baseGroupItemViewHolder, boolean isTouchedQuicklyActions) {
                if (groupClickListener != null) {
                    groupClickListener.onConversationReadClick(BaseChatGroupAdapter.this, (Item) baseGroupItemViewHolder.getGroupItem(), isTouchedQuicklyActions);
                }
            }
        };
        mIdentityEventListener = new IdentityRecyclerViewEventListener(this);
        mLayerClient.registerEventListener(mIdentityEventListener);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void refresh() {
        queryController.execute();
    }

    public void onDestroy() {
        mLayerClient.unregisterEventListener(mIdentityEventListener);
    }

    public BaseChatGroupAdapter setInitialHistoricMessagesToFetch(long mInitialHistory) {
        this.mInitialHistory = mInitialHistory;
        return this;
    }

    /**
     * Returns this so it can be chained with setInitialHistoricMessagesToFetch.
     */
    public BaseChatGroupAdapter setOnConversationClickListener(OnGroupClickListener conversationClickListener) {
        this.groupClickListener = conversationClickListener;
        return this;
    }

    public void setItemTouchHelper(ItemTouchHelperExtension itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public ItemTouchHelperExtension getItemTouchHelper() {
        return itemTouchHelper;
    }

    @Override
    public ChatGroupVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_chat_conversation, parent, false);
        ChatGroupVH viewHolder = new ChatGroupVH(context, atlasUtil, mLayerClient, view);
        viewHolder.setClickListener(mViewHolderClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChatGroupVH viewHolder, int position) {
        // itemTouchHelper is dereferenced here, so it must be set before setMarkRead(true) is
        // called.
        if (markRead) {
            itemTouchHelper.closeOpened();
            markRead = false;
        }
        // The item comes from the subclass's getItem(int); the shared identity listener goes with
        // it to the holder.
        viewHolder.bind(position, (BaseGroupItem) getItem(position), mIdentityEventListener);
    }

    @Override
    public Item getItem(RecyclerView.ViewHolder viewHolder) {
        // Unchecked cast that holds because onCreateViewHolder only creates ChatGroupVH holders.
        return ((ChatGroupVH<Item>) viewHolder).getGroupItem();
    }

    /**
     * Called from the base constructor, before subclass fields are initialized.
     */
    public abstract Query<T> createQuery();

    /**
     * Called once from the base constructor; the result is passed with the query to
     * newRecyclerViewController.
     */
    protected abstract RecyclerViewController.Callback getUICallback();

    public abstract void search(String searchText);

    public abstract void setMarkRead(boolean markRead);

    public interface LoadListener {
        void onLoadCompleted();
    }

    /**
     * The adapter passes itself as the first argument, so one listener can serve several adapters.
     */
    public interface OnGroupClickListener<Item> {
        void onConversationClick(BaseChatGroupAdapter adapter, Item groupItem, boolean isTouchedQuicklyActions);

        boolean onConversationLongClick(BaseChatGroupAdapter adapter, Item groupItem);

        void onConversationReadClick(BaseChatGroupAdapter adapter, Item groupItem, boolean isTouchedQuicklyActions);
    }
}
