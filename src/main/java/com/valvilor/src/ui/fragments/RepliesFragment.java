/*
 * Shows a root comment and its replies, keeps the root's reply count and latest reply user in step
 * with what happens on screen, and hands the updated root back to the hosting activity as its
 * result. initData reads the arguments written by one of the two factory methods and picks the
 * post params. createAdapter then either uses the passed comment or fetches the root through
 * GetCommentCallBack. After each reply load the fragment scrolls to a target reply and, on the
 * first load only, logs an analytics event. Likes, reports, new replies and deletions that touch
 * the root call updateResult, so the caller receives the changed comment and its index.
 */
package com.valvilor.src.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.models.api.response.CommentResponse;
import com.valvilor.src.models.api.response.TaggedUser;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.Mention;
import com.valvilor.src.models.core.PostParams;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.models.core.ThreadDiscussion;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.adapters.list.comments.BaseCommentsAdapter;
import com.valvilor.src.ui.adapters.list.comments.RepliesAdapter;
import com.valvilor.src.ui.decoration.RepliesDividerItemDecoration;
import com.valvilor.src.utils.AnalyticsHelper;
import com.percolate.mentions.Mentionable;
import com.segment.analytics.Properties;

import java.util.List;

import retrofit2.Response;

public class RepliesFragment extends BaseCommentsFragment {

    public static final String TAG = RepliesFragment.class.getName();

    private static final String COMMENT_POST_PARAMS_EXTRA = "comment_post_params_extra";
    private static final String COMMENT_EXTRA = "comment_extra";
    private static final String COMMENT_INDEX_EXTRA = "comment_index_extra";
    private static final String ADDED_REPLY_ID_EXTRA = "added_reply_extra";
    private static final String THREAD_DISCUSSION_EXTRA = "thread_discussion_extra";
    private static final String CAMPUS_EXTRA = "campus_extra";
    private static final String OPENED_FROM_HASHTAG_EXTRA = "opened_from_hashtag";

    /**
     * Replies from the most recent load; read only to count photo and video replies for the
     * analytics event.
     */
    private List<Comment> subComments;

    /**
     * Reply id to scroll to once replies load; taken from the arguments or, when opened from a
     * hashtag, set to the passed comment's own id.
     */
    private String addedReplyId;
    private Comment comment;
    /**
     * Position of the root comment in the caller's list, echoed back unchanged in every result
     * intent.
     */
    private int commentIndex;
    /**
     * Pending root-comment request, kept so it can be cancelled before a reload or when the view
     * is destroyed.
     */
    private GetCommentCallBack getCommentCallBack;
    private ThreadDiscussion threadDiscussion;
    /**
     * Cleared after the first non-null load, so the analytics view event is sent at most once per
     * fragment instance.
     */
    private boolean isFirstLoad = true;
    /**
     * Number from the last phone tap, kept so onRequestPermissionsResult can place the call after
     * the permission prompt returns.
     */
    private String phoneNumber;
    /**
     * Request code that routes the CALL_PHONE permission answer back into
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CALL = 420;
    private boolean openedFromHashTag;

    /**
     * Receives a fetched root comment, makes it the adapter's root and redraws that row. A null
     * body or a failure leaves the current state untouched.
     */
    private class GetCommentCallBack extends ApiBuilder.CancelableCallback<Comment> {

        @Override
        protected void success(Response<Comment> response) {
            Comment resultComment = response.body();
            if (resultComment != null) {
                comment = resultComment;
                RepliesAdapter repliesAdapter = (RepliesAdapter) adapter;
                repliesAdapter.setRootComment(comment);
                // -1 addresses the root comment row rather than a reply.
                repliesAdapter.updateComment(-1);

                updateResult();
            }
        }

        @Override
        protected void failure(Throwable t) {
        }

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param commentPostParams New comment params
     * @param addedReplyId      Added reply id to scroll to after loading
     * @param threadDiscussion  Campus Wall object
     * @param campus            Campus
     * @return A new instance of fragment RepliesFragment.
     */
    public static RepliesFragment newInstance(PostParams commentPostParams,
            String addedReplyId, ThreadDiscussion threadDiscussion, Campus campus) {
        RepliesFragment fragment = new RepliesFragment();
        Bundle args = new Bundle();
        args.putParcelable(COMMENT_POST_PARAMS_EXTRA, commentPostParams);
        args.putString(ADDED_REPLY_ID_EXTRA, addedReplyId);
        args.putParcelable(THREAD_DISCUSSION_EXTRA, threadDiscussion);
        args.putParcelable(CAMPUS_EXTRA, campus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param comment          Root comment
     * @param commentIndex     Index returned in the result intent on comment update
     * @param threadDiscussion Campus Wall object
     * @param campus           Campus
     * @return A new instance of fragment RepliesFragment.
     */
    public static RepliesFragment newInstance(Comment comment, int commentIndex,
            ThreadDiscussion threadDiscussion, Campus campus, boolean openedFromHashTag) {
        RepliesFragment fragment = new RepliesFragment();
        Bundle args = new Bundle();
        args.putParcelable(COMMENT_EXTRA, comment);
        args.putInt(COMMENT_INDEX_EXTRA, commentIndex);
        args.putParcelable(THREAD_DISCUSSION_EXTRA, threadDiscussion);
        args.putParcelable(CAMPUS_EXTRA, campus);
        args.putBoolean(OPENED_FROM_HASHTAG_EXTRA, openedFromHashTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initData() {
        // Each factory sets a different set of keys, so the keys it did not set read back as null,
        // 0 or false here.
        PostParams commentPostParams = getArguments().getParcelable(COMMENT_POST_PARAMS_EXTRA);
        addedReplyId = getArguments().getString(ADDED_REPLY_ID_EXTRA);
        comment = getArguments().getParcelable(COMMENT_EXTRA);
        openedFromHashTag =  getArguments().getBoolean(OPENED_FROM_HASHTAG_EXTRA, false);
        // From a hashtag, the passed comment's id becomes the scroll target instead of any added
        // reply id.
        if(openedFromHashTag) {
            addedReplyId = comment.getCommentId();
        }
        commentIndex = getArguments().getInt(COMMENT_INDEX_EXTRA);
        threadDiscussion = getArguments().getParcelable(THREAD_DISCUSSION_EXTRA);
        campus = getArguments().getParcelable(CAMPUS_EXTRA);
        // Explicit post params take priority. Otherwise they come from the root comment, so
        // comment must be non-null on this path. When those params carry neither an id nor a type,
        // they fall back to the comment's channel id and type.
        if (commentPostParams != null) {
            postParams = commentPostParams;
        } else {
            postParams = comment.getPostParams();
            if (postParams.getPostableId() == null && postParams.getPostableType() == null) {
                postParams.setPostableId(comment.getChannelId());
                postParams.setPostableType(comment.getChannelType());
            }
        }
    }

    @Override
    protected BaseCommentsAdapter createAdapter() {
        RepliesAdapter adapter = new RepliesAdapter(getContext(), this);

        // A passed comment is shown at once unless the fragment was opened from a hashtag. In that
        // case, or when no comment was passed, the root is fetched by the postable id and set
        // later in GetCommentCallBack.
        if (comment != null && !openedFromHashTag) {
            adapter.setRootComment(comment);
        } else {
            getCommentCallBack = new GetCommentCallBack();
            commentsService.getComment(postParams.getPostableId())
                    .enqueue(getCommentCallBack);
        }

        return adapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RepliesDividerItemDecoration(getActivity(), R.drawable.list_divider_replies);
    }

    @Override
    public void onItemSelect(Comment comment) {
        // Replies clicked -- do nothing on this level
    }

    @Override
    public void onLikeClicked(Comment comment) {
        super.onLikeClicked(comment);

        // Only original post should update get results
        if (adapter.getItemPosition(comment) == -1) {
            // -1 means the liked comment is not one of the reply rows.
            updateResult();
        }
    }

    @Override
    public void mentionCliked(String id) {
        // Null or empty ids are ignored, so no profile screen opens without a user id.
        if (!TextUtils.isEmpty(id)) {
            OtherUserProfileActivity.start(getContext(), id);
        }
    }

    @Override
    public void onPhoneCliked(String number) {
        phoneNumber = number;
        // The intent is built first but started only when the permission is held. On API 23 and
        // later without CALL_PHONE, permission is requested instead, and the call is retried in
        // onRequestPermissionsResult using phoneNumber.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION_CALL);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public boolean allowComment() {
        return true;
    }

    @Override
    public void onReportComment(int index) {
        super.onReportComment(index);

        // Only a report on the root (index -1) is sent back to the caller.
        if (index == -1) {
            updateResult();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Besides reloading the replies, refetch the root so its counts match the server.
        reloadCommentInfo();
    }

    @Override
    public void onEventCommentsLoadComplete(CommentResponse commentsResponse, boolean reload, boolean noInterent) {
        super.onEventCommentsLoadComplete(commentsResponse, reload, noInterent);
        // Runs after every load, not only the first. It does nothing when addedReplyId is empty.
        scrollToTappedReply();
        if (commentsResponse != null) {
            subComments = commentsResponse.getComments();
            if (subComments != null && isFirstLoad) {
                trackCampusWallCommentView();
            }
            // Set to false even when the response holds no list, so a later load never sends the
            // event.
            isFirstLoad=false;
        }

    }

    @Override
    public void onPostEventCommentComplete(Comment comment) {
        super.onPostEventCommentComplete(comment);

        // The new reply and the root must both exist. The root's reply count rises by one, and the
        // new reply's author becomes the latest reply user.
        if (comment != null && this.comment != null) {
            this.comment.setRepliesCount(this.comment.getRepliesCount() + 1);
            this.comment.setLatestReplyUser(comment.getUser());
            adapter.updateComment(-1);
            updateResult();
        }
    }

    /**
     * Walks the adapter items looking for addedReplyId and stops at the first null item or the
     * first match. Example: a match at i = 2 scrolls the list to position 3.
     */
    private void scrollToTappedReply() {
        String commentId;
        if (!TextUtils.isEmpty(addedReplyId)) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Comment comment = adapter.getComment(i);
                // return if not found
                if (comment == null) {
                    return;
                }
                commentId = comment.getCommentId();
                if (commentId.equals(addedReplyId)) {
                    // scroll to item after root comment
                    recyclerView.scrollToPosition(i + 1);
                    return;
                }
            }
        }
    }

    /**
     * Packs the current root comment (null after the root is deleted) and its index into a
     * RESULT_OK intent. Nothing happens when the fragment has no activity, and each call replaces
     * the previous result.
     */
    private void updateResult() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(COMMENT_EXTRA, comment);
            resultIntent.putExtra(COMMENT_INDEX_EXTRA, commentIndex);
            activity.setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    @Override
    protected void onCommentDeleted(int index) {
        super.onCommentDeleted(index);
        // -1 means the root itself was deleted, so the result carries a null comment and the
        // screen closes.
        if (index == -1) {
            comment = null;
            updateResult();

            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (comment != null) {
            comment.setRepliesCount(comment.getRepliesCount() - 1);
            if (comment.getRepliesCount() == 0) {
                comment.setLatestReplyUser(null);
            } else if (adapter.getNewestComment() == null) {
                reloadCommentInfo();
            } else {
                Subscriber replyUser = adapter.getNewestComment().getUser();
                comment.setLatestReplyUser(replyUser);
            }
            adapter.updateComment(-1);
            updateResult();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancel the pending root fetch so its callback does not update the adapter after the view
        // is gone.
        if (getCommentCallBack != null) {
            getCommentCallBack.cancel();
        }

        super.onDestroyView();
    }

    private void reloadCommentInfo() {
        // The callback is replaced only when a request is made, and the earlier one is cancelled.
        if (comment != null) {
            if (getCommentCallBack != null) {
                getCommentCallBack.cancel();
            }
            getCommentCallBack = new GetCommentCallBack();
            commentsService.getComment(comment.getCommentId())
                    .enqueue(getCommentCallBack);
        }
    }

    /**
     * Sent only when a campus wall is set. Photo and video counts cover only the loaded replies,
     * and one reply can count toward both. Nothing is sent without a root comment. campus and user
     * must be non-null here.
     */
    private void trackCampusWallCommentView() {
        if(threadDiscussion!=null && comment != null) {
            int videoSubCommentsCount = 0;
            int photoSubCommentsCount = 0;
            for(Comment comment : subComments) {
                if(comment.isPhoto()) photoSubCommentsCount++;
                if(comment.isVideo()) videoSubCommentsCount++;
            }
            // "Comment assigned to campus" is "yes" only when the root comment carries a campus
            // id.
            AnalyticsHelper.getInstance().trackEvent("View Campus Wall Comment",
                    new Properties().putValue("Campus Wall ID", threadDiscussion.getId())
                            .putValue("Campus Wall Name", threadDiscussion.getName())
                            .putValue("# of Sub Comments", comment.getRepliesCount())
                            .putValue("# of photo sub-comments", photoSubCommentsCount)
                            .putValue("# of video sub-comments", videoSubCommentsCount)
                            .putValue("Length of comment", comment.getMessage().length())
                            .putValue("Filter used", campus.getFilter())
                            .putValue("Campus ID", user.getCampus().getId())
                            .putValue("# of likes on comment", comment.getLikesCount())
                            .putValue("Comment assigned to campus",
                                    comment.getCampusId() == null ? "no" : "yes")
                            .putValue("comment type", comment.getType()));
        }
    }

    @Override
    public void onQueryReceived(String query) {

        // Cancel the previous lookup so only the newest query is in flight.
        if (taggedUserCallback != null) {
            taggedUserCallback.cancel();
        }

        UserService userService = ApiBuilder.getInstance().obtainUserService();
        taggedUserCallback = new LoadTaggedUserCallback();
        userService.getTaggedUser(query)
                .enqueue(taggedUserCallback);

    }

    @Override
    public void displaySuggestions(boolean display) {
        // Showing or hiding suggestions both drop any lookup still in flight.
        if (taggedUserCallback != null) {
            taggedUserCallback.cancel();
        }
        if (display) {
            showMentionList(true);
        } else {
            showMentionList(false);
        }
    }

    @Override
    public void onItemSelect(int position) {
        // The picked user is inserted as "@" followed by their full name, together with their id.
        // copyMention is then rebuilt from every inserted mention, including earlier ones.
        TaggedUser taggedUser = taggedUserAdapter.getItem(position);
        if (taggedUser != null) {
            Mention mention = new Mention();
            mention.setMentionName("@" + taggedUser.getFullName());
            mention.setMentionId(taggedUser.getId());
            mentions.insertMention(mention);
        }

        copyMention.clear();
        for (Mentionable mentionable : mentions.getInsertedMentions()) {
            copyMention.add(mentionable);
        }
    }

    @Override
    public void onLoadMore(int size) {

    }

    @Override
    public void onItemSelect(int position, View view, ViewGroup type) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CALL:
                // An empty grantResults array, as for an interrupted prompt, and a denial both
                // show the error dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // phoneNumber holds the number tapped before the prompt appeared.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } else {
                    showCallPermissionErrorDialog();
                }
                break;
        }
    }

    private void showCallPermissionErrorDialog() {
        // The dismiss button only closes the dialog; no call is placed.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.call_error)
                .setMessage(R.string.no_call_critical_permissions)
                .setPositiveButton(R.string.dismiss, null)
                .create().show();
    }
}
