package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

/**
 * Asks the user to confirm removing a guide from their guides. The answer goes to the parent
 * fragment, the target fragment or the host activity, whichever implements
 * {@link DialogListener}; the removal itself is left to the listener. Closing the dialog without
 * a button (back or an outside tap) counts as cancel.
 */
public class GuideDeleteDialog extends DialogFragment {

    private DialogListener listener;
    private boolean answered;

    public static GuideDeleteDialog createDialog() {
        return new GuideDeleteDialog();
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
        if (parent instanceof DialogListener) {
            listener = (DialogListener) parent;
        } else if (target instanceof DialogListener) {
            listener = (DialogListener) target;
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
        View view = inflater.inflate(R.layout.dialog_guide_delete, container, false);
        Button cancelButton = (Button) view.findViewById(R.id.guide_delete_cancel);
        Button deleteButton = (Button) view.findViewById(R.id.guide_delete_confirm);
        SkinUtil.applyTextColorTheme(cancelButton, SkinUtil.PRIMARY);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswer(false);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswer(true);
            }
        });
        return view;
    }

    /**
     * The listener is called after the dialog is dismissed, so it may show its own progress.
     */
    private void onAnswer(boolean delete) {
        answered = true;
        DialogListener callback = listener;
        dismissAllowingStateLoss();
        if (callback == null) {
            return;
        }
        if (delete) {
            callback.onDeleteClick();
        } else {
            callback.onCancelClick();
        }
    }

    /** Not reported when the dialog only goes away because its activity is being recreated. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (answered || (activity != null && activity.isChangingConfigurations())) {
            return;
        }
        answered = true;
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    public interface DialogListener {
        /** The user confirmed: the guide should be removed. */
        void onDeleteClick();

        /** The user kept the guide. */
        void onCancelClick();
    }
}
