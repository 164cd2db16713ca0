/*
 * Collects the confirmation code sent to an email address and forwards every user action to a
 * VerificationCodeListener. newInstance puts the address into the arguments, and onCreate reads it
 * back. onCreate falls back to the logged user's primary email, then onCreateView binds views and
 * initUi applies the skin, the address and the keyboard action. The listener is resolved in
 * onAttach and cleared in onDetach, so every action checks it for null. The progress flag lives in
 * a field and in saved state, so the overlay survives recreation and can be set while no view
 * exists.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

/**
 * Takes the code that was emailed to an address (password reset or sign-up verification). The
 * code, resend, help and back actions go to {@link VerificationCodeListener} (the host activity or
 * parent fragment).
 */
public class FragmentEmailConfirmationCode extends Fragment {

    /**
     * Argument key for the address passed to newInstance.
     */
    private static final String EXTRA_EMAIL_ADDRESS = "extra_email_address";
    /**
     * Saved-state key that restores the progress overlay after the fragment is recreated.
     */
    private static final String KEY_SHOW_PROGRESS = "key_show_progress";

    @Bind(R.id.email_address)
    TextView emailAddressTv;
    @Bind(R.id.verification_code_view)
    EditText verficiationCodeView;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.skinable_progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.container)
    View containerLayout;

    /**
     * Null before onAttach, after onDetach, or when no host implements the interface; every call
     * site checks it.
     */
    private VerificationCodeListener listener;
    private String emailAddress;
    /**
     * Holds the overlay state apart from the view, so a call made before onCreateView or after
     * onDestroyView is kept and applied in initUi.
     */
    private boolean showProgress;

    /**
     * @param emailAddress the address the code was sent to; when null or empty the logged user's
     *                     primary email is shown and used for resending
     */
    public static FragmentEmailConfirmationCode newInstance(String emailAddress) {
        FragmentEmailConfirmationCode fragment = new FragmentEmailConfirmationCode();
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL_ADDRESS, emailAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment wins when both it and the activity implement the listener; if
        // neither does, every action is silently dropped.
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
        if (getArguments() != null) {
            emailAddress = getArguments().getString(EXTRA_EMAIL_ADDRESS);
        }
        // If there is no logged user, the address stays null or empty: the label shows nothing and
        // resend passes that value on.
        if (TextUtils.isEmpty(emailAddress)) {
            User loggedUser = UserWrapper.getLoggedUser();
            if (loggedUser != null) {
                emailAddress = loggedUser.getPrimaryEmail();
            }
        }
        // Only recreation restores the flag; a fresh instance starts with the overlay hidden.
        if (savedInstanceState != null) {
            showProgress = savedInstanceState.getBoolean(KEY_SHOW_PROGRESS, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_confirmation_code, container, false);
        // Binding must come before initUi, which reads the bound fields.
        ButterKnife.bind(this, view);
        initUi(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SHOW_PROGRESS, showProgress);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound fields can no longer be relied on, which is why the handlers
        // and applyProgressVisibility check them for null.
        ButterKnife.unbind(this);
    }

    private void initUi(View view) {
        // Looked up directly and null-checked, so the tint is skipped when the layout has no such
        // view.
        View nextButton = view.findViewById(R.id.next);
        if (nextButton != null) {
            SkinUtil.applyBackgroundTintTheme(nextButton, SkinUtil.PRIMARY);
        }
        for (int id : new int[]{R.id.resend, R.id.need_help}) {
            View link = view.findViewById(id);
            if (link instanceof TextView) {
                SkinUtil.applyTextColorTheme((TextView) link, SkinUtil.PRIMARY);
            }
        }

        emailAddressTv.setText(emailAddress);
        verficiationCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Go on the keyboard submits like the Next button; returning false for
                // other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    onNextButtonCLicked();
                    return true;
                }
                return false;
            }
        });

        // Reapplies the stored flag, since the overlay view is new after each onCreateView.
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

    /**
     * Does nothing while there is no view; the flag is still kept for the next initUi.
     */
    private void applyProgressVisibility() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tells the listener first; unless it finished the screen itself, the activity then handles
     * Back as usual (back to the address entry when that is on the back stack).
     */
    @OnClick(R.id.actionbar_back_icon)
    void onBackButtonCLicked() {
        if (verficiationCodeView != null) {
            UIUtils.hideKeyboard(verficiationCodeView);
        }
        if (listener != null) {
            listener.onBackPress();
        }
        FragmentActivity activity = getActivity();
        // Skips the second back step when the listener has already finished the activity.
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    @OnClick(R.id.next)
    void onNextButtonCLicked() {
        if (verficiationCodeView == null) {
            return;
        }
        // The code is trimmed, so "  " counts as empty and shows the error instead of reaching the
        // listener.
        String code = verficiationCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            verficiationCodeView.setError(getString(R.string.signin_confirmation_code_empty));
            verficiationCodeView.requestFocus();
            return;
        }
        // Clears an error left from an earlier empty submit.
        verficiationCodeView.setError(null);
        UIUtils.hideKeyboard(verficiationCodeView);
        if (listener != null) {
            listener.onVerificationCodeAdded(code);
        }
    }

    @OnClick(R.id.resend)
    void onResendButtonCLicked() {
        // Offline, the typed code is kept and only a snackbar is shown.
        if (!ValvilorApplication.isNetworkAvailable()) {
            if (containerLayout != null) {
                UIUtils.showSnackBar(containerLayout, getString(R.string.no_internet_connection),
                        SkinUtil.getColor(SkinUtil.SECONDARY));
            }
            return;
        }
        if (verficiationCodeView != null) {
            // Clears the old code so the newly sent one is typed into an empty field.
            verficiationCodeView.setText("");
        }
        if (listener != null) {
            // Passes the address resolved in onCreate, which may be the logged user's fallback.
            listener.onRensendCodeClicked(emailAddress);
        }
    }

    @OnClick(R.id.need_help)
    void onNeedHelpClick() {
        if (listener != null) {
            listener.onHelpClicked();
        }
    }

    public interface VerificationCodeListener {
        /**
         * Receives only a trimmed, non-empty code.
         */
        void onVerificationCodeAdded(String verificationCode);

        /**
         * @param emailAddress the address to send a new code to
         */
        void onRensendCodeClicked(String emailAddress);

        /** The screen's back icon was tapped. */
        void onBackPress();

        /**
         * Called from the help link; any help screen is up to the host.
         */
        void onHelpClicked();
    }
}
