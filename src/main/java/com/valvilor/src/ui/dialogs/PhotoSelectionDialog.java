package com.valvilor.src.ui.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.SearchOpenSourcePhotoActivity;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Lets the user take a photo, pick one from the gallery, search open-source photos or (optionally)
 * delete the current one. The choice comes back to the host (the parent fragment if the dialog is
 * shown from a child fragment manager, else the activity) in onActivityResult:
 * <ul>
 * <li>{@link #REQUEST_CHOOSE_PHOTO} (111): the picked image's Uri, as a String, in the
 * "SELECTED_IMAGE_PATH" extra;</li>
 * <li>{@link #REQUEST_TAKE_PHOTO} (222): no data; the photo is in the file whose "file:" Uri is
 * {@link #currentPhotoPath};</li>
 * <li>333 (SearchOpenSourcePhotoActivity): the image URL in "SELECTED_IMAGE_PATH".</li>
 * </ul>
 * Delete is reported through {@link DialogListener#onDeletePhotoClick()}.
 */
public class PhotoSelectionDialog extends DialogFragment {

    public static final String TAG = PhotoSelectionDialog.class.getName();

    public static final int REQUEST_CHOOSE_PHOTO = 111;
    public static final int REQUEST_TAKE_PHOTO = 222;
    public static final String EXTRA_SELECTED_IMAGE_PATH = "SELECTED_IMAGE_PATH";

    private static final String EXTRA_SHOW_DELETE = "extra_show_delete";
    private static final String EXTRA_SHOW_SEARCH = "extra_show_search";
    private static final String STATE_WAITING_FOR_GALLERY = "state_waiting_for_gallery";

    /** Code of the gallery request this dialog makes itself, before passing the result on. */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    /**
     * "file:" Uri of the file the last camera capture was written to; null before the first one.
     * The screens read it on REQUEST_TAKE_PHOTO and delete the file when they close.
     */
    public static String currentPhotoPath;

    @Bind(R.id.take_photo_panel)
    View takePhotoPanel;
    @Bind(R.id.delete_photo_panel)
    View deletePhotoPanel;
    @Bind(R.id.delete_photo_divider)
    View deletePhotoDivider;
    @Bind(R.id.search_photo_panel)
    View searchPhotoPanel;
    @Bind(R.id.search_photo_divider)
    View searchPhotoDivider;
    @Bind(R.id.uploadPhotoImage)
    ImageView uploadPhotoImageView;
    @Bind(R.id.uploadPhotoText)
    TextView uploadPhotoTextView;

    private DialogListener listener;
    /**
     * True while the gallery is open: the dialog stays (hidden) so that it gets the gallery's
     * result and can hand it on.
     */
    private boolean waitingForGallery;

    public static PhotoSelectionDialog createDialog(boolean showDelete) {
        return createDialog(showDelete, false);
    }

    /**
     * @param showDelete true when there is a photo to delete
     * @param showSearch true to offer the open-source photo search
     */
    public static PhotoSelectionDialog createDialog(boolean showDelete, boolean showSearch) {
        PhotoSelectionDialog dialog = new PhotoSelectionDialog();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_DELETE, showDelete);
        args.putBoolean(EXTRA_SHOW_SEARCH, showSearch);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            waitingForGallery = savedInstanceState.getBoolean(STATE_WAITING_FOR_GALLERY, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_photo_selection, container, false);
        ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment shows the dialog on every start, also when coming back from the gallery.
        if (waitingForGallery && getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_WAITING_FOR_GALLERY, waitingForGallery);
    }

    private void initUi() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int deleteVisibility = args.getBoolean(EXTRA_SHOW_DELETE, false) ? View.VISIBLE : View.GONE;
        deletePhotoPanel.setVisibility(deleteVisibility);
        deletePhotoDivider.setVisibility(deleteVisibility);

        int searchVisibility = args.getBoolean(EXTRA_SHOW_SEARCH, false) ? View.VISIBLE : View.GONE;
        searchPhotoPanel.setVisibility(searchVisibility);
        searchPhotoDivider.setVisibility(searchVisibility);

        SkinUtil.applyImageViewTint(uploadPhotoImageView, SkinUtil.PRIMARY);
        uploadPhotoTextView.setText(R.string.photo_library);
    }

    /**
     * take_photo_panel opens the camera, capture_photo_panel the gallery (its row shows the upload
     * icon and text), search_photo_panel the photo search, delete_photo_panel deletes.
     */
    @OnClick({R.id.take_photo_panel, R.id.delete_photo_panel, R.id.search_photo_panel, R.id.capture_photo_panel})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.take_photo_panel:
                if (isCameraPermissionMissing()) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    takePhoto();
                }
                break;
            case R.id.capture_photo_panel:
                choosePhotoFromGallery();
                break;
            case R.id.search_photo_panel:
                searchPhoto();
                break;
            case R.id.delete_photo_panel:
                DialogListener callback = listener;
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onDeletePhotoClick();
                }
                break;
        }
    }

    /** The app declares the camera permission, so from Android 6 it must be granted to use the camera. */
    private boolean isCameraPermissionMissing() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Utils.isPermissionGranted(getActivity(), Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(getActivity(), R.string.camera_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void takePhoto() {
        Activity activity = getActivity();
        File photoFile;
        try {
            ensureExternalPhotoDir(activity);
            photoFile = BitmapUtils.createImageFile(activity);
        } catch (IOException e) {
            Logger.e(TAG, "Could not create the photo file: " + e.getMessage());
            Toast.makeText(activity, R.string.camera_error, Toast.LENGTH_SHORT).show();
            return;
        }
        currentPhotoPath = "file:" + photoFile.getAbsolutePath();

        Uri outputUri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            outputUri = Uri.fromFile(photoFile);
        } else {
            outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startHostActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.camera_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * BitmapUtils.createImageFile puts the file in Android/data/&lt;package&gt; of the external
     * storage when it is writable, but does not create that folder.
     */
    private static void ensureExternalPhotoDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Utils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + context.getPackageName());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /** Opens the gallery, or any app that provides images when there is no gallery. */
    private void choosePhotoFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.setType("image/*");
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pickIntent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(contentIntent, REQUEST_GALLERY);
            } catch (ActivityNotFoundException noPicker) {
                Toast.makeText(getActivity(), R.string.photo_selection_no_gallery, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        waitingForGallery = true;
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    private void searchPhoto() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            parent.startActivityForResult(new Intent(getActivity(), SearchOpenSourcePhotoActivity.class), 333);
        } else {
            SearchOpenSourcePhotoActivity.start(getActivity());
        }
        dismissAllowingStateLoss();
    }

    /**
     * Hands the gallery's pick on to the host as a REQUEST_CHOOSE_PHOTO result. A cancelled pick
     * brings the dialog back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        waitingForGallery = false;
        Uri pickedUri = data != null ? data.getData() : null;
        if (resultCode == Activity.RESULT_OK && pickedUri != null) {
            Intent result = new Intent();
            result.setData(pickedUri);
            result.putExtra(EXTRA_SELECTED_IMAGE_PATH, pickedUri.toString());
            dismissAllowingStateLoss();
            deliverToHost(REQUEST_CHOOSE_PHOTO, Activity.RESULT_OK, result);
        } else if (getDialog() != null) {
            getDialog().show();
        }
    }

    private void startHostActivityForResult(Intent intent, int requestCode) {
        Fragment parent = getParentFragment();
        if (parent != null) {
            parent.startActivityForResult(intent, requestCode);
        } else {
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Activity.onActivityResult is protected, so it is reached by reflection; the call still runs
     * the host's own override.
     */
    private void deliverToHost(int requestCode, int resultCode, Intent data) {
        Fragment parent = getParentFragment();
        if (parent != null) {
            parent.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            // The host's own failure is not hidden.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            Logger.e(TAG, "Could not pass the picked photo on: " + e.getMessage());
        }
    }

    public interface DialogListener {
        void onDeletePhotoClick();
    }
}
