/*
 * Shows one user's profile card and lets the viewer connect, message, block or unblock that user.
 * onCreate takes the profile id and any known profile from the arguments or the saved state.
 * onViewCreated either shows that profile at once or hides the empty content, and then always
 * calls loadProfile. Each successful load replaces userProfile and redraws the card through
 * showProfile, which picks the header mode, stores it in hasCover and then sets the action buttons
 * and social rows to match. Connection, block and load requests each keep their callback in a
 * field while they run; a null field means no request of that kind is pending, and onStop and
 * onDestroyView cancel what is left.
 */
package com.valvilor.src.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.segment.analytics.Properties;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvilor.src.R;
import com.valvilor.src.activities.chat.ChatMessagesActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.SocialAccount;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.views.skinable.SkinableButton;
import com.valvilor.src.ui.views.skinable.SkinableTextView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * Another user's profile card: photo (over the cover image when the user has one, otherwise in a
 * plain header), name, school, about me and social accounts, with connect / connected, send
 * message and a "more" menu to block or unblock. The profile is given or loaded by id and always
 * refreshed from the server. Connection and block changes are reported to the parent fragment or
 * the host activity when it implements {@link DialogListener}.
 */
public class UserProfileDialog extends DialogFragment {

    public static final String TAG = UserProfileDialog.class.getName();

    /**
     * Argument keys read back in onCreate; the saved-state key is separate so that a profile saved
     * on rotation can take the place of the one passed in the arguments.
     */
    private static final String ARG_USER_ID = "arg_user_id";
    private static final String ARG_USER_PROFILE = "arg_user_profile";
    private static final String ARG_HIDE_MESSAGE = "arg_hide_message";
    private static final String STATE_USER_PROFILE = "state_user_profile";

    /**
     * Matched against the lower-cased account type in loadSocialAccounts, so "Facebook" and
     * "FACEBOOK" both fall into the same case.
     */
    private static final String SOCIAL_FACEBOOK = "facebook";
    private static final String SOCIAL_TWITTER = "twitter";
    private static final String SOCIAL_INSTAGRAM = "instagram";
    private static final String SOCIAL_SNAPCHAT = "snapchat";

    /**
     * Item ids for the popup built in onMoreButtonClicked, which adds at most one of the two.
     */
    private static final int MENU_BLOCK = 1;
    private static final int MENU_UNBLOCK = 2;

    /**
     * All bound views are set by ButterKnife.bind in onCreateView and released by unbind in
     * onDestroyView, so code that runs later, such as the Picasso callback, must not assume they
     * are still there.
     */
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.school_name)
    TextView schoolName;
    @Bind(R.id.about_me)
    TextView aboutMe;
    @Bind(R.id.user_info_panel)
    LinearLayout userInfoPanel;
    @Bind(R.id.user_profile_photo)
    ImageView userProfilePhoto;
    @Bind(R.id.user_profile_photo_without_cover)
    ImageView userProfilePhotoWithoutCover;
    /** Optional in the layout, so it may be null. */
    @Bind(R.id.user_cover_photo)
    ImageView coverPhoto;
    /**
     * Given the primary skin colour as its background when the profile has a cover but the layout
     * has no cover image view.
     */
    @Bind(R.id.user_cover_photo_layout)
    RelativeLayout coverPhotoLayout;
    @Bind(R.id.fb_text)
    TextView fbText;
    @Bind(R.id.twitter_text)
    TextView twitterTv;
    @Bind(R.id.snap_text)
    TextView snapTv;
    @Bind(R.id.insta_text)
    TextView instaTv;
    @Bind(R.id.facebook_account)
    LinearLayout fbLayout;
    @Bind(R.id.twitter_account)
    LinearLayout twitterLayout;
    @Bind(R.id.insta_account)
    LinearLayout instaLayout;
    @Bind(R.id.snap_account)
    LinearLayout snapLayout;
    @Bind(R.id.root_container)
    CoordinatorLayout rootContainer;
    @Bind(R.id.appbar)
    AppBarLayout appbarLayout;
    @Bind(R.id.main_callapsing)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.cover_delete)
    ImageView deleteIcon;
    @Bind(R.id.toolbar_title)
    TextView toolBarTitle;
    @Bind(R.id.scroll_view)
    NestedScrollView scrollView;
    /**
     * Each header has its own connect and connected buttons; updateActions shows at most one of
     * these four, in the header that matches hasCover.
     */
    @Bind(R.id.send_message_button)
    SkinableButton sendMessageButton;
    @Bind(R.id.connect_button)
    SkinableButton connectButton;
    @Bind(R.id.connect_button_without_cover)
    SkinableButton connectButtonWithoutCover;
    @Bind(R.id.connected_button)
    SkinableTextView connectedButton;
    @Bind(R.id.connected_button_without_cover)
    SkinableTextView connectedButtonWithoutCover;
    @Bind(R.id.layout_without_cover)
    LinearLayout withoutCoverLayout;
    @Bind(R.id.toolbar_withoutCover)
    RelativeLayout toolbarWithoutCover;
    @Bind(R.id.toolbar_title_without_cover)
    TextView toolbarTitleWithoutCover;
    @Bind(R.id.toolbar)
    Toolbar toobar;
    /**
     * Shared by the load, connection and block requests; each of their success and failure paths
     * hides it again.
     */
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.social_account_layout)
    LinearLayout socialAccountLayout;
    @Bind(R.id.more_btn)
    ImageView moreButton;
    @Bind(R.id.more_btn_without_cover)
    ImageView moreButtonWithoutCover;
    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView indicatorView;

    /**
     * Told about connection and block changes made here, with the updated profile.
     */
    public interface DialogListener {
        /**
         * Called only after the server has accepted the change, with addedToConnections already
         * set to the new value.
         */
        void onConnectionChanged(UserProfile userProfile);

        void onBlockChanged(UserProfile userProfile);
    }

    /**
     * Set in onAttach and cleared in onDetach, so a request that finishes while the dialog is
     * detached reports to no one.
     */
    private DialogListener listener;
    private UserService userService;

    private String userId;
    /**
     * Null until a profile is passed in or loaded; each successful load replaces the whole object,
     * so local changes to it last only until the next load.
     */
    private UserProfile userProfile;
    private boolean hideMessage;
    /**
     * Written by showProfile and read by updateActions and the scroll listener; it stays false
     * until the first profile is shown.
     */
    private boolean hasCover;

    /**
     * Each of these is non-null only while its request runs. The connection and block fields also
     * serve as guards, so a second tap cannot start a second request of the same kind.
     */
    private LoadProfileCallback loadProfileCallback;
    private ConnectionCallback connectionCallback;
    private BlockCallback blockCallback;

    /**
     * Loads the profile by id; hideMessage hides "send message", for example when the profile is
     * opened from the conversation with this user.
     */
    public static UserProfileDialog getInstance(String userId, boolean hideMessage) {
        UserProfileDialog dialog = new UserProfileDialog();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putBoolean(ARG_HIDE_MESSAGE, hideMessage);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Shows the given profile at once and refreshes it from the server.
     */
    public static UserProfileDialog getInstance(UserProfile userProfile) {
        UserProfileDialog dialog = new UserProfileDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER_PROFILE, userProfile);
        // A null profile is allowed; it leaves no id, so loadProfile returns at once and the card
        // stays empty.
        if (userProfile != null) {
            args.putString(ARG_USER_ID, userProfile.getId());
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, so a dialog shown from a fragment reports there
        // even when the activity also implements the listener.
        Fragment parent = getParentFragment();
        if (parent instanceof DialogListener) {
            listener = (DialogListener) parent;
        } else if (context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only matters when shown as a dialog; inside a container it is a plain fragment.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenWithTransparentBackgroundDialog);
        userService = ApiBuilder.getInstance().obtainUserService();

        // Missing arguments are treated like empty ones, which leaves userId and userProfile null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        userId = args.getString(ARG_USER_ID);
        hideMessage = args.getBoolean(ARG_HIDE_MESSAGE, false);
        userProfile = args.getParcelable(ARG_USER_PROFILE);
        // The saved profile wins over the one in the arguments because it can carry connection or
        // block changes made before the fragment was recreated.
        if (savedInstanceState != null && savedInstanceState.getParcelable(STATE_USER_PROFILE) != null) {
            userProfile = savedInstanceState.getParcelable(STATE_USER_PROFILE);
        }
        // Covers arguments that hold a profile but no id, so loadProfile still has an id to ask
        // for.
        if (TextUtils.isEmpty(userId) && userProfile != null) {
            userId = userProfile.getId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_profile, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The name moves into the toolbar once the cover has scrolled away.
        appbarLayout.addOnOffsetChangedListener((appBar, verticalOffset) -> {
            // The name shows only when the header is fully collapsed. For example, with a scroll
            // range of 300, an offset of -300 counts as collapsed but -120 does not. The range
            // check stops a header that cannot scroll (range 0) from counting as collapsed, since
            // 0 >= 0 would otherwise be true.
            boolean collapsed = appBar.getTotalScrollRange() > 0
                    && Math.abs(verticalOffset) >= appBar.getTotalScrollRange();
            toolBarTitle.setText(collapsed ? getFullName() : null);
        });
        // Without a cover, the name moves into the plain header once the photo has scrolled away.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // The listener stays set in both modes but acts only in the plain-header mode;
                    // with a cover, the app bar listener above handles the title.
                    if (!hasCover) {
                        // For example, if the photo's bottom edge is at 400 px, a scrollY of 401
                        // puts the name into the header and scrolling back to 400 clears it.
                        boolean pastPhoto = scrollY > userProfilePhotoWithoutCover.getBottom();
                        toolbarTitleWithoutCover.setText(pastPhoto ? getFullName() : null);
                    }
                });

        // A known profile is drawn at once and refreshed below; without one, the info panel,
        // social section and actions are hidden and the plain header is shown until the load
        // returns.
        if (userProfile != null) {
            showProfile();
        } else {
            userInfoPanel.setVisibility(View.INVISIBLE);
            socialAccountLayout.setVisibility(View.GONE);
            setCoverMode(false);
            setActionsVisible(false);
        }
        // Runs in both cases, so a profile that was passed in is still replaced by the server's
        // copy.
        loadProfile();
        AnalyticsHelper.getInstance().trackScreen("Other User Profile",
                new Properties().putValue("User ID", userId));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while no profile is known, so onCreate then falls back to the
        // arguments.
        if (userProfile != null) {
            outState.putParcelable(STATE_USER_PROFILE, userProfile);
        }
    }

    private void loadProfile() {
        // Without an id there is nothing to ask for; the card keeps whatever it shows.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // When offline, a snackbar is shown and the current card, if any, stays as it is.
        if (!ValvilorApplication.isNetworkAvailable()) {
            UIUtils.showSnackBar(rootContainer, getString(R.string.no_internet_connection), SkinUtil.getColor(SkinUtil.SECONDARY));
            return;
        }
        // The progress layer covers only the first load; refreshing a card that is already shown
        // happens without it.
        if (userProfile == null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        // A pending load is cancelled so that only the newest request can redraw the card, for
        // example when a block succeeds while the first load is still running.
        if (loadProfileCallback != null) {
            loadProfileCallback.cancel();
        }
        loadProfileCallback = new LoadProfileCallback();
        userService.getUserProfile(userId).enqueue(loadProfileCallback);
    }

    /**
     * Returns null when the profile or its name is missing; callers either fall back to a string
     * resource or pass the null on.
     */
    private String getFullName() {
        if (userProfile == null || userProfile.getName() == null) {
            return null;
        }
        return userProfile.getName().getFullName();
    }

    /**
     * False when nobody is logged in, the profile is unknown or its id is empty, so the actions
     * stay available in those cases.
     */
    private boolean isMyProfile() {
        User user = UserWrapper.getLoggedUser();
        return user != null && userProfile != null && !TextUtils.isEmpty(userProfile.getId())
                && userProfile.getId().equals(user.getId());
    }

    /**
     * Needs a non-null userProfile; both callers check this or have just set it.
     */
    private void showProfile() {
        userInfoPanel.setVisibility(View.VISIBLE);
        String fullName = getFullName();
        userName.setText(TextUtils.isEmpty(fullName) ? getString(R.string.unknown_user) : fullName);
        setOptionalText(schoolName, userProfile.getSchoolName());
        setOptionalText(aboutMe, userProfile.getTagLine());

        // A cover counts only when there is an image and the default cover is not switched on. For
        // example, a cover URL with useDefaultCover null gives true, while the same URL with
        // useDefaultCover TRUE gives false.
        hasCover = !TextUtils.isEmpty(userProfile.getCoverImage())
                && !Boolean.TRUE.equals(userProfile.getUseDefaultCover());
        // Must run before updateActions below, which chooses buttons by hasCover.
        setCoverMode(hasCover);
        // coverPhoto may be null, because that view is optional in the layout.
        if (hasCover && coverPhoto != null) {
            Picasso.get().load(userProfile.getCoverImage()).fit().centerCrop().into(coverPhoto);
        } else if (hasCover) {
            coverPhotoLayout.setBackground(SkinUtil.getColorDrawable(SkinUtil.PRIMARY));
        }
        // The photo goes into whichever header is visible, so only one of the two photo views is
        // filled on each pass.
        loadPhoto(hasCover ? userProfilePhoto : userProfilePhotoWithoutCover);

        updateActions();
        loadSocialAccounts();
    }

    /**
     * Both null and empty text hide the view, so empty rows take no space.
     */
    private static void setOptionalText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * With a cover the collapsing header is shown; without one it is hidden together with its
     * scrolling behaviour and the plain header at the top of the content takes its place.
     */
    private void setCoverMode(boolean withCover) {
        appbarLayout.setVisibility(withCover ? View.VISIBLE : View.GONE);
        withoutCoverLayout.setVisibility(withCover ? View.GONE : View.VISIBLE);
        // The cast needs scrollView to be a direct child of the CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) scrollView.getLayoutParams();
        // The scrolling behaviour ties the content to the app bar; it is removed while the app bar
        // is gone so the content is no longer laid out and scrolled with it.
        params.setBehavior(withCover ? new AppBarLayout.ScrollingViewBehavior() : null);
        scrollView.setLayoutParams(params);
        if (withCover) {
            UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);
        } else {
            UIUtils.turnOffToolbarScrolling(collapsingToolbarLayout, appbarLayout);
            // Clears a name left from an earlier scroll, so the plain header starts empty.
            toolbarTitleWithoutCover.setText(null);
        }
    }

    /**
     * The loading indicator is shown while the photo downloads and hidden on both success and
     * error; without a URL the default avatar is set straight away.
     */
    private void loadPhoto(final ImageView photoView) {
        String photoUrl = userProfile.getImageUrl();
        if (TextUtils.isEmpty(photoUrl)) {
            indicatorView.setVisibility(View.GONE);
            photoView.setImageResource(R.drawable.default_avatar);
            return;
        }
        indicatorView.setVisibility(View.VISIBLE);
        Picasso.get().load(photoUrl).placeholder(R.drawable.default_avatar).fit().centerCrop()
                .into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Picasso can call back after onDestroyView has unbound the views, hence
                        // the null checks.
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

    /**
     * Shows the connect or connected button of the current header, send message and more, as far
     * as the profile allows them. None of them appears on the user's own profile.
     */
    private void updateActions() {
        // For example, with a cover, not my profile, not blocked and already connected, only
        // connectedButton of the four connection buttons ends up visible.
        boolean mine = isMyProfile();
        boolean blocked = userProfile.isBlocked();
        boolean connected = userProfile.isAddedToConnections();
        boolean showConnect = !mine && !blocked;

        connectButton.setVisibility(hasCover && showConnect && !connected ? View.VISIBLE : View.GONE);
        connectedButton.setVisibility(hasCover && showConnect && connected ? View.VISIBLE : View.GONE);
        connectButtonWithoutCover.setVisibility(!hasCover && showConnect && !connected ? View.VISIBLE : View.GONE);
        connectedButtonWithoutCover.setVisibility(!hasCover && showConnect && connected ? View.VISIBLE : View.GONE);

        // Messaging also needs the server's permission flag and a layer id, since the conversation
        // is started by that id.
        boolean canMessage = !mine && !blocked && !hideMessage && userProfile.isCanSendMessage()
                && !TextUtils.isEmpty(userProfile.getLayerId());
        sendMessageButton.setVisibility(canMessage ? View.VISIBLE : View.GONE);

        // A blocked user always gets the menu so that unblocking stays possible, even when
        // isCanBlocked is false. INVISIBLE rather than GONE keeps the button's space in the
        // header.
        boolean hasMore = !mine && (blocked || userProfile.isCanBlocked());
        moreButton.setVisibility(hasCover && hasMore ? View.VISIBLE : View.INVISIBLE);
        moreButtonWithoutCover.setVisibility(!hasCover && hasMore ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets every action together; used with false to clear the header before any profile is known.
     */
    private void setActionsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        connectButton.setVisibility(visibility);
        connectedButton.setVisibility(visibility);
        connectButtonWithoutCover.setVisibility(visibility);
        connectedButtonWithoutCover.setVisibility(visibility);
        sendMessageButton.setVisibility(visibility);
        moreButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        moreButtonWithoutCover.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * One row per known network (Facebook, Twitter, Instagram, Snapchat) with the user name; a tap
     * opens the account. The section is hidden when the user shows no account.
     */
    private void loadSocialAccounts() {
        // All rows are reset first because showProfile runs again after every load; without this,
        // a row for an account the user has removed would stay visible.
        fbLayout.setVisibility(View.GONE);
        twitterLayout.setVisibility(View.GONE);
        instaLayout.setVisibility(View.GONE);
        snapLayout.setVisibility(View.GONE);

        List<SocialAccount> accounts = userProfile.getSocialAccount();
        boolean any = false;
        if (accounts != null) {
            for (SocialAccount account : accounts) {
                // Entries with no type, or with neither a user name nor a URL, are skipped because
                // there would be nothing to show or open.
                if (account == null || account.getType() == null
                        || (TextUtils.isEmpty(account.getUsername()) && TextUtils.isEmpty(account.getUrl()))) {
                    continue;
                }
                // The user name is shown when present and the URL otherwise. If two accounts share
                // a type, the later one overwrites the row's text and its tap target.
                String shownName = TextUtils.isEmpty(account.getUsername()) ? account.getUrl() : account.getUsername();
                switch (account.getType().toLowerCase()) {
                    case SOCIAL_FACEBOOK:
                        fbText.setText(shownName);
                        fbLayout.setVisibility(View.VISIBLE);
                        // The lambda captures this loop's account, so each row opens its own
                        // account.
                        fbLayout.setOnClickListener(v -> onFacebookClick(account, v));
                        any = true;
                        break;
                    case SOCIAL_TWITTER:
                        twitterTv.setText(withAt(shownName));
                        twitterLayout.setVisibility(View.VISIBLE);
                        twitterLayout.setOnClickListener(v -> onTwitterClick(account, v));
                        any = true;
                        break;
                    case SOCIAL_INSTAGRAM:
                        instaTv.setText(withAt(shownName));
                        instaLayout.setVisibility(View.VISIBLE);
                        instaLayout.setOnClickListener(v -> onInstagramClick(account, v));
                        any = true;
                        break;
                    case SOCIAL_SNAPCHAT:
                        snapTv.setText(shownName);
                        snapLayout.setVisibility(View.VISIBLE);
                        snapLayout.setOnClickListener(v -> onSnapchatClick(account, v));
                        any = true;
                        break;
                    default:
                        break;
                }
            }
        }
        // Unknown types and skipped entries do not count, so a list holding only those hides the
        // whole section.
        socialAccountLayout.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    private static String withAt(String name) {
        return name != null && !name.startsWith("@") && !name.startsWith("http") ? "@" + name : name;
    }

    /** Facebook row: the account's own link, or the profile by user name. */
    void onFacebookClick(SocialAccount account, View view) {
        openSocialAccount(account, "https://www.facebook.com/");
    }

    /** Twitter row. */
    void onTwitterClick(SocialAccount account, View view) {
        openSocialAccount(account, "https://twitter.com/");
    }

    /** Instagram row. */
    void onInstagramClick(SocialAccount account, View view) {
        openSocialAccount(account, "https://www.instagram.com/");
    }

    /** Snapchat row: the add-friend link of the user name. */
    void onSnapchatClick(SocialAccount account, View view) {
        openSocialAccount(account, "https://www.snapchat.com/add/");
    }

    private void openSocialAccount(SocialAccount account, String profileBaseUrl) {
        String url = account.getUrl();
        if (TextUtils.isEmpty(url)) {
            String name = account.getUsername();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            url = profileBaseUrl + Uri.encode(name.startsWith("@") ? name.substring(1) : name);
        }
        // The event is logged before the launch, so it is counted even when no app can open the
        // link.
        AnalyticsHelper.getInstance().trackEvent("Open Social Account", new Properties()
                .putValue("User ID", userId)
                .putValue("Type", account.getType()));
        // When no installed app handles the link, a short toast is shown instead of letting the
        // exception escape.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.user_profile_no_app_for_link, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- clicks ----

    @OnClick({R.id.cover_delete, R.id.back})
    void onBackClicked() {
        // When shown as a dialog it dismisses itself, allowing state loss so a tap after the state
        // has been saved does not throw. When embedded in a container, the activity's back
        // handling removes it.
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @OnClick(R.id.send_message_button)
    void onSendMsgClick(View view) {
        // Without a layer id no conversation can be started, which matches the rule updateActions
        // uses for the button.
        if (userProfile == null || TextUtils.isEmpty(userProfile.getLayerId())) {
            return;
        }
        User user = UserWrapper.getLoggedUser();
        // Compares the logged user's layer identity with the profile's layer id and refuses to
        // open a conversation with oneself.
        if (user != null && TextUtils.equals(user.getLayerIdentityId(), userProfile.getLayerId())) {
            Toast.makeText(getContext(), R.string.can_not_start_conversation, Toast.LENGTH_SHORT).show();
            return;
        }
        ChatMessagesActivity.startNewConversation(getContext(), userProfile.getLayerId(), getFullName());
        AnalyticsHelper.getInstance().trackEvent("Message User", new Properties().putValue("User ID", userId));
    }

    /**
     * Connect adds the user to the connections; connected asks before removing them.
     */
    @OnClick({R.id.connect_button, R.id.connect_button_without_cover,
            R.id.connected_button, R.id.connected_button_without_cover})
    void onConnectionsClick(View view) {
        // A non-null connectionCallback means a connection request is still pending, so taps are
        // ignored until it finishes.
        if (userProfile == null || connectionCallback != null) {
            return;
        }
        switch (view.getId()) {
            case R.id.connect_button:
            case R.id.connect_button_without_cover:
                changeConnection(true);
                break;
            case R.id.connected_button:
            case R.id.connected_button_without_cover:
                // Connecting starts at once, while removing first asks for confirmation and starts
                // only on the positive button.
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.user_profile_remove_connection_message, getFullName()))
                        .setPositiveButton(R.string.user_profile_remove_connection,
                                (dialog, which) -> changeConnection(false))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
        }
    }

    /**
     * Adding takes a list of ids, here one element long, and removing takes a single id; both
     * report to the same kind of callback, which remembers the direction.
     */
    private void changeConnection(boolean connect) {
        progressBarLayout.setVisibility(View.VISIBLE);
        connectionCallback = new ConnectionCallback(connect);
        if (connect) {
            userService.addToConnection(new ArrayList<>(Collections.singletonList(userProfile.getId())))
                    .enqueue(connectionCallback);
        } else {
            userService.removeFromConnection(userProfile.getId()).enqueue(connectionCallback);
        }
    }

    /**
     * Builds the menu from the current profile each time, so it always offers the opposite of the
     * current block state.
     */
    @OnClick({R.id.more_btn, R.id.more_btn_without_cover})
    void onMoreButtonClicked(View view) {
        if (userProfile == null || isMyProfile()) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        Menu menu = popupMenu.getMenu();
        // Blocked users get "unblock"; otherwise "block" is offered only when the server allows
        // it.
        if (userProfile.isBlocked()) {
            menu.add(Menu.NONE, MENU_UNBLOCK, Menu.NONE, R.string.unblock);
        } else if (userProfile.isCanBlocked()) {
            menu.add(Menu.NONE, MENU_BLOCK, Menu.NONE, R.string.user_profile_block);
        }
        // When neither item applies, no empty popup is shown.
        if (menu.size() == 0) {
            return;
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_BLOCK) {
                confirmBlock();
            } else if (item.getItemId() == MENU_UNBLOCK) {
                changeBlock(false);
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Blocking asks for confirmation first; unblocking from the menu goes straight to changeBlock.
     */
    private void confirmBlock() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.user_profile_block)
                .setMessage(getString(R.string.user_profile_block_message, getFullName()))
                .setPositiveButton(R.string.user_profile_block, (dialog, which) -> changeBlock(true))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void changeBlock(boolean block) {
        // Ignores the request while a block or unblock is still pending, including a second
        // confirmation tapped in quick succession.
        if (blockCallback != null) {
            return;
        }
        progressBarLayout.setVisibility(View.VISIBLE);
        blockCallback = new BlockCallback(block);
        if (block) {
            userService.blockUser(userProfile.getId()).enqueue(blockCallback);
        } else {
            userService.unblockUser(userProfile.getId()).enqueue(blockCallback);
        }
    }

    /**
     * Pending connection and block requests are cancelled and their fields cleared, so the buttons
     * accept taps again when the dialog returns. The profile load is left running, so its progress
     * layer stays up when no profile is shown yet.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (connectionCallback != null) {
            connectionCallback.cancel();
            connectionCallback = null;
        }
        if (blockCallback != null) {
            blockCallback.cancel();
            blockCallback = null;
        }
        if (progressBarLayout != null && userProfile != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The load is cancelled here, before the views are released, because its callback writes
        // to them.
        if (loadProfileCallback != null) {
            loadProfileCallback.cancel();
            loadProfileCallback = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    // ---- callbacks ----

    private class LoadProfileCallback extends ApiBuilder.CancelableCallback<UserProfile> {

        @Override
        protected void success(Response<UserProfile> response) {
            // Clearing the field first lets a later loadProfile call start without cancelling a
            // finished request.
            loadProfileCallback = null;
            progressBarLayout.setVisibility(View.GONE);
            UserProfile loaded = response.body();
            // An empty body leaves the current card, or the empty state, as it is.
            if (loaded == null) {
                return;
            }
            // Filling in the requested id keeps isMyProfile and later connection and block
            // requests working when the response leaves the id out.
            if (TextUtils.isEmpty(loaded.getId())) {
                loaded.setId(userId);
            }
            userProfile = loaded;
            showProfile();
        }

        @Override
        protected void failure(Throwable t) {
            loadProfileCallback = null;
            progressBarLayout.setVisibility(View.GONE);
            UIUtils.showErrorToast(t);
        }
    }

    /**
     * Remembers whether it adds or removes a connection, so success can set the flag without
     * reloading the profile.
     */
    private class ConnectionCallback extends ApiBuilder.CancelableCallback<Void> {
        private final boolean connect;

        ConnectionCallback(boolean connect) {
            this.connect = connect;
        }

        @Override
        protected void success(Response<Void> response) {
            connectionCallback = null;
            progressBarLayout.setVisibility(View.GONE);
            // Only the local flag changes here, with no reload; updateActions then swaps connect
            // and connected in the visible header.
            userProfile.setAddedToConnections(connect);
            updateActions();
            AnalyticsHelper.getInstance().trackEvent(connect ? "Add Connection" : "Remove Connection",
                    new Properties().putValue("User ID", userId));
            if (listener != null) {
                listener.onConnectionChanged(userProfile);
            }
        }

        @Override
        protected void failure(Throwable t) {
            // The profile is left unchanged, so the buttons still show the state from before the
            // tap.
            connectionCallback = null;
            progressBarLayout.setVisibility(View.GONE);
            UIUtils.showErrorToast(t);
        }
    }

    /**
     * Remembers whether it blocks or unblocks; on success it updates the card locally, reports the
     * change and then reloads the profile.
     */
    private class BlockCallback extends ApiBuilder.CancelableCallback<Void> {
        private final boolean block;

        BlockCallback(boolean block) {
            this.block = block;
        }

        @Override
        protected void success(Response<Void> response) {
            blockCallback = null;
            progressBarLayout.setVisibility(View.GONE);
            // Set locally first so the card and the listener see the new state before the reload
            // below returns.
            userProfile.setBlocked(block);
            if (block) {
                // A blocked user is no longer among the connections.
                userProfile.setAddedToConnections(false);
            }
            updateActions();
            String name = getFullName();
            // An unknown name is given to the message as an empty string rather than null.
            Toast.makeText(getContext(), getString(block ? R.string.user_profile_blocked
                    : R.string.user_profile_unblocked, TextUtils.isEmpty(name) ? "" : name), Toast.LENGTH_SHORT).show();
            AnalyticsHelper.getInstance().trackEvent(block ? "Block User" : "Unblock User",
                    new Properties().putValue("User ID", userId));
            if (listener != null) {
                listener.onBlockChanged(userProfile);
            }
            // The server decides what else changes (connection, messaging); the card follows it.
            loadProfile();
        }

        @Override
        protected void failure(Throwable t) {
            // The profile is left unchanged, so the menu still offers the same action the next
            // time it opens.
            blockCallback = null;
            progressBarLayout.setVisibility(View.GONE);
            UIUtils.showErrorToast(t);
        }
    }
}
