/*
 * Hosts a RepliesFragment that shows the replies to one comment, and lets callers open it in three
 * ways. Two start overloads pass a Comment and its index and expect a result under
 * REPLIES_REQUEST_CODE. The third passes post parameters and a reply id. onCreate reads whichever
 * extras were sent, picks the matching RepliesFragment factory, and adds the fragment under its
 * tag. onBackPressed later finds the fragment by that tag to give it the first chance to handle
 * back.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.PostParams;
import com.valvilor.src.models.core.ThreadDiscussion;
import com.valvilor.src.ui.fragments.RepliesFragment;

public class RepliesActivity extends HockeyActionBarActivity {

    public static final String TAG = RepliesActivity.class.getName();
    public static final int REPLIES_REQUEST_CODE = 111;
    public static final String COMMENT_EXTRA = "comment_extra";
    public static final String COMMENT_POST_PARAMS_EXTRA = "comment_post_params_extra";
    public static final String ADDED_REPLY_ID_EXTRA = "added_reply_extra";
    public static final String COMMENT_INDEX_EXTRA = "comment_index_extra";
    public static final String THREAD_DISCUSSION_EXTRA = "thread_discussion_extra";
    public static final String CAMPUS_EXTRA = "campus_extra";
    private static final String OPENED_FROM_HASHTAG_EXTRA = "opened_from_hashtag";

    /**
     * The fragment receives the result, and every extra the fragment form of onCreate reads is
     * filled here.
     */
    public static void start(final Fragment fragment, final Comment comment, final int commentIndex, final ThreadDiscussion threadDiscussion, final Campus campus, boolean openedFromHashTag) {
        final Intent intent = new Intent(fragment.getContext(), RepliesActivity.class);
        intent.putExtra(COMMENT_EXTRA, comment);
        intent.putExtra(COMMENT_INDEX_EXTRA, commentIndex);
        intent.putExtra(THREAD_DISCUSSION_EXTRA, threadDiscussion);
        intent.putExtra(CAMPUS_EXTRA, campus);
        intent.putExtra(OPENED_FROM_HASHTAG_EXTRA, openedFromHashTag);
        fragment.startActivityForResult(intent, REPLIES_REQUEST_CODE);
    }

    /**
     * Only the comment and index are sent, so the fragment gets null thread discussion and campus
     * and a false hashtag flag.
     */
    public static void start(final Activity activity, final Comment comment, final int commentIndex) {
        final Intent intent = new Intent(activity, RepliesActivity.class);
        intent.putExtra(COMMENT_EXTRA, comment);
        intent.putExtra(COMMENT_INDEX_EXTRA, commentIndex);
        activity.startActivityForResult(intent, REPLIES_REQUEST_CODE);
    }

    public static void start(final Context context, final PostParams commentPostParams, final String replyId) {
        final Intent intent = new Intent(context, RepliesActivity.class);
        intent.putExtra(COMMENT_POST_PARAMS_EXTRA, commentPostParams);
        intent.putExtra(ADDED_REPLY_ID_EXTRA, replyId);
        // Starting an activity from a plain Context that is not an Activity needs a new task, and
        // no result can come back this way.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would create a second copy.
        if (savedInstanceState == null) {
            final Comment comment = getIntent().getParcelableExtra(COMMENT_EXTRA);
            final String replyId = getIntent().getStringExtra(ADDED_REPLY_ID_EXTRA);
            final PostParams commentPostParams = getIntent().getParcelableExtra(COMMENT_POST_PARAMS_EXTRA);
            // -1 marks a missing index, as happens when the post-params overload started this
            // activity.
            final int commentIndex = getIntent().getIntExtra(COMMENT_INDEX_EXTRA, -1);
            final ThreadDiscussion threadDiscussion = getIntent().getParcelableExtra(THREAD_DISCUSSION_EXTRA);
            final Campus campus = getIntent().getParcelableExtra(CAMPUS_EXTRA);
            final boolean openedFromHashTag = getIntent().getBooleanExtra(OPENED_FROM_HASHTAG_EXTRA, false);
            RepliesFragment repliesFragment;
            // Post params win over a comment, and they select the factory that takes the added
            // reply's id.
            if (commentPostParams != null) {
                repliesFragment = RepliesFragment.newInstance(commentPostParams, replyId, threadDiscussion, campus);
            } else {
                repliesFragment = RepliesFragment.newInstance(comment, commentIndex, threadDiscussion, campus, openedFromHashTag);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, repliesFragment, RepliesFragment.TAG).commit();
        }
        setActionBar();
    }

    private void setActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false); // disable the button
        actionBar.setDisplayHomeAsUpEnabled(false); // remove the left caret
        actionBar.setDisplayShowTitleEnabled(false); // remove the title
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(v -> finish());
        actionBar.setElevation(1);
        final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        titleView.setText(R.string.discussion_title);
    }

    @Override
    public void onBackPressed() {
        final RepliesFragment repliesFragment = (RepliesFragment) getSupportFragmentManager().findFragmentByTag(RepliesFragment.TAG);
        // The fragment returns true when it handled back itself; if it is missing or returns
        // false, the activity closes as usual.
        if (repliesFragment == null || !repliesFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
