/*
 * Runs a paged comment list together with the comment box that posts to it, for subclasses that
 * supply the arguments, the adapter and the divider. onCreate reads the logged user, the comments
 * service and the subclass's arguments; onViewCreated builds the list, the mention suggestions and
 * the attachment strip, tells the host, and then asks for the first page. Every page load goes
 * through one LoadCommentsCallback into onEventCommentsLoadComplete, which clears the adapter on a
 * first page and keeps currentPage. Posting reads the active box (the host's linked box, or the
 * fragment's own), builds a multipart form with the message, the postable, the campus, the tagged
 * users and either chosenFiles or sharedLocation, and sends it through PostCommentCallback.
 * Attachments come back from pickers, the camera and a confirmation screen through
 * onActivityResult; when a permission is granted, the action that asked for it runs again.
 */
package com.valvilor.src.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.ImagePreviewActivity;
import com.valvilor.src.controllers.CommentController;
import com.valvilor.src.models.api.response.CommentResponse;
import com.valvilor.src.models.api.response.TaggedUser;
import com.valvilor.src.models.api.response.TaggedUserResponse;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.ChosenFile;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.CommentAttachmentItem;
import com.valvilor.src.models.core.Mention;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.PostParams;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CommentsService;
import com.valvilor.src.ui.adapters.ShareItemsAdapter;
import com.valvilor.src.ui.adapters.TaggedUserAdapter;
import com.valvilor.src.ui.adapters.list.PaginatedAdapter;
import com.valvilor.src.ui.adapters.list.comments.BaseCommentsAdapter;
import com.valvilor.src.ui.adapters.list.comments.RepliesAdapter;
import com.valvilor.src.ui.fragments.dialogs.CommentAttachmentDialog;
import com.valvilor.src.ui.fragments.dialogs.CommentOptionDialog;
import com.valvilor.src.ui.views.CommentsDiscussionEditText;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.ImageFilePath;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.valvilor.src.utils.Utils;
import com.percolate.mentions.Mentionable;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.segment.analytics.Properties;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the comment screens (CommentsFragment for event, group, thread and hash tag walls,
 * RepliesFragment for the replies of one comment). It loads the comments page by page (older pages
 * when the list asks for them), posts new ones from the comment box (text with tagged users,
 * photos, videos, documents or the current location), and handles likes, reports, deletions and
 * attachment taps through a CommentController.
 * <p>
 * Subclasses give the arguments ({@link #initData()}: postParams, allowComments, campus, ...), the
 * adapter and the list decoration, and answer the adapter's row taps and the mention lookups
 * (onQueryReceived / displaySuggestions, usually with a {@link LoadTaggedUserCallback}).
 * <p>
 * A host may replace the fragment's own comment box with one of its own layout
 * ({@link #setLinkedCommentsDiscussionEditText}); hosts implementing
 * {@link CommentsFragmentCallback} are told when the fragment's views are ready and gone so they
 * can link it.
 */
public abstract class BaseCommentsFragment extends Fragment implements
        RepliesAdapter.AdapterListener,
        PaginatedAdapter.AdapterListener,
        QueryListener,
        SuggestionsListener,
        SwipeRefreshLayout.OnRefreshListener,
        CommentsDiscussionEditText.OnCommentsDiscussionEditTextCommentListener,
        ShareItemsAdapter.ShareItemRemovedListener,
        CommentOptionDialog.CommentOptionListener,
        CommentAttachmentDialog.AttachmentOptionListener,
        PageErrorView.PageErrorViewCallback,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconGridFragment.OnEmojiconClickedListener {

    /**
     * Log tag; createCaptureFile uses it when no capture file can be made.
     */
    private static final String TAG = BaseCommentsFragment.class.getSimpleName();

    /**
     * Form keys of a new post. Tagged users and the location use the keys of CommentsService.
     */
    protected static final String POST_MESSAGE_KEY = "post[message]";
    protected static final String POST_POSTABLE_ID_KEY = "post[postable_id]";
    protected static final String POST_POSTABLE_TYPE_KEY = "post[postable_type]";
    protected static final String POST_CAMPUS_ID_KEY = "post[campus_id]";
    /**
     * postCommentWithFiles repeats this one key, once for each attached file.
     */
    protected static final String POST_ATTACHMENT_KEY = "post[post_share_items_attributes][][file]";

    /**
     * Comment type sent to analytics for a post with no files and no location.
     */
    private static final String TYPE_TEXT = "text";

    /**
     * Request codes of the attachment pickers. They must stay clear of the subclasses' codes
     * (RepliesActivity's 111, the call permission's 420).
     */
    private static final int REQUEST_PICK_MEDIA = 7301;
    /**
     * Each picker and camera code is routed by onActivityResult to its own handler.
     */
    private static final int REQUEST_TAKE_PHOTO = 7302;
    private static final int REQUEST_TAKE_VIDEO = 7303;
    private static final int REQUEST_PICK_DOCUMENT = 7304;
    /**
     * Each permission code is mapped by onRequestPermissionsResult back to the action that asked
     * for it, so the action runs again once the permission is granted.
     */
    private static final int REQUEST_PERMISSION_CAMERA_PHOTO = 7311;
    private static final int REQUEST_PERMISSION_CAMERA_VIDEO = 7312;
    private static final int REQUEST_PERMISSION_STORAGE_MEDIA = 7313;
    private static final int REQUEST_PERMISSION_STORAGE_DOCUMENT = 7314;
    private static final int REQUEST_PERMISSION_LOCATION = 7315;

    /**
     * Bundle key for pendingCapturePath. It lets a fragment recreated while the camera was open
     * still find the file the camera wrote.
     */
    private static final String STATE_CAPTURE_PATH = "state_capture_path";

    private static final String[] DOCUMENT_MIME_TYPES = {
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/rtf",
            "text/rtf"
    };

    @Bind(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The fragment's own comment box. It is hidden while a host's box is linked.
     */
    @Bind(R.id.bottom_panel)
    protected CommentsDiscussionEditText commentsDiscussionEditText;
    @Bind(R.id.error_view)
    protected PageErrorView errorView;
    @Bind(R.id.root_layout)
    protected View rootContainer;
    @Bind(R.id.tagged_user_recyler_view)
    protected RecyclerView taggedRecyclerView;
    /**
     * Strip showing chosenFiles above the box. It is shown only while chosenFiles holds something.
     */
    @Bind(R.id.share_data_recycler_view)
    protected RecyclerView sharedDataRecylerView;
    @Bind(R.id.share_location)
    protected ImageView shareLocationIv;
    @Bind(R.id.comment_share_delete_icon)
    protected ImageView deleteIcon;
    @Bind(R.id.location_container)
    protected View locationContainer;
    /**
     * Spinner over the static map. It is hidden once the image loads or fails.
     */
    @Bind(R.id.avloadingIndicatorView)
    protected AVLoadingIndicatorView indicatorView;
    /**
     * Takes the focus in initViews so the keyboard does not open with the screen.
     */
    @Bind(R.id.dummy_view)
    protected View dummyView;
    /**
     * Full-screen progress for a plain first load and for resolving picked files.
     */
    @Bind(R.id.progress_bar_layout)
    protected View progressBarLayout;

    /**
     * Set before initAdapterData to load the first page again without the full-screen progress;
     * cleared when that page arrives.
     */
    protected boolean mRefresh;
    /**
     * What the comments belong to (event, group, thread discussion or parent comment); null for
     * the hash tag and all-threads feeds, which cannot be posted to.
     */
    protected PostParams postParams;
    /**
     * Handed to the comment box through allowComment().
     */
    protected boolean allowComments;
    /**
     * Campus filter of the comments and campus of new posts; null for no filter.
     */
    protected Campus campus;
    /**
     * Keeps the own box gone, and keeps a linked box hidden even while this page is the visible
     * one.
     */
    protected boolean hideCommentsEditText;
    /**
     * Shows the posts of all the campus's threads (CommentsService.getAllThreads) instead of the
     * postParams' comments.
     */
    protected boolean openAllThreads;
    /**
     * When not empty, shows the posts of this hash tag (CommentsService.getAllHashTagPosts).
     */
    protected String hashTagid;
    protected boolean openHashTagList;

    /**
     * Made by the subclass in initViews, once per view. It is null until the first view exists,
     * and the load paths check for that.
     */
    protected BaseCommentsAdapter adapter;
    protected TaggedUserAdapter taggedUserAdapter;
    protected Mentions mentions;
    /**
     * The mentions in the comment box, in text order, as last picked; sent with the next post.
     */
    protected List<Mentionable> copyMention = new ArrayList<>();
    /**
     * Mention lookup in flight, set by subclasses. It is cancelled by onBackPressed and
     * onDestroyView.
     */
    protected LoadTaggedUserCallback taggedUserCallback;
    protected User user;
    protected CommentsService commentsService;
    /**
     * Made again with each view, because it is given that view's adapter, progress layout and
     * error view.
     */
    protected CommentController commentController;

    /**
     * Set only when the activity implements CommentsFragmentCallback; cleared on detach.
     */
    private CommentsFragmentCallback fragmentCallback;
    /**
     * Box from the host's layout that replaces the own one. Null means the own box is used.
     */
    private CommentsDiscussionEditText linkedCommentsDiscussionEditText;
    /**
     * The comment box the mentions helper watches; it is set up once per box.
     */
    private EditText mentionsEditText;
    /**
     * Adapter of the attachment strip. It is null before the first view, which clearChosenFiles
     * checks.
     */
    private ShareItemsAdapter shareItemsAdapter;
    /**
     * Files to send with the next post. They are all documents, or all photos and videos. As a
     * fragment field the list outlives the view, and initViews shows it again in a new view.
     */
    private final ArrayList<ChosenFile> chosenFiles = new ArrayList<>();
    /**
     * Latitude and longitude to post, null when no location is attached.
     */
    private double[] sharedLocation;
    /**
     * The only page request kept. loadComments replaces it, and onDestroyView cancels it.
     */
    private LoadCommentsCallback loadCommentsCallback;
    /**
     * Callback of the latest post. sendPost cancels an earlier one that is still pending.
     */
    private PostCommentCallback postCommentCallback;
    /**
     * Page of the last all-threads page loaded; the other feeds page by time.
     */
    private int currentPage;
    /**
     * File the camera writes the photo or video being taken to.
     */
    private String pendingCapturePath;
    /**
     * Kept so stopLocationUpdates can remove a pending single-update request.
     */
    private LocationManager locationManager;
    private LocationListener pendingLocationListener;
    /**
     * Hands the results of the file-resolving thread back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads the arguments into the fields above; runs once, when the fragment is created.
     */
    protected abstract void initData();

    protected abstract BaseCommentsAdapter createAdapter();

    /**
     * Divider of the comment list, or null for none.
     */
    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host activity that implements the interface is told when the views are created
        // and destroyed.
        if (context instanceof CommentsFragmentCallback) {
            fragmentCallback = (CommentsFragmentCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentCallback = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logged user is read once per fragment and handed to each CommentController.
        user = UserWrapper.getLoggedUser();
        commentsService = ApiBuilder.getInstance().obtainCommentsService();
        // Restores the camera file path, so a photo or video result that arrives after recreation
        // still finds its file.
        if (savedInstanceState != null) {
            pendingCapturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
        }
        // An empty bundle here means initData never sees null arguments for a fragment created
        // without any.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        // The subclass fields read in initData must be set before onViewCreated, because initViews
        // and the first load use them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_comments, container, false);
        // ButterKnife fills the @Bind fields from this view. They go back to null in
        // onDestroyView, which is why the later callbacks check them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are set up before the host is told. A host that links its box in
        // onCommentsFragmentAttached then finds commentsDiscussionEditText bound, so
        // applyCommentBox runs at once.
        initViews();
        if (fragmentCallback != null) {
            fragmentCallback.onCommentsFragmentAttached();
        }
        // The first page is asked for last, once the adapter and the views it updates exist.
        initAdapterData();
    }

    /**
     * Builds everything one view needs: the list with the subclass's adapter and divider, the
     * pull-to-refresh, the controller, the mention suggestion list, the attachment strip and the
     * comment box.
     */
    private void initViews() {
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(SkinUtil.getColor(SkinUtil.PRIMARY));

        // The anonymous subclass sends a finished deletion back through onCommentDeleted, so a
        // subclass can override what leaves the list.
        commentController = new CommentController(getContext(), user, adapter, progressBarLayout, this, errorView) {
            @Override
            public void onCommentDeleted(int commentIndex) {
                BaseCommentsFragment.this.onCommentDeleted(commentIndex);
            }
        };

        taggedUserAdapter = new TaggedUserAdapter(getContext(), this);
        taggedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        taggedRecyclerView.setAdapter(taggedUserAdapter);
        // The suggestion list stays hidden until a lookup returns matches (showMentionList).
        taggedRecyclerView.setVisibility(View.GONE);

        shareItemsAdapter = new ShareItemsAdapter(getContext(), this);
        sharedDataRecylerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sharedDataRecylerView.setAdapter(shareItemsAdapter);
        // chosenFiles may still hold files from an earlier view of this fragment, and they are
        // shown again here.
        shareItemsAdapter.setItem(chosenFiles);
        sharedDataRecylerView.setVisibility(chosenFiles.isEmpty() ? View.GONE : View.VISIBLE);

        locationContainer.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // The own box is set up and listens here even if a linked box then takes its place in
        // applyCommentBox.
        commentsDiscussionEditText.setUIValues();
        commentsDiscussionEditText.setOnDiscussionCommentClickListener(this);
        applyCommentBox();
        // A location picked before the view was recreated gets its map preview again.
        if (sharedLocation != null) {
            showLocationPreview();
        }
        // The list, not the comment box, takes the focus, so the keyboard stays closed on open.
        dummyView.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, so a finished capture does not come back after recreation.
        outState.putString(STATE_CAPTURE_PATH, pendingCapturePath);
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the views are unbound, so their results do not
        // reach views that are gone.
        if (loadCommentsCallback != null) {
            loadCommentsCallback.cancel();
            loadCommentsCallback = null;
        }
        if (postCommentCallback != null) {
            postCommentCallback.cancel();
            postCommentCallback = null;
        }
        if (taggedUserCallback != null) {
            taggedUserCallback.cancel();
        }
        // Removes any pending location request, so a fix cannot arrive for a destroyed view.
        stopLocationUpdates();
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cleared so that setUpMentions builds a fresh helper with the next view, even when the
        // host links the same box again.
        mentions = null;
        mentionsEditText = null;
        // Told once the views are gone, so unlinking a host's comment box touches none of them.
        if (fragmentCallback != null) {
            fragmentCallback.onCommentsFragmentDetached();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager calls this as pages change. A linked box follows it, so only the visible page
        // shows its box.
        updateLinkedCommentBoxVisibility();
    }

    // ---------------------------------------------------------------------------------------------
    // Comment box

    /**
     * Makes the given comment box (of the host's layout) the one this fragment posts from, in
     * place of its own; null goes back to the fragment's own box. The host sets this fragment as
     * the box's listener itself.
     */
    public void setLinkedCommentsDiscussionEditText(CommentsDiscussionEditText editText) {
        // Before the view exists only the field is set; initViews applies it later through
        // applyCommentBox.
        linkedCommentsDiscussionEditText = editText;
        if (commentsDiscussionEditText != null) {
            applyCommentBox();
        }
    }

    /**
     * The comment box in use: the host's when one is linked, else the fragment's own; null without
     * a view.
     */
    protected CommentsDiscussionEditText getActiveCommentsDiscussionEditText() {
        // A linked box takes precedence. Posting, emoji, mentions and attachments all act on
        // whichever box this returns.
        if (linkedCommentsDiscussionEditText != null) {
            return linkedCommentsDiscussionEditText;
        }
        return commentsDiscussionEditText;
    }

    /**
     * Switches posting to the active box. It hides the own box while one is linked, otherwise
     * shows it unless hideCommentsEditText is set, and points the mention helper at the active
     * box's text view.
     */
    private void applyCommentBox() {
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (active == null) {
            return;
        }
        // A host's box may not have built its text view yet. setUIValues is called while
        // commentTextView is null, so the mention helper below has a view to watch.
        if (active.commentTextView == null) {
            active.setUIValues();
        }
        if (linkedCommentsDiscussionEditText != null) {
            commentsDiscussionEditText.setVisibility(View.GONE);
            updateLinkedCommentBoxVisibility();
        } else {
            commentsDiscussionEditText.setVisibility(hideCommentsEditText ? View.GONE : View.VISIBLE);
        }
        setUpMentions(active.commentTextView);
    }

    /**
     * A linked box is shown only while this fragment is the visible page. The host may hide it
     * while it switches pages, so the change is applied after the current event.
     */
    private void updateLinkedCommentBoxVisibility() {
        // The box is captured now so that the posted runnable can tell whether it was replaced in
        // the meantime.
        final CommentsDiscussionEditText linked = linkedCommentsDiscussionEditText;
        if (linked == null) {
            return;
        }
        linked.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when another box was linked meanwhile or the fragment has left its host,
                // so a late run cannot show a stale box.
                if (linkedCommentsDiscussionEditText == linked && isAdded()) {
                    boolean show = getUserVisibleHint() && !hideCommentsEditText;
                    linked.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * The helper is built again only for a new text view. copyMention is emptied because its
     * offsets belong to the previous box.
     */
    private void setUpMentions(EditText editText) {
        if (editText == null || editText == mentionsEditText) {
            return;
        }
        mentionsEditText = editText;
        copyMention.clear();
        // Typing a mention calls onQueryReceived, and picks come back through displaySuggestions.
        // Both are answered by the subclass.
        mentions = new Mentions.Builder(getContext(), editText)
                .highlightColor(SkinUtil.getColor(SkinUtil.PRIMARY))
                .queryListener(this)
                .suggestionsListener(this)
                .build();
    }

    /**
     * Shows or hides the list of users matching the mention being typed. It is shown only when
     * there is something in it; hiding it also empties it.
     */
    protected void showMentionList(boolean show) {
        // Without a view there is nothing to show or hide.
        if (taggedRecyclerView == null) {
            return;
        }
        // Asked to show with no matches, the list is hidden but the adapter is not cleared; only a
        // real hide empties it.
        if (show && taggedUserAdapter.getItemCount() > 0) {
            taggedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            taggedRecyclerView.setVisibility(View.GONE);
            if (!show) {
                taggedUserAdapter.clear();
            }
        }
    }

    /**
     * Closes the mention suggestions or the emoji keyboard; returns false when there was nothing
     * to close, so the host handles the back press.
     */
    public boolean onBackPressed() {
        // Open suggestions close first. Their pending lookup is cancelled so it cannot show them
        // again.
        if (taggedRecyclerView != null && taggedRecyclerView.getVisibility() == View.VISIBLE) {
            if (taggedUserCallback != null) {
                taggedUserCallback.cancel();
            }
            showMentionList(false);
            return true;
        }
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        // Next, the box may close its emoji keyboard. A box whose text view was never built has
        // nothing to close.
        return active != null && active.commentTextView != null && active.onBackPressed();
    }

    @Override
    public boolean allowComment() {
        return allowComments;
    }

    @Override
    public void displayEmojiFragment() {
        // Puts an emoji grid into the active box's emoji container, or hides the container when
        // the grid's taps could not be delivered.
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (active == null) {
            return;
        }
        View emojiContainer = active.findViewById(R.id.emojicons_layout);
        // The emoji grids report their taps to the activity only.
        if (!(getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) || emojiContainer == null) {
            if (emojiContainer != null) {
                emojiContainer.setVisibility(View.GONE);
            }
            return;
        }
        // The own box is inside this fragment's view, so the grid goes into the child manager. A
        // linked box lives in the host's layout, so the activity's manager holds it there.
        // commitAllowingStateLoss lets a tap after state saving go through instead of throwing.
        if (active == commentsDiscussionEditText) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.emojicons_layout, EmojiconsFragment.newInstance(false))
                    .commitAllowingStateLoss();
        } else {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.emojicons_layout, EmojiconsFragment.newInstance(false))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (active != null) {
            active.onEmojiconClicked(emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (active != null) {
            active.onEmojiconBackspaceClicked(v);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Loading

    /**
     * Loads the first page again (the list is replaced when it arrives). Does nothing before the
     * view exists; the view loads it when created.
     */
    protected void initAdapterData() {
        // Before the view exists, or after it is destroyed, there is no adapter or list to fill.
        if (adapter == null || recyclerView == null) {
            return;
        }
        loadComments(true);
    }

    /**
     * Starts a page request unless one is already pending. It also decides which progress to show,
     * and keeps loadCommentsCallback pointing at the request whose result counts.
     */
    private void loadComments(boolean firstPage) {
        if (loadCommentsCallback != null) {
            if (!firstPage && !loadCommentsCallback.isCompleted()) {
                // A page is on its way; the list asks again if it still needs one.
                return;
            }
            // A first page always wins. Any earlier load, first or later, is cancelled so its
            // result cannot land after the new first page.
            loadCommentsCallback.cancel();
        }
        Call<CommentResponse> call = createLoadCall(firstPage);
        // Nothing to load: the spinners that a refresh or a reload started are stopped, and the
        // refresh flag is dropped.
        if (call == null) {
            progressBarLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            mRefresh = false;
            return;
        }
        errorView.setVisibility(View.GONE);
        // The full-screen progress is only for a plain first load. A pull-to-refresh shows its own
        // spinner, and mRefresh marks a refresh started in code.
        if (firstPage && !mRefresh && !swipeRefreshLayout.isRefreshing()) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        loadCommentsCallback = new LoadCommentsCallback(firstPage);
        call.enqueue(loadCommentsCallback);
    }

    /**
     * The request for the first page or the next (older) one; null when there is nothing to load.
     */
    private Call<CommentResponse> createLoadCall(boolean firstPage) {
        // A campus without an id counts as no filter, the same as no campus.
        String campusId = campus != null && !TextUtils.isEmpty(campus.getId()) ? campus.getId() : null;
        // The feed is chosen in this order: hash tag, then all threads, then the postable's
        // comments.
        if (!TextUtils.isEmpty(hashTagid)) {
            // Hash tag posts come in one piece.
            return firstPage ? commentsService.getAllHashTagPosts(hashTagid) : null;
        }
        if (openAllThreads) {
            // The all-threads feed pages by number. The first page asks for page 1; a later one
            // asks for currentPage + 1, so after page 2 has arrived, page 3 is asked for.
            return commentsService.getAllThreads(campusId, firstPage ? 1 : currentPage + 1);
        }
        // Without a postable id there is no feed to ask for.
        if (postParams == null || TextUtils.isEmpty(postParams.getPostableId())) {
            return null;
        }
        String beforeTime = null;
        if (!firstPage) {
            // Older comments are asked for by the creation time of the oldest comment shown. An
            // empty list has nothing to page back from.
            Comment oldest = adapter.getOldestComment();
            if (oldest == null) {
                return null;
            }
            beforeTime = oldest.getCreatedAt();
        }
        return commentsService.getComments(postParams.getPostableId(), postParams.getPostableType(),
                beforeTime, campusId);
    }

    /**
     * A page arrived (response) or failed (null, noInternet telling whether the network was the
     * cause). A first page replaces the list.
     */
    public void onEventCommentsLoadComplete(CommentResponse commentsResponse, boolean isRefresh,
                                            boolean noInternet) {
        // A result that arrives after the view is gone is dropped.
        if (adapter == null || recyclerView == null) {
            return;
        }
        // Every way of showing progress ends here, whether the page arrived or failed.
        mRefresh = false;
        progressBarLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        if (commentsResponse != null) {
            // The old rows are cleared only when the new first page is in hand, so a failed
            // refresh keeps them.
            if (isRefresh) {
                adapter.clear();
            }
            PaginationData paginationData = commentsResponse.getPaginationData();
            // A response without pagination still gets an empty PaginationData, so the adapter is
            // always given one.
            if (paginationData == null) {
                paginationData = new PaginationData();
            }
            // The server's page number is used when it gives one. Otherwise it is counted: a first
            // page sets 1, and each later page adds one.
            if (paginationData.getCurrentPage() > 0) {
                currentPage = paginationData.getCurrentPage();
            } else {
                currentPage = isRefresh ? 1 : currentPage + 1;
            }
            // A copy, because the replies adapter reorders the list it is given.
            adapter.addAll(paginationData, new ArrayList<>(commentsResponse.getComments()));
            errorView.setVisibility(View.GONE);
        } else if (noInternet) {
            // An empty list gets the full-page error with a reload button (onReloadClicked). A
            // list that already has comments keeps them and shows a snack bar instead.
            if (adapter.getComment(0) == null) {
                errorView.init(getContext(), this, PageErrorView.ERROR_NO_INTERNET);
                errorView.setVisibility(View.VISIBLE);
            } else {
                UIUtils.showSnackBar(rootContainer, getString(R.string.no_internet_connection),
                        SkinUtil.getColor(SkinUtil.PRIMARY));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Marks the load as a refresh, so the full-screen progress stays hidden under the swipe
        // spinner.
        mRefresh = true;
        initAdapterData();
    }

    @Override
    public void onReloadClicked() {
        // The error view is hidden first, and the load then shows the full-screen progress.
        errorView.setVisibility(View.GONE);
        initAdapterData();
    }

    /**
     * The list reached its end (or the "previous comments" row was tapped): loads the next, older
     * page.
     */
    @Override
    public void onLoadMore() {
        // loadComments ignores the call while another page is still on its way.
        if (adapter != null) {
            loadComments(false);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Comment actions

    @Override
    public void onLikeClicked(Comment comment) {
        // Row taps go to the controller, which was given the adapter and the progress and error
        // views in initViews.
        commentController.onLikeClicked(comment);
    }

    @Override
    public void onMoreClicked(Comment comment) {
        commentController.onMoreClicked(comment);
    }

    @Override
    public void onMapClicked(Comment comment) {
        commentController.onMapClicked(comment);
    }

    @Override
    public void onPhotoClicked(CommentAttachmentItem postShareItem) {
        commentController.onPhotoClicked(postShareItem);
    }

    @Override
    public void onDocCliked(CommentAttachmentItem docShareItem) {
        commentController.onDocCliked(docShareItem);
    }

    @Override
    public void hashTagClicked(String id, String hashTagName) {
        commentController.hashTagClicked(id, hashTagName);
    }

    /**
     * Delete was picked in the comment's options; the comment leaves the list once the server has
     * deleted it ({@link #onCommentDeleted}).
     */
    @Override
    public void onDeleteCommentClicked(int commentIndex) {
        // An index with no comment, for example a row already removed, is ignored.
        if (adapter != null && adapter.getComment(commentIndex) != null) {
            commentController.onDeleteCommentClicked(commentIndex);
        }
    }

    @Override
    public void onReportComment(int index) {
        if (adapter == null || adapter.getComment(index) == null) {
            return;
        }
        // The row is redrawn right after the controller handles the report, and the toast confirms
        // it at once.
        commentController.onReportComment(index);
        adapter.updateComment(index);
        Toast.makeText(getContext(), R.string.comment_reported, Toast.LENGTH_SHORT).show();
    }

    /**
     * The server deleted the comment at this index (-1 is the root comment of a replies list).
     */
    protected void onCommentDeleted(int index) {
        if (adapter != null) {
            // Subclasses override this hook for indices the adapter does not hold, such as the
            // root comment.
            adapter.removeComment(index);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Posting

    @Override
    public void postCommentText() {
        // Posts the text of the active box with its tagged users. The other post types fall back
        // to this one when they have nothing to add.
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (active == null) {
            return;
        }
        // The mentions come first, because prepareMentions trims the text that getPostMessage then
        // reads.
        List<Mentionable> tagged = prepareMentions(active);
        String message = active.getPostMessage(tagged);
        MultipartBody.Builder body = newPostBody(message, tagged);
        // Analytics is told how many users are tagged in this post.
        sendPost(commentsService.postComment(body.build()), TYPE_TEXT, tagged.size());
    }

    @Override
    public void postCommentImage() {
        postCommentWithFiles(CommentAttachmentDialog.TYPE_IMAGE);
    }

    @Override
    public void postCommentVideo() {
        postCommentWithFiles(CommentAttachmentDialog.TYPE_VIDEO);
    }

    @Override
    public void postCommentDocument() {
        postCommentWithFiles(CommentAttachmentDialog.TYPE_DOCUMENT);
    }

    @Override
    public void postLocation() {
        // Without an attached location, or without a box, this becomes a plain text post.
        double[] location = sharedLocation;
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (location == null || active == null) {
            postCommentText();
            return;
        }
        List<Mentionable> tagged = prepareMentions(active);
        String message = active.getPostMessage(tagged);
        MultipartBody.Builder body = newPostBody(message, tagged);
        body.addFormDataPart(CommentsService.POST_CURRENT_LOCATION_LATITUDE, String.valueOf(location[0]));
        body.addFormDataPart(CommentsService.POST_CURRENT_LOCATION_LONGITUDE, String.valueOf(location[1]));
        // Cleared before sending, so the map preview goes away and the next post carries no
        // location.
        clearSharedLocation();
        sendPost(commentsService.postCommentWithLocation(body.build()), CommentAttachmentDialog.TYPE_LOCATION,
                tagged.size());
    }

    private void postCommentWithFiles(String type) {
        // Copied first: reading the message hides the attachment views, which must not lose them.
        List<ChosenFile> files = new ArrayList<>(chosenFiles);
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        // With no files to send, this is a plain text post.
        if (files.isEmpty() || active == null) {
            postCommentText();
            return;
        }
        List<Mentionable> tagged = prepareMentions(active);
        String message = active.getPostMessage(tagged);
        MultipartBody.Builder body = newPostBody(message, tagged);
        for (ChosenFile chosenFile : files) {
            // A file without a path, or one deleted since it was picked, is left out and the rest
            // are still sent.
            if (TextUtils.isEmpty(chosenFile.getPath())) {
                continue;
            }
            File file = new File(chosenFile.getPath());
            if (!file.exists()) {
                continue;
            }
            // The type is guessed by BitmapUtils from the file's uri. When nothing is found, the
            // generic binary type is sent.
            String mimeType = BitmapUtils.getMimeType(Uri.fromFile(file).toString());
            MediaType mediaType = MediaType.parse(mimeType != null ? mimeType : "application/octet-stream");
            // The name shown to readers is the picked document's name when there is one, otherwise
            // the file's own name.
            String fileName = !TextUtils.isEmpty(chosenFile.getDocName()) ? chosenFile.getDocName() : file.getName();
            body.addFormDataPart(POST_ATTACHMENT_KEY, fileName, RequestBody.create(mediaType, file));
        }
        // RequestBody reads each file only when the request is written, so the files must still
        // exist then; only the list is emptied here.
        clearChosenFiles();
        sendPost(commentsService.postCommentWithAttachment(body.build()), type, tagged.size());
    }

    /**
     * Brings the mentions up to date before the box is read: leading blanks (which the message
     * loses when trimmed) are removed so the mention offsets match the message, and the mentions
     * still present in the text are taken.
     */
    private List<Mentionable> prepareMentions(CommentsDiscussionEditText active) {
        // Example: "  hi @Ann" loses its two leading blanks, so the text starts at "hi" just as
        // the trimmed message will.
        if (active.commentTextView != null) {
            Editable text = active.commentTextView.getText();
            int leading = 0;
            while (leading < text.length() && Character.isWhitespace(text.charAt(leading))) {
                leading++;
            }
            if (leading > 0) {
                text.delete(0, leading);
            }
        }
        // The helper's list is read only when it watches this very box. Otherwise the mentions
        // copied last are sent.
        if (mentions != null && active.commentTextView == mentionsEditText) {
            copyMention.clear();
            copyMention.addAll(mentions.getInsertedMentions());
        }
        // A copy, so clearing copyMention after the post does not change what was built.
        return new ArrayList<>(copyMention);
    }

    /**
     * The message with the mentioned names cut out, the postable, the campus and each tagged user
     * with the place of the name in the message.
     */
    private MultipartBody.Builder newPostBody(String message, List<Mentionable> tagged) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null message is sent as an empty field, so the message key is always present.
        builder.addFormDataPart(POST_MESSAGE_KEY, message == null ? "" : message);
        if (postParams != null) {
            if (!TextUtils.isEmpty(postParams.getPostableId())) {
                builder.addFormDataPart(POST_POSTABLE_ID_KEY, postParams.getPostableId());
            }
            if (!TextUtils.isEmpty(postParams.getPostableType())) {
                builder.addFormDataPart(POST_POSTABLE_TYPE_KEY, postParams.getPostableType());
            }
        }
        if (campus != null && !TextUtils.isEmpty(campus.getId())) {
            builder.addFormDataPart(POST_CAMPUS_ID_KEY, campus.getId());
        }

        // Each name was cut out of the message, so every later name starts that much earlier.
        int removed = 0;
        int index = 0;
        for (Mentionable mentionable : tagged) {
            if (mentionable == null) {
                continue;
            }
            int position = Math.max(0, mentionable.getMentionOffset() - removed);
            // An entry that is not a Mention still adds its length to removed, but sends no
            // fields.
            removed += mentionable.getMentionLength();
            if (!(mentionable instanceof Mention)) {
                continue;
            }
            Mention mention = (Mention) mentionable;
            String name = mention.getMentionName() == null ? "" : mention.getMentionName();
            // The name is sent without its leading "@".
            if (name.startsWith("@")) {
                name = name.substring(1);
            }
            // index counts only the Mentions sent, so the keys run 0, 1, 2 with no gaps. Locale.US
            // keeps the numbers in ASCII digits.
            builder.addFormDataPart(String.format(Locale.US, CommentsService.POST_TAGGED_USER_NAME_KEY, index), name);
            builder.addFormDataPart(String.format(Locale.US, CommentsService.POST_TAGGED_USER_ID_KEY, index),
                    mention.getMentionId() == null ? "" : mention.getMentionId());
            builder.addFormDataPart(String.format(Locale.US, CommentsService.POST_TAGGED_USER_POSITION_KEY, index),
                    String.valueOf(position));
            index++;
        }
        return builder;
    }

    /**
     * Sends one post at a time, cancelling the callback of an earlier post that is still pending,
     * and records it in analytics.
     */
    private void sendPost(Call<Comment> call, String type, int taggedCount) {
        if (postCommentCallback != null) {
            postCommentCallback.cancel();
        }
        postCommentCallback = new PostCommentCallback();
        call.enqueue(postCommentCallback);
        AnalyticsHelper.getInstance().trackEvent("Post Comment", new Properties()
                .putValue("Postable ID", postParams != null ? postParams.getPostableId() : null)
                .putValue("Postable Type", postParams != null ? postParams.getPostableType() : null)
                .putValue("comment type", type)
                .putValue("# of tagged users", taggedCount));
    }

    /**
     * The server accepted a new comment (null when it sent none back): the comment box is usable
     * again and the comment is added to the list.
     */
    public void onPostEventCommentComplete(Comment comment) {
        // The box is enabled again here on success, and in PostCommentCallback.failure on failure.
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (active != null && active.commentTextView != null) {
            active.enableBottomPanel();
        }
        copyMention.clear();
        if (comment != null && adapter != null && recyclerView != null) {
            // A null body, or a view that is already gone, adds no row.
            adapter.add(comment, recyclerView);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Attachments

    @Override
    public void openCommentAttachmentOptions(String type) {
        CommentAttachmentDialog dialog = CommentAttachmentDialog.createDialog(type);
        // Shown in the child fragment manager, so the dialog is tied to this fragment.
        dialog.show(getChildFragmentManager(), CommentAttachmentDialog.class.getName());
    }

    @Override
    public void onClickGalleryFab() {
        onPhotoLibrarySelected();
    }

    @Override
    public void showShareItemsView(boolean show) {
        if (sharedDataRecylerView != null) {
            // The strip is shown only when asked and only while there are files to show.
            sharedDataRecylerView.setVisibility(show && !chosenFiles.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showMapView(boolean show) {
        if (locationContainer != null) {
            // The map is shown only when asked and only while a location is attached.
            locationContainer.setVisibility(show && sharedLocation != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onShareItemRemoved(int position) {
        // A position outside the list is ignored, so chosenFiles and the strip stay in step.
        if (position < 0 || position >= chosenFiles.size()) {
            return;
        }
        chosenFiles.remove(position);
        shareItemsAdapter.removeItem(position);
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (chosenFiles.isEmpty()) {
            sharedDataRecylerView.setVisibility(View.GONE);
        }
        if (active != null && active.commentTextView != null) {
            // The box's type becomes the kind of files still attached. Once none are left, it gets
            // the same blank value that onRemoveLocation sets.
            active.type = chosenFiles.isEmpty() ? " " : attachmentTypeOf(chosenFiles);
            active.onShareItemRemoved();
        }
    }

    @Override
    public void onPhotoLibrarySelected() {
        // Storage read permission is asked for first. When it is granted,
        // onRequestPermissionsResult calls this method again.
        if (needsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE_MEDIA);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(intent, REQUEST_PICK_MEDIA, R.string.photo_selection_no_gallery);
    }

    @Override
    public void onTakePhotoSelected() {
        if (needsPermission(Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_PHOTO);
            return;
        }
        // The file is made before launch so the camera writes into it. Its path is kept in
        // pendingCapturePath and in the saved state.
        File file = createCaptureFile(false);
        if (file == null) {
            Toast.makeText(getContext(), R.string.camera_error, Toast.LENGTH_SHORT).show();
            return;
        }
        pendingCapturePath = file.getAbsolutePath();
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The output uri and the read and write grants let the camera app write to this app's
        // file.
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uriForCapture(file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, REQUEST_TAKE_PHOTO, R.string.camera_not_available);
    }

    @Override
    public void onTakeVideoSelected() {
        if (needsPermission(Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_VIDEO);
            return;
        }
        // A video file is made in the app's movies folder, otherwise the same way as a photo.
        File file = createCaptureFile(true);
        if (file == null) {
            Toast.makeText(getContext(), R.string.camera_error, Toast.LENGTH_SHORT).show();
            return;
        }
        pendingCapturePath = file.getAbsolutePath();
        Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uriForCapture(file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, REQUEST_TAKE_VIDEO, R.string.camera_not_available);
    }

    @Override
    public void onDocumentSelected() {
        if (needsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE_DOCUMENT);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, DOCUMENT_MIME_TYPES);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(intent, REQUEST_PICK_DOCUMENT, R.string.comment_attachment_no_document_app);
    }

    @Override
    public void onLocationSelected() {
        if (needsPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_LOCATION);
            return;
        }
        // With the permission held, the location is looked for at once.
        shareCurrentLocation();
    }

    /**
     * Runtime permissions exist only from Marshmallow on. On older versions, permissions granted
     * at install mean this is always false.
     */
    private boolean needsPermission(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When no app can handle the intent, a toast shows the message given instead of throwing.
     */
    private void startForResult(Intent intent, int requestCode, int noAppMessage) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), noAppMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new file for the camera: photos go where the app keeps its other captures, videos to the
     * app's movies folder. Null when no file can be made.
     */
    private File createCaptureFile(boolean video) {
        Context context = getContext();
        try {
            if (video) {
                // External app storage may be missing (null), in which case the internal cache is
                // used.
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                if (dir == null) {
                    dir = context.getCacheDir();
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name has the form "VID_<millis>_<random>.mp4", so two captures never share a
                // file.
                return File.createTempFile("VID_" + System.currentTimeMillis() + "_", ".mp4", dir);
            }
            // When shared storage is mounted and write permission is held, the app's folder on it
            // is made before BitmapUtils.createImageFile picks the photo file.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Utils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + context.getPackageName());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            return BitmapUtils.createImageFile(context);
        } catch (IOException e) {
            Logger.e(TAG, "Could not create the capture file: " + e.getMessage());
            return null;
        }
    }

    private Uri uriForCapture(File file) {
        Context context = getContext();
        // Up to Marshmallow, a file uri is handed to the camera. From Nougat on, a file uri passed
        // to another app throws FileUriExposedException, so a content uri is used from the
        // FileProvider whose authority is the package name plus ".fileprovider".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_MEDIA:
                // A cancelled pick, or one without data, changes nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    resolvePickedFiles(urisOf(data), false);
                }
                break;
            case REQUEST_PICK_DOCUMENT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    resolvePickedFiles(urisOf(data), true);
                }
                break;
            case REQUEST_TAKE_PHOTO:
                // Photo and video results are handled even when cancelled, so that the empty
                // capture file gets deleted.
                onPhotoTaken(resultCode);
                break;
            case REQUEST_TAKE_VIDEO:
                onVideoTaken(resultCode, data);
                break;
            // The confirmation screen sends back the accepted photo or video. It is attached as a
            // camera capture, so the box switches the same way as after the camera.
            case ImagePreviewActivity.REQUEST_PICTURE_CODE:
            case ImagePreviewActivity.REQUEST_VIDEO_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String uri = data.getStringExtra(ImagePreviewActivity.URI_KEY);
                    // Only a uri whose path names an existing file is attached.
                    String path = uri != null ? Uri.parse(uri).getPath() : null;
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        boolean video = requestCode == ImagePreviewActivity.REQUEST_VIDEO_CODE;
                        List<ChosenFile> taken = new ArrayList<>();
                        taken.add(new ChosenFile(path, video ? CommentAttachmentDialog.TYPE_VIDEO
                                : CommentAttachmentDialog.TYPE_IMAGE, new File(path).getName()));
                        addChosenFiles(taken, true);
                    }
                }
                break;
        }
    }

    /**
     * Several picked items come as ClipData and a single item as getData(); either way the result
     * is one list, which is empty when neither is set.
     */
    private List<Uri> urisOf(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                Uri uri = data.getClipData().getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The camera wrote the photo to the pending file: it is made smaller and upright, then shown
     * for confirmation before it is attached.
     */
    private void onPhotoTaken(int resultCode) {
        // The path is used up at once, so a repeated result cannot attach the same file twice.
        String path = pendingCapturePath;
        pendingCapturePath = null;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // A cancelled or empty capture leaves nothing behind: its file is deleted.
        if (resultCode != Activity.RESULT_OK || !file.exists() || file.length() == 0) {
            file.delete();
            return;
        }
        // The file is changed in place before the confirmation screen shows it.
        BitmapUtils.resampleAndRotateIfNeededBitmap(path);
        ImagePreviewActivity.startToSubmitPicture(this, Uri.fromFile(file).toString());
    }

    /**
     * Cameras that ignore the output file return the video's own uri instead; its file is looked
     * up before the confirmation.
     */
    private void onVideoTaken(int resultCode, Intent data) {
        String path = pendingCapturePath;
        pendingCapturePath = null;
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        // On cancel the prepared file is deleted and nothing is attached.
        if (resultCode != Activity.RESULT_OK) {
            if (file != null) {
                file.delete();
            }
            return;
        }
        // The camera wrote to the prepared file, so that file goes to the confirmation screen.
        if (file != null && file.exists() && file.length() > 0) {
            ImagePreviewActivity.startToSubmitVideo(this, Uri.fromFile(file).toString());
            return;
        }
        // The prepared file is empty or missing at this point, so it is deleted before falling
        // back to the uri the camera returned.
        if (file != null) {
            file.delete();
        }
        Uri returned = data != null ? data.getData() : null;
        String returnedPath = returned != null ? ImageFilePath.getPath(getContext(), returned) : null;
        if (!TextUtils.isEmpty(returnedPath) && new File(returnedPath).exists()) {
            ImagePreviewActivity.startToSubmitVideo(this, Uri.fromFile(new File(returnedPath)).toString());
        } else {
            Toast.makeText(getContext(), R.string.error_load_video, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the files behind picked items off the main thread (items that only exist as a stream
     * are copied first) and attaches them.
     */
    private void resolvePickedFiles(final List<Uri> uris, final boolean documents) {
        // There is nothing to resolve without uris or a context.
        if (uris.isEmpty() || getContext() == null) {
            return;
        }
        // Only the application context is captured, so the thread holds no reference to the
        // activity or fragment.
        final Context appContext = getContext().getApplicationContext();
        progressBarLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ChosenFile> files = new ArrayList<>();
                ContentResolver resolver = appContext.getContentResolver();
                for (Uri uri : uris) {
                    // A uri with no existing file behind it is skipped. If every uri is skipped,
                    // the toast below reports the failure.
                    String path = ImageFilePath.getPath(appContext, uri);
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        continue;
                    }
                    String type;
                    if (documents) {
                        type = CommentAttachmentDialog.TYPE_DOCUMENT;
                    } else {
                        // The content resolver's type is tried first, then a guess from the file
                        // path. For example, "video/mp4" makes a video, while anything else, even
                        // an unknown type, makes an image.
                        String mimeType = resolver.getType(uri);
                        if (mimeType == null) {
                            mimeType = BitmapUtils.getMimeType(Uri.fromFile(new File(path)).toString());
                        }
                        type = mimeType != null && mimeType.startsWith("video")
                                ? CommentAttachmentDialog.TYPE_VIDEO : CommentAttachmentDialog.TYPE_IMAGE;
                    }
                    files.add(new ChosenFile(path, type, new File(path).getName()));
                }
                // The results go back to the main thread, where they are dropped if the fragment
                // has left or its view is gone.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBarLayout == null || !isAdded()) {
                            return;
                        }
                        progressBarLayout.setVisibility(View.GONE);
                        // Resolution failed for every item, so nothing is attached and a toast is
                        // shown.
                        if (files.isEmpty()) {
                            Toast.makeText(getContext(), R.string.toast_failed_to_load_attachment,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            addChosenFiles(files, false);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A comment carries either documents or photos and videos: files of the other kind already
     * attached are dropped. The list is limited to CommentsDiscussionEditText.IMAGES_LIMIT.
     */
    private void addChosenFiles(List<ChosenFile> files, boolean fromCamera) {
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (files.isEmpty() || sharedDataRecylerView == null || active == null) {
            return;
        }
        // The kind of the first incoming file stands for the whole batch.
        boolean incomingDocuments = CommentAttachmentDialog.TYPE_DOCUMENT.equals(files.get(0).getType());
        boolean haveDocuments = !chosenFiles.isEmpty()
                && CommentAttachmentDialog.TYPE_DOCUMENT.equals(chosenFiles.get(0).getType());
        // Switching kinds replaces the files already attached. For example, with two photos
        // attached, picking a document leaves only the document.
        if (!chosenFiles.isEmpty() && incomingDocuments != haveDocuments) {
            chosenFiles.clear();
        }
        for (ChosenFile file : files) {
            // Files beyond the limit are dropped with one toast. For example, with room for two
            // and five picked, two are added.
            if (chosenFiles.size() >= CommentsDiscussionEditText.IMAGES_LIMIT) {
                Toast.makeText(getContext(), getString(R.string.comment_attachment_limit,
                        String.valueOf(CommentsDiscussionEditText.IMAGES_LIMIT)), Toast.LENGTH_SHORT).show();
                break;
            }
            chosenFiles.add(file);
        }
        // The strip is refreshed and scrolled to the newest file.
        shareItemsAdapter.setItem(chosenFiles);
        sharedDataRecylerView.setVisibility(View.VISIBLE);
        sharedDataRecylerView.scrollToPosition(chosenFiles.size() - 1);
        if (active.commentTextView != null) {
            // Camera captures and picked files tell the box through different calls, each with the
            // kind of the whole list.
            if (fromCamera) {
                active.onCameraClicked(attachmentTypeOf(chosenFiles));
            } else {
                active.onPhotoLibraryClick(attachmentTypeOf(chosenFiles));
            }
        }
    }

    /**
     * The post type of the attached files: documents, video when any video is among them, else
     * image.
     */
    private static String attachmentTypeOf(List<ChosenFile> files) {
        // A document anywhere decides the result at once. Since addChosenFiles never mixes kinds,
        // one document means all are documents.
        boolean video = false;
        for (ChosenFile file : files) {
            if (CommentAttachmentDialog.TYPE_DOCUMENT.equals(file.getType())) {
                return CommentAttachmentDialog.TYPE_DOCUMENT;
            }
            if (CommentAttachmentDialog.TYPE_VIDEO.equals(file.getType())) {
                video = true;
            }
        }
        return video ? CommentAttachmentDialog.TYPE_VIDEO : CommentAttachmentDialog.TYPE_IMAGE;
    }

    private void clearChosenFiles() {
        chosenFiles.clear();
        // Before the first view there is no adapter or strip, and only the list is emptied.
        if (shareItemsAdapter != null) {
            shareItemsAdapter.clearList();
            shareItemsAdapter.notifyDataSetChanged();
        }
        if (sharedDataRecylerView != null) {
            sharedDataRecylerView.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Location

    private void shareCurrentLocation() {
        // Looks for the current location: the newest cached fix is used when there is one,
        // otherwise a single fresh fix is requested.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            Toast.makeText(getContext(), R.string.comment_location_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Location best = null;
            // The newest last-known fix among the enabled providers is taken.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                onLocationFound(best);
                return;
            }
            // The network provider is preferred to GPS for the fresh fix. With neither enabled
            // there is no way to get a location.
            String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER
                    : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                Toast.makeText(getContext(), R.string.comment_location_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            // An earlier pending request is removed, so only one listener ever waits.
            stopLocationUpdates();
            pendingLocationListener = new SingleLocationListener();
            // Delivered on the main looper, so SingleLocationListener touches the views on the
            // main thread.
            locationManager.requestSingleUpdate(provider, pendingLocationListener, Looper.getMainLooper());
            Toast.makeText(getContext(), R.string.comment_location_searching, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(getContext(), R.string.no_critical_permissions, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopLocationUpdates() {
        if (locationManager != null && pendingLocationListener != null) {
            locationManager.removeUpdates(pendingLocationListener);
        }
        pendingLocationListener = null;
    }

    /**
     * Attaches the found location. It is ignored without a view or a box.
     */
    private void onLocationFound(Location location) {
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (locationContainer == null || active == null) {
            return;
        }
        // Stored as latitude then longitude; postLocation and the map read it in that order.
        sharedLocation = new double[]{location.getLatitude(), location.getLongitude()};
        showLocationPreview();
        if (active.commentTextView != null) {
            active.onSendLocationClicked(CommentAttachmentDialog.TYPE_LOCATION);
        }
    }

    /**
     * A static map of the location to post, with the pin in the school's colour.
     */
    private void showLocationPreview() {
        double latitude = sharedLocation[0];
        double longitude = sharedLocation[1];
        int pinColor = SkinUtil.getColor(SkinUtil.PRIMARY);
        // The primary colour becomes a hex pin colour. For example, red 255, green 136 and blue 0
        // give "0xff8800".
        String color = String.format("0x%02x%02x%02x", Color.red(pinColor), Color.green(pinColor), Color.blue(pinColor));
        // The center and the marker are the same point. "%7C" is the URL-encoded "|" that
        // separates the marker's style from its place.
        String staticMapUrl = "https://maps.googleapis.com/maps/api/staticmap?zoom=18&maptype=roadmap&scale=2&center="
                + latitude + "," + longitude
                + "&markers=color:" + color + "%7C" + latitude + "," + longitude + "&size=600x300";

        locationContainer.setVisibility(View.VISIBLE);
        // The spinner shows while the map image loads.
        indicatorView.setVisibility(View.VISIBLE);
        Picasso.get().load(staticMapUrl).into(shareLocationIv, new Callback() {
            @Override
            public void onSuccess() {
                // The view may be gone by the time the image loads, hence the null checks.
                if (indicatorView != null) {
                    indicatorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                if (indicatorView != null) {
                    indicatorView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void clearSharedLocation() {
        sharedLocation = null;
        if (locationContainer != null) {
            locationContainer.setVisibility(View.GONE);
            // The image is cleared so a later location does not show the old map while loading.
            shareLocationIv.setImageDrawable(null);
        }
    }

    /**
     * Tapping the map of the location to post opens it in a maps app.
     */
    @OnClick(R.id.share_location)
    void onMapImageClicked() {
        if (sharedLocation == null) {
            return;
        }
        // Locale.US keeps "." as the decimal sign whatever the device language. For example, 1.5
        // and -2.25 give "geo:1.500000,-2.250000?q=1.500000,-2.250000".
        String geo = String.format(Locale.US, "geo:%f,%f?q=%f,%f", sharedLocation[0], sharedLocation[1],
                sharedLocation[0], sharedLocation[1]);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.comment_no_maps_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The delete icon on the map drops the location from the comment.
     */
    @OnClick(R.id.comment_share_delete_icon)
    void onRemoveLocation() {
        // The preview is dropped, and the box is told the location is gone.
        clearSharedLocation();
        CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
        if (active != null && active.commentTextView != null) {
            active.type = " ";
            active.onMapRemoved();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only the first result is read.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            // Once granted, the action that asked is run again, and it now finds the permission
            // held.
            case REQUEST_PERMISSION_CAMERA_PHOTO:
                if (granted) {
                    onTakePhotoSelected();
                } else {
                    Toast.makeText(getContext(), R.string.camera_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSION_CAMERA_VIDEO:
                if (granted) {
                    onTakeVideoSelected();
                } else {
                    Toast.makeText(getContext(), R.string.camera_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSION_STORAGE_MEDIA:
                if (granted) {
                    onPhotoLibrarySelected();
                } else {
                    Toast.makeText(getContext(), R.string.storage_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSION_STORAGE_DOCUMENT:
                if (granted) {
                    onDocumentSelected();
                } else {
                    Toast.makeText(getContext(), R.string.storage_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSION_LOCATION:
                if (granted) {
                    shareCurrentLocation();
                } else {
                    Toast.makeText(getContext(), R.string.comment_location_permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Callbacks

    private class LoadCommentsCallback extends ApiBuilder.CancelableCallback<CommentResponse> {
        /**
         * Whether this request was for a first page, passed on so the result can replace the list.
         */
        private final boolean firstPage;

        LoadCommentsCallback(boolean firstPage) {
            this.firstPage = firstPage;
        }

        @Override
        protected void success(Response<CommentResponse> response) {
            CommentResponse body = response.body();
            // A successful reply with no body counts as an empty page, so the loading still ends
            // normally.
            onEventCommentsLoadComplete(body != null ? body : CommentResponse.createEmpty(), firstPage, false);
        }

        @Override
        protected void failure(Throwable t) {
            // An IOException counts as a network failure, which is what decides between the
            // no-internet error view and the snack bar.
            onEventCommentsLoadComplete(null, firstPage, t instanceof IOException);
        }
    }

    private class PostCommentCallback extends ApiBuilder.CancelableCallback<Comment> {

        @Override
        protected void success(Response<Comment> response) {
            // A reply with no body is still a success; onPostEventCommentComplete re-enables the
            // box and adds no row.
            onPostEventCommentComplete(response.body());
        }

        @Override
        protected void failure(Throwable t) {
            // The box is enabled again so the user can try the post once more.
            CommentsDiscussionEditText active = getActiveCommentsDiscussionEditText();
            if (active != null && active.commentTextView != null) {
                active.enableBottomPanel();
            }
            // HTTP errors were already shown by CancelableCallback.
            if (t instanceof IOException && getContext() != null) {
                Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the mention suggestions with the users matching the typed name. Lookups follow the
     * typing, so their errors are not shown.
     */
    protected class LoadTaggedUserCallback extends ApiBuilder.CancelableCallback<TaggedUserResponse> {

        public LoadTaggedUserCallback() {
            super(true);
        }

        @Override
        protected void success(Response<TaggedUserResponse> response) {
            // A lookup that returns after the view is gone is dropped.
            if (taggedUserAdapter == null || taggedRecyclerView == null) {
                return;
            }
            TaggedUserResponse body = response.body();
            List<TaggedUser> users = body != null ? body.getUserProfiles() : null;
            // The matches of earlier lookups are cleared, so they never mix with these.
            taggedUserAdapter.clear();
            if (users == null || users.isEmpty()) {
                showMentionList(false);
                return;
            }
            // Only the matches of this page are offered, so the list gets no loading row.
            PaginationData paginationData = new PaginationData();
            paginationData.setCurrentPage(1);
            paginationData.setTotalPages(1);
            paginationData.setTotalEntries(users.size());
            taggedUserAdapter.setPaginationData(paginationData);
            taggedUserAdapter.addAll(users);
            showMentionList(true);
        }

        @Override
        protected void failure(Throwable t) {
            // Failed lookups only hide the suggestions.
            if (taggedRecyclerView != null) {
                showMentionList(false);
            }
        }
    }

    /**
     * Receives the single requested fix. Clearing pendingLocationListener stops
     * stopLocationUpdates from removing a request that has already ended.
     */
    private class SingleLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            pendingLocationListener = null;
            // A fix that arrives after the fragment has left its host is ignored.
            if (location != null && isAdded()) {
                onLocationFound(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * Implemented by hosts that want to know when the comments' views exist (for example to link
     * their own comment box) and when they are gone.
     */
    public interface CommentsFragmentCallback {
        /**
         * Called in onViewCreated after initViews, once the box can be linked.
         */
        void onCommentsFragmentAttached();

        /**
         * Called in onDestroyView after the views are unbound. A host can unlink its box here
         * without touching them.
         */
        void onCommentsFragmentDetached();
    }
}
