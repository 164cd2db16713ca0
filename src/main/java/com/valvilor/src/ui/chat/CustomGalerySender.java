package com.valvilor.src.ui.chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.ui.chat.cellfactory.CustomThreePartImageCellFactory;
import com.valvilor.src.utils.Logger;
import com.calroto.atlas.messagetypes.MessageSender;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;

import java.io.IOException;

/**
 * Composer attachment that lets the user pick an image from the gallery (or any app that provides
 * images) and sends it as a three-part image message (see CustomThreePartImageCellFactory). The
 * host activity must pass its activity results on (the composer does this in its
 * onActivityResult).
 */
public class CustomGalerySender extends MessageSender {

    private static final String TAG = CustomGalerySender.class.getSimpleName();

    /** Request code of the pick (16 bits, for FragmentActivity). */
    public static final int ACTIVITY_REQUEST_CODE = 0x4C43;

    private final int titleResId;
    private final int iconResId;
    private final Activity activity;

    public CustomGalerySender(int titleResId, int iconResId, Activity activity) {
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
     * Opens the gallery. Returns whether a picker was opened; the image is sent when it returns.
     */
    public boolean requestSend() {
        if (getConversation() == null) {
            return false;
        }
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            activity.startActivityForResult(pickIntent, ACTIVITY_REQUEST_CODE);
            return true;
        } catch (ActivityNotFoundException e) {
            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.setType("image/*");
            contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(contentIntent, ACTIVITY_REQUEST_CODE);
                return true;
            } catch (ActivityNotFoundException noPicker) {
                Toast.makeText(activity, R.string.photo_selection_no_gallery, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * Sends the picked image. Returns whether the result was this sender's.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != ACTIVITY_REQUEST_CODE) {
            return false;
        }
        Uri imageUri = data != null ? data.getData() : null;
        if (resultCode != Activity.RESULT_OK || imageUri == null) {
            return true;
        }
        LayerClient client = getLayerClient();
        if (client == null) {
            return true;
        }
        Context context = getContext() != null ? getContext() : activity;
        try {
            Message message = CustomThreePartImageCellFactory.newThreePartImageMessage(context, client, imageUri);
            send(message);
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "Could not send the picked image: " + e.getMessage());
            Toast.makeText(activity, R.string.chat_upload_photo_error, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
