/*
 * Opens one thread's wall from ids passed to start, and works through these steps. onCreate reads
 * the extras, shows the passed title, and either loads the thread or keeps a wall the fragment
 * manager restored. loadThread picks the campus or guide endpoint and enqueues LoadThreadCallback.
 * On success showThread builds the CommentsFragment and fills a blank title. On failure the error
 * view offers a reload, which comes back through onReloadClicked. The fragment, found by
 * CommentsFragment.TAG, gets the first say on back presses.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.ThreadDiscussion;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.CommentsFragment;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.Settings;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The wall of one discussion channel (campus, guide or push-opened thread): fetches the thread
 * and shows its posts in a CommentsFragment. Guide channels are fetched through their guide.
 */
public class AllThreadsActivity extends AppCompatHockeyActivity implements PageErrorView.PageErrorViewCallback {

    /**
     * The keys are private; start is the only place that fills them.
     */
    private static final String EXTRA_THREAD_ID = "extra_thread_id";
    private static final String EXTRA_GUIDE_ID = "extra_guide_id";
    private static final String EXTRA_THREAD_NAME = "extra_thread_name";

    /**
     * Read once in onCreate and reused by every reload.
     */
    private String threadId;
    private String guideId;
    private TextView titleView;
    private View progressBarLayout;
    private PageErrorView errorView;
    /**
     * The request in flight, replaced on each load and cancelled in onDestroy.
     */
    private LoadThreadCallback loadThreadCallback;

    /**
     * @param threadId   id of the thread discussion (the channel)
     * @param guideId    id of the guide the channel belongs to, or null for campus channels
     * @param threadName title shown until the thread is loaded; a blank one is replaced by the
     *                   thread's own name
     */
    public static void start(Context context, String threadId, String guideId, String threadName) {
        Intent intent = new Intent(context, AllThreadsActivity.class);
        intent.putExtra(EXTRA_THREAD_ID, threadId);
        intent.putExtra(EXTRA_GUIDE_ID, guideId);
        intent.putExtra(EXTRA_THREAD_NAME, threadName);
        // Push notifications start it from a receiver's context.
        if (!(context instanceof Activity)) {
            // Android refuses to start an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_threads);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        errorView = (PageErrorView) findViewById(R.id.error_view);

        threadId = getIntent().getStringExtra(EXTRA_THREAD_ID);
        guideId = getIntent().getStringExtra(EXTRA_GUIDE_ID);
        setActionBar(getIntent().getStringExtra(EXTRA_THREAD_NAME));

        // The title is already set at this point; without a thread id nothing can be loaded, so
        // the screen closes at once.
        if (TextUtils.isEmpty(threadId)) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the wall; it is loaded only once.
        if (getSupportFragmentManager().findFragmentByTag(CommentsFragment.TAG) == null) {
            loadThread();
        } else {
            // The restored wall is already showing, so the spinner from the layout is hidden
            // instead of loading.
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    private void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setIcon(R.drawable.empty);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setElevation(1);

        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        // A null or blank title shows as empty, which showThread later fills; "  Lounge " shows as
        // "Lounge".
        titleView.setText(TextUtils.isEmpty(title) ? "" : title.trim());
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
                .setOnClickListener(view -> onBackPressed());
    }

    private void loadThread() {
        // The field is overwritten below, so the previous callback is cancelled here while it can
        // still be reached.
        if (loadThreadCallback != null) {
            loadThreadCallback.cancel();
        }
        errorView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
        loadThreadCallback = new LoadThreadCallback();
        Call<ThreadDiscussion> call;
        // An empty guide id means a campus channel; a guide channel needs both ids for its
        // endpoint.
        if (TextUtils.isEmpty(guideId)) {
            call = ApiBuilder.getInstance().obtainThreadDiscussionsService().getThreadDetails(threadId);
        } else {
            call = ApiBuilder.getInstance().obtainGuidesService().getThreadDetails(guideId, threadId);
        }
        call.enqueue(loadThreadCallback);
    }

    private void showThread(ThreadDiscussion threadDiscussion) {
        // The title is replaced only if it is still blank, so a name given to start wins over the
        // thread's own.
        if (titleView != null && TextUtils.isEmpty(titleView.getText().toString().trim())) {
            titleView.setText(threadDiscussion.getName());
        }
        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        // The unread count is reduced to 0 or 1 because the wall counts as a single thread; for
        // example, 5 unread posts give 1.
        int unreadThreads = threadDiscussion.getUnreadPostsCount() > 0 ? 1 : 0;
        // One wall is shown; guide channels belong to an orientation guide.
        CommentsFragment fragment = CommentsFragment.newInstance(threadDiscussion, campus, 1, unreadThreads,
                !TextUtils.isEmpty(guideId), false, false);
        // The TAG lets onCreate and onBackPressed find the wall again; allowing state loss lets a
        // reply that arrives after the state was saved still show it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, CommentsFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onReloadClicked() {
        loadThread();
    }

    @Override
    public void onBackPressed() {
        // The wall first closes its own panels (mention suggestions, emoji keyboard).
        CommentsFragment fragment = (CommentsFragment) getSupportFragmentManager()
                .findFragmentByTag(CommentsFragment.TAG);
        // The fragment returns true when it used the back press itself, and only otherwise does
        // the screen close.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadThreadCallback != null) {
            loadThreadCallback.cancel();
        }
        super.onDestroy();
    }

    private class LoadThreadCallback extends ApiBuilder.CancelableCallback<ThreadDiscussion> {

        @Override
        protected void success(Response<ThreadDiscussion> response) {
            progressBarLayout.setVisibility(View.GONE);
            ThreadDiscussion threadDiscussion = response.body();
            // A successful call with no body is shown as a server error, with the same reload.
            if (threadDiscussion == null) {
                errorView.init(AllThreadsActivity.this, AllThreadsActivity.this,
                        PageErrorView.ERROR_SERVER_GENERIC_ERROR);
                errorView.setVisibility(View.VISIBLE);
                return;
            }
            showThread(threadDiscussion);
        }

        @Override
        protected void failure(Throwable t) {
            progressBarLayout.setVisibility(View.GONE);
            // An IOException means the request never completed, so it is shown as no connection;
            // any other failure is shown as a server error.
            errorView.init(AllThreadsActivity.this, AllThreadsActivity.this,
                    t instanceof IOException ? PageErrorView.ERROR_NO_INTERNET : PageErrorView.ERROR_SERVER_GENERIC_ERROR);
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
