package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;

/**
 * Alert with an optional title and message and up to two buttons, created through {@link Builder}.
 * With both a positive and a negative label the two side buttons are shown; with only one label (or
 * none, which gives a plain "OK") a single central button is shown instead. Clicks are reported with
 * the dialog id given to {@link Builder#build(int)} to the target fragment, the parent fragment or
 * the host activity, whichever implements {@link DialogListener}; closing it without a button is
 * reported as onDialogDismiss.
 */
public class CustomAlertDialog extends DialogFragment {

    /** Id of the dialogs built without one. */
    public static final int NO_DIALOG_ID = -1;

    private static final String EXTRA_DIALOG_ID = "extra_dialog_id";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_TITLE_RES = "extra_title_res";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_MESSAGE_RES = "extra_message_res";
    private static final String EXTRA_POSITIVE = "extra_positive";
    private static final String EXTRA_POSITIVE_RES = "extra_positive_res";
    private static final String EXTRA_NEGATIVE = "extra_negative";
    private static final String EXTRA_NEGATIVE_RES = "extra_negative_res";

    @Bind(R.id.title)
    TextView titleTv;
    @Bind(R.id.message)
    TextView messageTv;
    @Bind(R.id.positive_btn)
    Button doneBtn;
    @Bind(R.id.negative_btn)
    Button cancelBtn;
    @Bind(R.id.central_btn)
    Button okBtn;

    private DialogListener listener;
    private int dialogId = NO_DIALOG_ID;
    /** What the central button reports: true for a positive click, false for a negative one. */
    private boolean centralIsPositive = true;
    private boolean buttonClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        Bundle args = getArguments();
        if (args != null) {
            dialogId = args.getInt(EXTRA_DIALOG_ID, NO_DIALOG_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        if (target instanceof DialogListener) {
            listener = (DialogListener) target;
        } else if (parent instanceof DialogListener) {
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
        View view = inflater.inflate(R.layout.dialog_custom_alert, container, false);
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
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = readText(args, EXTRA_TITLE, EXTRA_TITLE_RES);
        String message = readText(args, EXTRA_MESSAGE, EXTRA_MESSAGE_RES);
        String positive = readText(args, EXTRA_POSITIVE, EXTRA_POSITIVE_RES);
        String negative = readText(args, EXTRA_NEGATIVE, EXTRA_NEGATIVE_RES);

        setTextOrHide(titleTv, title);
        setTextOrHide(messageTv, message);

        SkinUtil.applyTextColorTheme(doneBtn, SkinUtil.PRIMARY);
        SkinUtil.applyTextColorTheme(cancelBtn, SkinUtil.PRIMARY);
        SkinUtil.applyTextColorTheme(okBtn, SkinUtil.PRIMARY);

        if (!TextUtils.isEmpty(positive) && !TextUtils.isEmpty(negative)) {
            doneBtn.setText(positive);
            cancelBtn.setText(negative);
            doneBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            okBtn.setVisibility(View.GONE);
        } else {
            doneBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(positive)) {
                okBtn.setText(positive);
                centralIsPositive = true;
            } else if (!TextUtils.isEmpty(negative)) {
                okBtn.setText(negative);
                centralIsPositive = false;
            } else {
                okBtn.setText(android.R.string.ok);
                centralIsPositive = true;
            }
        }
    }

    /** The literal text wins over the string resource when both were given. */
    private String readText(Bundle args, String textKey, String resKey) {
        String text = args.getString(textKey);
        if (text == null) {
            int res = args.getInt(resKey, 0);
            if (res != 0) {
                text = getString(res);
            }
        }
        return text;
    }

    private static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the three buttons: the side buttons by their id, the central one by the single
     * label it carries. The listener is called after the dialog is dismissed.
     */
    void onClick(View view) {
        boolean positive;
        switch (view.getId()) {
            case R.id.positive_btn:
                positive = true;
                break;
            case R.id.negative_btn:
                positive = false;
                break;
            default:
                positive = centralIsPositive;
                break;
        }
        buttonClicked = true;
        DialogListener callback = listener;
        dismissAllowingStateLoss();
        if (callback != null) {
            if (positive) {
                callback.onPositiveClick(dialogId);
            } else {
                callback.onNegativeClick(dialogId);
            }
        }
    }

    /**
     * Reports a dismissal without a button (back or outside tap); not when the dialog only goes
     * away because its activity is being recreated.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (buttonClicked || (activity != null && activity.isChangingConfigurations())) {
            return;
        }
        if (listener != null) {
            listener.onDialogDismiss(dialogId);
        }
    }

    public int getDialogId() {
        return dialogId;
    }

    public interface DialogListener {
        void onPositiveClick(int dialogId);

        void onNegativeClick(int dialogId);

        default void onDialogDismiss(int dialogId) {
        }
    }

    /**
     * Collects the texts; each can be given as a String or as a string resource, which the dialog
     * resolves when it is shown.
     */
    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setTitle(String title) {
            args.putString(EXTRA_TITLE, title);
            return this;
        }

        public Builder setTitle(@StringRes int title) {
            args.putInt(EXTRA_TITLE_RES, title);
            return this;
        }

        public Builder setMessage(String message) {
            args.putString(EXTRA_MESSAGE, message);
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            args.putInt(EXTRA_MESSAGE_RES, message);
            return this;
        }

        public Builder setPositiveButton(String text) {
            args.putString(EXTRA_POSITIVE, text);
            return this;
        }

        public Builder setPositiveButton(@StringRes int text) {
            args.putInt(EXTRA_POSITIVE_RES, text);
            return this;
        }

        public Builder setNegativeButton(String text) {
            args.putString(EXTRA_NEGATIVE, text);
            return this;
        }

        public Builder setNegativeButton(@StringRes int text) {
            args.putInt(EXTRA_NEGATIVE_RES, text);
            return this;
        }

        public CustomAlertDialog build() {
            return build(NO_DIALOG_ID);
        }

        public CustomAlertDialog build(int dialogId) {
            CustomAlertDialog dialog = new CustomAlertDialog();
            Bundle dialogArgs = new Bundle(args);
            dialogArgs.putInt(EXTRA_DIALOG_ID, dialogId);
            dialog.setArguments(dialogArgs);
            return dialog;
        }
    }
}
