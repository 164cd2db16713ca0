/*
 * Shows a searchable, swipeable list of chat groups, using an adapter that a subclass supplies.
 * Each onCreateView rebuilds the list: it shows the progress layout, replaces any earlier adapter,
 * configures the RecyclerView and calls refresh. The adapter then calls onLoadCompleted, which
 * hides the progress layout and shows an empty-state error view when no items arrived.
 */
package com.valvilor.src.ui.fragments.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.ui.adapters.list.chat.BaseChatGroupAdapter;
import com.valvilor.src.ui.adapters.list.chat.item.BaseGroupItem;
import com.valvilor.src.ui.decoration.ConversationFooterItemDecoration;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.fragments.home.ChatTabFragment;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.ui.views.itemtouchhelper.ItemTouchHelperCallback;
import com.valvilor.src.ui.views.itemtouchhelper.ItemTouchHelperExtension;
import com.valvilor.src.utils.UIUtils;
import com.calroto.atlas.util.itemanimators.NoChangeAnimator;

/**
 * @param <T> Object that implements BaseGroupItem
 * @see BaseGroupItem
 * Base class for showcasing lists of chat groups such as conversations.
 * Its subclasses provide the adapter that defines how each of them is shown
 */
public abstract class BaseChatGroupFragment<T extends BaseGroupItem>
        extends BaseChatFragment
        implements ChatTabFragment.SearchableFragment, BaseChatGroupAdapter.OnGroupClickListener<T>,
        BaseChatGroupAdapter.LoadListener {

    public static final String TAG = BaseChatGroupFragment.class.getName();

    @Bind(R.id.conversations_list)
    RecyclerView conversationsList;

    @Bind(R.id.error_view)
    PageErrorView errorView;

    protected BaseChatGroupAdapter adapter;
    protected ItemTouchHelperExtension mItemTouchHelper;
    protected ItemTouchHelperExtension.Callback mCallback;

    public BaseChatGroupFragment() {
        // Passes the shared conversations layout to the base fragment, so every subclass uses the
        // same view ids.
        super(R.layout.fragment_chat_conversations);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        init();
        return root;
    }

    private void init() {
        progressBarLayout.setVisibility(View.VISIBLE);
        // Runs on every view creation, so an adapter left from an earlier view is destroyed before
        // a new one replaces it.
        if (adapter != null)
            adapter.onDestroy();
        adapter = createAdapter();
        adapter.setInitialHistoricMessagesToFetch(20);
        // Listeners are set before the refresh at the end, so clicks and load completion reach
        // this fragment.
        adapter.setOnConversationClickListener(this);
        adapter.setLoadListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        manager.setStackFromEnd(false);

        conversationsList.setLayoutManager(manager);
        conversationsList.setItemAnimator(new NoChangeAnimator());
        conversationsList.setAdapter(adapter);
        conversationsList.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_conversation));
        conversationsList.addItemDecoration(new ConversationFooterItemDecoration(getContext(), R.drawable.divider_gray_comments));
        mCallback = new ItemTouchHelperCallback();
        mItemTouchHelper = new ItemTouchHelperExtension(mCallback);
        mItemTouchHelper.attachToRecyclerView(conversationsList);

        // The swipe helper is attached to the list and also handed to the adapter.
        adapter.setItemTouchHelper(mItemTouchHelper);

        conversationsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag closes the soft keyboard, such as one opened for a search.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    UIUtils.hideKeyboard(recyclerView);
            }
        });

        // Subclasses add their own listeners here, before the first refresh.
        initListeners();
        adapter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter when the fragment itself is destroyed.
        if (adapter != null)
            adapter.onDestroy();
    }

    protected void initListeners() {

    }

    @Override
    public void search(String queryToken) {
        adapter.search(queryToken);
    }

    @Override
    public boolean onConversationLongClick(BaseChatGroupAdapter adapter, T conversation) {
        // Long clicks are not handled by default; subclasses can override this.
        return false;
    }

    protected abstract BaseChatGroupAdapter createAdapter();

    @Override
    public void onLoadCompleted() {
        // Any completed load hides the progress layout that init showed.
        if (progressBarLayout.getVisibility() == View.VISIBLE)
            progressBarLayout.setVisibility(View.GONE);
        // check if adapter has elements
        if (adapter.getItemCount() == 0) {
            // Uses the no-messages error for ChatConversationsFragment and the no-notifications
            // error for every other subclass.
            errorView.init(getContext(), (this instanceof ChatConversationsFragment) ? PageErrorView.ERROR_NO_MESSAGES : PageErrorView.ERROR_NO_NOTIFICATIONS);
            errorView.setVisibility(View.VISIBLE);
        } else
            errorView.setVisibility(View.GONE);
    }
}
