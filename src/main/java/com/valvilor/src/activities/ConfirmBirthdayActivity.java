/*
 * Lets the logged-in user confirm a birthday and optionally pick a profile photo, then submits
 * both through ConfirmBirthdayService. onCreate fills the views from UserWrapper's logged user and
 * wires every clickable view to the one onClick switch. A picked date comes back through
 * onDatePickerClose, and gallery or camera photos come back through onActivityResult. The shared
 * fields birthday and mImageUri hold what confirmBirthday sends. The service callbacks at the end
 * dismiss the progress dialog and then route onward, open the age restriction screen or show a
 * toast, while onDestroy deletes the temporary photo files.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.ConfirmBirthdayService;
import com.valvilor.src.ui.dialogs.DateTimePickerDialog;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConfirmBirthdayActivity extends AppCompatHockeyActivity
        implements View.OnClickListener,
        DateTimePickerDialog.DialogCallBack,
        ConfirmBirthdayService.OnConfirmBirthdayCallbacks {

    /**
     * Null until a date is parsed from the profile or picked in the dialog; confirmBirthday
     * refuses to submit while it is null.
     */
    private Date birthday;
    /**
     * A new dialog is created on each submit; dismissDialog closes only the most recent one.
     */
    private ProgressDialog progressDialog;
    private EditText birthdayView;
    private Bitmap mUserPhoto;
    /**
     * The photo URI handed to the service, or null when no photo was picked. After a gallery pick
     * it points at the private copy when copying worked, otherwise at the picked image.
     */
    private Uri mImageUri;
    /**
     * The file: URI of the JPEG copy made by copySelectedImage; each new copy replaces and deletes
     * the previous one.
     */
    private Uri mSelectedPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);


        setActionBar();
        // setUIValues must run before setUIActions, because setUIActions attaches a listener to
        // birthdayView, which is assigned only in setUIValues.
        setUIValues();
        setUIActions();


    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        String title = getString(R.string.activity_title_birthday);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(title);
        // The back button lives inside the custom action bar view, so its tap reaches onClick,
        // which finishes the screen.
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(this);
    }


    private void setUIValues() {
        birthdayView = (EditText) findViewById(R.id.birthday);
        User user = UserWrapper.getLoggedUser();
        String birthdayFormatted = user.getBirthday();
        // The profile stores the date as yyyy-MM-dd, e.g. "1990-04-07". A malformed value only
        // logs the ParseException and leaves birthday null.
        SimpleDateFormat monthsFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date birthday = monthsFormatter.parse(birthdayFormatted);
            setBirthday(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        setUserDefaultPhoto();
    }

    private void setUserDefaultPhoto() {
        User user = UserWrapper.getLoggedUser();
        String userPhotoUrl = user.getUserSavedUrl();
        // URLs containing "default/user/" are skipped, so the layout's own default photo stays
        // visible for users without a real photo.
        if (!TextUtils.isEmpty(userPhotoUrl) && !userPhotoUrl.contains("default/user/")) {
            final Uri userPhotoUri = Uri.parse(userPhotoUrl);
            Picasso.get().load(userPhotoUri).into(new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                    // displaySelectedPhoto changes the view hierarchy, so the update is posted to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (bitmap != null) {
                                mUserPhoto = bitmap;
                                displaySelectedPhoto(mUserPhoto);
                            }

                        }
                    });
                }
            });
        }

    }

    private void setUIActions() {
        View defaultPhoto = findViewById(R.id.default_photo);
        // default_photo may be absent from the layout, hence the null check. The photo view added
        // later gets its listener in getRoundedImage instead.
        if (defaultPhoto != null) {
            defaultPhoto.setOnClickListener(this);
        }
        birthdayView.setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
            case R.id.actionbar_back_button:
                finish();
                break;
            case R.id.birthday:
                if (birthday == null) {
                    Calendar calendar = Calendar.getInstance();
                    // With no date yet, the picker opens on today's day and month twenty years
                    // back, and that date is also stored in birthday even if the picker is
                    // cancelled.
                    calendar.add(Calendar.YEAR, -20);
                    birthday = calendar.getTime();
                }
                showDateTimePicker(birthday, false);
                break;
            case R.id.default_photo:
                browsePicture();
                break;
            case R.id.done:
                confirmBirthday();
                break;
            // user_photo is the id given to the RoundedImageView from getRoundedImage, so tapping
            // an already chosen photo reopens the selection dialog.
            case R.id.user_photo:
                browsePicture();
                break;

            default:
                break;
        }
    }


    private void confirmBirthday() {
        if (birthday == null) {
            Toast.makeText(this,
                    getString(R.string.confirm_birthday_required_error_message),
                    Toast.LENGTH_LONG).show();
        } else {
            progressDialog = new SkinableProgressDialog(this);
            progressDialog.setMessage(getString(R.string.confirm_birthday_progress_message));
            progressDialog.show();
            ConfirmBirthdayService confirmBirthdayService = new ConfirmBirthdayService();
            String birthdayRepresentation = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            if (birthday != null) {
                birthdayRepresentation = simpleDateFormat.format(birthday);
            }

            // mImageUri may be null when no photo was chosen. The result arrives through
            // onSuccess, onUnderAge, onLargePhoto or onFailure, each of which closes the progress
            // dialog.
            confirmBirthdayService.confirmBirthday(mImageUri, birthdayRepresentation, this);
        }
    }


    private void browsePicture() {

        PhotoSelectionDialog.createDialog(false).show(getSupportFragmentManager(), PhotoSelectionDialog.TAG);

    }

    private void showDateTimePicker(Date date, boolean withTime) {
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this);
        dateTimePickerDialog.setCallBack(this);
        // withTime is false here, so the dialog asks only for a date, and the choice comes back
        // through onDatePickerClose.
        dateTimePickerDialog.initDialog(date, withTime, false, false);
    }

    private void displaySelectedPhoto(Bitmap photo) {

        RelativeLayout btnChooseAvatarContainer = (RelativeLayout) findViewById(R.id.btn_choose_avatar_container);
        // The container is cleared first so it holds exactly one photo view, replacing either the
        // default button or an earlier pick.
        btnChooseAvatarContainer.removeAllViews();

        RoundedImageView userPhoto = getRoundedImage(photo);
        btnChooseAvatarContainer.addView(userPhoto);
    }


    @Override
    public void onDatePickerClose(Date date, boolean withTime) {
        setBirthday(date);
    }


    private void setBirthday(Date birthday) {
        this.birthday = birthday;
        if (this.birthday != null) {
            // Shown to the user as e.g. "07 / 04 / 90" for 7 April 1990, while confirmBirthday
            // sends yyyy-MM-dd to the server.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd / MM / yy");
            String birthdayForm = simpleDateFormat.format(birthday);
            this.birthdayView.setText(birthdayForm);
        }
    }

    private RoundedImageView getRoundedImage(Bitmap bitmap) {
        RoundedImageView roundedImage = new RoundedImageView(this);
        roundedImage.setId(R.id.user_photo);
        roundedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedImage.setImageBitmap(bitmap);
        roundedImage.setOval(true);
        // getDimension returns pixels as a float, and the cast drops the fraction, so 120.6
        // becomes 120.
        int attendeePhotoWidth = (int) getResources().getDimension(
                R.dimen.signup_photo_width);
        int attendeePhotoHeight = (int) getResources().getDimension(
                R.dimen.signup_photo_height);
        LinearLayout.LayoutParams attendeePhotoLayout = new LinearLayout.LayoutParams(
                attendeePhotoWidth, attendeePhotoHeight);
        roundedImage.setLayoutParams(attendeePhotoLayout);
        roundedImage.setOnClickListener(this);
        return roundedImage;
    }

    private void dismissDialog() {
        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (requestCode == PhotoSelectionDialog.REQUEST_CHOOSE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen path arrives as a string extra; when it is empty the current photo
                // and URI are left unchanged.
                String imageUrl = imageReturnedIntent.getStringExtra("SELECTED_IMAGE_PATH");
                if (!TextUtils.isEmpty(imageUrl)) {
                    mImageUri = Uri.parse(imageUrl);
                    mUserPhoto = BitmapUtils.decodeBitmapFromUri(mImageUri);

                    displaySelectedPhoto(mUserPhoto);
                    // When the copy succeeds, the upload uses the private copy instead of the
                    // source image.
                    copySelectedImage(mUserPhoto);
                    if (mSelectedPhotoPath != null) {
                        mImageUri = mSelectedPhotoPath;
                    }
                }
            }
        } else if (requestCode == PhotoSelectionDialog.REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes to the path kept in PhotoSelectionDialog's static
                // currentPhotoPath. That file goes through resampleAndRotateIfNeededBitmap before
                // it is decoded for the preview.
                mImageUri = Uri.parse(PhotoSelectionDialog.currentPhotoPath);
                BitmapUtils.resampleAndRotateIfNeededBitmap(mImageUri);
                mUserPhoto = BitmapUtils.decodeBitmapFromUri(Uri.parse(PhotoSelectionDialog.currentPhotoPath));

                displaySelectedPhoto(mUserPhoto);
            }
        }
    }

    private void copySelectedImage(Bitmap selectedPhoto) {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // createTempFile appends a unique suffix and ".jpg", giving names like
        // JPEG_yyyyMMdd_HHmmss_ followed by digits and ".jpg".
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Find the dir to save the copied image; external storage requires WRITE_EXTERNAL_STORAGE
        File storageDir;
        String storageState = Environment.getExternalStorageState();
        // External storage is used only when it is mounted and the write permission is granted.
        // Otherwise the app's internal files directory is used, and in both cases the copy goes
        // under Android/data/ plus the package name.
        if (Environment.MEDIA_MOUNTED.equals(storageState)
                && Utils.isPermissionGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            storageDir = Environment.getExternalStorageDirectory();
        } else {
            storageDir = getFilesDir();
        }
        File dir = new File(storageDir.getAbsolutePath()
                + "/Android/data/"
                + getPackageName());

        File copiedImage = null;
        FileOutputStream outStream = null;
        try {
            dir.mkdirs();
            copiedImage = File.createTempFile(imageFileName, ".jpg", dir);
            outStream = new FileOutputStream(copiedImage.getAbsolutePath());
            // JPEG quality 50 out of 100. A false return from compress is turned into an
            // IOException so the catch block cleans up.
            if (!selectedPhoto.compress(Bitmap.CompressFormat.JPEG, 50, outStream)) {
                throw new IOException("JPEG compression failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is deleted and copiedImage stays null, so mSelectedPhotoPath
            // ends up null and the caller keeps the original picked URI.
            if (copiedImage != null) {
                copiedImage.delete();
                copiedImage = null;
            }
        } finally {
            if (outStream != null)
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // remove previous selection
        if (mSelectedPhotoPath != null) {
            File selectedOldPhoto = new File(mSelectedPhotoPath.getPath());
            selectedOldPhoto.delete();
        }
        // The "file:" prefix makes getPath return the plain filesystem path, which the delete
        // steps here and in onDestroy rely on.
        mSelectedPhotoPath = copiedImage == null ? null : Uri.parse("file:" + copiedImage.getAbsolutePath());
    }

    @Override
    public void onSuccess() {

        dismissDialog();

        // The next screen is chosen from the stored login status, not from this screen's data.
        String loginStatus = UserWrapper.getLoginStatus();
        ActivityRouter.redirectUserToRightScreenAfterLogin(loginStatus, this);
    }

    @Override
    public void onUnderAge() {
        dismissDialog();
        // Finishing before starting AgeRestrictionActivity removes this screen from the back
        // stack.
        this.finish();
        Intent intent = new Intent(this, AgeRestrictionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLargePhoto() {
        dismissDialog();
        Toast.makeText(this, getString(R.string.large_photo_error_msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        dismissDialog();
        Toast.makeText(this, getString(R.string.server_error_msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // currentPhotoPath is static and shared, so any camera capture file still recorded there
        // is deleted when this screen is destroyed.
        String capturedPhotoPath = PhotoSelectionDialog.currentPhotoPath;
        if (PhotoSelectionDialog.currentPhotoPath != null) {
            File capturedPath = new File(Uri.parse(capturedPhotoPath).getPath());
            capturedPath.delete();
        }

        if (mSelectedPhotoPath != null) {
            File selectedPhoto = new File(mSelectedPhotoPath.getPath());
            selectedPhoto.delete();
        }
        super.onDestroy();
    }
}
