/*
 * Runs the email step of a password reset: the user enters an address, the server mails a code,
 * and a valid code leads on to ChangePasswordActivity. onCreate shows FragmentEmailVerification in
 * the container. Its send callback stores the address and enqueues a resetPassword call, and when
 * that succeeds, FragmentEmailConfirmationCode is swapped in. That fragment's code and resend
 * callbacks call verifyForResetPassword, or resetPassword again. Each request goes through a
 * cancelable callback kept in a field and cancelled in onDestroy. A progress dialog covers every
 * request, and an OK result for CHANGE_PASSWORD_REQUEST_CODE closes this screen.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.firebase.auth.PhoneAuthProvider;
import com.valvilor.src.R;
import com.valvilor.src.activities.login.BaseHelpActionActivity;
import com.valvilor.src.models.api.response.ResetPasswordResponse;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.FragmentEmailConfirmationCode;
import com.valvilor.src.ui.fragments.FragmentEmailVerification;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.UIUtils;

import retrofit2.Response;

public class EmailEnterActivity extends BaseHelpActionActivity implements FragmentEmailVerification.EmailVerificationListener, FragmentEmailConfirmationCode.VerificationCodeListener {
    public static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
    public static final String EXTRA_EMAIL_ADDRESS = "EXTRA_EMAIL_ADDRESS";
    public static final int CHANGE_PASSWORD_REQUEST_CODE = 100;

    /**
     * Property responsible for sending code to email.
     */
    private SendCodeCallback sendCodeCallBack;
    /**
     * Property responsible for verification code.
     */
    private VerifyCodeCallback verifyCodeCallBack;
    /**
     * Property responsible for resend code to email.
     */
    private ResendCodeCallback resendCodeCallBack;
    /**
     * Fragment responsible for sending code to email.
     */
    private FragmentEmailVerification fragmentEmailVerification;
    /**
     * Fragment responsible for verification code.
     */
    private FragmentEmailConfirmationCode fragmentEmailConfirmationCode;
    private ProgressDialog progressDialog;
    /**
     * Phone number
     */
    private String mPhoneNumber;
    /**
     * USER EMAIL
     */
    private String mEmailAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ButterKnife.bind(this);
        initialize();
        // On first creation, the entry fragment is added. After recreation, the fragment manager
        // has already restored the fragments, so they are found again by their class-name tags and
        // the saved address is read back. The confirmation fragment stays null here unless it had
        // been shown.
        if (savedInstanceState == null) {
            fragmentEmailVerification = FragmentEmailVerification.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragmentEmailVerification, FragmentEmailVerification.class.getName())
                    .commit();
        } else {
            fragmentEmailVerification = (FragmentEmailVerification) getSupportFragmentManager().findFragmentByTag(FragmentEmailVerification.class.getName());
            fragmentEmailConfirmationCode = (FragmentEmailConfirmationCode) getSupportFragmentManager().findFragmentByTag(FragmentEmailConfirmationCode.class.getName());
            mEmailAddress = savedInstanceState.getString(EXTRA_EMAIL_ADDRESS, "");
        }
    }

    /**
     * Saves the entered address so the verify call, the resend call and the change-password step
     * still have it after recreation; onCreate reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_EMAIL_ADDRESS, mEmailAddress);
    }

    /**
     * Start Activity without phone number.
     *
     * @param from
     */
    public static void start(Activity from) {
        Intent intent = new Intent(from, EmailEnterActivity.class);
        from.startActivity(intent);
    }

    /**
     * Start activity with passed phone number.
     *
     * @param from  - which context universal
     * @param phone - phone number.
     */
    public static void start(Activity from, String phone) {
        Intent intent = new Intent(from, EmailEnterActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phone);
        from.startActivity(intent);
    }

    public void initialize() {
        // Null when started through the one-argument start. It is only passed on to
        // ChangePasswordActivity.
        mPhoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        progressDialog = new SkinableProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are canceled when the activity is destroyed. Each new request replaces
        // the stored callback, so only the latest request of each kind is canceled.
        if (resendCodeCallBack != null) {
            resendCodeCallBack.cancel();
        }
        if (sendCodeCallBack != null) {
            sendCodeCallBack.cancel();
        }
        if (verifyCodeCallBack != null) {
            verifyCodeCallBack.cancel();
        }
        // Dismissed rather than hidden, so the dialog is removed before the activity goes away.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {

    }

    @Override
    public void onSendConfirmationClicked(String emailAddress) {
        this.mEmailAddress = emailAddress;
        requestVerificationCode();
    }

    private void requestVerificationCode() {
        showProgress();
        // On success, SendCodeCallback opens the code fragment; on failure, it shows an error
        // toast and leaves the address form in place.
        sendCodeCallBack = new SendCodeCallback();
        ApiBuilder.getInstance().obtainUserService().resetPassword(mEmailAddress).enqueue(sendCodeCallBack);
    }

    @Override
    public void onVerificationCodeAdded(String verificationCode) {
        // Nothing is sent while the confirmation fragment is absent or the code is empty, and in
        // that case no progress dialog appears either.
        if (fragmentEmailConfirmationCode != null && !TextUtils.isEmpty(verificationCode)) {
            showProgress();
            verifyCodeCallBack = new VerifyCodeCallback();
            ApiBuilder.getInstance().obtainUserService().verifyForResetPassword(mEmailAddress, verificationCode).enqueue(verifyCodeCallBack);
        }
    }

    @Override
    public void onRensendCodeClicked(String email) {
        this.mEmailAddress = email;
        showProgress();
        // Uses the same resetPassword call as the first send, but its callback only confirms with
        // a toast and does not change fragments.
        resendCodeCallBack = new ResendCodeCallback();
        ApiBuilder.getInstance().obtainUserService().resetPassword(mEmailAddress).enqueue(resendCodeCallBack);
    }

    @Override
    public void onHelpClicked() {
        LoginHelpDialog helpDialog = LoginHelpDialog.createDialog(true, true);
        helpDialog.show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
    }

    @Override
    public void onBackPress() {

    }

    private void showProgress() {
        progressDialog.show();
    }

    private void hideProgress() {
        // hide keeps the dialog object for the next showProgress; the check avoids hiding a dialog
        // that is not on screen.
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match. If the change-password step is
        // cancelled, the user stays here and can retry.
        if (resultCode == RESULT_OK && requestCode == CHANGE_PASSWORD_REQUEST_CODE) {
            finish();
        }
    }

    private class VerifyCodeCallback extends ApiBuilder.CancelableCallback<ResetPasswordResponse> {
        @Override
        protected void success(Response<ResetPasswordResponse> response) {
            hideProgress();
            // The token from the response body goes to ChangePasswordActivity together with the
            // address and phone number; this activity is not finished here.
            ChangePasswordActivity.start(EmailEnterActivity.this, mEmailAddress, mPhoneNumber, response.body().getToken(),true);
        }

        @Override
        protected void failure(Throwable throwable) {
            hideProgress();
            UIUtils.showErrorToast(throwable);
        }
    }

    private class SendCodeCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> response) {
            hideProgress();
            // Looks the fragment up first so a repeated success does not stack a second copy. The
            // swap is added to the back stack so Back returns to the address form, and
            // commitAllowingStateLoss lets it go through even if the response arrives after state
            // was saved.
            fragmentEmailConfirmationCode = (FragmentEmailConfirmationCode) getSupportFragmentManager().findFragmentByTag(FragmentEmailConfirmationCode.class.getName());
            if (fragmentEmailConfirmationCode == null) {
                fragmentEmailConfirmationCode = FragmentEmailConfirmationCode.newInstance(mEmailAddress);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragmentEmailConfirmationCode, FragmentEmailConfirmationCode.class.getName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
            // The toast appears whether or not a new fragment was added.
            Toast.makeText(EmailEnterActivity.this, "Code sent. Please check your email", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void failure(Throwable throwable) {
            hideProgress();
            UIUtils.showErrorToast(throwable);
        }
    }

    private class ResendCodeCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> response) {
            hideProgress();
            Toast.makeText(EmailEnterActivity.this, "Code resent. Please check your email", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void failure(Throwable throwable) {
            // Every failure path hides the dialog before the error toast, so the user can try
            // again.
            hideProgress();
            UIUtils.showErrorToast(throwable);
        }
    }
}
