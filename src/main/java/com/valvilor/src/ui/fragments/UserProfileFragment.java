/*
 * Shows the logged-in user's stored profile as soon as the view is built, then asks the server for
 * it on every resume and redraws from the stored copy once the answer is saved. There are two
 * header layouts, one with a collapsing cover and one plain, and displayUser picks one from the
 * cover URL. The social account rows look up names in savedAccountNames before the user object, so
 * a name saved through the host stays until a successful refresh clears the map. Confirmation
 * dialogs report back through onPositiveClick with their dialog ids, and the Facebook controller
 * reports progress, connection and profile changes through the listener methods here.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.Profile;
import com.valvilor.src.R;
import com.valvilor.src.activities.ConnectCalendarsActivity;
import com.valvilor.src.activities.ManageablesActivity;
import com.valvilor.src.activities.SettingsActivity;
import com.valvilor.src.activities.calendar.CalendarDetailsActivity;
import com.valvilor.src.controllers.FacebookLoginController;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Manageable;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * The logged-in user's own profile: photo and cover, name, school, about me, social accounts,
 * Google account, the calendars the user manages, settings and log out. It shows the stored user
 * at once and refreshes it from the server on every resume. Editing the profile and the
 * Twitter / Instagram / Snapchat names is handed to the host ({@link UserProfileListener});
 * Facebook is linked here through {@link FacebookLoginController}, whose results the host passes
 * in through {@link #onFacebookControllerActivityResult(int, int, Intent)}.
 */
public class UserProfileFragment extends Fragment implements
        FacebookLoginController.FacebookControllerListener, CustomAlertDialog.DialogListener {

    public static final String TAG = UserProfileFragment.class.getName();

    /**
     * Ids passed to CustomAlertDialog.build and matched in onPositiveClick to tell the two
     * confirmation dialogs apart.
     */
    private static final int DIALOG_FACEBOOK_DISCONNECT = 1;
    private static final int DIALOG_LOGOUT = 2;
    /**
     * Keeps selectedAccountType across recreation, so a name submitted afterwards is stored under
     * the right account.
     */
    private static final String STATE_SELECTED_ACCOUNT = "state_selected_account";

    @Bind(R.id.user_name) TextView userName;
    @Bind(R.id.school_name) TextView schoolName;
    @Bind(R.id.about_me) TextView aboutMe;
    @Bind(R.id.user_info_panel) LinearLayout userInfoPanel;
    @Bind(R.id.user_profile_photo) ImageView userProfilePhoto;
    @Bind(R.id.user_profile_photo_without_cover) ImageView userProfilePhotoWithoutCover;
    /** Optional in the layout, so it may be null. */
    @Nullable @Bind(R.id.user_cover_photo) ImageView coverPhoto;
    @Bind(R.id.fb_text) TextView fbText;
    @Bind(R.id.twitter_text) TextView twitterTv;
    @Bind(R.id.snap_text) TextView snapTv;
    @Bind(R.id.insta_text) TextView instaTv;
    @Bind(R.id.root_container) View rootContainer;
    @Bind(R.id.appbar) AppBarLayout appbarLayout;
    @Bind(R.id.main_callapsing) CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.cover_delete) ImageView deleteIcon;
    @Bind(R.id.toolbar_title) TextView toolBarTitle;
    @Bind(R.id.scroll_view) NestedScrollView scrollView;
    @Bind(R.id.edit_profile_button) Button editButton;
    @Bind(R.id.edit_profile_button_without_cover) Button editButtonWithoutCover;
    @Bind(R.id.manage_calendar) TextView manageCalendar;
    @Bind(R.id.google_acc_name) TextView googleAccName;
    @Bind(R.id.layout_without_cover) View withoutCoverLayout;
    @Bind(R.id.toolbar_withoutCover) Toolbar toolbarWithoutCover;
    @Bind(R.id.toolbar_title_without_cover) TextView toolbarTitleWithoutCover;
    @Bind(R.id.toolbar) Toolbar toobar;
    @Bind(R.id.fb_tick) ImageView fbTick;
    @Bind(R.id.twitter_tick) ImageView twitterTick;
    @Bind(R.id.insta_tick) ImageView instaTick;
    @Bind(R.id.snap_tick) ImageView snapTick;
    @Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView indicatorView;
    @Bind(R.id.user_cover_photo_layout) View coverPhotoLayout;
    @Bind(R.id.fb_image) ImageView fbView;

    /**
     * Taken from the parent fragment first, else the host activity; it is null when neither
     * implements the interface, and every use checks for that.
     */
    private UserProfileListener listener;
    private FacebookLoginController facebookController;
    private ProgressDialog progressDialog;
    /**
     * The current refresh request; loadUser won't start another while this one is unfinished, and
     * onStop cancels and drops it.
     */
    private LoadUserCallback loadUserCallback;
    /**
     * Keeps logout requests from overlapping; performLogout returns while one is pending.
     */
    private LogoutCallback logoutCallback;

    /** The social account whose details screen was opened last. */
    private String selectedAccountType;
    /**
     * Names saved on the details screen, kept until the next refresh so the rows show them even
     * when they were saved while this view was gone.
     */
    private final Map<String, String> savedAccountNames = new HashMap<>();

    /**
     * Kept in a field so onDestroyView can remove the same instance it added.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The name moves into the toolbar once the cover has collapsed.
            if (toolBarTitle != null) {
                // verticalOffset runs from 0 down to minus the total scroll range; with a range of
                // 300 the title shows at -300 and hides at -299.
                boolean collapsed = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
                toolBarTitle.setVisibility(collapsed ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment implementing the listener takes precedence over the activity.
        Fragment parent = getParentFragment();
        if (parent instanceof UserProfileListener) {
            listener = (UserProfileListener) parent;
        } else if (context instanceof UserProfileListener) {
            listener = (UserProfileListener) context;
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
        // Created once per fragment instance and released in onDestroy; onStop is forwarded to it
        // as well.
        facebookController = new FacebookLoginController(getActivity(), this);
        if (savedInstanceState != null) {
            selectedAccountType = savedInstanceState.getString(STATE_SELECTED_ACCOUNT);
        }
        AnalyticsHelper.getInstance().trackScreen("My Profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // Binds the annotated views and click methods to this view until the unbind in
        // onDestroyView, which is why the display paths check userName for null.
        ButterKnife.bind(this, view);

        SkinUtil.applyBackgroundTintTheme(editButton, SkinUtil.PRIMARY);
        SkinUtil.applyBackgroundTintTheme(editButtonWithoutCover, SkinUtil.PRIMARY);
        SkinUtil.applyTextColorTheme(googleAccName, SkinUtil.PRIMARY);
        collapsingToolbarLayout.setContentScrimColor(SkinUtil.getColor(SkinUtil.HEADER));
        appbarLayout.addOnOffsetChangedListener(offsetChangedListener);

        // Draws the stored profile at once; the refresh started in onResume redraws it when the
        // answer arrives.
        displayUser(UserWrapper.getLoggedUser());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on every resume, not only once.
        hideHostActionBar();
        loadUser();
    }

    @Override
    public void onStop() {
        facebookController.onStop();
        // Dropping the pending refresh lets the next onResume start a new one instead of being
        // stopped by the isCompleted check.
        if (loadUserCallback != null) {
            loadUserCallback.cancel();
            loadUserCallback = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Removed before the unbind, while appbarLayout is still bound.
        appbarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        dismissProgressDialog();
        super.onDestroyView();
        // After this the bound fields are null, and the null checks in displayUser, the callbacks
        // and the host-called methods depend on that.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        facebookController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SELECTED_ACCOUNT, selectedAccountType);
    }

    /**
     * The profile draws its own headers, so the host's action bar is hidden.
     */
    private void hideHostActionBar() {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    private void loadUser() {
        // A refresh still in flight makes this a no-op, so quick pause and resume cycles don't
        // stack requests.
        if (loadUserCallback != null && !loadUserCallback.isCompleted()) {
            return;
        }
        if (indicatorView != null) {
            indicatorView.setVisibility(View.VISIBLE);
        }
        loadUserCallback = new LoadUserCallback();
        ApiBuilder.getInstance().obtainUserService().getUser().enqueue(loadUserCallback);
    }

    private void displayUser(User user) {
        // userName stands in for all bound views: when it is null the view is gone and nothing is
        // drawn; a null user also draws nothing.
        if (userName == null || user == null) {
            return;
        }
        String name = getDisplayName(user);
        userName.setText(name);
        toolBarTitle.setText(name);
        toolbarTitleWithoutCover.setText(name);

        School school = user.getSchool();
        Campus campus = user.getCampus();
        String schoolText = school != null ? school.getName() : null;
        // The campus is added only when both names are non-empty: school A and campus B give "A ·
        // B"; with no school the line is hidden and the campus is not shown alone.
        if (campus != null && !TextUtils.isEmpty(campus.getName()) && !TextUtils.isEmpty(schoolText)) {
            schoolText = schoolText + " \u00b7 " + campus.getName();
        }
        setTextOrHide(schoolName, schoolText);
        setTextOrHide(aboutMe, user.getTagline());

        String photoUrl = user.getUserSavedUrl();
        loadImage(userProfilePhoto, photoUrl, R.drawable.default_avatar);
        loadImage(userProfilePhotoWithoutCover, photoUrl, R.drawable.default_avatar);

        String coverUrl = user.getCoverImage();
        // Needs a real cover URL and the optional cover view; otherwise the plain header replaces
        // the collapsing one.
        boolean hasCover = isRealImage(coverUrl) && coverPhoto != null;
        collapsingToolbarLayout.setVisibility(hasCover ? View.VISIBLE : View.GONE);
        withoutCoverLayout.setVisibility(hasCover ? View.GONE : View.VISIBLE);
        if (hasCover) {
            Picasso.get().load(coverUrl).fit().centerCrop().into(coverPhoto);
        }

        displaySocialAccounts(user);
        displayGoogleAccount();
    }

    private void displaySocialAccounts(User user) {
        // Facebook state comes from the values stored in UserWrapper, not from the user object
        // passed in.
        boolean facebookConnected = UserWrapper.getFacebookAccount();
        String facebookName = UserWrapper.getFacebookUserName();
        if (facebookConnected) {
            fbText.setText(!TextUtils.isEmpty(facebookName) ? facebookName : getString(R.string.connected));
        } else {
            fbText.setText(R.string.my_profile_facebook);
        }
        fbTick.setVisibility(facebookConnected ? View.VISIBLE : View.INVISIBLE);
        // An unlinked Facebook row shows its icon at half opacity.
        fbView.setAlpha(facebookConnected ? 1f : 0.5f);

        // The other three accounts share one drawing path keyed by account type.
        displaySocialAccount(user, FragmentSocialAccountDetails.ACCOUNT_TWITTER, twitterTv, twitterTick);
        displaySocialAccount(user, FragmentSocialAccountDetails.ACCOUNT_INSTAGRAM, instaTv, instaTick);
        displaySocialAccount(user, FragmentSocialAccountDetails.ACCOUNT_SNAPCHAT, snapTv, snapTick);
    }

    private void displaySocialAccount(User user, String type, TextView textView, ImageView tick) {
        // A key that is present with a null value still wins over the user object, which is why
        // containsKey is used instead of testing the result of get.
        String name = savedAccountNames.containsKey(type)
                ? savedAccountNames.get(type)
                : FragmentSocialAccountDetails.getUserName(user, type);
        // An empty or null name shows the account's label and hides the tick; otherwise the name
        // is shown with a leading @.
        if (TextUtils.isEmpty(name)) {
            textView.setText(FragmentSocialAccountDetails.getAccountNameRes(type));
            tick.setVisibility(View.INVISIBLE);
        } else {
            textView.setText("@" + name);
            tick.setVisibility(View.VISIBLE);
        }
    }

    private void displayGoogleAccount() {
        // Shows the stored email, or the generic connected text when none is stored; an unlinked
        // account shows the connect label.
        if (UserWrapper.getGoogleCalendarAccount()) {
            String email = UserWrapper.getGoogleAccountEmail();
            googleAccName.setText(!TextUtils.isEmpty(email) ? email : getString(R.string.connected));
        } else {
            googleAccName.setText(R.string.settings_connect_list_item);
        }
    }

    /**
     * Bound to both header back icons, the one over the cover (cover_delete) and the one in the
     * plain header (back): leaves the profile screen.
     */
    @OnClick({R.id.cover_delete, R.id.back})
    void onDeleteCoverPhoto() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @OnClick({R.id.edit_profile_button, R.id.edit_profile_button_without_cover})
    void onEditButtonClicked() {
        if (listener != null) {
            listener.onEditButtonClicked();
        }
    }

    @OnClick(R.id.manage_calendar)
    void onManagedClicked() {
        // The chosen calendar comes back to the host activity, which passes it in through
        // onFacebookControllerActivityResult.
        ManageablesActivity.start(getActivity(), Manageable.ManageableType.CALENDAR, null);
    }

    @OnClick(R.id.google_acc_name)
    void onGoogleAccountClicked() {
        startActivity(new Intent(getActivity(), ConnectCalendarsActivity.class));
    }

    @OnClick(R.id.settings_layout)
    void onSettingsClicked() {
        SettingsActivity.start(getActivity());
    }

    @OnClick(R.id.logout_layout)
    void logout() {
        CustomAlertDialog dialog = new CustomAlertDialog.Builder()
                .setMessage(R.string.settings_screen_logout_message)
                .setPositiveButton(R.string.settings_screen_logout)
                .setNegativeButton(R.string.cancel)
                .build(DIALOG_LOGOUT);
        // The answer arrives in onPositiveClick with DIALOG_LOGOUT; cancel does nothing.
        dialog.show(getChildFragmentManager(), CustomAlertDialog.class.getName());
    }

    /**
     * Shared by the four social account rows.
     */
    @OnClick({R.id.facebook_account, R.id.twitter_account, R.id.insta_account, R.id.snap_account})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebook_account:
                onFacebookClicked();
                break;
            case R.id.twitter_account:
                // The icon is looked up inside the clicked row so its image can be encoded and
                // passed to the host.
                openAccountDetails(FragmentSocialAccountDetails.ACCOUNT_TWITTER, view.findViewById(R.id.twitter_image));
                break;
            case R.id.insta_account:
                openAccountDetails(FragmentSocialAccountDetails.ACCOUNT_INSTAGRAM, view.findViewById(R.id.insta_image));
                break;
            case R.id.snap_account:
                openAccountDetails(FragmentSocialAccountDetails.ACCOUNT_SNAPCHAT, view.findViewById(R.id.snap_image));
                break;
            default:
                break;
        }
    }

    private void onFacebookClicked() {
        // A linked account asks for confirmation before unlinking; an unlinked one starts the
        // login flow straight away.
        if (UserWrapper.getFacebookAccount()) {
            CustomAlertDialog dialog = new CustomAlertDialog.Builder()
                    .setMessage(R.string.disconnect_facebook_account)
                    .setPositiveButton(R.string.settings_disconnect_list_item)
                    .setNegativeButton(R.string.cancel)
                    .build(DIALOG_FACEBOOK_DISCONNECT);
            dialog.show(getChildFragmentManager(), CustomAlertDialog.class.getName());
        } else {
            facebookController.loginToFacebook();
        }
    }

    private void openAccountDetails(String type, View iconView) {
        // Recorded before the listener check, so onSubmitClicked can file the returned name under
        // this type.
        selectedAccountType = type;
        if (listener != null) {
            // Passes the same name the row shows, looking in savedAccountNames first.
            String name = savedAccountNames.containsKey(type)
                    ? savedAccountNames.get(type)
                    : FragmentSocialAccountDetails.getUserName(UserWrapper.getLoggedUser(), type);
            listener.onSocialAccountClicked(type, FragmentSocialAccountDetails.encodeLogo(iconView), name);
        }
    }

    /**
     * Called by the host once the social account details screen saved a name for the account
     * opened last.
     */
    public void onSubmitClicked(String userName) {
        // Without a recorded account type the name is dropped, but the rows are still redrawn.
        if (selectedAccountType != null) {
            savedAccountNames.put(selectedAccountType, userName);
        }
        // The host may call this while the view is destroyed; the name is then kept in the map and
        // shown by the next displayUser.
        if (isAdded() && this.userName != null) {
            displaySocialAccounts(UserWrapper.getLoggedUser());
        }
    }

    /**
     * The host passes every activity result here: the Facebook login result, and the calendar
     * picked in the list of calendars the user manages, which is then opened.
     */
    public void onFacebookControllerActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the controller first, whatever its request code; the calendar check
        // below runs independently of it.
        facebookController.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ManageablesActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && getActivity() != null) {
            Manageable item = data.getParcelableExtra(ManageablesActivity.ITEM_KEY);
            if (item instanceof Calendar) {
                CalendarDetailsActivity.start(getActivity(), (Calendar) item, CalendarDetailsActivity.SOURCE_INDIVIDUAL);
            }
        }
    }

    @Override
    public void onPositiveClick(int dialogId) {
        if (dialogId == DIALOG_FACEBOOK_DISCONNECT) {
            // The progress dialog goes up before the unlink starts and is closed through
            // dismissProgressDialog, one of the controller listener methods.
            showProgressDialog(R.string.please_wait);
            facebookController.logoutFromFacebook();
        } else if (dialogId == DIALOG_LOGOUT) {
            performLogout();
        }
    }

    @Override
    public void onNegativeClick(int dialogId) {
    }

    /**
     * The session is ended on the server first (the request needs the token), then everything
     * kept for the user is cleared, whatever the server answered.
     */
    private void performLogout() {
        // While a logout is pending, further confirmations are ignored.
        if (logoutCallback != null && !logoutCallback.isCompleted()) {
            return;
        }
        AnalyticsHelper.getInstance().trackEvent("Log Out");
        showProgressDialog(R.string.please_wait);
        // The activity is captured now, so finishLogout can route with it even if the fragment has
        // been detached by the time the answer arrives.
        logoutCallback = new LogoutCallback(getActivity());
        ApiBuilder.getInstance().obtainUserService().logout(false).enqueue(logoutCallback);
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        // An empty profile name keeps whatever name was stored before.
        if (profile != null && !TextUtils.isEmpty(profile.getName())) {
            UserWrapper.saveFacebookUserName(profile.getName());
        }
        if (userName != null) {
            displaySocialAccounts(UserWrapper.getLoggedUser());
        }
    }

    @Override
    public void showProgressDialog(int messageId) {
        if (getActivity() == null) {
            return;
        }
        // Any earlier dialog is closed first, so at most one is showing.
        dismissProgressDialog();
        progressDialog = new SkinableProgressDialog(getActivity());
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onFacebookConnectionChanged(boolean connected) {
        if (connected) {
            // Fills in the Facebook name shown on the row.
            facebookController.getProfile();
        }
        // Redraws only while the view is bound.
        if (userName != null) {
            displaySocialAccounts(UserWrapper.getLoggedUser());
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it was not showing, so a later show starts fresh.
        progressDialog = null;
    }

    private void loadImage(ImageView imageView, String url, int placeholder) {
        // Missing or default URLs skip Picasso and show the placeholder directly; a failed load
        // also falls back to it.
        if (isRealImage(url)) {
            Picasso.get().load(url).placeholder(placeholder).error(placeholder).fit().centerCrop().into(imageView);
        } else {
            imageView.setImageResource(placeholder);
        }
    }

    /** False for no url and for the server's default pictures. */
    static boolean isRealImage(String url) {
        // Any URL containing "default/" counts as not real, for example one ending in
        // "/images/default/avatar.png".
        return !TextUtils.isEmpty(url) && !url.contains("default/");
    }

    static String getDisplayName(User user) {
        User.UserName name = user.getUserName();
        String fullName = name != null ? name.getFullName() : null;
        // Prefers the structured name's full name and falls back to the user's own full name when
        // that is missing or empty.
        return !TextUtils.isEmpty(fullName) ? fullName : user.getFullName();
    }

    private static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            // GONE rather than INVISIBLE, so an empty row takes no space.
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the screen hosting the profile.
     */
    public interface UserProfileListener {
        /**
         * Opens the details of a Twitter, Instagram or Snapchat account.
         *
         * @param accountType one of the FragmentSocialAccountDetails.ACCOUNT_* types
         * @param accountLogo the account's icon as PNG bytes, may be null
         * @param userName    the name saved for the account so far, may be null
         */
        void onSocialAccountClicked(String accountType, byte[] accountLogo, String userName);

        void onEditButtonClicked();
    }

    /**
     * Its handlers can run after the view is gone; the indicator check and displayUser's own
     * checks cover that.
     */
    private class LoadUserCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        LoadUserCallback() {
            // A failed refresh keeps the stored profile on screen without a message.
            super(true);
        }

        @Override
        protected void success(Response<UserWrapper> response) {
            if (indicatorView != null) {
                indicatorView.setVisibility(View.GONE);
            }
            UserWrapper body = response.body();
            // Only a body carrying a user replaces the stored copy and clears the names saved
            // locally; otherwise the stored copy is simply redrawn.
            if (body != null && body.getUser() != null) {
                UserWrapper.saveUser(body.getUser());
                savedAccountNames.clear();
            }
            // Drawn from the stored user rather than from the body, so an empty answer still shows
            // the stored profile.
            displayUser(UserWrapper.getLoggedUser());
        }

        @Override
        protected void failure(Throwable throwable) {
            if (indicatorView != null) {
                indicatorView.setVisibility(View.GONE);
            }
        }
    }

    private class LogoutCallback extends ApiBuilder.CancelableCallback<Void> {
        private final Activity activity;

        LogoutCallback(Activity activity) {
            super(true);
            this.activity = activity;
        }

        @Override
        protected void success(Response<Void> response) {
            finishLogout();
        }

        @Override
        protected void failure(Throwable throwable) {
            // A failed request ends the local session just as a successful one does.
            finishLogout();
        }

        private void finishLogout() {
            // The progress dialog is closed before routing away with the captured activity.
            dismissProgressDialog();
            ActivityRouter.logout(activity);
        }
    }
}
