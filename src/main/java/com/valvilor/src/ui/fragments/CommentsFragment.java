/*
 * Shows and manages the comment list for one subject: an event, a group list, a thread discussion,
 * or a hashtag feed, on top of BaseCommentsFragment. Each newInstance packs the subject and its
 * flags into the arguments Bundle, and initData reads them back and derives postParams and
 * allowComments. After each load the fragment either shows the list or the no-discussions panel,
 * scrolls to a tapped comment, and sends analytics, some of which wait until both data and
 * visibility are present. A broadcast receiver, registered in onResume and removed in onStop,
 * reloads the list when a new-comment push arrives. Taps on comments, mentions and phone numbers
 * open replies, a profile or a call, and calls pass through a runtime permission request first.
 */
package com.valvilor.src.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;

import com.valvilor.src.R;
import com.valvilor.src.activities.OtherUserProfileActivity;
import com.valvilor.src.activities.RepliesActivity;
import com.valvilor.src.models.api.response.CommentResponse;
import com.valvilor.src.models.api.response.TaggedUser;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Mention;
import com.valvilor.src.models.core.PostParams;
import com.valvilor.src.models.core.ThreadDiscussion;
import com.valvilor.src.receivers.PushNotificationsReceiver;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.adapters.list.comments.BaseCommentsAdapter;
import com.valvilor.src.ui.adapters.list.comments.CommentsAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.UIUtils;
import com.percolate.mentions.Mentionable;
import com.segment.analytics.Properties;
import com.valvilor.src.ui.views.PageErrorView;

import java.util.List;

public class CommentsFragment extends BaseCommentsFragment {

    public static final String TAG = CommentsFragment.class.getName();
    /**
     * Bundle keys written by the newInstance factories and read back in initData; the public ones
     * can also be used by other classes to build or read the same arguments.
     */
    public static final String THREAD_DISCUSSION_INTENT_EXTRA = "THREAD_DISCUSSION_INTENT_EXTRA";
    public static final String EXTRA_SHOULD_OPEN_HASHTAG_LIST = "should-open-hash-tag-lists";
    public static final String EXTRA_SHOULD_OPEN_ALL_THREADS = "should-open-all-threads";
    public static final String EXTRA_HASH_TAG_ID = "hash-tag-id";
    private static final String EVENT_INTENT_EXTRA = "EVENT_INTENT_EXTRA";
    private static final String LIST_INTENT_EXTRA = "LIST_INTENT_EXTRA";
    private static final String CAMPUS_INTENT_EXTRA = "CAMPUS_INTENT_EXTRA";
    private static final String EXTRA_TAPPED_COMMENT_ID = "tapped-comment-id";
    private static final String EXTRA_ORIENTATION_ONLY = "orientation_only";
    private static final String EXTRA_HIDE_COMMENTS_EDITTEXT = "hide-comments-edittext";
    private static final String THREAD_DISCUSSIONS_COUNT_INTENT_EXTRA = "THREAD_DISCUSSIONS_COUNT_INTENT_EXTRA";
    private static final String THREAD_DISCUSSIONS_COUNT_WITH_UNREAD_COMMENTS_INTENT_EXTRA = "THREAD_DISCUSSIONS_COUNT_WITH_UNREAD_COMMENTS_INTENT_EXTRA";
    private static final String EXTRA_IS_SHOWN_FROM_GROUP_DETAILS = "IS_SHOWN_FROM_GROUP_DETAILS_EXTRA";
    private static final String EXTRA_IS_TWITTER = "EXTRA_IS_TWITTER";
    /**
     * Request code that onRequestPermissionsResult matches to resume the call that onPhoneCliked
     * could not place yet.
     */
    private static final int REQUEST_PERMISSION_CALL = 420;
    /**
     * Gates the one-off event or group analytics in onEventCommentsLoadComplete; initData sets it
     * to true and the first non-null response clears it.
     */
    private boolean firstLoad = true;

    private Event event;
    private ValvilorList valvilorList;
    /**
     * Comment to scroll to after each load; refresh replaces it, and a null or empty value turns
     * scrolling off.
     */
    private String tappedCommentId;
    private boolean orientationOnly;
    /**
     * Both counts only feed campus wall analytics; when the key is absent the value is 0, and
     * trackCampusWallView then sends nothing.
     */
    private int threadsCount;
    private int threadsWithUnreadCommentsCount;
    /**
     * Set when the page becomes visible before any comments have loaded, so the view event is sent
     * from the load callback instead.
     */
    private boolean shouldTrackOnLoadCompleted;
    private ThreadDiscussion threadDiscussion;
    /**
     * Selects group discussion tracking over campus wall tracking; only the list factories that
     * take a tapped comment id set it.
     */
    private boolean isShownFromGroupDetails;
    /**
     * Last loaded comments, null until the first non-null response; the view trackers iterate it,
     * so they must run after a load.
     */
    private List<Comment> comments;
    /**
     * Holds the registered receiver, or null when none is registered, which is what onResume
     * checks.
     */
    private ThreadDiscussionUpdatesBroadcastReceiver threadDiscussionReceiver;
    private boolean isFromTwitter;
    /**
     * Kept because the permission result arrives in a later callback that has to rebuild the same
     * tel: intent.
     */
    private String phoneNumber;

    /**
     * Event-only variant: the edit box flag is absent, so initData reads false and the input stays
     * visible.
     */
    public static CommentsFragment newInstance(Event event) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EVENT_INTENT_EXTRA, event);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Event variant that also scrolls to a tapped comment and can hide the comment input.
     */
    public static CommentsFragment newInstance(
            Event event,
            String tappedCommentId,
            boolean hideCommentsEditText
    ) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EVENT_INTENT_EXTRA, event);
        bundle.putString(EXTRA_TAPPED_COMMENT_ID, tappedCommentId);
        bundle.putBoolean(EXTRA_HIDE_COMMENTS_EDITTEXT, hideCommentsEditText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * List opened from group details with a tapped comment; the group-details flag routes
     * visibility analytics to trackGroupDiscussionView.
     */
    public static CommentsFragment newInstance(
            ValvilorList valvilorList,
            String tappedCommentId
    ) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(LIST_INTENT_EXTRA, valvilorList);
        bundle.putString(EXTRA_TAPPED_COMMENT_ID, tappedCommentId);
        bundle.putBoolean(EXTRA_IS_SHOWN_FROM_GROUP_DETAILS, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like the group-details list variant, plus the input flag and the Twitter flag; with the
     * Twitter flag true, every load shows the empty panel in place of the list.
     */
    public static CommentsFragment newInstance(
            ValvilorList valvilorList,
            String tappedCommentId,
            boolean hideCommentsEditText,
            boolean isTwitterFragment
    ) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(LIST_INTENT_EXTRA, valvilorList);
        bundle.putString(EXTRA_TAPPED_COMMENT_ID, tappedCommentId);
        bundle.putBoolean(EXTRA_IS_SHOWN_FROM_GROUP_DETAILS, true);
        bundle.putBoolean(EXTRA_HIDE_COMMENTS_EDITTEXT, hideCommentsEditText);
        bundle.putBoolean(EXTRA_IS_TWITTER, isTwitterFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Group-details list variant with the Twitter flag but with the input left visible.
     */
    public static CommentsFragment newInstance(
            ValvilorList valvilorList,
            String tappedCommentId,
            boolean isTwitterFragment
    ) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(LIST_INTENT_EXTRA, valvilorList);
        bundle.putString(EXTRA_TAPPED_COMMENT_ID, tappedCommentId);
        bundle.putBoolean(EXTRA_IS_SHOWN_FROM_GROUP_DETAILS, true);
        bundle.putBoolean(EXTRA_IS_TWITTER, isTwitterFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * List without the group-details flag, so visibility goes to trackCampusWallView, which sends
     * nothing because no thread discussion is set.
     */
    public static CommentsFragment newInstance(ValvilorList valvilorList) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(LIST_INTENT_EXTRA, valvilorList);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Thread discussion variant with no tapped comment; showAllThreads ends up in the base
     * openAllThreads field.
     */
    public static CommentsFragment newInstance(ThreadDiscussion threadDiscussion,
                                               Campus campus,
                                               int threadsCount,
                                               int threadsWithUnreadCommentsCount,
                                               boolean orientationOnly,
                                               boolean showAllThreads,
                                               boolean hideCommentsEditText) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(THREAD_DISCUSSION_INTENT_EXTRA, threadDiscussion);
        bundle.putParcelable(CAMPUS_INTENT_EXTRA, campus);
        bundle.putInt(THREAD_DISCUSSIONS_COUNT_INTENT_EXTRA, threadsCount);
        bundle.putInt(THREAD_DISCUSSIONS_COUNT_WITH_UNREAD_COMMENTS_INTENT_EXTRA, threadsWithUnreadCommentsCount);
        bundle.putBoolean(EXTRA_ORIENTATION_ONLY, orientationOnly);
        bundle.putBoolean(EXTRA_SHOULD_OPEN_ALL_THREADS, showAllThreads);
        bundle.putBoolean(EXTRA_HIDE_COMMENTS_EDITTEXT, hideCommentsEditText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Thread discussion variant that scrolls to a tapped comment; openAllThreads reads false
     * because its key is not written.
     */
    public static CommentsFragment newInstance(ThreadDiscussion threadDiscussion,
                                               Campus campus,
                                               String tappedCommentId,
                                               int threadsCount,
                                               int threadsWithUnreadCommentsCount,
                                               boolean orientationOnly) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(THREAD_DISCUSSION_INTENT_EXTRA, threadDiscussion);
        bundle.putParcelable(CAMPUS_INTENT_EXTRA, campus);
        bundle.putString(EXTRA_TAPPED_COMMENT_ID, tappedCommentId);
        bundle.putInt(THREAD_DISCUSSIONS_COUNT_INTENT_EXTRA, threadsCount);
        bundle.putInt(THREAD_DISCUSSIONS_COUNT_WITH_UNREAD_COMMENTS_INTENT_EXTRA, threadsWithUnreadCommentsCount);
        bundle.putBoolean(EXTRA_ORIENTATION_ONLY, orientationOnly);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hashtag feed with no event, list or thread, so initData leaves postParams and allowComments
     * as the base class holds them; showHashTagList is forwarded by onItemSelect to
     * RepliesActivity.
     */
    public static CommentsFragment newInstance(String hashTagId, boolean showHashTagList, boolean hideCommentsEditText) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_HASH_TAG_ID, hashTagId);
        bundle.putBoolean(EXTRA_SHOULD_OPEN_HASHTAG_LIST, showHashTagList);
        bundle.putBoolean(EXTRA_HIDE_COMMENTS_EDITTEXT, hideCommentsEditText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Swaps in new post parameters and comment permission and reloads through initAdapterData; it
     * does nothing while detached, when getActivity returns null.
     */
    public void reload(PostParams postParams, boolean allowComments) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mRefresh = true;
            this.postParams = postParams;
            this.allowComments = allowComments;
            initAdapterData();
        }
    }

    /**
     * Absent keys read as null, false or 0, so each factory only needs to write the keys it uses.
     */
    @Override
    protected void initData() {
        event = getArguments().getParcelable(EVENT_INTENT_EXTRA);
        valvilorList = getArguments().getParcelable(LIST_INTENT_EXTRA);
        threadDiscussion = getArguments().getParcelable(THREAD_DISCUSSION_INTENT_EXTRA);
        // Campus is only assigned when its key exists, otherwise the base field keeps its current
        // value.
        if (getArguments().containsKey(CAMPUS_INTENT_EXTRA)) {
            campus = getArguments().getParcelable(CAMPUS_INTENT_EXTRA);
        }
        tappedCommentId = getArguments().getString(EXTRA_TAPPED_COMMENT_ID);
        orientationOnly = getArguments().getBoolean(EXTRA_ORIENTATION_ONLY, false);
        hideCommentsEditText = getArguments().getBoolean(EXTRA_HIDE_COMMENTS_EDITTEXT);
        threadsCount = getArguments().getInt(THREAD_DISCUSSIONS_COUNT_INTENT_EXTRA);
        threadsWithUnreadCommentsCount = getArguments().getInt(THREAD_DISCUSSIONS_COUNT_WITH_UNREAD_COMMENTS_INTENT_EXTRA);
        isShownFromGroupDetails = getArguments().getBoolean(EXTRA_IS_SHOWN_FROM_GROUP_DETAILS, false);
        openAllThreads = getArguments().getBoolean(EXTRA_SHOULD_OPEN_ALL_THREADS, false);
        hashTagid = getArguments().getString(EXTRA_HASH_TAG_ID);
        openHashTagList = getArguments().getBoolean(EXTRA_SHOULD_OPEN_HASHTAG_LIST, false);
        isFromTwitter = getArguments().getBoolean(EXTRA_IS_TWITTER, false);

        // Checked in this order, a thread discussion overrides a list and a list overrides an
        // event when several are present; lists and threads always allow comments.
        if (event != null) {
            allowComments = event.isAllowComments();
            postParams = event.getPostParams();
        }

        if (valvilorList != null) {
            postParams = valvilorList.getPostParams();
            allowComments = true;
        }

        if (threadDiscussion != null) {
            postParams = threadDiscussion.getPostParams();
            allowComments = true;
        }
        // Reset here so the first load after (re)initialisation sends the event or group tracking
        // again.
        firstLoad = true;
    }

    public void enableSwipeToRefresh(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    /**
     * Adds 40dp of bottom padding with clipping off, so rows still draw in the padded area while
     * the last row can scroll clear of the bottom edge.
     */
    private void adjustRecyclerViewPadding() {
        recyclerView.setClipToPadding(false);
        int pL = recyclerView.getPaddingLeft();
        int pT = recyclerView.getPaddingTop();
        int pR = recyclerView.getPaddingRight();
        recyclerView.setPadding(pL, pT, pR, UIUtils.dpToPx(40));
    }

    @Override
    protected BaseCommentsAdapter createAdapter() {
        // Passes this fragment to the adapter along with the context.
        return new CommentsAdapter(getContext(), this);
    }

    /**
     * When the page turns visible after comments have loaded, the view event is sent at once; if
     * none have loaded yet, the flag defers it to onEventCommentsLoadComplete.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (comments != null) {
                if (isShownFromGroupDetails) {
                    trackGroupDiscussionView();
                } else {
                    trackCampusWallView();
                }
            } else {
                shouldTrackOnLoadCompleted = true;
            }
        }
    }

    /**
     * Linear scan of the adapter for the first comment whose id matches; the whole scan stops at
     * the first position that returns a null comment, so matches after it are never reached.
     */
    private void scrollToTappedMessage() {
        if (!TextUtils.isEmpty(tappedCommentId)) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Comment comment = adapter.getComment(i);
                if (comment == null) return;
                String commentId = comment.getCommentId();
                if (commentId.equals(tappedCommentId)) {
                    recyclerView.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerItemDecoration(getActivity(), R.drawable.list_divider_comments);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAdded guards getActivity, which the registration needs.
        if (isAdded() && threadDiscussionReceiver == null) {
            // A receiver is created and stored only when none is held, so onStop unregisters the
            // one registered instance.
            threadDiscussionReceiver = new ThreadDiscussionUpdatesBroadcastReceiver();
            IntentFilter newCommentFilter = new IntentFilter(
                    PushNotificationsReceiver.THREAD_DISCUSSION_NEW_COMMENT_BROADCAST_ACTION);
            // A failed registration is only printed, so the fragment goes on working without live
            // updates.
            try {
                getActivity().registerReceiver(threadDiscussionReceiver, newCommentFilter);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Unregistering here pairs with onResume, so the receiver stays registered while the fragment
     * is only paused; clearing the field lets the next onResume register again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isAdded()) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when the field is null; that exception is printed and
            // ignored.
            try {
                getActivity().unregisterReceiver(threadDiscussionReceiver);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            threadDiscussionReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requires a non-null event and loaded comments. For an event that is not all day, with start
     * "10:00" and end "12:00", the time property becomes "10:00 - 12:00".
     */
    private void trackEventCommentsView() {
        //Time must be displayed "Starts at - Ends at"
        String eventTime;
        String eventLocationName;
        String eventLocationId;

        if (event.isAllDay()) {
            eventTime = "All Day";
        } else {
            eventTime = event.getStartTime() + " - " + event.getEndTime();
        }

        // Without a place, both location properties are sent as empty strings rather than omitted.
        if (event.getPlace() != null) {
            eventLocationName = event.getPlace().getName();
        } else {
            eventLocationName = "";
        }

        if (event.getPlace() != null) {
            eventLocationId = event.getPlace().getBuildingId();
        } else {
            eventLocationId = "";
        }

        AnalyticsHelper.getInstance().trackEvent(
                "View Event Comments", new Properties()
                        .putValue("Event ID", event.getEventId())
                        .putValue("Event Date", event.getStartTime())
                        .putValue("Event Time", eventTime)
                        .putValue("Event Location Name", eventLocationName)
                        .putValue("Event Location ID", eventLocationId)
                        .putValue("# of Comments", comments.size())
        );
    }

    /**
     * Requires non-null valvilorList and loaded comments.
     */
    private void trackGroupCommentsView() {
        AnalyticsHelper.getInstance().trackEvent("View Group Comments", new Properties()
                .putValue("Group ID", valvilorList.getListId())
                .putValue("Group Name", valvilorList.getName())
                .putValue("Is Member", valvilorList.isSubscribed())
                .putValue("# of Comments", comments.size()));
    }

    @Override
    public void onEventCommentsLoadComplete(CommentResponse commentsResponse, boolean isRefresh,
                                            boolean isLoginLoad) {
        // The base class handles the response first; scrollToTappedMessage then reads the adapter
        // it filled.
        super.onEventCommentsLoadComplete(commentsResponse, isRefresh, isLoginLoad);
        scrollToTappedMessage();
        // A null response leaves the panel, the list visibility and the comments field unchanged
        // and sends no analytics.
        if (commentsResponse != null) {
            comments = commentsResponse.getComments();
            // The Twitter flag forces the empty panel even when comments arrived.
            if (comments.isEmpty() || isFromTwitter) {
                errorView.init(getContext(), PageErrorView.ERROR_NO_DISCUSSIONS);
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // An event takes precedence over a list; a thread or hashtag feed sends nothing here
            // but still clears firstLoad.
            if (firstLoad) {
                if (event != null) {
                    trackEventCommentsView();
                } else if (valvilorList != null) {
                    trackGroupCommentsView();
                }
                firstLoad = false;
            }
            // Sends the view event that setUserVisibleHint deferred because comments were still
            // null at that time.
            if (shouldTrackOnLoadCompleted) {
                if (isShownFromGroupDetails) {
                    trackGroupDiscussionView();
                } else {
                    trackCampusWallView();
                }
                shouldTrackOnLoadCompleted = false;
            }
        }
    }


    @Override
    public void onItemSelect(Comment comment) {
        // The adapter position travels to RepliesActivity and comes back in onActivityResult,
        // which uses it to address the row.
        int position = adapter.getItemPosition(comment);
        trackGroupCommentView(comment);
        // Both branches are equal except for the last flag, which mirrors openHashTagList.
        if (openHashTagList) {
            RepliesActivity.start(this, comment, position, threadDiscussion, campus, true);
        } else {
            RepliesActivity.start(this, comment, position, threadDiscussion, campus, false);
        }
    }

    @Override
    public void mentionCliked(String id) {
        // Null or empty ids are ignored, so a mention without an id opens nothing.
        if (!TextUtils.isEmpty(id)) {
            OtherUserProfileActivity.start(getContext(), id);
        }
    }

    @Override
    public void onPhoneCliked(String number) {
        phoneNumber = number;
        // ACTION_CALL dials straight away and needs CALL_PHONE.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

        // From API 23 the permission is granted at runtime; below that it is granted at install
        // and the call starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION_CALL);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Reloads with the same post parameters but a new scroll target; passing null, as setCampus
     * does, disables scrolling.
     */
    public void refresh(String tappedCommentId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mRefresh = true;
            this.tappedCommentId = tappedCommentId;
            initAdapterData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RepliesActivity returns the edited comment and its index; a null comment means it was
        // removed. A missing index reads as 0, so the first row would be touched.
        if (requestCode == RepliesActivity.REPLIES_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Comment comment = data.getParcelableExtra("comment_extra");
            int commentIndex = data.getIntExtra("comment_index_extra", 0);

            if (comment == null) {
                adapter.removeComment(commentIndex);
            } else {
                adapter.updateComment(comment, commentIndex);
            }
            // Shows the empty panel if the removal left no rows.
            checkForEmptyPanel();
        }
    }

    /**
     * The refresh passes null so the reload for the new campus does not jump to the previously
     * tapped comment.
     */
    public void setCampus(Campus campus) {
        this.campus = campus;
        refresh(null);
    }

    /**
     * Expects the panel to sit in a RelativeLayout, since the params are cast. The margin is the
     * absolute value halved by integer division: -300 or 300 gives 150, and 301 gives 150 too.
     */
    public void adjustErrorPanel(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
        topMargin = Math.abs(topMargin);
        layoutParams.setMargins(0, topMargin / 2, 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        errorView.setLayoutParams(layoutParams);
    }

    private void trackCampusWallView() {
        // Only sent for a thread discussion with a positive thread count; it also reads campus and
        // user, so both must be set by then.
        if (threadDiscussion != null && threadsCount > 0) {
            int photoCommentsCount = 0;
            int videoCommentsCount = 0;
            // A comment is counted by each check it passes, so one that is both photo and video
            // adds to both totals; for example, 5 comments with 2 photos and 1 video send 5, 2 and
            // 1.
            for (Comment comment : comments) {
                if (comment.isPhoto()) {
                    photoCommentsCount++;
                }
                if (comment.isVideo()) {
                    videoCommentsCount++;
                }
            }
            AnalyticsHelper.getInstance().trackEvent(
                    "View Campus Wall", new Properties()
                            .putValue("Campus Wall ID", threadDiscussion.getId())
                            .putValue("Campus Wall Name", threadDiscussion.getName())
                            .putValue("# of Comments", comments.size())
                            .putValue("# of photo comments", photoCommentsCount)
                            .putValue("# of video comments", videoCommentsCount)
                            .putValue("Filter used", campus.getFilter())
                            .putValue("Campus ID", user.getCampus().getId())
                            .putValue("# unread comments", threadDiscussion.getUnreadPostsCount())
                            .putValue("# of campus walls", threadsCount)
                            .putValue("# of campus walls with unread comments", threadsWithUnreadCommentsCount)
            );
        }
    }

    /**
     * Sent on each comment tap, but only for a list subject; the length property is the character
     * count of the message.
     */
    private void trackGroupCommentView(Comment comment) {
        if (valvilorList != null) {

            AnalyticsHelper.getInstance().trackEvent(
                    "View Group Comment", new Properties()
                            .putValue("Group ID", valvilorList.getListId())
                            .putValue("Group Name", valvilorList.getName())
                            .putValue("# of Sub Comments", comment.getRepliesCount())
                            .putValue("Length of comment", comment.getMessage().length())
                            .putValue("# of Members", valvilorList.getUsersCount())
                            .putValue("Is user a member", valvilorList.isSubscribed())
                            .putValue("# of likes on comment", comment.getLikesCount())
                            .putValue("comment type", comment.getType())
            );
        }
    }

    /**
     * Same photo and video counting as the campus wall event, but with group membership and unread
     * data taken from the list.
     */
    private void trackGroupDiscussionView() {
        if (valvilorList != null) {
            int photoCommentsCount = 0;
            int videoCommentsCount = 0;
            for (Comment comment : comments) {
                if (comment.isPhoto()) {
                    photoCommentsCount++;
                }
                if (comment.isVideo()) {
                    videoCommentsCount++;
                }
            }
            AnalyticsHelper.getInstance().trackEvent(
                    "View Group Discussion", new Properties()
                            .putValue("Group ID", valvilorList.getListId())
                            .putValue("Group Name", valvilorList.getName())
                            .putValue("# of Comments", comments.size())
                            .putValue("# of photo comments", photoCommentsCount)
                            .putValue("# of video comments", videoCommentsCount)
                            .putValue("# of Members", valvilorList.getUsersCount())
                            .putValue("Is user a member", valvilorList.isSubscribed())
                            .putValue("# unread comments", valvilorList.getUnreadPostsCount())
            );
        }
    }

    @Override
    public void onPostEventCommentComplete(Comment comment) {
        super.onPostEventCommentComplete(comment);
        // The empty panel is hidden, and the list (hidden while there were no comments) shown,
        // only once the adapter holds at least one item.
        if (adapter.getItemCount() > 0) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCommentDeleted(int position) {
        super.onCommentDeleted(position);
        checkForEmptyPanel();
    }

    /**
     * Only ever shows the panel; hiding it and showing the list again happen in
     * onPostEventCommentComplete and the load callback.
     */
    private void checkForEmptyPanel() {
        if (adapter.getItemCount() == 0) {
            errorView.init(getContext(), PageErrorView.ERROR_NO_DISCUSSIONS);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelect(int position) {
        TaggedUser taggedUser = taggedUserAdapter.getItem(position);
        if (taggedUser != null) {
            Mention mention = new Mention();
            mention.setMentionName("@" + taggedUser.getFullName());
            mention.setMentionId(taggedUser.getId());
            mentions.insertMention(mention);
        }
        // copyMention is rebuilt from scratch after every pick, even when no user was found, so it
        // always mirrors the editor's inserted mentions.
        copyMention.clear();

        for (Mentionable inserted : mentions.getInsertedMentions()) {
            copyMention.add(inserted);
        }
    }

    @Override
    public void onItemSelect(int position, View imageHolder, ViewGroup logoHolder) {
    }

    @Override
    public void onLoadMore(int totalItemsCount) {
    }

    /**
     * Any earlier callback is cancelled before a new one is created and enqueued, so the field
     * only ever holds the lookup for the latest query.
     */
    @Override
    public void onQueryReceived(String query) {
        if (taggedUserCallback != null) {
            taggedUserCallback.cancel();
        }
        UserService userService = ApiBuilder.getInstance().obtainUserService();
        taggedUserCallback = new LoadTaggedUserCallback();
        userService.getTaggedUser(query).enqueue(taggedUserCallback);
    }

    /**
     * Any pending lookup is cancelled whether the list is being shown or hidden, then the flag is
     * passed straight to showMentionList.
     */
    @Override
    public void displaySuggestions(boolean display) {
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CALL: {
                // An empty results array means the request was interrupted, which is handled like
                // a denial; a grant rebuilds the intent from the stored phoneNumber.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } else {
                    showCallPermissionErrorDialog();
                }
            }
            break;
        }
    }

    private void showCallPermissionErrorDialog() {
        // The positive button has a null listener, so pressing it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.call_error)
                .setMessage(R.string.no_call_critical_permissions)
                .setPositiveButton(R.string.dismiss, null)
                .create();
        dialog.show();
    }


    /**
     * Inner, non-static receiver, so it can call the enclosing fragment's refresh.
     */
    public class ThreadDiscussionUpdatesBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The postable id is only checked for being non-empty and is not compared with this
            // fragment's subject; the tapped post id becomes the new scroll target.
            if (PushNotificationsReceiver.THREAD_DISCUSSION_NEW_COMMENT_BROADCAST_ACTION.equals(action)) {
                String tappedComment = intent.getStringExtra("tapped-post-id");
                String threadDiscussionId = intent.getStringExtra("postable-id");

                if (!TextUtils.isEmpty(threadDiscussionId)) {
                    refresh(tappedComment);
                }
                // Marks the result as RESULT_CANCELED; for an ordered broadcast this code is
                // passed on to the receivers that run after this one.
                setResultCode(Activity.RESULT_CANCELED);
            }
        }
    }

}
