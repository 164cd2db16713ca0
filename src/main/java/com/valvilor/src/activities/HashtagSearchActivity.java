/*
 * Shows a comment feed filtered by one hashtag, or by the selected campus when no hashtag id is
 * given, beneath a search field that suggests hashtags. Each query change cancels the previous
 * request and asks CommentsService for matching tags; the callback fills the adapter and slides
 * the suggestion list in or hides it. Picking a suggestion stores its id and replaces the feed
 * fragment, found again by its class-name tag. The flags hideHashTagList, hashTagListAlreadyShown
 * and hashtagSelected are shared between the menu setup, the callbacks and selection to decide
 * when the list may appear.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.HashTag;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CommentsService;
import com.valvilor.src.ui.adapters.HashtagSearchAdapter;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.fragments.CommentsFragment;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.UIUtils;

import java.util.List;

import retrofit2.Response;

public class HashtagSearchActivity extends BaseSearchActivity implements PaginatedAdapter.AdapterListener
{
    public static final String EXTRA_HASHTAG_ID = "hash-tag-id";
    public static final String EXTRA_HASHTAG_NAME = "hash-tag-name";
    private Campus campus;
    private HashtagSearchAdapter hashtagSearchAdapter;
    private String hashTagId;
    private String hashTagName;
    /**
     * Set once a suggestion is picked and cleared on each new query, so results arriving after a
     * pick don't reopen the list.
     */
    private boolean hashtagSelected;
    private GetSearchableHashTagCallBack searchableHashTagCallBack;
    private boolean hideHashTagList;
    /**
     * Keeps the slide-in animation from replaying for every response while the list is already
     * visible.
     */
    private boolean hashTagListAlreadyShown;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context; pass an empty
     * id, not null, for the campus feed.
     */
    public static void start(Context context, String hashTagId, String hashTagName)
    {
        Intent intent = new Intent(context, HashtagSearchActivity.class);
        intent.putExtra(EXTRA_HASHTAG_ID, hashTagId);
        intent.putExtra(EXTRA_HASHTAG_NAME, hashTagName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag_search);
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        hashTagId = intent.getStringExtra(EXTRA_HASHTAG_ID);
        hashTagName = intent.getStringExtra(EXTRA_HASHTAG_NAME);

        // A given hashtag means the feed is already chosen, so the suggestion list starts
        // suppressed and the search field is disabled in onCreateOptionsMenu.
        if (!hashTagId.isEmpty())
        {
            hideHashTagList = true;
        }

        campus = Settings.getInstance().loadSelectedCampus("KEY_SELECTED_CAMPUS");
        // Passing the saved state lets a restored activity reuse the fragment the manager kept
        // instead of stacking a second one.
        openCommentFragment(savedInstanceState);
        setHashTagList();

    }

    private void setHashTagList()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_1dp));
        hashtagSearchAdapter = new HashtagSearchAdapter(this, this);
        recyclerView.setAdapter(hashtagSearchAdapter);
    }

    @Override protected void onStart()
    {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        hideKeyboard = hideHashTagList ? true : false;

        // The search view only exists after inflation, so its text and cursor are set here rather
        // than in onCreate.
        inflateSearchOptions(menu, true, true);
        mSearchView.setEnabled(!this.hideHashTagList);
        mSearchView.setText(this.hashTagName);
        mSearchView.setSelection(this.hashTagName.length());

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        this.hashTagId = intent.getStringExtra(EXTRA_HASHTAG_ID);
        this.hashTagName = intent.getStringExtra(EXTRA_HASHTAG_NAME);

        if (!this.hashTagId.isEmpty())
        {
            this.hideHashTagList = true;
        }
        mSearchView.setEnabled(!this.hideHashTagList);
        mSearchView.setText(this.hashTagName);
        mSearchView.setSelection(this.hashTagName.length());
        // A null bundle forces a fresh fragment for the new hashtag, replacing the one shown.
        openCommentFragment(null);
    }

    @Override protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Recreates the feed only if no fragment with the class-name tag is attached, e.g. after
        // restoring without one.
        if (getSupportFragmentManager().findFragmentByTag(CommentsFragment.class.getName()) == null)
        {
            openCommentFragment(null);
        }


    }

    @Override protected void onPause()
    {
        super.onPause();
    }

    @Override public void onSearchQueryChanged(String queryToken)
    {
        hashtagSelected = false;
        if (searchableHashTagCallBack != null)
        {
            // Cancelling the older request keeps a slow response for an earlier query from
            // overwriting newer suggestions.
            searchableHashTagCallBack.cancel();
        }
        final CommentsService commentService = ApiBuilder.getInstance().obtainCommentsService();
        searchableHashTagCallBack = new GetSearchableHashTagCallBack();
        commentService.getSearchableTags(queryToken).enqueue(searchableHashTagCallBack);
    }

    @Override public int getSearchHintRes()
    {
        return R.string.menu_searchview_title;
    }


    protected void showhashTagList(boolean display)
    {
        // With hideHashTagList set, a show request takes the else branch: the list stays hidden
        // and the flag is cleared. For example, opened with a hashtag, the first non-empty result
        // is swallowed and the next one slides the list in.
        if (display && !this.hideHashTagList)
        {
            this.hashTagListAlreadyShown = true;
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView
                    .startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
        }
        else
        {
            this.hashTagListAlreadyShown = false;
            this.hideHashTagList = false;
            recyclerView.setVisibility(View.GONE);
        }
    }


    public void openCommentFragment(Bundle savedInstanceState)
    {

        // In the restore branch this lookup result is not used further; the fragment manager has
        // already reattached it.
        CommentsFragment commentsFragment = null;
        if (savedInstanceState == null)
        {
            // no hashtag: show the campus feed
            if (this.hashTagId.isEmpty())
            {
                commentsFragment = CommentsFragment.newInstance(null, campus, 0, 0, false, true, true);
            }
            else
            {
                commentsFragment = CommentsFragment.newInstance(this.hashTagId, true, true);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, commentsFragment, CommentsFragment.class.getName())
                    .commit();
        }
        else
        {
            commentsFragment = (CommentsFragment) getSupportFragmentManager()
                    .findFragmentByTag(CommentsFragment.class.getName());
        }
    }

    @Override public void onLoadMore(int page)
    {

    }

    @Override public void onItemSelect(int position)
    {
        mSearchView.setText(hashtagSearchAdapter.getItem(position).getHashTagName());
        mSearchView.setSelection(hashtagSearchAdapter.getItem(position).getHashTagName().length());
        showhashTagList(false);
        // The id must be stored before openCommentFragment, which reads it to choose the feed.
        this.hashTagId = hashtagSearchAdapter.getItem(position).getHashTagId();
        openCommentFragment(null);
        // Set last so any later response for this text sees a completed pick and leaves the list
        // closed.
        hashtagSelected = true;
    }

    @Override public void onItemSelect(int position, View view, ViewGroup parent)
    {

    }


    /**
     * Callback for one suggestion request; onSearchQueryChanged cancels it when a newer query
     * supersedes it.
     */
    private class GetSearchableHashTagCallBack extends ApiBuilder.CancelableCallback<List<HashTag>>
    {

        @Override protected void success(Response<List<HashTag>> response)
        {
            List<HashTag> hashTag = response.body();
            // A null body or an empty list hides the suggestions instead of leaving stale entries
            // visible.
            if (hashTag != null && hashTag.size() > 0)
            {
                hashtagSearchAdapter.clear();
                hashtagSearchAdapter.addAll(hashTag);
                // Entries are replaced even when the list is not shown, so a later show displays
                // current results.
                if (!hashTagListAlreadyShown && !hashtagSelected)
                {
                    showhashTagList(true);
                }
            }
            else
            {
                showhashTagList(false);
            }
        }

        @Override protected void failure(Throwable t)
        {

            UIUtils.showErrorToast(t);
            // A failed request also hides the list so old suggestions don't linger after the error
            // toast.
            showhashTagList(false);
        }
    }
}
