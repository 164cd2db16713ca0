/*
 * Collects the SMS confirmation code for a phone number and lets the user correct that number and
 * ask for a new code. onAttach picks the listener, and onCreate restores the number, the progress
 * flag and the editing flag from saved state or the arguments. initUi then pushes these values
 * into the views that ButterKnife bound. The Next and Resend actions check their input and then
 * hand the result to the listener. The host calls showProgressBar while a request runs, and that
 * flag is saved so the overlay comes back after recreation.
 */
package com.valvilor.src.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

/**
 * Second step of the phone sign-in: shows the number the SMS code went to and takes the code. The
 * number can be corrected in place ("Edit") and the code sent again to it. The code and resend
 * requests go to {@link VerificationCodeListener} (the host activity or parent fragment).
 */
public class FragmentConfirmationCode extends Fragment {

    /**
     * EXTRA_PHONE_NUMBER is used both as the argument key in newInstance and as the saved-state
     * key, so onCreate reads the number under the same name from either source.
     */
    private static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
    private static final String KEY_SHOW_PROGRESS = "key_show_progress";
    private static final String KEY_EDITING_NUMBER = "key_editing_number";

    @Bind(R.id.phone_number)
    EditText phoneNumberTV;
    @Bind(R.id.verification_code_view)
    EditText verficiationCodeView;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.skinable_progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.container)
    View containerLayout;

    /**
     * Set in onAttach and cleared in onDetach; every call on it checks for null, so a tap after
     * detach does nothing.
     */
    private VerificationCodeListener listener;
    /** The number the last code was sent to, in E.164 form. */
    private String phoneNumber;
    /**
     * Kept apart from the view so the overlay state can be applied again in initUi after the view
     * is recreated.
     */
    private boolean showProgress;
    /**
     * True from an Edit tap until a resend succeeds; it is saved so the number field stays
     * editable after a rotation.
     */
    private boolean editingNumber;

    /**
     * @param phoneNumber the number the code was sent to
     */
    public static FragmentConfirmationCode newInstance(String phoneNumber) {
        FragmentConfirmationCode fragment = new FragmentConfirmationCode();
        Bundle args = new Bundle();
        args.putString(EXTRA_PHONE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, so a nested instance reports to its parent even
        // when the activity also implements the interface.
        Fragment parent = getParentFragment();
        if (parent instanceof VerificationCodeListener) {
            listener = (VerificationCodeListener) parent;
        } else if (context instanceof VerificationCodeListener) {
            listener = (VerificationCodeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A number corrected with "Edit" survives recreation; otherwise the one passed in is used.
        if (savedInstanceState != null) {
            // Saved state wins over the arguments, because a resend may have replaced phoneNumber
            // with a corrected number.
            phoneNumber = savedInstanceState.getString(EXTRA_PHONE_NUMBER);
            showProgress = savedInstanceState.getBoolean(KEY_SHOW_PROGRESS, false);
            editingNumber = savedInstanceState.getBoolean(KEY_EDITING_NUMBER, false);
        } else if (getArguments() != null) {
            phoneNumber = getArguments().getString(EXTRA_PHONE_NUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirmation_code, container, false);
        // Binding must come before initUi, which uses the bound fields.
        ButterKnife.bind(this, view);
        initUi(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_PHONE_NUMBER, phoneNumber);
        outState.putBoolean(KEY_SHOW_PROGRESS, showProgress);
        outState.putBoolean(KEY_EDITING_NUMBER, editingNumber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife resets the bound views to null here, which is why the click handlers and
        // applyProgressVisibility check them for null.
        ButterKnife.unbind(this);
    }

    private void initUi(View view) {
        View nextButton = view.findViewById(R.id.next);
        if (nextButton != null) {
            SkinUtil.applyBackgroundTintTheme(nextButton, SkinUtil.PRIMARY);
        }
        View resend = view.findViewById(R.id.resend);
        if (resend instanceof TextView) {
            SkinUtil.applyTextColorTheme((TextView) resend, SkinUtil.PRIMARY);
        }
        View edit = view.findViewById(R.id.edit_number);
        if (edit instanceof TextView) {
            SkinUtil.applyTextColorTheme((TextView) edit, SkinUtil.PRIMARY);
        }

        phoneNumberTV.setText(phoneNumber);
        // Applies the restored editing flag, so after a rotation in edit mode the field is still
        // enabled and focusable.
        setPhoneNumberEditable(editingNumber);

        verficiationCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Go on the keyboard in the code field submits the same way as the Next
                // button.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    onNextButtonCLicked();
                    return true;
                }
                return false;
            }
        });
        phoneNumberTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Send on the number field triggers a resend with the typed number.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    onResendButtonCLicked();
                    return true;
                }
                return false;
            }
        });

        // Shows the overlay again when showProgress was restored as true.
        applyProgressVisibility();
    }

    /**
     * Shows or hides the progress overlay, which also blocks taps on the form while a request
     * runs.
     */
    public void showProgressBar(boolean show) {
        showProgress = show;
        applyProgressVisibility();
    }

    private void applyProgressVisibility() {
        // The host may call showProgressBar while no view exists; the flag is still stored and
        // applied later by initUi.
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }

    private void setPhoneNumberEditable(boolean editable) {
        editingNumber = editable;
        // Disabling the field and making it unfocusable keeps the keyboard from opening on it
        // while it is read-only. isEnabled is also how the resend handler tells whether a new
        // number was typed.
        phoneNumberTV.setEnabled(editable);
        phoneNumberTV.setFocusable(editable);
        phoneNumberTV.setFocusableInTouchMode(editable);
    }

    /** Back returns to the number entry, which the host keeps on its back stack. */
    @OnClick(R.id.actionbar_back_icon)
    void onBackButtonCLicked() {
        if (verficiationCodeView != null) {
            // Hides the keyboard before the back navigation so it does not stay open over the
            // previous screen.
            UIUtils.hideKeyboard(verficiationCodeView);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @OnClick(R.id.next)
    void onNextButtonCLicked() {
        if (verficiationCodeView == null) {
            return;
        }
        // Trimmed, so input of only spaces counts as empty; the format and length of the code are
        // not checked here.
        String code = verficiationCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            verficiationCodeView.setError(getString(R.string.signin_confirmation_code_empty));
            verficiationCodeView.requestFocus();
            return;
        }
        // Clears an error left over from an earlier empty submit.
        verficiationCodeView.setError(null);
        UIUtils.hideKeyboard(verficiationCodeView);
        if (listener != null) {
            listener.onVerificationCodeAdded(code);
        }
    }

    /**
     * Sends the code again, to the corrected number when "Edit" was used. The number is checked
     * the same way as on the entry screen.
     */
    @OnClick(R.id.resend)
    void onResendButtonCLicked() {
        if (phoneNumberTV == null) {
            return;
        }
        String number = phoneNumber;
        // Typed text is read only in edit mode; otherwise the stored phoneNumber is sent again
        // unchanged. normalizePhoneNumber returns null for a number it rejects.
        if (phoneNumberTV.isEnabled()) {
            number = FragmentPhoneVerification.normalizePhoneNumber(getContext(),
                    phoneNumberTV.getText().toString());
            if (number == null) {
                phoneNumberTV.setError(getString(R.string.signin_phone_verification_invalid_number));
                phoneNumberTV.requestFocus();
                return;
            }
        }
        // With no number at all, for example when the fragment was created without one, the user
        // is sent into edit mode instead of a request being made.
        if (TextUtils.isEmpty(number)) {
            onEditButtonCLicked();
            return;
        }
        // The network check comes before any state changes, so a failed attempt keeps edit mode
        // and the typed number.
        if (!ValvilorApplication.isNetworkAvailable()) {
            UIUtils.showSnackBar(containerLayout, getString(R.string.no_internet_connection),
                    SkinUtil.getColor(SkinUtil.SECONDARY));
            return;
        }

        // Commits the number, shows it in normalized form and locks the field again. The old code
        // is cleared because it belongs to the earlier send.
        phoneNumber = number;
        phoneNumberTV.setError(null);
        phoneNumberTV.setText(number);
        setPhoneNumberEditable(false);
        verficiationCodeView.setText("");
        UIUtils.hideKeyboard(phoneNumberTV);
        if (listener != null) {
            listener.onRensendCodeClicked(number);
        }
    }

    /** Lets the user correct the number; the corrected number is used by the next resend. */
    @OnClick(R.id.edit_number)
    void onEditButtonCLicked() {
        if (phoneNumberTV == null) {
            return;
        }
        // Focusable must be enabled before requestFocus can succeed, and the cursor is then placed
        // at the end of the number.
        setPhoneNumberEditable(true);
        phoneNumberTV.requestFocus();
        phoneNumberTV.setSelection(phoneNumberTV.getText().length());
        InputMethodManager imm = (InputMethodManager) phoneNumberTV.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(phoneNumberTV, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface VerificationCodeListener {
        void onVerificationCodeAdded(String verificationCode);

        /**
         * @param phoneNumber the number to send the code to, possibly corrected by the user
         */
        void onRensendCodeClicked(String phoneNumber);
    }
}
