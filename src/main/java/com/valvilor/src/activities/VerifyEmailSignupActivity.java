/*
 * Runs the email verification step of signup: it hosts FragmentEmailConfirmationCode and acts as
 * its listener, turning entered codes and resend requests into user service calls. A verified code
 * saves the returned user and login status; if the selected role skips phone verification, the
 * flow goes straight to the next screen, otherwise it first uploads the Firebase token and moves
 * on when that call returns. Both finishing paths set RESULT_OK before finishing. Every callback
 * hides the fragment's progress bar before handling its outcome, and failures only show an error
 * toast.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.login.BaseHelpActionActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.FragmentEmailConfirmationCode;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.UIUtils;

import retrofit2.Response;

public class VerifyEmailSignupActivity extends BaseHelpActionActivity implements FragmentEmailConfirmationCode.VerificationCodeListener {

    public static final int REQUEST_VERIFY_EMAIL_SCREEN = 100;
    public static final String EXTRA_EMAIL_ADDRESS = "EXTRA_EMAIL_ADDRESS";

    /**
     * Starts as an empty string but is replaced in initialize by the Intent extra, which is null
     * when the screen was opened through start(Activity).
     */
    private String mEmailAddress = "";

    private FragmentEmailConfirmationCode fragmentEmailConfirmationCode;
    private VerifyEmailCallback verifyEmailCallback;
    private ResendCodeCallback resendCodeCallBack;
    private UserLoginWithEmailCallback updateUserPhoneCallBack;

    /**
     * Starts the VerifyEmailSignupActivity
     * @param activity the activity starting this screen
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VerifyEmailSignupActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen for a result with the address prefilled; the result arrives under
     * REQUEST_VERIFY_EMAIL_SCREEN and is RESULT_OK only after a successful verification.
     */
    public static void start(Activity activity, String email) {
        Intent intent = new Intent(activity, VerifyEmailSignupActivity.class);
        intent.putExtra(EXTRA_EMAIL_ADDRESS, email);
        activity.startActivityForResult(intent, REQUEST_VERIFY_EMAIL_SCREEN);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ButterKnife.bind(this);
        initialize();
        // On first creation the fragment is built with the email and added under its class-name
        // tag; after recreation the FragmentManager has already restored it, so it is looked up by
        // that tag instead of being added a second time.
        if (savedInstanceState == null) {
            fragmentEmailConfirmationCode = FragmentEmailConfirmationCode.newInstance(mEmailAddress);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentEmailConfirmationCode,
                    FragmentEmailConfirmationCode.class.getName()).commit();
        } else {
            fragmentEmailConfirmationCode = (FragmentEmailConfirmationCode) getSupportFragmentManager().findFragmentByTag(
                    FragmentEmailConfirmationCode.class.getName());
        }
    }

    public void initialize() {
        mEmailAddress = getIntent().getStringExtra(EXTRA_EMAIL_ADDRESS);
    }

    @Override protected void onDestroy() {
        super.onDestroy();

    }

    @Override public void onVerificationCodeAdded(String verificationCode) {
        // Empty codes are ignored, and so is any code arriving before the fragment reference is
        // set.
        if (fragmentEmailConfirmationCode != null && !TextUtils.isEmpty(verificationCode)) {
            verifyEmail(verificationCode);
        }
    }

    private void verifyEmail(String verificationCode) {
        fragmentEmailConfirmationCode.showProgressBar(true);
        verifyEmailCallback = new VerifyEmailCallback();
        ApiBuilder.getInstance().obtainUserService().verifyUserEmailByCode(verificationCode).enqueue(verifyEmailCallback);
    }

    @Override public void onRensendCodeClicked(String emailAddress) {
        // The address typed in the fragment replaces the one from the Intent before the resend
        // request is sent.
        mEmailAddress = emailAddress;
        fragmentEmailConfirmationCode.showProgressBar(true);
        resendCodeCallBack = new ResendCodeCallback();
        ApiBuilder.getInstance().obtainUserService().resentEmailVerifyCode(emailAddress).enqueue(resendCodeCallBack);
    }

    @Override public void onBackPress() {
        finish();
    }

    @Override public void onHelpClicked() {
        LoginHelpDialog dialog = LoginHelpDialog.createDialog(true, true);
        dialog.show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
    }

    private void putUserFireBaseInfo() {
        fragmentEmailConfirmationCode.showProgressBar(true);
        updateUserPhoneCallBack = new UserLoginWithEmailCallback();
        // Sends the stored Firebase token; the response carries the user again, which
        // UserLoginWithEmailCallback saves before leaving the screen.
        ApiBuilder.getInstance().obtainUserService().putFireBaseToken(Settings.getInstance().getFirebaseTokenId())
                .enqueue(updateUserPhoneCallBack);
    }

    private class VerifyEmailCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override protected void success(Response<UserWrapper> response) {
            fragmentEmailConfirmationCode.showProgressBar(false);
            // The role is read before the user is saved; when it is null the else branch is taken,
            // so the Firebase token upload runs before moving on.
            LoginRoles selectedRole = ValvilorApplication.getInstance().getSelectedRole();
            UserWrapper userWrapper = response.body();
            UserWrapper.saveLoggedUser(userWrapper);
            UserWrapper.updateLoginStatus(userWrapper.getUser().getStatus());
            if (selectedRole != null && selectedRole.isSkipPhoneVerification()) {
                ValvilorApplication.getInstance().signInIntercomUser(true);
                ActivityRouter.goToNextScreen(VerifyEmailSignupActivity.this);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                putUserFireBaseInfo();
            }
        }

        @Override protected void failure(Throwable throwable) {
            fragmentEmailConfirmationCode.showProgressBar(false);
            UIUtils.showErrorToast(throwable);
        }
    }

    private class UserLoginWithEmailCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        @Override protected void success(Response<UserWrapper> response) {
            fragmentEmailConfirmationCode.showProgressBar(false);
            UserWrapper userWrapper = response.body();
            UserWrapper.saveLoggedUser(userWrapper);
            UserWrapper.updateLoginStatus(userWrapper.getUser().getStatus());
            ValvilorApplication.getInstance().signInIntercomUser(true);
            ActivityRouter.goToNextScreen(VerifyEmailSignupActivity.this);
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override protected void failure(Throwable throwable) {
            fragmentEmailConfirmationCode.showProgressBar(false);
            UIUtils.showErrorToast(throwable);
        }
    }

    private class ResendCodeCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override protected void success(Response<Void> response) {
            fragmentEmailConfirmationCode.showProgressBar(false);
            Toast.makeText(VerifyEmailSignupActivity.this, "Code Resent. Please check your email", Toast.LENGTH_LONG).show();
        }

        @Override protected void failure(Throwable throwable) {
            fragmentEmailConfirmationCode.showProgressBar(false);
            UIUtils.showErrorToast(throwable);
        }
    }
}
