package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;

/**
 * Attachment choices for a comment being written: a photo or video from the library, a new photo,
 * a new video, a document or the current location. The dialog only reports the choice (to the
 * parent fragment, the target fragment or the host activity, whichever implements
 * {@link AttachmentOptionListener}); the host opens the picker or camera itself and receives the
 * results.
 * <p>
 * A comment carries one kind of attachment: with photos or videos already attached the document
 * and location options are hidden, and with documents attached the location option is.
 */
public class CommentAttachmentDialog extends DialogFragment {

    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_DOCUMENT = "document";
    public static final String TYPE_LOCATION = "location";

    private static final String EXTRA_CURRENT_TYPE = "extra_current_type";

    @Bind(R.id.document_button)
    View docView;
    @Bind(R.id.location)
    View locView;

    private AttachmentOptionListener listener;

    /**
     * @param currentType the kind of attachment the comment already has ("image", "video",
     *                    "document") or anything else (a blank) when it has none
     */
    public static CommentAttachmentDialog createDialog(String currentType) {
        CommentAttachmentDialog dialog = new CommentAttachmentDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_CURRENT_TYPE, currentType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Fragment target = getTargetFragment();
        if (parent instanceof AttachmentOptionListener) {
            listener = (AttachmentOptionListener) parent;
        } else if (target instanceof AttachmentOptionListener) {
            listener = (AttachmentOptionListener) target;
        } else if (context instanceof AttachmentOptionListener) {
            listener = (AttachmentOptionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_attachment, container, false);
        ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initUi() {
        String currentType = getArguments() != null ? getArguments().getString(EXTRA_CURRENT_TYPE) : null;
        boolean hasMedia = TYPE_IMAGE.equals(currentType) || TYPE_VIDEO.equals(currentType);
        boolean hasDocuments = TYPE_DOCUMENT.equals(currentType);

        docView.setVisibility(hasMedia ? View.GONE : View.VISIBLE);
        locView.setVisibility(hasMedia || hasDocuments ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.open_gallery_btn)
    void onPhotoLibraryClick() {
        AttachmentOptionListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onPhotoLibrarySelected();
        }
    }

    @OnClick(R.id.camera_button)
    void onTakePhotoClick() {
        AttachmentOptionListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onTakePhotoSelected();
        }
    }

    @OnClick(R.id.take_video_btn)
    void onTakeVideoClick() {
        AttachmentOptionListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onTakeVideoSelected();
        }
    }

    @OnClick(R.id.document_button)
    void onSendDocClick() {
        AttachmentOptionListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onDocumentSelected();
        }
    }

    @OnClick(R.id.location)
    void onSendLocationClick() {
        AttachmentOptionListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onLocationSelected();
        }
    }

    public interface AttachmentOptionListener {
        void onPhotoLibrarySelected();

        void onTakePhotoSelected();

        void onTakeVideoSelected();

        void onDocumentSelected();

        void onLocationSelected();
    }
}
