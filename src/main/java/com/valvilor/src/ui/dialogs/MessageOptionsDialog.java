package com.valvilor.src.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvilor.src.R;

/**
 * Options for a long-pressed chat message: copy its text (only offered when the message has
 * text) and delete it. The choice goes back, with the message's adapter position, to the host (the
 * parent fragment if the dialog is shown from a child fragment manager, else the activity) through
 * {@link DialogListener}; the dialog closes on either choice.
 */
public class MessageOptionsDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = MessageOptionsDialog.class.getName();

    private static final String EXTRA_HAS_TEXT = "extra_has_text";
    private static final String EXTRA_MESSAGE_POSITION = "extra_message_position";

    private DialogListener listener;

    /**
     * @param hasText  true when the message has text that can be copied
     * @param position adapter position of the message, handed back to the listener
     */
    public static MessageOptionsDialog createDialog(boolean hasText, int position) {
        MessageOptionsDialog dialog = new MessageOptionsDialog();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_HAS_TEXT, hasText);
        args.putInt(EXTRA_MESSAGE_POSITION, position);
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
        View view = inflater.inflate(R.layout.dialog_message_options, container, false);
        View copyButton = view.findViewById(R.id.copy_text_btn);
        View copyDivider = view.findViewById(R.id.copy_text_divider);
        View deleteButton = view.findViewById(R.id.delete_message_btn);

        int copyVisibility = hasText() ? View.VISIBLE : View.GONE;
        copyButton.setVisibility(copyVisibility);
        copyDivider.setVisibility(copyVisibility);

        copyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        DialogListener callback = listener;
        int position = getMessagePosition();
        dismissAllowingStateLoss();
        if (callback == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.copy_text_btn:
                callback.onCopyTextClick(position);
                break;
            case R.id.delete_message_btn:
                callback.onDeleteClick(position);
                break;
            default:
                break;
        }
    }

    private boolean hasText() {
        return getArguments() != null && getArguments().getBoolean(EXTRA_HAS_TEXT, false);
    }

    private int getMessagePosition() {
        return getArguments() != null ? getArguments().getInt(EXTRA_MESSAGE_POSITION, -1) : -1;
    }

    public interface DialogListener {
        /**
         * Delete was chosen for the message at this adapter position.
         */
        void onDeleteClick(int messagePosition);

        /**
         * Copy text was chosen for the message at this adapter position.
         */
        void onCopyTextClick(int messagePosition);
    }
}
