package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;

/**
 * Help menu of the sign-in and sign-up screens: forgot password, no verification code received,
 * another problem with the app, a question outside the app. The chosen row is reported to the host
 * activity through {@link DialogListener} (see BaseHelpActionActivity), after the dialog closes.
 */
public class LoginHelpDialog extends DialogFragment {

    private static final String EXTRA_HIDE_FORGOT_PASSWORD = "extra_hide_forgot_password";
    private static final String EXTRA_SHOW_DIGIT_CODE_HELP = "extra_show_digit_code_help";
    private static final String EXTRA_PHONE_NUMBER = "extra_phone_number";

    @Bind(R.id.forgot_pswd)
    TextView forgotPaswd;
    @Bind(R.id.forgot_pswd_divider)
    View divider;
    @Bind(R.id.help_digit_code)
    TextView digitCodeHelp;
    @Bind(R.id.digit_divider)
    View digitDivider;

    private DialogListener listener;

    /** Screens with a password: forgot password shown, no verification code row. */
    public static LoginHelpDialog createDialog() {
        return createDialog(false, false, null);
    }

    /**
     * Screens with a password reached after the phone check: forgot password shown, and a
     * verification code row naming the number when one is given.
     */
    public static LoginHelpDialog createDialog(String phoneNumber) {
        return createDialog(false, !TextUtils.isEmpty(phoneNumber), phoneNumber);
    }

    public static LoginHelpDialog createDialog(boolean hideForgotPassword) {
        return createDialog(hideForgotPassword, false, null);
    }

    /**
     * @param hideForgotPassword true on screens without a password to reset
     * @param showDigitCodeHelp  true on screens that wait for a verification code
     */
    public static LoginHelpDialog createDialog(boolean hideForgotPassword, boolean showDigitCodeHelp) {
        return createDialog(hideForgotPassword, showDigitCodeHelp, null);
    }

    private static LoginHelpDialog createDialog(boolean hideForgotPassword, boolean showDigitCodeHelp,
                                                String phoneNumber) {
        LoginHelpDialog dialog = new LoginHelpDialog();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_HIDE_FORGOT_PASSWORD, hideForgotPassword);
        args.putBoolean(EXTRA_SHOW_DIGIT_CODE_HELP, showDigitCodeHelp);
        args.putString(EXTRA_PHONE_NUMBER, phoneNumber);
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
        if (context instanceof DialogListener) {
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
        View view = inflater.inflate(R.layout.dialog_login_help, container, false);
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
        boolean hideForgotPassword = args.getBoolean(EXTRA_HIDE_FORGOT_PASSWORD, false);
        boolean showDigitCodeHelp = args.getBoolean(EXTRA_SHOW_DIGIT_CODE_HELP, false);
        String phoneNumber = args.getString(EXTRA_PHONE_NUMBER);

        int forgotVisibility = hideForgotPassword ? View.GONE : View.VISIBLE;
        forgotPaswd.setVisibility(forgotVisibility);
        divider.setVisibility(forgotVisibility);

        int digitVisibility = showDigitCodeHelp ? View.VISIBLE : View.GONE;
        digitCodeHelp.setVisibility(digitVisibility);
        digitDivider.setVisibility(digitVisibility);
        if (!TextUtils.isEmpty(phoneNumber)) {
            digitCodeHelp.setText(getString(R.string.login_help_no_code_for_number, phoneNumber));
        } else {
            digitCodeHelp.setText(R.string.login_help_no_code);
        }
    }

    /** Forgot password row. */
    @OnClick(R.id.forgot_pswd)
    void onPhotoLibraryClick() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onForgotPaswdlick();
        }
    }

    /** Verification code row. */
    @OnClick(R.id.help_digit_code)
    void onTakePhotoClick() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onGetDigitClick();
        }
    }

    /** Another problem with the app. */
    @OnClick(R.id.another_app_prob)
    void onSendDocClick() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onAnotherAPpProblemClick();
        }
    }

    /** A question outside the app. */
    @OnClick(R.id.outside_the_app)
    void onSendLocationClick() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onOutsideAppQueryClick();
        }
    }

    public interface DialogListener {
        void onForgotPaswdlick();

        void onGetDigitClick();

        void onAnotherAPpProblemClick();

        void onOutsideAppQueryClick();
    }
}
