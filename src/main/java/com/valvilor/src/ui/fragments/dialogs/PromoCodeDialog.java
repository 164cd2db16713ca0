/*
 * Builds a one-field promo-code prompt as a dialog fragment. onAttach picks the listener.
 * onCreateView wires both buttons and the keyboard's done key, and onStart brings up the keyboard
 * on the field. Apply and done share one path that reads the field, closes the dialog and then
 * reports the code. The field reference only exists between onCreateView and onDestroyView, so
 * that path can only run while the view is shown.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

/**
 * Asks for a promo code. Apply (or the keyboard's done key) closes the dialog and hands the
 * trimmed code, possibly empty, to the target fragment, the parent fragment or the host activity,
 * whichever implements {@link DialogListener}; checking the code is left to the listener. Cancel
 * just closes it.
 */
public class PromoCodeDialog extends DialogFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever there is no view.
     */
    private EditText codeView;
    /**
     * Stays null when none of the three candidates implements DialogListener; an applied code is
     * then dropped without notice.
     */
    private DialogListener listener;

    public static PromoCodeDialog createDialog() {
        PromoCodeDialog dialog = new PromoCodeDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is in place before the dialog window is built, which
        // leaves it without a title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The first match wins: the target fragment, then the parent fragment, then the activity.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_promo_code, container, false);
        codeView = (EditText) view.findViewById(R.id.promo_code_edit_text);
        Button cancelButton = (Button) view.findViewById(R.id.promo_code_cancel);
        Button applyButton = (Button) view.findViewById(R.id.promo_code_apply);

        SkinUtil.applyTextColorTheme(cancelButton, SkinUtil.PRIMARY);
        SkinUtil.applyTextColorTheme(applyButton, SkinUtil.PRIMARY);
        SkinUtil.applyCursorTintTheme(codeView, SkinUtil.PRIMARY);

        // Cancel only dismisses the dialog; the listener is never told.
        cancelButton.setOnClickListener(v -> dismissAllowingStateLoss());
        applyButton.setOnClickListener(v -> apply());
        codeView.setOnEditorActionListener(this::onEditorAction);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // With this mode and the focus request below, the keyboard opens on the field as soon
            // as the dialog shows.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        if (codeView != null) {
            codeView.requestFocus();
        }
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            apply();
            return true;
        }
        // Any other action returns false, so the field handles it as usual.
        return false;
    }

    private void apply() {
        // For example, "  SAVE10 " becomes "SAVE10", and a field holding only spaces gives "".
        String code = codeView.getText().toString().trim();
        // Kept in a local so the call after dismissal does not depend on the field, which onDetach
        // clears.
        DialogListener target = listener;
        // The keyboard is hidden while the field is still on screen.
        UIUtils.hideKeyboard(codeView);
        dismissAllowingStateLoss();
        if (target != null) {
            target.onApplyPromoCode(code);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the fragment does not keep the discarded view.
        codeView = null;
        super.onDestroyView();
    }

    public interface DialogListener {
        /**
         * @param code what the user typed, trimmed; empty when nothing was typed
         */
        void onApplyPromoCode(String code);
    }
}
