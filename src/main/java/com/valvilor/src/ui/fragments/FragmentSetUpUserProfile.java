/*
 * Edits a ProfileChanges draft that starts from the logged-in user, or from saved state after
 * recreation, and fills the form from it. Typed text reaches the draft only through
 * readTextFields, which runs before state is saved and before sending. Pickers and dialogs report
 * back through the implemented callbacks; each updates the draft and redraws only its own part of
 * the form, skipping the redraw when the view is unbound. Saving goes through one cancelable
 * callback that is cancelled with the view; on success the new login status decides whether the
 * router moves on before the activity finishes. Picked-photo copies are temporary files, deleted
 * after a save or when the fragment is destroyed outside a configuration change.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.Profile;
import com.valvilor.src.R;
import com.valvilor.src.controllers.FacebookLoginController;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.dialogs.DateTimePickerDialog;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.ui.fragments.FragmentEditUserProfile.PickedPhoto;
import com.valvilor.src.ui.fragments.FragmentEditUserProfile.ProfileChanges;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Date;

import retrofit2.Response;

/**
 * The "set up your profile" step of onboarding: cover and profile photo, name, birthday, about
 * me, gender, pronouns and the social accounts. Continue saves the profile with
 * {@link com.valvilor.src.services.api.retrofit.UserService#changeUserInfo}, stores the returned
 * user and moves on to the next onboarding step. Twitter, Instagram and Snapchat names are edited
 * on the host's details screen ({@link SetUpProfileListener}); Facebook is linked here, with the
 * login result coming in through {@link #onFacebookControllerActivityResult(int, int, Intent)}.
 */
public class FragmentSetUpUserProfile extends Fragment implements PhotoSelectionDialog.DialogListener,
        DateTimePickerDialog.DialogCallBack, FacebookLoginController.FacebookControllerListener,
        CustomAlertDialog.DialogListener {

    public static final String TAG = FragmentSetUpUserProfile.class.getName();

    /**
     * Passed to the shared CustomAlertDialog and compared in onPositiveClick, so that callback
     * knows the Facebook disconnect prompt was the one answered.
     */
    private static final int DIALOG_FACEBOOK_DISCONNECT = 1;
    private static final String STATE_CHANGES = "state_changes";
    private static final String STATE_SELECTED_ACCOUNT = "state_selected_account";

    @Bind(R.id.cover_photo) ImageView coverPhoto;
    /** Optional in the layout, so it may be null. */
    @Nullable @Bind(R.id.icon_placeholder) ImageView placeHolderImage;
    @Bind(R.id.icon_iv) ImageView userProfileImage;
    @Bind(R.id.cover_edit_icon) ImageView coverEditIcon;
    @Bind(R.id.edit_icon) ImageView profileEditIcon;
    @Bind(R.id.first_name) EditText firstNameView;
    @Bind(R.id.last_name) EditText lastNameView;
    @Bind(R.id.birthday) TextView birthdayView;
    @Bind(R.id.about_me) EditText aboutMeView;
    @Bind(R.id.custom_gender) EditText customGenderView;
    @Bind(R.id.gender_view) LinearLayout genderView;
    @Bind(R.id.gender) TextView gender;
    @Bind(R.id.pronoun_view) LinearLayout pronounView;
    @Bind(R.id.pronoun) TextView pronoun;
    /**
     * These four text views are nullable; displaySocialAccounts and displaySocialAccount skip them
     * when absent but always update the ticks and the Facebook icon, which are required.
     */
    @Nullable @Bind(R.id.fb_text) TextView fbText;
    @Nullable @Bind(R.id.twitter_text) TextView twitterTv;
    @Nullable @Bind(R.id.snap_text) TextView snapTv;
    @Nullable @Bind(R.id.insta_text) TextView instaTv;
    @Bind(R.id.root_container) View rootContainer;
    @Bind(R.id.continue_button) Button continueButton;
    @Nullable @Bind(R.id.social_account_view) View socialAccountView;
    @Bind(R.id.fb_tick) ImageView fbTick;
    @Bind(R.id.twitter_tick) ImageView twitterTick;
    @Bind(R.id.insta_tick) ImageView instaTick;
    @Bind(R.id.snap_tick) ImageView snapTick;
    @Bind(R.id.scroll_view) ScrollView scrollView;
    @Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView indicatorView;
    @Bind(R.id.user_cover_photo_layout) View coverPhotoLayout;
    @Bind(R.id.fb_image) ImageView fbView;
    @Bind(R.id.clear_dob) ImageView clearDobView;
    @Bind(R.id.enter_dob) TextView enterDobView;

    private SetUpProfileListener listener;
    private FacebookLoginController facebookController;
    private ProgressDialog progressDialog;
    /**
     * The draft being edited; it outlives the view, and all the show methods read from it.
     */
    private ProfileChanges changes;
    /**
     * The save in flight, or the last one started; onEditProfileClicked uses isCompleted to ignore
     * Continue taps while a request runs.
     */
    private SaveProfileCallback saveProfileCallback;
    /** The social account whose details screen was opened last. */
    private String selectedAccountType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent fragment is preferred over the activity when both implement the listener;
        // with neither, the Twitter, Instagram and Snapchat rows open nothing.
        if (parent instanceof SetUpProfileListener) {
            listener = (SetUpProfileListener) parent;
        } else if (context instanceof SetUpProfileListener) {
            listener = (SetUpProfileListener) context;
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
        // Created in onCreate, not with the view, so it lives as long as the fragment and matches
        // the onStop and onDestroy calls forwarded to it.
        facebookController = new FacebookLoginController(getActivity(), this);
        if (savedInstanceState != null) {
            // After recreation the draft comes back with picked photos and unsaved edits; fromUser
            // is used only on first creation.
            changes = ProfileChanges.readFrom(savedInstanceState.getBundle(STATE_CHANGES));
            selectedAccountType = savedInstanceState.getString(STATE_SELECTED_ACCOUNT);
        } else {
            changes = ProfileChanges.fromUser(UserWrapper.getLoggedUser());
        }
        // onCreate runs again after each recreation, so the screen is tracked once per fragment
        // instance.
        AnalyticsHelper.getInstance().trackScreen("Set Up Profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_up_user_profile, container, false);
        ButterKnife.bind(this, view);
        SkinUtil.applyBackgroundTintTheme(continueButton, SkinUtil.PRIMARY);
        SkinUtil.applyImageViewTint(coverEditIcon, SkinUtil.PRIMARY);
        SkinUtil.applyImageViewTint(profileEditIcon, SkinUtil.PRIMARY);
        // The fields are filled only on first creation; after recreation the EditTexts restore
        // their own text.
        setUIValues(savedInstanceState == null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The form has its own header with the close icon.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onStop() {
        facebookController.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onDestroyView the fields are unbound and null, so the draft is saved as it last
        // stood instead of being read from the form.
        if (firstNameView != null) {
            readTextFields();
        }
        outState.putBundle(STATE_CHANGES, changes.writeTo(new Bundle()));
        outState.putString(STATE_SELECTED_ACCOUNT, selectedAccountType);
    }

    @Override
    public void onDestroyView() {
        // Its success and failure handlers touch bound views, so the pending save is cancelled and
        // dropped before they are unbound.
        if (saveProfileCallback != null) {
            saveProfileCallback.cancel();
            saveProfileCallback = null;
        }
        // A progress dialog still showing when the activity goes away would leak its window.
        dismissProgressDialog();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        facebookController.onDestroy();
        // Copies of picked pictures are dropped when the screen is left for good.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            changes.deleteTemporaryFiles();
        }
        super.onDestroy();
    }

    /**
     * @param fillTextFields false after a recreation, when the text fields restore what was typed
     */
    private void setUIValues(boolean fillTextFields) {
        if (fillTextFields) {
            firstNameView.setText(changes.firstName);
            lastNameView.setText(changes.lastName);
            aboutMeView.setText(changes.about);
            customGenderView.setText(changes.customGender);
        }

        // The logged-in user is dereferenced directly, so it must exist here; its school and its
        // disabled fields decide which rows are shown.
        User user = UserWrapper.getLoggedUser();
        School school = user.getSchool();
        // Gender is hidden when the school skips it or the field is disabled; pronoun only when
        // that field is disabled.
        boolean genderHidden = (school != null && school.isSkipGender()) || FragmentEditUserProfile.isDisabled(user, "gender");
        genderView.setVisibility(genderHidden ? View.GONE : View.VISIBLE);
        pronounView.setVisibility(FragmentEditUserProfile.isDisabled(user, "pronoun") ? View.GONE : View.VISIBLE);

        showBirthday();
        showGender();
        showPronoun();
        showPhotos();
        displaySocialAccounts();
    }

    private void showBirthday() {
        // Exactly one of two states shows: with a date, the date and its clear icon; without one,
        // the enter-date prompt. Clearing the date swaps back to the prompt.
        boolean hasBirthday = changes.birthday != null;
        birthdayView.setText(hasBirthday ? FragmentEditUserProfile.formatBirthdayForDisplay(changes.birthday) : "");
        birthdayView.setVisibility(hasBirthday ? View.VISIBLE : View.GONE);
        clearDobView.setVisibility(hasBirthday ? View.VISIBLE : View.GONE);
        enterDobView.setVisibility(hasBirthday ? View.GONE : View.VISIBLE);
    }

    private void showGender() {
        gender.setText(FragmentEditUserProfile.getGenderLabel(getActivity(), changes.gender));
        // The custom gender field is shown only while the draft's gender is GENDER_OTHER.
        customGenderView.setVisibility(FragmentEditUserProfile.GENDER_OTHER.equals(changes.gender) ? View.VISIBLE : View.GONE);
    }

    private void showPronoun() {
        pronoun.setText(FragmentEditUserProfile.getPronounLabel(getActivity(), changes.pronoun));
    }

    private void showPhotos() {
        changes.showPhoto(userProfileImage);
        changes.showCover(coverPhoto);
        // The placeholder is nullable in the layout, so it is checked first.
        if (placeHolderImage != null) {
            // The camera hint sits on the avatar until there is a photo.
            placeHolderImage.setVisibility(changes.hasPhoto() ? View.GONE : View.VISIBLE);
        }
    }

    private void displaySocialAccounts() {
        User user = UserWrapper.getLoggedUser();
        // The Facebook state comes from the stored flag, not from the draft, so it reflects
        // connect and disconnect at once.
        boolean facebookConnected = UserWrapper.getFacebookAccount();
        if (fbText != null) {
            String facebookName = UserWrapper.getFacebookUserName();
            if (facebookConnected) {
                // Without a stored name, for example before onProfileLoaded has saved one, the row
                // shows the generic connected label.
                fbText.setText(!TextUtils.isEmpty(facebookName) ? facebookName : getString(R.string.connected));
            } else {
                fbText.setText(R.string.my_profile_facebook);
            }
        }
        // INVISIBLE rather than GONE keeps the tick's space, so the row does not shift when the
        // state changes.
        fbTick.setVisibility(facebookConnected ? View.VISIBLE : View.INVISIBLE);
        fbView.setAlpha(facebookConnected ? 1f : 0.5f);

        displaySocialAccount(user, FragmentSocialAccountDetails.ACCOUNT_TWITTER, twitterTv, twitterTick);
        displaySocialAccount(user, FragmentSocialAccountDetails.ACCOUNT_INSTAGRAM, instaTv, instaTick);
        displaySocialAccount(user, FragmentSocialAccountDetails.ACCOUNT_SNAPCHAT, snapTv, snapTick);
    }

    private void displaySocialAccount(User user, String type, TextView textView, ImageView tick) {
        String name = FragmentSocialAccountDetails.getUserName(user, type);
        boolean filled = !TextUtils.isEmpty(name);
        if (textView != null) {
            if (filled) {
                // A saved name shows with an at sign, so "example" appears as "@example"; an empty
                // or null name shows the account's label instead.
                textView.setText("@" + name);
            } else {
                textView.setText(FragmentSocialAccountDetails.getAccountNameRes(type));
            }
        }
        tick.setVisibility(filled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shared by the cover and photo (and their edit icons), the birthday rows and the gender and
     * pronoun rows.
     */
    @OnClick({R.id.cover_photo, R.id.icon_iv, R.id.cover_edit_icon, R.id.edit_icon, R.id.birthday,
            R.id.gender_view, R.id.pronoun_view, R.id.clear_dob, R.id.enter_dob})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.cover_photo:
            case R.id.cover_edit_icon:
                // The cover and its edit icon share one path, and the photo and its edit icon
                // share the other; the flag tells the picker which image it is for.
                choosePhoto(true);
                break;
            case R.id.icon_iv:
            case R.id.edit_icon:
                choosePhoto(false);
                break;
            case R.id.birthday:
            case R.id.enter_dob:
                FragmentEditUserProfile.showBirthdayPicker(getActivity(), changes.birthday, this);
                break;
            case R.id.clear_dob:
                // Only the draft changes; the empty birthday is sent with the next save.
                changes.birthday = null;
                showBirthday();
                break;
            case R.id.gender_view:
                FragmentEditUserProfile.chooseOption(getActivity(), R.string.my_profile_gender,
                        FragmentEditUserProfile.getGenderLabels(getActivity()), FragmentEditUserProfile.GENDER_VALUES,
                        changes.gender, new FragmentEditUserProfile.OptionListener() {
                            @Override
                            public void onOptionSelected(String value) {
                                changes.gender = value;
                                // The chooser can answer after the view is unbound; the draft is
                                // still updated, but the redraw is skipped.
                                if (gender != null) {
                                    showGender();
                                    if (FragmentEditUserProfile.GENDER_OTHER.equals(value)) {
                                        // Choosing the other option moves the cursor straight into
                                        // the custom gender field, which showGender has just made
                                        // visible.
                                        customGenderView.requestFocus();
                                    }
                                }
                            }
                        });
                break;
            case R.id.pronoun_view:
                FragmentEditUserProfile.chooseOption(getActivity(), R.string.my_profile_pronoun,
                        FragmentEditUserProfile.getPronounLabels(getActivity()), FragmentEditUserProfile.PRONOUN_VALUES,
                        changes.pronoun, new FragmentEditUserProfile.OptionListener() {
                            @Override
                            public void onOptionSelected(String value) {
                                changes.pronoun = value;
                                if (pronoun != null) {
                                    showPronoun();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Continue: the first and last name are required; everything else is sent as it stands.
     */
    @OnClick(R.id.continue_button)
    void onEditProfileClicked() {
        // Ignores taps while a save is running.
        if (saveProfileCallback != null && !saveProfileCallback.isCompleted()) {
            return;
        }
        UIUtils.hideKeyboard(firstNameView);
        // The draft receives the typed text only here, so the names must be read before they are
        // checked.
        readTextFields();
        // Names are trimmed, so a first name of only spaces counts as empty: a toast shows, the
        // form scrolls to the top, and the first empty name field gets focus.
        if (TextUtils.isEmpty(changes.firstName) || TextUtils.isEmpty(changes.lastName)) {
            Toast.makeText(getActivity(), R.string.my_profile_name_required, Toast.LENGTH_SHORT).show();
            scrollView.smoothScrollTo(0, 0);
            (TextUtils.isEmpty(changes.firstName) ? firstNameView : lastNameView).requestFocus();
            return;
        }
        // The spinner stays on and Continue stays disabled until success or failure calls
        // showSaving(false).
        showSaving(true);
        // The login status is captured before the request, so onProfileSaved can tell whether
        // saving changed it.
        saveProfileCallback = new SaveProfileCallback(UserWrapper.getLoginStatus());
        ApiBuilder.getInstance().obtainUserService().changeUserInfo(changes.toRequestBody())
                .enqueue(saveProfileCallback);
    }

    /**
     * Shared by the four social account rows.
     */
    @OnClick({R.id.facebook_account, R.id.twitter_account, R.id.insta_account, R.id.snap_account})
    void onAccountClicked(View view) {
        switch (view.getId()) {
            case R.id.facebook_account:
                // A connected account asks for confirmation before disconnecting; an unconnected
                // one starts the login, whose result the host forwards to
                // onFacebookControllerActivityResult.
                if (UserWrapper.getFacebookAccount()) {
                    new CustomAlertDialog.Builder()
                            .setMessage(R.string.disconnect_facebook_account)
                            .setPositiveButton(R.string.settings_disconnect_list_item)
                            .setNegativeButton(R.string.cancel)
                            .build(DIALOG_FACEBOOK_DISCONNECT)
                            .show(getChildFragmentManager(), CustomAlertDialog.class.getName());
                } else {
                    facebookController.loginToFacebook();
                }
                break;
            case R.id.twitter_account:
                // The icon is looked up inside the clicked row and encoded for the details screen.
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

    /**
     * Closes the set-up screen without saving; the step stays open in the onboarding checklist.
     */
    @OnClick(R.id.cross_icon)
    void onCrossClicked() {
        UIUtils.hideKeyboard(firstNameView);
        Activity activity = getActivity();
        if (activity != null) {
            // Nothing is saved; since the activity is not changing configuration, onDestroy then
            // deletes the picked copies.
            activity.finish();
        }
    }

    private void openAccountDetails(String type, View iconView) {
        selectedAccountType = type;
        // Without a listener the details screen does not open.
        if (listener != null) {
            listener.onSocialAccountClicked(type, FragmentSocialAccountDetails.encodeLogo(iconView),
                    FragmentSocialAccountDetails.getUserName(UserWrapper.getLoggedUser(), type));
        }
    }

    /**
     * Called by the host once the social account details screen saved a name; the stored
     * accounts already hold it.
     */
    public void onSubmitClicked(String userName) {
        // The host can call this while the view is unbound; the rows are redrawn only while they
        // exist.
        if (isAdded() && fbTick != null) {
            displaySocialAccounts();
        }
    }

    /**
     * The host passes every activity result here; the Facebook login result is handed to the
     * controller.
     */
    public void onFacebookControllerActivityResult(int requestCode, int resultCode, Intent data) {
        facebookController.onActivityResult(requestCode, resultCode, data);
    }

    private void readTextFields() {
        // All four values are trimmed; custom gender is read even while hidden, but onProfileSaved
        // stores it only for GENDER_OTHER.
        changes.firstName = firstNameView.getText().toString().trim();
        changes.lastName = lastNameView.getText().toString().trim();
        changes.about = aboutMeView.getText().toString().trim();
        changes.customGender = customGenderView.getText().toString().trim();
    }

    private void choosePhoto(boolean cover) {
        // Kept in the draft because the answer comes later, through onActivityResult or
        // onDeletePhotoClick, which apply it to the cover or the photo by this flag.
        changes.pickingCover = cover;
        // The first argument tells the dialog whether there is a current image to offer deleting.
        PhotoSelectionDialog.createDialog(cover ? changes.hasCover() : changes.hasPhoto(), cover)
                .show(getChildFragmentManager(), PhotoSelectionDialog.TAG);
    }

    @Override
    public void onDatePickerClose(Date selectedDate, boolean from) {
        // A null date means the picker closed without a choice; a null view means the form is
        // unbound, and then the date is dropped too.
        if (selectedDate != null && birthdayView != null) {
            changes.birthday = selectedDate;
            showBirthday();
        }
    }

    @Override
    public void onDeletePhotoClick() {
        changes.deletePicked(changes.pickingCover);
        if (userProfileImage != null) {
            showPhotos();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PickedPhoto photo = FragmentEditUserProfile.readPickedPhoto(getActivity(), requestCode, resultCode, data);
        // A null result leaves the draft as it is; an invalid photo shows the failure toast and
        // also leaves it unchanged.
        if (photo == null) {
            return;
        }
        if (!photo.isValid()) {
            Toast.makeText(getActivity(), R.string.my_profile_photo_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Replaces the cover or the photo, by the flag set in choosePhoto; the form is redrawn
        // only while bound.
        changes.setPicked(changes.pickingCover, photo);
        if (userProfileImage != null) {
            showPhotos();
        }
    }

    @Override
    public void onPositiveClick(int dialogId) {
        if (dialogId == DIALOG_FACEBOOK_DISCONNECT) {
            // The dialog stays up until dismissProgressDialog runs, from the controller or when
            // the view is destroyed.
            showProgressDialog(R.string.please_wait);
            facebookController.logoutFromFacebook();
        }
    }

    @Override
    public void onNegativeClick(int dialogId) {
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        // A profile without a name keeps whatever name was stored before.
        if (profile != null && !TextUtils.isEmpty(profile.getName())) {
            UserWrapper.saveFacebookUserName(profile.getName());
        }
        if (fbTick != null) {
            displaySocialAccounts();
        }
    }

    @Override
    public void showProgressDialog(int messageId) {
        // Without an activity no dialog can be shown, so the call is ignored.
        if (getActivity() == null) {
            return;
        }
        // Any dialog already showing is closed first, so at most one exists.
        dismissProgressDialog();
        progressDialog = new SkinableProgressDialog(getActivity());
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onFacebookConnectionChanged(boolean connected) {
        if (connected) {
            // On connect the profile is fetched and its name arrives in onProfileLoaded; until
            // then the row shows the generic connected label.
            facebookController.getProfile();
        }
        if (fbTick != null) {
            displaySocialAccounts();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call starts fresh.
        progressDialog = null;
    }

    private void showSaving(boolean saving) {
        // Both views are checked because the handlers can run when the view is unbound.
        if (indicatorView != null) {
            indicatorView.setVisibility(saving ? View.VISIBLE : View.GONE);
        }
        if (continueButton != null) {
            continueButton.setEnabled(!saving);
        }
    }

    /**
     * Stores the saved profile and moves on. When the login status did not change, the
     * onboarding checklist that opened this screen is still the right one, so the screen only
     * closes.
     */
    private void onProfileSaved(UserWrapper userWrapper, String previousStatus) {
        showSaving(false);
        User user = userWrapper != null ? userWrapper.getUser() : null;
        // With no user in the body nothing is stored, but the screen still moves on.
        if (user != null) {
            UserWrapper.saveUser(user);
            if (!TextUtils.isEmpty(user.getStatus())) {
                UserWrapper.updateLoginStatus(user.getStatus());
            }
        }
        // Stores the custom gender only for the other option; any other choice stores an empty
        // string.
        UserWrapper.saveUserCustomGender(FragmentEditUserProfile.GENDER_OTHER.equals(changes.gender) ? changes.customGender : "");
        // The picked copies are deleted once the save has succeeded.
        changes.deleteTemporaryFiles();
        AnalyticsHelper.getInstance().trackEvent("Set Up Profile");

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String status = UserWrapper.getLoginStatus();
        // The status is read again after updateLoginStatus. If it differs from the one captured at
        // Continue, the router opens the next step before this activity finishes; if it is the
        // same, the activity only finishes.
        if (!TextUtils.equals(status, previousStatus)) {
            ActivityRouter.goToNextScreen(activity);
        }
        activity.finish();
    }

    /**
     * Implemented by the screen hosting the set-up form.
     */
    public interface SetUpProfileListener {
        /**
         * Opens the details of a Twitter, Instagram or Snapchat account.
         *
         * @param accountType one of the FragmentSocialAccountDetails.ACCOUNT_* types
         * @param accountLogo the account's icon as PNG bytes, may be null
         * @param userName    the name saved for the account so far, may be null
         */
        void onSocialAccountClicked(String accountType, byte[] accountLogo, String userName);
    }

    /**
     * Non-static so its handlers can reach the fragment; previousStatus is fixed when the request
     * starts.
     */
    private class SaveProfileCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        private final String previousStatus;

        SaveProfileCallback(String previousStatus) {
            this.previousStatus = previousStatus;
        }

        @Override
        protected void success(Response<UserWrapper> response) {
            // A null body reaches onProfileSaved as null, which then skips storing the user.
            onProfileSaved(response.body(), previousStatus);
        }

        @Override
        protected void failure(Throwable throwable) {
            // Re-enables Continue so the user can retry; the draft keeps every edit.
            showSaving(false);
            UIUtils.showErrorToast(throwable);
        }
    }
}
