/*
 * Lets the logged-in user edit their profile and email addresses. The form is filled from the
 * stored user at once, then from a fresh server copy fetched in onCreate, which replaces the form
 * only while getEditableValues still equals the shownValues snapshot. A chosen photo goes from
 * onActivityResult to a background thread that resizes it, and its file path stays in photoPath
 * until saveProfile posts it with the other fields as one multipart form. Email rows are
 * ConfirmEmailEditText views whose listener callbacks drive adding an address, resending a
 * verification and making an address primary. Each pending request is held in a field so onStop
 * and onDestroy can cancel it, and a single progress dialog is shared, each new one replacing the
 * last.
 */
package com.valvilor.src.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.Profile;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.valvilor.src.R;
import com.valvilor.src.controllers.FacebookLoginController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Email;
import com.valvilor.src.models.core.SocialAccount;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.LoadUserEmailsService;
import com.valvilor.src.services.api.SetPrimaryAccountService;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.dialogs.DateTimePickerDialog;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.ui.views.BlurImageTransformation;
import com.valvilor.src.ui.views.ConfirmEmailEditText;
import com.valvilor.src.ui.views.SocialEditView;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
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
 * Edits the logged-in user's profile (photo, first and last name, birthday, about me, Twitter,
 * Instagram and Snapchat names, Facebook link) and manages the account's email addresses: adding
 * one (a verification email is sent), resending the verification of an unconfirmed one and making
 * a confirmed one primary. The profile is saved with the action bar's done button.
 */
public class EditSettingsActivity extends AppCompatHockeyActivity implements
        ConfirmEmailEditText.OnEmailEditListener,
        DateTimePickerDialog.DialogCallBack,
        PhotoSelectionDialog.DialogListener,
        FacebookLoginController.FacebookControllerListener {

    public static final String TAG = EditSettingsActivity.class.getName();

    /** Format the server uses for the birthday, as in ConfirmBirthdayActivity. */
    private static final String BIRTHDAY_SERVER_FORMAT = "yyyy-MM-dd";
    /**
     * Used only for showing the birthday, with the device locale; in an English locale a server
     * value of 2001-03-05 is shown as March 5, 2001.
     */
    private static final String BIRTHDAY_DISPLAY_FORMAT = "MMMM d, yyyy";

    /**
     * Matched without regard to case against SocialAccount.getType in getSocialUserName to pick
     * each network's username.
     */
    private static final String SOCIAL_TWITTER = "twitter";
    private static final String SOCIAL_INSTAGRAM = "instagram";
    private static final String SOCIAL_SNAPCHAT = "snapchat";

    /**
     * Given focus in saveProfile so the field being typed in loses it.
     */
    @Bind(R.id.focusable_layout)
    View focusableLayout;
    @Bind(R.id.user_icon)
    RoundedImageView userIconIv;
    /**
     * Shows the blurred cover image or the skin colour behind the photo, as chosen by
     * setHeaderBackground.
     */
    @Bind(R.id.user_icon_background)
    ImageView userIconBackgroundIv;
    @Bind(R.id.first_name)
    EditText firstName;
    @Bind(R.id.last_name)
    EditText lastName;
    /**
     * Display only: tapping it opens the date picker, and its text comes from showBirthday.
     */
    @Bind(R.id.birthday)
    TextView date;
    @Bind(R.id.about_me)
    EditText aboutMe;
    /**
     * Holds the Facebook name or the connected label; a tap links or unlinks the account through
     * onFacebookClick.
     */
    @Bind(R.id.facebook)
    SocialEditView facebookField;
    @Bind(R.id.twitter)
    SocialEditView twitterField;
    @Bind(R.id.instagram)
    SocialEditView instagramField;
    @Bind(R.id.snapchat)
    SocialEditView snapchatField;
    /**
     * Holds one row per loaded address, with the open new-address row, if any, added last.
     */
    @Bind(R.id.email_layout)
    LinearLayout emailsLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Tinted with the skin's primary colour by setEmailsHeader; a tap opens a new address row.
     */
    @Bind(R.id.add_email)
    TextView addEmail;

    /**
     * Retrofit service used for getUser, changeUserInfo, verifyUserEmail and
     * resentEmailVerifyCode.
     */
    private UserService userService;
    /**
     * Gets this screen's activity results and its stop and destroy calls forwarded, and reports
     * back through the FacebookControllerListener methods.
     */
    private FacebookLoginController facebookController;
    /**
     * The one progress dialog on screen; showProgressDialog replaces it and dismissProgressDialog
     * sets it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Null when the user has none or the server string fails to parse; saveProfile then sends no
     * birthday part.
     */
    private Date birthday;
    /** Local file of a newly chosen photo; null while the current photo is kept. */
    private String photoPath;
    /** True when the user asked to delete the current photo and has not picked another one. */
    private boolean photoDeleted;
    /**
     * True only for a real server photo rather than the default; together with photoPath it
     * decides whether the photo dialog offers deletion.
     */
    private boolean hasPhoto;
    /** The editable values as last filled in from a user, to tell whether the user changed any. */
    private String shownValues;

    /** The row for an address being typed in; null when none is open. */
    private ConfirmEmailEditText newEmailView;
    /** The address sent for verification while that request runs, so it is not sent twice. */
    private String addingEmail;

    /**
     * Pending work, kept so loadEmails can restart a load and cancelPendingWork can stop
     * everything. The two tasks clear their own field once their result is handled; the callbacks
     * keep theirs.
     */
    private LoadEmailsTask loadEmailsTask;
    private SetPrimaryEmailTask setPrimaryEmailTask;
    private GetUserCallback getUserCallback;
    private SaveUserCallback saveUserCallback;
    private AddEmailCallback addEmailCallback;
    private ResendVerificationCallback resendVerificationCallback;

    /**
     * Needs no extras, because the screen reads the logged-in user from UserWrapper.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EditSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_settings);
        // Views must be bound before setActionBar and setUIValues use them.
        ButterKnife.bind(this);

        userService = ApiBuilder.getInstance().obtainUserService();
        facebookController = new FacebookLoginController(this, this);

        setActionBar();
        // The stored user is shown at once, so the form is not empty while the server copy loads.
        setUIValues(UserWrapper.getLoggedUser());
        setEmailsHeader();

        // The stored user may be older than the server's; the screen is refreshed when it answers.
        getUserCallback = new GetUserCallback();
        userService.getUser().enqueue(getUserCallback);
        // The address list loads in its own AsyncTask, independently of the user request.
        loadEmails();

        AnalyticsHelper.getInstance().trackScreen("Edit Profile");
    }

    /**
     * Replaces the standard title with a custom view holding back and done buttons. Back finishes
     * without saving, and done runs saveProfile.
     */
    private void setActionBar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        View customView = actionBar.getCustomView();
        ((TextView) customView.findViewById(R.id.title)).setText(R.string.edit_settings_title);
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());
        View doneButton = customView.findViewById(R.id.actionbar_done_button);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(view -> saveProfile());
        // The custom layout may lack help_text, hence the null check.
        View helpText = customView.findViewById(R.id.help_text);
        if (helpText != null) {
            helpText.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a user into the form and takes the shownValues snapshot last, so the snapshot matches
     * exactly what was filled in. Called in onCreate and again by GetUserCallback when the server
     * answers.
     */
    private void setUIValues(User user) {
        User.UserName userName = user.getUserName();
        if (userName != null) {
            firstName.setText(userName.getFirstName());
            lastName.setText(userName.getLastName());
        }
        aboutMe.setText(user.getTagline());

        birthday = null;
        if (!TextUtils.isEmpty(user.getBirthday())) {
            try {
                // Parsed with Locale.US so the digits do not depend on the device locale;
                // 1999-12-31 becomes midnight of that day in the default time zone.
                birthday = new SimpleDateFormat(BIRTHDAY_SERVER_FORMAT, Locale.US).parse(user.getBirthday());
            } catch (ParseException e) {
                birthday = null;
            }
        }
        showBirthday();

        // A network the user has no account on gets a null name, which clears its field.
        twitterField.setNickName(getSocialUserName(user, SOCIAL_TWITTER));
        instagramField.setNickName(getSocialUserName(user, SOCIAL_INSTAGRAM));
        snapchatField.setNickName(getSocialUserName(user, SOCIAL_SNAPCHAT));
        // Shown as connected when either the server flag or the locally stored Facebook flag is
        // set.
        setFacebookField(user.isConnectFacebook() || UserWrapper.getFacebookAccount());

        // A photo picked on this screen wins over the one stored on the server.
        if (photoPath == null && !photoDeleted) {
            String photoUrl = user.getUserSavedUrl();
            // Counts as a real photo only if the default-image flag is off, a URL exists and the
            // URL does not contain the default/user/ path.
            hasPhoto = !user.isUseDefaultImage() && !TextUtils.isEmpty(photoUrl)
                    && !photoUrl.contains("default/user/");
            if (hasPhoto) {
                Picasso.get().load(photoUrl).placeholder(R.drawable.default_avatar)
                        .fit().centerCrop().into(userIconIv);
            } else {
                userIconIv.setImageResource(R.drawable.default_avatar);
            }
        }
        setHeaderBackground(user);
        shownValues = getEditableValues();
    }

    private String getEditableValues() {
        // Joins the compared fields with newlines into one string. An unset birthday adds the text
        // null and a set one its Date.toString. The photo and Facebook field are not included, so
        // changing them does not block a refresh.
        return firstName.getText() + "\n" + lastName.getText() + "\n" + aboutMe.getText() + "\n"
                + birthday + "\n" + twitterField.getNickName() + "\n" + instagramField.getNickName()
                + "\n" + snapchatField.getNickName();
    }

    /**
     * The area behind the photo shows the blurred cover image, or the school colour without one.
     */
    private void setHeaderBackground(User user) {
        String coverUrl = user.getCoverImage();
        if (!user.isUseDefaultCoverImage() && !TextUtils.isEmpty(coverUrl)) {
            Picasso.get().load(coverUrl).fit().centerCrop()
                    .transform(new BlurImageTransformation(this))
                    .into(userIconBackgroundIv);
        } else {
            userIconBackgroundIv.setImageDrawable(SkinUtil.getColorDrawable(SkinUtil.PRIMARY));
        }
    }

    private static String getSocialUserName(User user, String type) {
        // Returns the username of the first account of the given type, skipping null entries; null
        // when none matches.
        for (SocialAccount account : user.getSocialAccounts()) {
            if (account != null && type.equalsIgnoreCase(account.getType())) {
                return account.getUsername();
            }
        }
        return null;
    }

    private void setFacebookField(boolean connected) {
        if (connected) {
            // A connected account with no saved name shows the generic connected label; a
            // disconnected one clears the field.
            String name = UserWrapper.getFacebookUserName();
            facebookField.setNickName(TextUtils.isEmpty(name) ? getString(R.string.connected) : name);
        } else {
            facebookField.setNickName(null);
        }
    }

    private void setEmailsHeader() {
        SkinUtil.applyTextColorTheme(addEmail, SkinUtil.PRIMARY);
    }

    private void showBirthday() {
        if (birthday != null) {
            // Month names follow the device locale here, while parsing and saving use Locale.US
            // and the numeric server format.
            date.setText(new SimpleDateFormat(BIRTHDAY_DISPLAY_FORMAT, Locale.getDefault()).format(birthday));
        } else {
            date.setText(null);
        }
    }

    /**
     * user_icon opens the photo choice, birthday the date picker and add_email a new address row.
     */
    @OnClick({R.id.user_icon, R.id.birthday, R.id.add_email})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_icon:
                // Deletion is offered when there is a server photo or a newly picked one.
                PhotoSelectionDialog.createDialog(hasPhoto || photoPath != null)
                        .show(getSupportFragmentManager(), PhotoSelectionDialog.TAG);
                break;
            case R.id.birthday:
                // The keyboard is hidden first so it does not cover the picker.
                UIUtils.hideKeyboard(view);
                Date shown = birthday;
                if (shown == null) {
                    // With no birthday yet the picker opens twenty years back.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.YEAR, -20);
                    shown = calendar.getTime();
                }
                DateTimePickerDialog dialog = new DateTimePickerDialog(this);
                dialog.setCallBack(this);
                dialog.initDialog(shown, false, false, false);
                break;
            case R.id.add_email:
                openNewEmailRow();
                break;
        }
    }

    @OnClick(R.id.facebook)
    void onFacebookClick() {
        // When an account is linked, the user confirms first, and a progress dialog is shown while
        // the controller logs out.
        if (UserWrapper.getFacebookAccount()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.disconnect_facebook_account)
                    .setPositiveButton(R.string.settings_disconnect_list_item,
                            (dialog, which) -> {
                                showProgressDialog(R.string.please_wait);
                                facebookController.logoutFromFacebook();
                            })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            // Not linked: starts the Facebook login, whose activity result this screen forwards to
            // the controller.
            facebookController.loginToFacebook();
        }
    }

    @Override
    public void onDatePickerClose(Date selectedDate, boolean from) {
        // Cancelling the picker reports null; the birthday is then kept.
        if (selectedDate != null) {
            // A date after the current moment is rejected with a toast, and the previous birthday
            // stays.
            if (selectedDate.after(new Date())) {
                Toast.makeText(this, R.string.edit_settings_birthday_in_future, Toast.LENGTH_SHORT).show();
                return;
            }
            birthday = selectedDate;
            showBirthday();
        }
    }

    // ---- photo ----

    @Override
    public void onDeletePhotoClick() {
        // Removes a camera file that was picked, then marks the deletion so saveProfile sends
        // use_default_image instead of an image part.
        deleteTakenPhoto();
        photoPath = null;
        photoDeleted = true;
        hasPhoto = false;
        userIconIv.setImageResource(R.drawable.default_avatar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook controller sees every result, before the result-code check, so it also gets
        // cancelled results.
        facebookController.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PhotoSelectionDialog.REQUEST_CHOOSE_PHOTO:
                // A gallery result may carry a path extra or only a URI in getData; the extra is
                // preferred.
                String picked = null;
                if (data != null) {
                    picked = data.getStringExtra(PhotoSelectionDialog.EXTRA_SELECTED_IMAGE_PATH);
                    if (picked == null && data.getData() != null) {
                        picked = data.getData().toString();
                    }
                }
                if (picked != null) {
                    preparePickedPhoto(Uri.parse(picked));
                }
                break;
            case PhotoSelectionDialog.REQUEST_TAKE_PHOTO:
                if (!TextUtils.isEmpty(PhotoSelectionDialog.currentPhotoPath)) {
                    // The stored capture location is parsed as a URI to get a file path, and that
                    // file must exist before it is used.
                    String path = Uri.parse(PhotoSelectionDialog.currentPhotoPath).getPath();
                    if (path != null && new File(path).exists()) {
                        preparePickedPhoto(Uri.fromFile(new File(path)));
                    }
                }
                break;
        }
    }

    /**
     * Photos are made smaller (and upright, for camera files) off the main thread and kept in a
     * local file until the profile is saved.
     */
    private void preparePickedPhoto(final Uri uri) {
        showProgressDialog(R.string.please_wait);
        final Context appContext = getApplicationContext();
        new Thread(() -> {
            String path = null;
            try {
                // File URIs are resampled and rotated in place and keep their path; other URIs are
                // copied to a new resampled file whose path is used.
                if ("file".equals(uri.getScheme())) {
                    BitmapUtils.resampleAndRotateIfNeededBitmap(uri.getPath());
                    path = uri.getPath();
                } else {
                    Uri file = BitmapUtils.resampleBitmapToNewFile(appContext, uri);
                    path = file != null ? file.getPath() : null;
                }
            } catch (Exception e) {
                path = null;
            }
            final String result = path;
            // The result is handed back to the main thread, because it updates views and fields.
            runOnUiThread(() -> onPhotoPrepared(result));
        }).start();
    }

    private void onPhotoPrepared(String path) {
        dismissProgressDialog();
        // The screen may have finished or had its views unbound while the thread ran.
        if (isFinishing() || userIconIv == null) {
            return;
        }
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toast.makeText(this, R.string.edit_settings_photo_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Setting photoPath and clearing photoDeleted makes the next save upload this file,
        // undoing a pending delete.
        photoPath = path;
        photoDeleted = false;
        Picasso.get().load(new File(path)).fit().centerCrop().into(userIconIv);
    }

    /**
     * Camera photos are written to a file of their own, which is not needed once this screen is
     * done with it.
     */
    private void deleteTakenPhoto() {
        // Deletes only when photoPath is the path of the stored capture URI, then clears that URI
        // so the file is not removed twice.
        if (photoPath != null && PhotoSelectionDialog.currentPhotoPath != null
                && photoPath.equals(Uri.parse(PhotoSelectionDialog.currentPhotoPath).getPath())) {
            new File(photoPath).delete();
            PhotoSelectionDialog.currentPhotoPath = null;
        }
    }

    // ---- saving ----

    private void saveProfile() {
        // Moving focus away commits a social name that is still being typed.
        focusableLayout.requestFocus();
        UIUtils.hideKeyboard(focusableLayout);

        // Names are trimmed, so names of spaces only count as empty and are rejected.
        String first = firstName.getText().toString().trim();
        String last = lastName.getText().toString().trim();
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(last)) {
            Toast.makeText(this, R.string.edit_settings_name_required, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ValvilorApplication.isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        // The names, tagline and social names are always sent, an empty social field as an empty
        // string; the birthday is sent only when set.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("first_name", first)
                .addFormDataPart("last_name", last)
                .addFormDataPart("tagline", aboutMe.getText().toString().trim())
                .addFormDataPart("twitter_username", valueOrEmpty(twitterField.getNickName()))
                .addFormDataPart("instagram_username", valueOrEmpty(instagramField.getNickName()))
                .addFormDataPart("snapchat_username", valueOrEmpty(snapchatField.getNickName()));
        if (birthday != null) {
            builder.addFormDataPart("birthday",
                    new SimpleDateFormat(BIRTHDAY_SERVER_FORMAT, Locale.US).format(birthday));
        }
        // A new photo wins; use_default_image is sent only after a delete with no new pick, and
        // with neither no photo part is sent.
        if (photoPath != null) {
            File photo = new File(photoPath);
            String mimeType = BitmapUtils.getMimeType(photoPath);
            builder.addFormDataPart("image", photo.getName(),
                    RequestBody.create(MediaType.parse(mimeType != null ? mimeType : "image/jpeg"), photo));
        } else if (photoDeleted) {
            builder.addFormDataPart("use_default_image", "true");
        }

        showProgressDialog(R.string.edit_settings_saving);
        saveUserCallback = new SaveUserCallback();
        userService.changeUserInfo(builder.build()).enqueue(saveUserCallback);
    }

    private static String valueOrEmpty(String value) {
        // Null becomes an empty string and other values are trimmed, so " name " is sent as
        // "name".
        return value == null ? "" : value.trim();
    }

    // ---- emails ----

    private void loadEmails() {
        // A running load is cancelled first; a cancelled AsyncTask does not call onPostExecute, so
        // only the latest list is shown.
        if (loadEmailsTask != null) {
            loadEmailsTask.cancel(true);
        }
        loadEmailsTask = new LoadEmailsTask(this);
        loadEmailsTask.execute();
    }

    void onEmailsLoaded(List<Email> emails) {
        loadEmailsTask = null;
        // The layout is null once ButterKnife has unbound the views.
        if (emailsLayout == null) {
            return;
        }
        // Rebuilds every row from the server list, so placeholder rows added after a new address
        // are replaced.
        emailsLayout.removeAllViews();
        for (Email email : emails) {
            ConfirmEmailEditText row = new ConfirmEmailEditText(this);
            row.setOnEmailEditListener(this);
            row.setNew(false);
            row.setEmail(email);
            emailsLayout.addView(row);
        }
        // A row being typed in survives the reload.
        if (newEmailView != null) {
            emailsLayout.addView(newEmailView);
        }
    }

    private void openNewEmailRow() {
        // At most one new row exists; another tap only refocuses it and shows the keyboard.
        if (newEmailView == null) {
            newEmailView = new ConfirmEmailEditText(this);
            newEmailView.setOnEmailEditListener(this);
            newEmailView.setNew(true);
            newEmailView.getEmailEditView().setHint(R.string.edit_settings_new_email_hint);
            emailsLayout.addView(newEmailView);
        }
        EditText editText = newEmailView.getEmailEditView();
        editText.requestFocus();
        UIUtils.setImeVisibility(this, editText, true);
    }

    /**
     * A new address is sent when it is confirmed with the keyboard or the row loses focus; an empty
     * row is simply closed.
     */
    @Override
    public void onEnterClick(ConfirmEmailEditText editText) {
        // Handles only the open new row while it has no Email attached; rows for loaded addresses
        // are ignored.
        if (editText != newEmailView || editText.getEmail() != null) {
            return;
        }
        String address = editText.getEmailEditView().getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            // An empty row that still has focus stays open.
            if (!editText.getEmailEditView().hasFocus()) {
                // Removed after the focus change that reported it has been handled.
                newEmailView = null;
                LinearLayout layout = emailsLayout;
                layout.post(() -> layout.removeView(editText));
            }
            return;
        }
        // Ignores a second report for an address already being sent, such as Enter followed by the
        // focus loss.
        if (address.equals(addingEmail)) {
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            // The invalid-address toast shows only while the row has focus, so a report caused by
            // losing focus stays silent.
            if (editText.getEmailEditView().hasFocus()) {
                Toast.makeText(this, R.string.invalid_email_msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        UIUtils.hideKeyboard(editText);
        // Recorded before the request so repeated reports are dropped until AddEmailCallback
        // clears it.
        addingEmail = address;
        showProgressDialog(R.string.please_wait);
        addEmailCallback = new AddEmailCallback(address);
        userService.verifyUserEmail(address).enqueue(addEmailCallback);
    }

    @Override
    public void onVerifyClick(ConfirmEmailEditText editText) {
        Email email = editText.getEmail();
        // Only unconfirmed addresses offer a resend.
        if (email != null && !email.isConfirmed()) {
            showVerifyEmailDialog(email);
        }
    }

    @Override
    public void onFocusReceived(ConfirmEmailEditText editText) {
        // Shows the keyboard for whichever row gains focus.
        UIUtils.setImeVisibility(this, editText.getEmailEditView(), true);
    }

    /**
     * The label of a row reads "Verify" for an unconfirmed address and is empty for a confirmed
     * secondary one, which can be made primary.
     */
    @Override
    public void onPrimaryCheck(ConfirmEmailEditText editText) {
        Email email = editText.getEmail();
        if (email == null) {
            return;
        }
        // An unconfirmed address cannot be made primary, so verification is offered instead; a
        // confirmed primary address needs nothing.
        if (!email.isConfirmed()) {
            showVerifyEmailDialog(email);
        } else if (!email.isPrimary()) {
            showPrimaryEmailDialog(email);
        }
    }

    private void showPrimaryEmailDialog(Email email) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_settings_primary_email_title)
                .setMessage(getString(R.string.edit_settings_primary_email_message, email.getEmail()))
                .setPositiveButton(R.string.edit_settings_make_primary,
                        (dialog, which) -> onMakePrimaryConfirmed(email, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Positive button of the primary-email dialog. */
    void onMakePrimaryConfirmed(Email email, DialogInterface dialog, int which) {
        // The dialog closes in either case; the network check comes before the task starts.
        dialog.dismiss();
        if (!ValvilorApplication.isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog(R.string.please_wait);
        setPrimaryEmailTask = new SetPrimaryEmailTask(this, email);
        setPrimaryEmailTask.execute();
    }

    private void showVerifyEmailDialog(Email email) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.verify_secondary_email_title)
                .setMessage(getString(R.string.edit_settings_verify_email_message, email.getEmail()))
                .setPositiveButton(R.string.edit_settings_resend_verification,
                        (dialog, which) -> onResendVerificationConfirmed(email, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Positive button of the verify-email dialog: the verification email is sent again. */
    void onResendVerificationConfirmed(Email email, DialogInterface dialog, int which) {
        dialog.dismiss();
        showProgressDialog(R.string.please_wait);
        resendVerificationCallback = new ResendVerificationCallback();
        // The result only decides between the sent dialog and an error toast; the list is not
        // reloaded.
        userService.resentEmailVerifyCode(email.getEmail()).enqueue(resendVerificationCallback);
    }

    /**
     * The response code comes from SetPrimaryAccountService, and only HTTP 200 counts as success.
     * On success both the address list and the stored user are reloaded.
     */
    void onPrimaryEmailSet(Email email, int responseCode, String errorMessage) {
        setPrimaryEmailTask = null;
        dismissProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (responseCode == HttpURLConnection.HTTP_OK) {
            AnalyticsHelper.getInstance().trackEvent("Change Primary Email");
            Toast.makeText(this, getString(R.string.edit_settings_primary_email_changed, email.getEmail()),
                    Toast.LENGTH_SHORT).show();
            loadEmails();
            // The primary address is part of the stored user.
            getUserCallback = new GetUserCallback();
            userService.getUser().enqueue(getUserCallback);
        } else {
            // The server's message is preferred, with a generic text when it is empty.
            Toast.makeText(this, TextUtils.isEmpty(errorMessage)
                    ? getString(R.string.error_http_code_failure) : errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void showVerificationSentDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.activity_edit_profile_done)
                .setMessage(R.string.activity_edit_profile_verification_sent)
                .setPositiveButton(R.string.activity_edit_profile_ok, null)
                .show();
    }

    // ---- facebook ----

    @Override
    public void onProfileLoaded(Profile profile) {
        // The profile name is saved so setFacebookField can show it; the field is then redrawn
        // from the stored flag.
        if (profile != null && !TextUtils.isEmpty(profile.getName())) {
            UserWrapper.saveFacebookUserName(profile.getName());
        }
        setFacebookField(UserWrapper.getFacebookAccount());
    }

    @Override
    public void showProgressDialog(int messageId) {
        // Any earlier dialog is dismissed first, so this method never stacks dialogs; the new one
        // cannot be cancelled and stays until code dismisses it.
        dismissProgressDialog();
        progressDialog = new SkinableProgressDialog(this);
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onFacebookConnectionChanged(boolean connected) {
        if (connected) {
            // The name shown comes from the Facebook profile once it is known.
            facebookController.getProfile();
        } else {
            // A disconnect clears the field at once.
            setFacebookField(false);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        facebookController.onStop();
        // The user refresh is cancelled on every stop. Other work is cancelled here only when
        // finishing, and onDestroy cancels it in any case.
        if (getUserCallback != null) {
            getUserCallback.cancel();
        }
        if (isFinishing()) {
            cancelPendingWork();
        }
    }

    @Override
    protected void onDestroy() {
        cancelPendingWork();
        dismissProgressDialog();
        facebookController.onDestroy();
        // The camera capture is removed only when the screen is finishing.
        if (isFinishing()) {
            deleteTakenPhoto();
        }
        super.onDestroy();
        // Unbinding nulls the bound views, which callbacks that check firstName or emailsLayout
        // then see.
        ButterKnife.unbind(this);
    }

    private void cancelPendingWork() {
        // Tasks are cancelled with interruption allowed and their fields nulled; Retrofit
        // callbacks are cancelled but keep their fields.
        if (loadEmailsTask != null) {
            loadEmailsTask.cancel(true);
            loadEmailsTask = null;
        }
        if (setPrimaryEmailTask != null) {
            setPrimaryEmailTask.cancel(true);
            setPrimaryEmailTask = null;
        }
        if (saveUserCallback != null) {
            saveUserCallback.cancel();
        }
        if (addEmailCallback != null) {
            addEmailCallback.cancel();
        }
        if (resendVerificationCallback != null) {
            resendVerificationCallback.cancel();
        }
    }

    // ---- background work ----

    /**
     * Loads the account's addresses with the blocking LoadUserEmailsService; an empty list comes
     * back when offline or on failure.
     */
    private static class LoadEmailsTask extends AsyncTask<Void, Void, List<Email>> {
        /**
         * Weak reference, so a running load does not keep a closed screen in memory.
         */
        private final WeakReference<EditSettingsActivity> activityRef;

        LoadEmailsTask(EditSettingsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<Email> doInBackground(Void... voids) {
            return new LoadUserEmailsService().load();
        }

        @Override
        protected void onPostExecute(List<Email> emails) {
            EditSettingsActivity activity = activityRef.get();
            // A finishing screen skips the update.
            if (activity != null && !activity.isFinishing()) {
                activity.onEmailsLoaded(emails);
            }
        }
    }

    /**
     * Runs SetPrimaryAccountService for one address. The Email model carries no separate account
     * id, so the address itself identifies the account.
     */
    private static class SetPrimaryEmailTask extends AsyncTask<Void, Void, Integer> {
        private final WeakReference<EditSettingsActivity> activityRef;
        private final Email email;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
         */
        private String errorMessage;

        SetPrimaryEmailTask(EditSettingsActivity activity, Email email) {
            this.activityRef = new WeakReference<>(activity);
            this.email = email;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            SetPrimaryAccountService service = new SetPrimaryAccountService();
            int code = service.execute(email.getEmail());
            errorMessage = service.getErrorMessage();
            return code;
        }

        @Override
        protected void onPostExecute(Integer code) {
            EditSettingsActivity activity = activityRef.get();
            // Unlike the load task, there is no finishing check here, because onPrimaryEmailSet
            // does its own after closing the progress dialog.
            if (activity != null) {
                activity.onPrimaryEmailSet(email, code, errorMessage);
            }
        }
    }

    /**
     * Inner class, so it reads and updates the screen's fields directly.
     */
    private class GetUserCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        GetUserCallback() {
            // Refreshing is silent: the stored values stay on screen when it fails.
            super(true);
        }

        @Override
        protected void success(Response<UserWrapper> response) {
            UserWrapper wrapper = response.body();
            if (wrapper == null || wrapper.getUser() == null) {
                return;
            }
            User user = wrapper.getUser();
            // The stored user and Facebook flag are updated even when the form keeps the user's
            // edits.
            UserWrapper.saveUser(user);
            UserWrapper.saveFacebookAccount(user.isConnectFacebook());
            // Fresh values replace the shown ones only while the user has not edited them.
            if (firstName != null && !isFinishing() && getEditableValues().equals(shownValues)) {
                setUIValues(user);
            } else if (firstName != null && !isFinishing()) {
                // With edits present only the Facebook field is refreshed; it is outside the
                // snapshot and so cannot lose typed input.
                setFacebookField(user.isConnectFacebook());
            }
        }

        @Override
        protected void failure(Throwable t) {
        }
    }

    private class SaveUserCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            dismissProgressDialog();
            UserWrapper wrapper = response.body();
            if (wrapper != null && wrapper.getUser() != null) {
                UserWrapper.saveUser(wrapper.getUser());
            }
            AnalyticsHelper.getInstance().trackEvent("Edit Profile");
            // The uploaded capture file is removed and the photo state cleared before finishing,
            // so the delete in onDestroy finds nothing left.
            deleteTakenPhoto();
            photoPath = null;
            photoDeleted = false;
            // Tells a caller that started this screen for a result that the profile was saved.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void failure(Throwable t) {
            dismissProgressDialog();
            UIUtils.showErrorToast(t);
        }
    }

    private class AddEmailCallback extends ApiBuilder.CancelableCallback<Void> {
        /**
         * Keeps the address that was sent, since addingEmail is cleared and the row text may have
         * changed.
         */
        private final String address;

        AddEmailCallback(String address) {
            this.address = address;
        }

        @Override
        protected void success(Response<Void> response) {
            dismissProgressDialog();
            // Cleared on both outcomes so the same address can be sent again.
            addingEmail = null;
            AnalyticsHelper.getInstance().trackEvent("Add Email");
            // The typed row is closed and replaced below by a normal row for the sent address.
            if (newEmailView != null) {
                ConfirmEmailEditText sent = newEmailView;
                newEmailView = null;
                emailsLayout.removeView(sent);
            }
            // Shown as unconfirmed until the link in the email is opened.
            ConfirmEmailEditText row = new ConfirmEmailEditText(EditSettingsActivity.this);
            row.setOnEmailEditListener(EditSettingsActivity.this);
            row.setNew(false);
            row.setEmail(new Email(false, address, false));
            emailsLayout.addView(row);
            showVerificationSentDialog();
            // The reload replaces the placeholder row with the server's list.
            loadEmails();
        }

        @Override
        protected void failure(Throwable t) {
            dismissProgressDialog();
            // The new row stays open with its text, so the user can correct it and send it again.
            addingEmail = null;
            UIUtils.showErrorToast(t);
        }
    }

    private class ResendVerificationCallback extends ApiBuilder.CancelableCallback<Void> {

        @Override
        protected void success(Response<Void> response) {
            // Only a dialog or a toast results; the address list is left as it is.
            dismissProgressDialog();
            showVerificationSentDialog();
        }

        @Override
        protected void failure(Throwable t) {
            dismissProgressDialog();
            UIUtils.showErrorToast(t);
        }
    }
}
