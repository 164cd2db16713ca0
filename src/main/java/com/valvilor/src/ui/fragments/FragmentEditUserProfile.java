/*
 * Lets the logged-in user edit profile texts, birthday, gender, pronouns and both pictures, then
 * submits them all in one multipart request. Every edit lives in a ProfileChanges instance. It is
 * built from the stored user, or from the saved bundle after recreation, and it is updated by the
 * text fields, the option dialogs, the date picker and the photo results. onSaveInstanceState
 * writes it back out. Saving checks the names, shows a progress dialog that cannot be cancelled
 * and enqueues a callback, which is cancelled when the view is destroyed. Temporary JPEG copies of
 * gallery picks are deleted when they are replaced or removed, after a successful save, or when
 * the fragment is destroyed outside a configuration change.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.dialogs.DateTimePickerDialog;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Edits the logged-in user's profile: cover and profile photo (through
 * {@link PhotoSelectionDialog}), first and last name, birthday, about me, gender and pronouns.
 * Save sends everything with {@link UserService#changeUserInfo}, stores the returned user and goes
 * back to the profile.
 * <p>
 * The form state ({@link ProfileChanges}), the gender and pronoun choices and the photo handling
 * are shared with {@link FragmentSetUpUserProfile}.
 */
public class FragmentEditUserProfile extends Fragment implements PhotoSelectionDialog.DialogListener,
        DateTimePickerDialog.DialogCallBack {

    /**
     * Also used as the log tag in writeTemporaryJpeg.
     */
    public static final String TAG = FragmentEditUserProfile.class.getName();

    /** Request code of the open-source photo search that PhotoSelectionDialog starts. */
    static final int REQUEST_SEARCH_PHOTO = 333;

    /**
     * Last of GENDER_VALUES, at index 3, which matches the "other, please specify" label at index
     * 3 of getGenderLabels.
     */
    static final String GENDER_OTHER = "other";
    /** Gender values as the server stores them; "other" comes with a free text. */
    static final String[] GENDER_VALUES = {"female", "male", "non-binary", GENDER_OTHER};
    /**
     * Index i here pairs with label i of getPronounLabels; for example, "they/them" pairs with the
     * third label.
     */
    static final String[] PRONOUN_VALUES = {"she/her", "he/him", "they/them"};

    /**
     * These names are looked up in the user's disabled data fields list by isDisabled to hide the
     * gender and pronoun rows.
     */
    private static final String DISABLED_FIELD_GENDER = "gender";
    private static final String DISABLED_FIELD_PRONOUN = "pronoun";

    /** Format of the birthday in the stored user and in requests, e.g. 1999-03-07. */
    private static final String API_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * The key under which ProfileChanges.writeTo stores its nested bundle.
     */
    private static final String STATE_CHANGES = "state_changes";

    @Bind(R.id.cover_photo) ImageView coverPhoto;
    @Bind(R.id.icon_iv) ImageView userProfileImage;
    @Bind(R.id.cover_edit_icon) ImageView coverEditIcon;
    @Bind(R.id.profile_edit_icon) ImageView profileEditIcon;
    @Bind(R.id.first_name) EditText firstNameView;
    @Bind(R.id.last_name) EditText lastNameView;
    @Bind(R.id.birthday) TextView birthdayView;
    @Bind(R.id.about_me) EditText aboutMeView;
    @Bind(R.id.gender) TextView genderView;
    @Bind(R.id.custom_gender_layout) LinearLayout customGenderView;
    @Bind(R.id.custom_gender_view) EditText customGender;
    @Bind(R.id.pronoun_view) LinearLayout pronounView;
    @Bind(R.id.pronoun) TextView pronoun;
    /** Optional in the layout, so it may be null. */
    @Nullable @Bind(R.id.root_container) View rootContainer;
    @Bind(R.id.pronoun_divider) View pronounDivider;
    @Bind(R.id.gender_view) LinearLayout genderLayout;
    @Bind(R.id.gender_divider) View genderDivider;
    @Bind(R.id.clear_dob) ImageView clearDobView;
    @Bind(R.id.enter_dob) TextView enterDobView;

    /**
     * The single holder of the edited profile; the views are always redrawn from it and the
     * request is built from it.
     */
    private ProfileChanges changes;
    private ProgressDialog progressDialog;
    /**
     * Null before the first save attempt. Its isCompleted state blocks a second submit, and
     * onDestroyView cancels it.
     */
    private ChangeUserInfoCallback changeUserInfoCallback;

    public static FragmentEditUserProfile newInstance() {
        return new FragmentEditUserProfile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readFrom falls back to the stored user when the nested bundle is missing.
        changes = savedInstanceState != null
                ? ProfileChanges.readFrom(savedInstanceState.getBundle(STATE_CHANGES))
                : ProfileChanges.fromUser(UserWrapper.getLoggedUser());
        AnalyticsHelper.getInstance().trackScreen("Edit Profile");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_user_profile, container, false);
        ButterKnife.bind(this, view);
        SkinUtil.applyImageViewTint(coverEditIcon, SkinUtil.PRIMARY);
        SkinUtil.applyImageViewTint(profileEditIcon, SkinUtil.PRIMARY);
        // On recreation the EditTexts restore their own typed text, so only the first creation
        // fills them from changes.
        setUIValues(savedInstanceState == null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is hidden on every resume; nothing here shows it again.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onDestroyView the bound fields are null; the values read into changes earlier are
        // then saved as they are.
        if (firstNameView != null) {
            readTextFields();
        }
        outState.putBundle(STATE_CHANGES, changes.writeTo(new Bundle()));
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending save and dismisses the dialog before the bound views are cleared. A
        // save started after recreation creates a fresh callback.
        if (changeUserInfoCallback != null) {
            changeUserInfoCallback.cancel();
            changeUserInfoCallback = null;
        }
        dismissProgressDialog();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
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
        User user = UserWrapper.getLoggedUser();
        if (fillTextFields) {
            firstNameView.setText(changes.firstName);
            lastNameView.setText(changes.lastName);
            aboutMeView.setText(changes.about);
            customGender.setText(changes.customGender);
        }

        School school = user.getSchool();
        // The gender row is hidden when the school skips gender or the field is disabled; pronouns
        // depend only on the disabled list. Hidden rows still send their current value in
        // toRequestBody.
        boolean genderHidden = (school != null && school.isSkipGender()) || isDisabled(user, DISABLED_FIELD_GENDER);
        genderLayout.setVisibility(genderHidden ? View.GONE : View.VISIBLE);
        genderDivider.setVisibility(genderHidden ? View.GONE : View.VISIBLE);
        boolean pronounHidden = isDisabled(user, DISABLED_FIELD_PRONOUN);
        pronounView.setVisibility(pronounHidden ? View.GONE : View.VISIBLE);
        pronounDivider.setVisibility(pronounHidden ? View.GONE : View.VISIBLE);

        showBirthday();
        showGender();
        showPronoun();
        showPhotos();
    }

    private void showBirthday() {
        // With no birthday, the "enter" row is shown and the date and clear icon are hidden; with
        // a birthday, it is the reverse.
        boolean hasBirthday = changes.birthday != null;
        birthdayView.setText(hasBirthday ? formatBirthdayForDisplay(changes.birthday) : "");
        birthdayView.setVisibility(hasBirthday ? View.VISIBLE : View.GONE);
        clearDobView.setVisibility(hasBirthday ? View.VISIBLE : View.GONE);
        enterDobView.setVisibility(hasBirthday ? View.GONE : View.VISIBLE);
    }

    private void showGender() {
        genderView.setText(getGenderLabel(getActivity(), changes.gender));
        // The custom text input shows only for an exact "other", while getLabel matches values
        // ignoring case.
        customGenderView.setVisibility(GENDER_OTHER.equals(changes.gender) ? View.VISIBLE : View.GONE);
    }

    private void showPronoun() {
        pronoun.setText(getPronounLabel(getActivity(), changes.pronoun));
    }

    private void showPhotos() {
        changes.showPhoto(userProfileImage);
        changes.showCover(coverPhoto);
    }

    /**
     * Shared by the photo and cover edit icons, the birthday rows and the gender and pronoun
     * rows.
     */
    @OnClick({R.id.cover_edit_icon, R.id.profile_edit_icon, R.id.birthday, R.id.gender, R.id.pronoun,
            R.id.clear_dob, R.id.enter_dob, R.id.gender_selection, R.id.pronoun_selection})
    void onClick(View view) {
        // One handler for all rows. Clearing the birthday sets it to null, which toRequestBody
        // sends as an empty string.
        switch (view.getId()) {
            case R.id.cover_edit_icon:
                choosePhoto(true);
                break;
            case R.id.profile_edit_icon:
                choosePhoto(false);
                break;
            case R.id.birthday:
            case R.id.enter_dob:
                // This fragment is the callback, so the picked date arrives in onDatePickerClose.
                showBirthdayPicker(getActivity(), changes.birthday, this);
                break;
            case R.id.clear_dob:
                changes.birthday = null;
                showBirthday();
                break;
            case R.id.gender:
            case R.id.gender_selection:
                chooseGender();
                break;
            case R.id.pronoun:
            case R.id.pronoun_selection:
                choosePronoun();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.save_profile)
    void onSaveProfileClicked() {
        // A tap is ignored while the previous callback reports it is not completed; after success
        // or failure a new save is allowed.
        if (changeUserInfoCallback != null && !changeUserInfoCallback.isCompleted()) {
            return;
        }
        UIUtils.hideKeyboard(firstNameView);
        // The fields are read before validation, so trimmed values are checked and a name made
        // only of spaces is rejected.
        readTextFields();
        if (TextUtils.isEmpty(changes.firstName) || TextUtils.isEmpty(changes.lastName)) {
            Toast.makeText(getActivity(), R.string.my_profile_name_required, Toast.LENGTH_SHORT).show();
            (TextUtils.isEmpty(changes.firstName) ? firstNameView : lastNameView).requestFocus();
            return;
        }
        showProgressDialog();
        changeUserInfoCallback = new ChangeUserInfoCallback();
        // The multipart body is a snapshot of changes at this moment; edits made while the request
        // runs are not included.
        ApiBuilder.getInstance().obtainUserService().changeUserInfo(changes.toRequestBody())
                .enqueue(changeUserInfoCallback);
    }

    @OnClick(R.id.cross_icon)
    void onBackClicked() {
        UIUtils.hideKeyboard(firstNameView);
        close();
    }

    private void close() {
        FragmentManager fragmentManager = getFragmentManager();
        // close can be reached from the save callback after the fragment has been removed, so it
        // returns without acting.
        if (fragmentManager == null || !isAdded()) {
            return;
        }
        // Pops this screen when the back stack has entries; otherwise it finishes the hosting
        // activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void readTextFields() {
        // Trimmed values are written into changes, which is how both saving and
        // onSaveInstanceState see the typed text.
        changes.firstName = firstNameView.getText().toString().trim();
        changes.lastName = lastNameView.getText().toString().trim();
        changes.about = aboutMeView.getText().toString().trim();
        changes.customGender = customGender.getText().toString().trim();
    }

    private void choosePhoto(boolean cover) {
        // Records which slot the dialog is for, because the result comes back later through
        // onActivityResult or onDeletePhotoClick. It is saved in the bundle, so it survives
        // recreation while the dialog is open.
        changes.pickingCover = cover;
        // Tells the dialog whether the chosen slot currently has a picture, using the same rules
        // that decide what is shown.
        PhotoSelectionDialog.createDialog(cover ? changes.hasCover() : changes.hasPhoto(), cover)
                .show(getChildFragmentManager(), PhotoSelectionDialog.TAG);
    }

    private void chooseGender() {
        chooseOption(getActivity(), R.string.my_profile_gender, getGenderLabels(getActivity()), GENDER_VALUES,
                changes.gender, new OptionListener() {
                    @Override
                    public void onOptionSelected(String value) {
                        // Switching away from "other" keeps the custom text in changes, but both
                        // toRequestBody and onProfileSaved then use an empty custom gender.
                        changes.gender = value;
                        showGender();
                        if (GENDER_OTHER.equals(value)) {
                            customGender.requestFocus();
                        }
                    }
                });
    }

    private void choosePronoun() {
        chooseOption(getActivity(), R.string.my_profile_pronoun, getPronounLabels(getActivity()), PRONOUN_VALUES,
                changes.pronoun, new OptionListener() {
                    @Override
                    public void onOptionSelected(String value) {
                        changes.pronoun = value;
                        showPronoun();
                    }
                });
    }

    @Override
    public void onDatePickerClose(Date selectedDate, boolean from) {
        // A null date or a result that arrives after the view is gone leaves the birthday
        // unchanged.
        if (selectedDate != null && firstNameView != null) {
            changes.birthday = selectedDate;
            showBirthday();
        }
    }

    @Override
    public void onDeletePhotoClick() {
        // Clears any pick for the slot, deletes its temporary copy and marks the picture for
        // removal.
        changes.deletePicked(changes.pickingCover);
        // Without a view only changes is updated; setUIValues shows the result when the view is
        // created again.
        if (userProfileImage != null) {
            showPhotos();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null means a cancelled result or a request code that is not a photo pick, so it is
        // ignored silently.
        PickedPhoto photo = readPickedPhoto(getActivity(), requestCode, resultCode, data);
        if (photo == null) {
            return;
        }
        // Invalid means neither a file nor a url came out, for example a gallery image that could
        // not be decoded or copied.
        if (!photo.isValid()) {
            Toast.makeText(getActivity(), R.string.my_profile_photo_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // setPicked deletes any earlier temporary copy in the same slot before storing the new
        // pick.
        changes.setPicked(changes.pickingCover, photo);
        if (userProfileImage != null) {
            showPhotos();
        }
    }

    private void onProfileSaved(UserWrapper userWrapper) {
        dismissProgressDialog();
        // With no user in the body, the stored user is left as it is, but the custom gender, the
        // toast and the close still happen.
        User user = userWrapper != null ? userWrapper.getUser() : null;
        if (user != null) {
            UserWrapper.saveUser(user);
        }
        // The custom gender is stored separately: the typed text when the gender is "other",
        // otherwise an empty string.
        UserWrapper.saveUserCustomGender(GENDER_OTHER.equals(changes.gender) ? changes.customGender : "");
        AnalyticsHelper.getInstance().trackEvent("Edit Profile");
        Toast.makeText(getActivity(), R.string.my_profile_saved, Toast.LENGTH_SHORT).show();
        // The upload is done, so the local copies are no longer needed.
        changes.deleteTemporaryFiles();
        close();
    }

    private void showProgressDialog() {
        // Dismisses any earlier dialog first, so at most one is open.
        dismissProgressDialog();
        progressDialog = new SkinableProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.my_profile_saving));
        // The user cannot dismiss the dialog while the request runs; it goes away only on success,
        // on failure or in onDestroyView.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Set to null even when the dialog was not showing.
        progressDialog = null;
    }

    private class ChangeUserInfoCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        @Override
        protected void success(Response<UserWrapper> response) {
            // The body is passed on as it is and may be null; onProfileSaved handles that case.
            onProfileSaved(response.body());
        }

        @Override
        protected void failure(Throwable throwable) {
            dismissProgressDialog();
            UIUtils.showErrorToast(throwable);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Shared with FragmentSetUpUserProfile.

    static boolean isDisabled(User user, String field) {
        // A null list means that no field is disabled.
        List<String> disabled = user.getDisabledDataFields();
        return disabled != null && disabled.contains(field);
    }

    static String[] getGenderLabels(Context context) {
        // The order must match GENDER_VALUES, because chooseOption and getLabel pair the two
        // arrays by index.
        return new String[]{
                context.getString(R.string.my_profile_gender_female),
                context.getString(R.string.my_profile_gender_male),
                context.getString(R.string.my_profile_gender_non_binary),
                context.getString(R.string.other_please_specify)};
    }

    static String[] getPronounLabels(Context context) {
        return new String[]{
                context.getString(R.string.my_profile_pronoun_she),
                context.getString(R.string.my_profile_pronoun_he),
                context.getString(R.string.my_profile_pronoun_they)};
    }

    /** The label of a stored gender; an unknown value is shown as it is. */
    static String getGenderLabel(Context context, String value) {
        return getLabel(context, value, GENDER_VALUES, getGenderLabels(context));
    }

    static String getPronounLabel(Context context, String value) {
        return getLabel(context, value, PRONOUN_VALUES, getPronounLabels(context));
    }

    private static String getLabel(Context context, String value, String[] values, String[] labels) {
        // A null or empty value shows the "not set" text.
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.my_profile_not_set);
        }
        for (int i = 0; i < values.length; i++) {
            // The match ignores case, so "Female" gets the female label, while an unknown value
            // such as "agender" is returned as it is.
            if (values[i].equalsIgnoreCase(value)) {
                return labels[i];
            }
        }
        return value;
    }

    interface OptionListener {
        void onOptionSelected(String value);
    }

    /** Single-choice list; the current value, when it is one of the values, is checked. */
    static void chooseOption(Context context, int title, String[] labels, final String[] values, String current,
                             final OptionListener listener) {
        // -1 checks no item. A null current never matches, because equalsIgnoreCase(null) is
        // false. The loop does not break, so with duplicate values the last match would win.
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap both closes the dialog and applies the value; Cancel leaves the
                        // current value untouched.
                        dialog.dismiss();
                        listener.onOptionSelected(values[which]);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Opens the date picker at the birthday, or twenty years back when there is none. */
    static void showBirthdayPicker(Activity activity, Date birthday, DateTimePickerDialog.DialogCallBack callBack) {
        Date date = birthday;
        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            // Starts twenty years back from today; for example, on 2024-05-10 the picker opens at
            // 2004-05-10.
            calendar.add(Calendar.YEAR, -20);
            date = calendar.getTime();
        }
        DateTimePickerDialog dialog = new DateTimePickerDialog(activity);
        dialog.setCallBack(callBack);
        dialog.initDialog(date, false, false, false);
    }

    static String formatBirthdayForDisplay(Date birthday) {
        // Medium style in the device locale, for example "Mar 7, 1999" in US English.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthday);
    }

    /** Reads "1999-03-07", also when a time follows; null for anything else. */
    static Date parseBirthday(String birthday) {
        // Anything shorter than 10 characters, the length of the pattern, cannot hold a full date.
        if (TextUtils.isEmpty(birthday) || birthday.length() < API_DATE_FORMAT.length()) {
            return null;
        }
        try {
            // Only the first 10 characters are parsed, so "1999-03-07T00:00:00Z" becomes
            // 1999-03-07. Locale.US keeps the digits ASCII whatever the device locale.
            return new SimpleDateFormat(API_DATE_FORMAT, Locale.US).parse(birthday.substring(0, API_DATE_FORMAT.length()));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads a PhotoSelectionDialog result. Null when the result is not a photo pick (or was
     * cancelled); an invalid PickedPhoto when the picked image could not be read.
     */
    static PickedPhoto readPickedPhoto(Context context, int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including a cancel, returns null for every request code.
        if (resultCode != Activity.RESULT_OK || context == null) {
            return null;
        }
        PickedPhoto photo = new PickedPhoto();
        switch (requestCode) {
            case PhotoSelectionDialog.REQUEST_CHOOSE_PHOTO: {
                // The intent's data uri is preferred, and the path extra is parsed as a uri only
                // when no data uri came back.
                Uri uri = data != null ? data.getData() : null;
                String picked = data != null ? data.getStringExtra(PhotoSelectionDialog.EXTRA_SELECTED_IMAGE_PATH) : null;
                if (uri == null && !TextUtils.isEmpty(picked)) {
                    uri = Uri.parse(picked);
                }
                // When decoding fails, the photo has no path and no url, so isValid is false and
                // the caller shows the failure toast.
                Bitmap bitmap = uri != null ? BitmapUtils.decodeBitmapFromUri(uri) : null;
                if (bitmap != null) {
                    // Gallery pictures may only exist as a stream, so a copy is uploaded.
                    photo.filePath = writeTemporaryJpeg(context, bitmap);
                    // Marked temporary only when the copy was written; if writing failed, filePath
                    // is null and the photo is invalid even though the bitmap decoded.
                    photo.temporary = photo.filePath != null;
                    photo.bitmap = bitmap;
                }
                return photo;
            }
            case PhotoSelectionDialog.REQUEST_TAKE_PHOTO: {
                // The camera result has no data to read, so the path that the dialog recorded in
                // its static field is used.
                if (!TextUtils.isEmpty(PhotoSelectionDialog.currentPhotoPath)) {
                    Uri uri = Uri.parse(PhotoSelectionDialog.currentPhotoPath);
                    // The file is resampled and rotated in place before it is decoded, so both the
                    // preview and the upload use the adjusted image.
                    BitmapUtils.resampleAndRotateIfNeededBitmap(uri);
                    photo.bitmap = BitmapUtils.decodeBitmapFromUri(uri);
                    // The path is kept only when decoding worked. It is not marked temporary, so
                    // the camera file is never deleted by this class.
                    photo.filePath = photo.bitmap != null ? uri.getPath() : null;
                }
                return photo;
            }
            case REQUEST_SEARCH_PHOTO:
                // A search result carries only a url; when the extra is missing, the photo is
                // invalid.
                photo.url = data != null ? data.getStringExtra(PhotoSelectionDialog.EXTRA_SELECTED_IMAGE_PATH) : null;
                return photo;
            default:
                // Other request codes return null, so results that are not photo picks pass
                // through untouched.
                return null;
        }
    }

    private static String writeTemporaryJpeg(Context context, Bitmap bitmap) {
        OutputStream out = null;
        try {
            // Unique files named profile_*.jpg in the app cache directory.
            File file = File.createTempFile("profile_", ".jpg", context.getCacheDir());
            out = new FileOutputStream(file);
            // JPEG at quality 80 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e(TAG, "Could not copy the picked photo: " + e.getMessage());
            return null;
        } finally {
            // The stream is closed on both the success path and the failure path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * A picked photo: a local file to upload (with its bitmap to show) or the url of a photo
     * found in the open-source search.
     */
    static class PickedPhoto {
        String filePath;
        Bitmap bitmap;
        String url;
        /** The file is a copy made here and is deleted once it is no longer needed. */
        boolean temporary;

        boolean isValid() {
            // Valid when there is a non-empty path or url; the bitmap alone does not count.
            return !TextUtils.isEmpty(filePath) || !TextUtils.isEmpty(url);
        }
    }

    /**
     * The profile as being edited: the stored user's values with the user's changes, and what
     * was picked for the photo and the cover. Turned into the changeUserInfo request by
     * {@link #toRequestBody()}.
     */
    static class ProfileChanges {
        /**
         * Content type for every uploaded picture file, camera photos included.
         */
        private static final MediaType JPEG = MediaType.parse("image/jpeg");

        String firstName;
        String lastName;
        String about;
        Date birthday;
        String gender;
        String customGender;
        String pronoun;

        /** Current pictures of the stored user. */
        String photoUrl;
        /**
         * The stored cover url, shown when the cover is neither picked nor removed.
         */
        String coverUrl;
        /** Picked pictures, either a file or a url; none means unchanged. */
        String photoPath;
        String photoPickedUrl;
        /**
         * True only for gallery copies made by writeTemporaryJpeg, which are the only files this
         * class deletes.
         */
        boolean photoPathTemporary;
        String coverPath;
        String coverPickedUrl;
        boolean coverPathTemporary;
        /**
         * A removal request, which wins over everything else for that slot; setPicked clears it
         * again.
         */
        boolean deletePhoto;
        boolean deleteCover;
        /** Which picture the open photo selection is for. */
        boolean pickingCover;

        static ProfileChanges fromUser(User user) {
            ProfileChanges changes = new ProfileChanges();
            // Without a user name both names stay null, and saving is blocked with the "name
            // required" toast until they are filled.
            User.UserName name = user.getUserName();
            if (name != null) {
                changes.firstName = name.getFirstName();
                changes.lastName = name.getLastName();
            }
            changes.about = user.getTagline();
            // An unparseable stored birthday becomes null, so it is shown as not set and sent as
            // an empty string.
            changes.birthday = parseBirthday(user.getBirthday());
            changes.gender = user.getGender();
            changes.customGender = user.getUserCustomGender();
            changes.pronoun = user.getPronoun();
            changes.photoUrl = user.getUserSavedUrl();
            changes.coverUrl = user.getCoverImage();
            return changes;
        }

        boolean hasPhoto() {
            // Removal wins; otherwise a file pick, a url pick or a real stored image counts as a
            // picture.
            return !deletePhoto && (photoPath != null || photoPickedUrl != null || UserProfileFragment.isRealImage(photoUrl));
        }

        boolean hasCover() {
            return !deleteCover && (coverPath != null || coverPickedUrl != null || UserProfileFragment.isRealImage(coverUrl));
        }

        void setPicked(boolean cover, PickedPhoto photo) {
            // The old temporary copy in the same slot is deleted first, so replacing a pick
            // repeatedly leaves no files behind.
            deleteTemporaryFile(cover);
            if (cover) {
                coverPath = photo.filePath;
                // Both the path and the url are copied, and one of them is null, so a pick from
                // one source clears what an earlier pick from the other source left.
                coverPickedUrl = photo.url;
                coverPathTemporary = photo.temporary;
                deleteCover = false;
            } else {
                photoPath = photo.filePath;
                photoPickedUrl = photo.url;
                photoPathTemporary = photo.temporary;
                deletePhoto = false;
            }
        }

        void deletePicked(boolean cover) {
            deleteTemporaryFile(cover);
            if (cover) {
                coverPath = null;
                coverPickedUrl = null;
                // The flag makes showPhoto and showCover draw the empty state and makes
                // toRequestBody ask for the default picture.
                deleteCover = true;
            } else {
                photoPath = null;
                photoPickedUrl = null;
                deletePhoto = true;
            }
        }

        void showPhoto(ImageView imageView) {
            if (imageView == null) {
                return;
            }
            // The precedence matches toRequestBody: removal, then file, then picked url, then
            // stored image.
            if (deletePhoto) {
                imageView.setImageResource(R.drawable.default_avatar);
            } else if (photoPath != null) {
                Picasso.get().load(new File(photoPath)).fit().centerCrop().into(imageView);
            } else if (photoPickedUrl != null) {
                Picasso.get().load(photoPickedUrl).fit().centerCrop().into(imageView);
            } else if (UserProfileFragment.isRealImage(photoUrl)) {
                // Placeholder and error drawables are used only for the stored url; picked
                // pictures load without them.
                Picasso.get().load(photoUrl).placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).fit().centerCrop().into(imageView);
            } else {
                imageView.setImageResource(R.drawable.default_avatar);
            }
        }

        void showCover(ImageView imageView) {
            if (imageView == null) {
                return;
            }
            if (deleteCover) {
                // A cover with no picture is cleared to nothing, whereas the profile picture falls
                // back to the default avatar.
                imageView.setImageDrawable(null);
            } else if (coverPath != null) {
                Picasso.get().load(new File(coverPath)).fit().centerCrop().into(imageView);
            } else if (coverPickedUrl != null) {
                Picasso.get().load(coverPickedUrl).fit().centerCrop().into(imageView);
            } else if (UserProfileFragment.isRealImage(coverUrl)) {
                Picasso.get().load(coverUrl).fit().centerCrop().into(imageView);
            } else {
                imageView.setImageDrawable(null);
            }
        }

        /**
         * Multipart form for PUT user: the text fields always, the pictures only when they
         * changed (image / cover_image as files, image_url / cover_image_url for searched photos,
         * use_default_image / use_default_cover to remove one).
         */
        RequestBody toRequestBody() {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The text fields are always sent, with null as an empty string, so a hidden gender or
            // pronoun row still sends its current value.
            builder.addFormDataPart("first_name", nonNull(firstName));
            builder.addFormDataPart("last_name", nonNull(lastName));
            builder.addFormDataPart("tagline", nonNull(about));
            // Sent as yyyy-MM-dd, for example 1999-03-07; an empty string is sent when there is no
            // birthday.
            builder.addFormDataPart("birthday", birthday != null
                    ? new SimpleDateFormat(API_DATE_FORMAT, Locale.US).format(birthday) : "");
            builder.addFormDataPart("gender", nonNull(gender));
            // custom_gender is non-empty only when the gender is exactly "other".
            builder.addFormDataPart("custom_gender", GENDER_OTHER.equals(gender) ? nonNull(customGender) : "");
            builder.addFormDataPart("pronoun", nonNull(pronoun));

            if (deletePhoto) {
                builder.addFormDataPart("use_default_image", "true");
            } else if (photoPath != null && new File(photoPath).exists()) {
                File file = new File(photoPath);
                builder.addFormDataPart("image", file.getName(), RequestBody.create(JPEG, file));
            } else if (photoPickedUrl != null) {
                builder.addFormDataPart("image_url", photoPickedUrl);
            }

            if (deleteCover) {
                builder.addFormDataPart("use_default_cover", "true");
            } else if (coverPath != null && new File(coverPath).exists()) {
                File file = new File(coverPath);
                builder.addFormDataPart("cover_image", file.getName(), RequestBody.create(JPEG, file));
            } else if (coverPickedUrl != null) {
                builder.addFormDataPart("cover_image_url", coverPickedUrl);
            }
            return builder.build();
        }

        void deleteTemporaryFiles() {
            deleteTemporaryFile(true);
            deleteTemporaryFile(false);
        }

        private void deleteTemporaryFile(boolean cover) {
            // Only temporary paths are deleted; camera files and urls are never touched.
            String path = cover ? (coverPathTemporary ? coverPath : null) : (photoPathTemporary ? photoPath : null);
            if (path != null) {
                new File(path).delete();
            }
            // The flag is reset so a later call cannot delete the same file again; the path itself
            // stays set.
            if (cover) {
                coverPathTemporary = false;
            } else {
                photoPathTemporary = false;
            }
        }

        private static String nonNull(String text) {
            return text != null ? text : "";
        }

        Bundle writeTo(Bundle bundle) {
            bundle.putString("first_name", firstName);
            bundle.putString("last_name", lastName);
            bundle.putString("about", about);
            // Long.MIN_VALUE marks "no birthday", because a Bundle long cannot be null; readFrom
            // turns it back into null.
            bundle.putLong("birthday", birthday != null ? birthday.getTime() : Long.MIN_VALUE);
            bundle.putString("gender", gender);
            bundle.putString("custom_gender", customGender);
            bundle.putString("pronoun", pronoun);
            bundle.putString("photo_url", photoUrl);
            bundle.putString("cover_url", coverUrl);
            bundle.putString("photo_path", photoPath);
            bundle.putString("photo_picked_url", photoPickedUrl);
            bundle.putBoolean("photo_path_temporary", photoPathTemporary);
            bundle.putString("cover_path", coverPath);
            bundle.putString("cover_picked_url", coverPickedUrl);
            bundle.putBoolean("cover_path_temporary", coverPathTemporary);
            bundle.putBoolean("delete_photo", deletePhoto);
            bundle.putBoolean("delete_cover", deleteCover);
            bundle.putBoolean("picking_cover", pickingCover);
            return bundle;
        }

        static ProfileChanges readFrom(Bundle bundle) {
            if (bundle == null) {
                // Without a saved bundle the edit starts again from the stored user.
                return fromUser(UserWrapper.getLoggedUser());
            }
            ProfileChanges changes = new ProfileChanges();
            // These keys must match the ones written by writeTo; a missing key reads back as null
            // or false.
            changes.firstName = bundle.getString("first_name");
            changes.lastName = bundle.getString("last_name");
            changes.about = bundle.getString("about");
            long birthday = bundle.getLong("birthday", Long.MIN_VALUE);
            changes.birthday = birthday != Long.MIN_VALUE ? new Date(birthday) : null;
            changes.gender = bundle.getString("gender");
            changes.customGender = bundle.getString("custom_gender");
            changes.pronoun = bundle.getString("pronoun");
            changes.photoUrl = bundle.getString("photo_url");
            changes.coverUrl = bundle.getString("cover_url");
            changes.photoPath = bundle.getString("photo_path");
            changes.photoPickedUrl = bundle.getString("photo_picked_url");
            changes.photoPathTemporary = bundle.getBoolean("photo_path_temporary");
            changes.coverPath = bundle.getString("cover_path");
            changes.coverPickedUrl = bundle.getString("cover_picked_url");
            changes.coverPathTemporary = bundle.getBoolean("cover_path_temporary");
            changes.deletePhoto = bundle.getBoolean("delete_photo");
            changes.deleteCover = bundle.getBoolean("delete_cover");
            changes.pickingCover = bundle.getBoolean("picking_cover");
            return changes;
        }
    }
}
