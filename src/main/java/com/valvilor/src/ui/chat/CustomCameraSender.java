package com.valvilor.src.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.ui.chat.cellfactory.CustomThreePartImageCellFactory;
import com.valvilor.src.utils.Logger;
import com.calroto.atlas.messagetypes.MessageSender;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;

import java.io.File;
import java.io.IOException;

/**
 * Composer attachment that takes a photo with the camera app and sends it as a three-part image
 * message (see CustomThreePartImageCellFactory). The camera writes into a file of the app's cache
 * (shared through the app's FileProvider); the host activity must pass its activity results and
 * permission results on (the composer does this in its onActivityResult /
 * onRequestPermissionsResult). The camera permission is asked for first when it is missing.
 */
public class CustomCameraSender extends MessageSender {

    private static final String TAG = CustomCameraSender.class.getSimpleName();

    /** Request codes of the capture and of the camera permission (16 bits, for FragmentActivity). */
    public static final int ACTIVITY_REQUEST_CODE = 0x4C41;
    public static final int PERMISSION_REQUEST_CODE = 0x4C42;

    private static final String PHOTO_DIR = "chat_photos";
    private static final String PREFERENCES = "chat_camera_sender";
    private static final String KEY_PHOTO_PATH = "photo_path";

    private final int titleResId;
    private final int iconResId;
    private final Activity activity;

    public CustomCameraSender(int titleResId, int iconResId, Activity activity) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.activity = activity;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Opens the camera, or asks for the camera permission first. Returns whether the camera or the
     * permission prompt was opened; the photo is sent when the camera returns.
     */
    public boolean requestSend() {
        if (getConversation() == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            return true;
        }
        return startCamera();
    }

    private boolean startCamera() {
        File photoFile;
        try {
            File dir = new File(activity.getCacheDir(), PHOTO_DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            photoFile = File.createTempFile("chat_", ".jpg", dir);
        } catch (IOException e) {
            Logger.e(TAG, "Could not create the photo file: " + e.getMessage());
            Toast.makeText(activity, R.string.camera_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        Uri outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            photoFile.delete();
            Toast.makeText(activity, R.string.camera_not_available, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Kept in preferences too, so a result that arrives after the screen was recreated still
        // finds its file.
        preferences().edit().putString(KEY_PHOTO_PATH, photoFile.getAbsolutePath()).apply();
        return true;
    }

    /**
     * Sends the captured photo when the camera returned it. Returns whether the result was this
     * sender's.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != ACTIVITY_REQUEST_CODE) {
            return false;
        }
        String path = preferences().getString(KEY_PHOTO_PATH, null);
        preferences().edit().remove(KEY_PHOTO_PATH).apply();
        if (path == null) {
            return true;
        }
        File photoFile = new File(path);
        try {
            if (resultCode == Activity.RESULT_OK && photoFile.length() > 0) {
                sendPhoto(Uri.fromFile(photoFile));
            }
        } finally {
            photoFile.delete();
        }
        return true;
    }

    /**
     * Opens the camera once the permission was granted. Returns whether the result was this
     * sender's.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return false;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            Toast.makeText(activity, R.string.camera_not_available, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private void sendPhoto(Uri photoUri) {
        LayerClient client = getLayerClient();
        if (client == null) {
            return;
        }
        Context context = getContext() != null ? getContext() : activity;
        try {
            Message message = CustomThreePartImageCellFactory.newThreePartImageMessage(context, client, photoUri);
            send(message);
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "Could not send the photo: " + e.getMessage());
            Toast.makeText(activity, R.string.chat_upload_photo_error, Toast.LENGTH_SHORT).show();
        }
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
