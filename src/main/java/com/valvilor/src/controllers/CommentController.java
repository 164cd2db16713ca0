/*
 * Handles user actions on comments shown by a BaseCommentsAdapter: likes, reports, deletion, and
 * taps on attachments, hashtags, mentions and map locations. Like and report change the local
 * Comment at once and send the request with StubServiceCallback, which only shows a toast on
 * failure, so the local change stays even if the request fails. Deletion shows progressBarLayout,
 * waits for the server, then removes the row by index through onCommentDeleted. The other taps
 * start activities with the stored context.
 */
package com.valvilor.src.controllers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.HashtagSearchActivity;
import com.valvilor.src.activities.ImagePreviewActivity;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.CommentAttachmentItem;
import com.valvilor.src.models.core.User;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CommentsService;
import com.valvilor.src.ui.adapters.list.comments.BaseCommentsAdapter;
import com.valvilor.src.ui.fragments.EventInfoFragment;
import com.valvilor.src.ui.fragments.dialogs.CommentOptionDialog;
import com.valvilor.src.ui.views.PageErrorView;

import java.net.UnknownHostException;

import retrofit2.Response;

public class CommentController {

    private Context mContext;
    private User user;
    private BaseCommentsAdapter adapter;
    private Fragment fragment;
    protected CommentsService commentsService;
    private View progressBarLayout;
    private PageErrorView errorView;

    public CommentController(
            Context context, User user,
            BaseCommentsAdapter adapter,
            View progressBarLayout,
            Fragment fragment, PageErrorView errorView) {

        mContext = context;
        this.user = user;
        this.adapter = adapter;
        this.progressBarLayout = progressBarLayout;
        this.fragment = fragment;
        commentsService = ApiBuilder.getInstance().obtainCommentsService();
        this.errorView = errorView;
    }

    public void onItemSelect(Comment item) {

    }

    public void onLoadMore() {

    }


    public void onLikeClicked(Comment comment) {

        // The position is read before the toggle so that the same row can be redrawn afterwards.
        int position = adapter.getItemPosition(comment);

        // The request follows the state before the toggle: a liked comment sends unlike, a
        // not-liked one sends like.
        if (comment.isLiked()) {
            commentsService.unlikeComment(comment.getCommentId())
                    .enqueue(new StubServiceCallback());

        } else {
            commentsService.likeComment(comment.getCommentId())
                    .enqueue(new StubServiceCallback());

        }

        // Updated locally without waiting for the response. Example: a liked comment with 5 likes
        // becomes not liked with 4.
        comment.setLiked(!comment.isLiked());
        comment.setLikesCount(comment.getLikesCount() + (comment.isLiked() ? 1 : -1));
        adapter.updateComment(position);
    }

    public void onMoreClicked(Comment comment) {

        int position = adapter.getItemPosition(comment);

        // A comment can be reported only if it is not already reported and has no author or an
        // author other than the current user. The dialog opens only when reporting or deleting is
        // possible; otherwise the tap does nothing.
        boolean canReport = !comment.isReported()
                && (comment.getUser() == null
                || !comment.getUser().getSubscriberId().equals(user.getId()));
        if (canReport || comment.isCanDelete()) {
            CommentOptionDialog dialog = CommentOptionDialog.createDialog(comment, position, canReport);
            dialog.show(fragment.getChildFragmentManager(), CommentOptionDialog.class.getName());
        }
    }

    public void onPhotoClicked (CommentAttachmentItem item) {
        // Only a non-empty URL of type "image" opens the picture preview; every other case,
        // including an empty URL, goes to the video preview.
        if (!TextUtils.isEmpty(item.getUrl()) && item.getType().equals("image")) {
            ImagePreviewActivity.startWithPicture(mContext, item.getUrl());
        } else {
            ImagePreviewActivity.startWithVideo(mContext, item.getUrl());
        }
    }

    public void hashTagClicked (String hashtagId, String hashtag) {
        HashtagSearchActivity.start(mContext, hashtagId, hashtag);
    }

    public void mentionCliked(String mentionedUserId) {
        OtherUserProfileActivity.start(mContext, mentionedUserId);
    }

    public void onMapClicked(Comment item) {

        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        // Builds a geo URI from the first two location entries; for example, 51.5 and -0.1 give
        // "geo:51.5,-0.1".
        String geoUrl = String.format("geo:%s,%s",
                item.getLocation()[0], item.getLocation()[1]);
        viewIntent.setData(Uri.parse(geoUrl));

        // If no installed app handles the geo intent, a toast is shown instead of letting the
        // exception escape.
        try {
            mContext.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "Navigation app not found.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void onDocCliked(CommentAttachmentItem item) {

        // The lowercased copy is used only for the extension check, so ".PDF" matches too. The
        // file name is guessed from the original URL. URLs with any other extension are ignored.
        String fileUrl = item.getUrl().toLowerCase();
        String fileName = URLUtil.guessFileName(item.getUrl(), null, null);

        if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx") || fileUrl.endsWith(".xlsx")
                || fileUrl.endsWith(".xls") || fileUrl.endsWith(".ppt") || fileUrl.endsWith(".pptx")
                || fileUrl.endsWith(".pdf") || fileUrl.endsWith(".rtf")) {
            EmbeddedBrowserActivity.start(mContext, fileName, item.getUrl());
        }
    }

    public void onDeleteCommentClicked(int commentIndex) {
        // The progress view stays visible until DeleteCommentServiceCallback hides it, on success
        // or on failure.
        progressBarLayout.setVisibility(View.VISIBLE);
        Comment commentToDelete = adapter.getComment(commentIndex);

        // The callback later removes the row at this same index, so it relies on the adapter's
        // order staying unchanged until the response arrives.
        commentsService
                .deleteComment(commentToDelete.getCommentId())
                .enqueue(new DeleteCommentServiceCallback(commentIndex));
    }

    public void onReportComment(int commentIndex) {
        Comment reported = adapter.getComment(commentIndex);
        // Marked before the request, so canReport turns false for this comment even if the request
        // fails.
        reported.setReported(true);

        commentsService.reportComment(reported.getCommentId())
                .enqueue(new StubServiceCallback());
    }

    public void onCommentDeleted(int commentIndex) {
        adapter.removeComment(commentIndex);
        // Only a host that is an EventInfoFragment is asked to re-check its empty state after
        // removal.
        if (fragment instanceof EventInfoFragment) {
            ((EventInfoFragment) fragment).checkForEmptyPanel();
        }
    }

    /**
     * Used for deletion: both outcomes hide the progress view, and only success removes the row.
     */
    protected class DeleteCommentServiceCallback extends ApiBuilder.CancelableCallback<Void> {

        private int commentIndex;

        public DeleteCommentServiceCallback(final int commentIndex) {
            this.commentIndex = commentIndex;
        }

        @Override
        protected void success(Response<Void> response) {
            progressBarLayout.setVisibility(View.GONE);
            onCommentDeleted(commentIndex);
        }

        @Override
        protected void failure(Throwable t) {
            progressBarLayout.setVisibility(View.GONE);
            final Context context = mContext;
            if (context != null) {
                // An UnknownHostException, meaning the host could not be resolved, gets the
                // no-connection message; any other failure gets the generic server-error text.
                if (t instanceof UnknownHostException) {
                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Request failed: server error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Used for requests whose response is not needed: success does nothing, and failure shows the
     * same toasts as a failed deletion.
     */
    protected class StubServiceCallback extends ApiBuilder.CancelableCallback<Void> {

        @Override
        protected void success(Response<Void> response) {

        }

        @Override
        protected void failure(Throwable t) {
            final Context context = mContext;
            if (context != null) {
                if (t instanceof UnknownHostException) {
                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Request failed: server error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
