package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.login.BaseHelpActionActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.api.response.ResetPasswordResponse;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import retrofit2.Response;

/**
 * Sets a new password with a reset token ({@link UserService#resetPasswordByToken}).
 * <p>
 * Opened by the forgot-password flow, the token comes with the intent and only the new password is
 * asked for. Opened from settings without a token, the screen first emails a code to the account
 * address ({@link UserService#resetPassword}) and trades the typed code for a token
 * ({@link UserService#verifyForResetPassword}) before saving the password.
 */
public class ChangePasswordActivity extends BaseHelpActionActivity {

    public static final String EXTRA_EMAIL_ADDRESS = "EXTRA_EMAIL_ADDRESS";
    public static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
    public static final String EXTRA_RESET_TOKEN = "EXTRA_RESET_TOKEN";

    private EditText codeEditText;
    private TextView sendCodeView;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    private ProgressDialog progressDialog;

    private UserService userService;
    private String mEmailAddress;
    private String mPhoneNumber;
    /**
     * The reset token. Null in settings mode until a code has been verified; kept afterwards, so a
     * failed save can be retried without a new code.
     */
    private String mResetToken;
    /**
     * True when the screen was opened without a token and has to get one by email code.
     */
    private boolean mRequestCodeMode;

    private ApiBuilder.CancelableCallback<Void> sendCodeCallback;
    private ApiBuilder.CancelableCallback<ResetPasswordResponse> verifyCodeCallback;
    private ApiBuilder.CancelableCallback<Void> changePasswordCallback;

    public ChangePasswordActivity() {
        userService = ApiBuilder.getInstance().obtainUserService();
    }

    /**
     * Settings entry: the password of the logged-in user is changed after an email code check.
     */
    public static void start(Activity from) {
        start(from, null, null, null, false);
    }

    /**
     * @param from         the calling screen
     * @param email        the account's email address; when empty the logged-in user's address is
     *                     used
     * @param phoneNumber  shown in the help dialog's verification-code row; may be null
     * @param resetToken   token from a verified reset code; null or empty to ask for a code here
     * @param forResult    true to start for a result: RESULT_OK comes back to
     *                     {@link EmailEnterActivity#CHANGE_PASSWORD_REQUEST_CODE} once the password
     *                     is saved
     */
    public static void start(Activity from, String email, String phoneNumber, String resetToken, boolean forResult) {
        Intent intent = new Intent(from, ChangePasswordActivity.class);
        intent.putExtra(EXTRA_EMAIL_ADDRESS, email);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_RESET_TOKEN, resetToken);
        if (forResult) {
            from.startActivityForResult(intent, EmailEnterActivity.CHANGE_PASSWORD_REQUEST_CODE);
        } else {
            from.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initialize();
        // Without an address no code can be sent, so the settings mode cannot work.
        if (mRequestCodeMode && TextUtils.isEmpty(mEmailAddress)) {
            Toast.makeText(this, R.string.change_password_no_email, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setActionBar();
        setUIValues();
        setUIActions();
        AnalyticsHelper.getInstance().trackEvent(mRequestCodeMode ? "View Change Password" : "View Reset Password");
    }

    private void initialize() {
        Intent intent = getIntent();
        mEmailAddress = intent.getStringExtra(EXTRA_EMAIL_ADDRESS);
        mPhoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
        mResetToken = intent.getStringExtra(EXTRA_RESET_TOKEN);
        mRequestCodeMode = TextUtils.isEmpty(mResetToken);
        if (TextUtils.isEmpty(mEmailAddress)) {
            User user = UserWrapper.getLoggedUser();
            if (user != null) {
                mEmailAddress = user.getPrimaryEmail();
            }
        }
        progressDialog = new SkinableProgressDialog(this);
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        View customView = actionBar.getCustomView();
        TextView titleView = (TextView) customView.findViewById(R.id.title);
        titleView.setText(R.string.change_password_title);
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The form has its own submit button.
        customView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
    }

    private void setUIValues() {
        codeEditText = (EditText) findViewById(R.id.change_password_code);
        sendCodeView = (TextView) findViewById(R.id.change_password_send_code);
        newPasswordEditText = (EditText) findViewById(R.id.change_password_new);
        confirmPasswordEditText = (EditText) findViewById(R.id.change_password_confirm);

        TextView emailView = (TextView) findViewById(R.id.change_password_email);
        emailView.setText(mEmailAddress);

        View codePanel = findViewById(R.id.change_password_code_panel);
        codePanel.setVisibility(mRequestCodeMode ? View.VISIBLE : View.GONE);
        if (mRequestCodeMode) {
            TextView codeMessage = (TextView) findViewById(R.id.change_password_code_message);
            codeMessage.setText(getString(R.string.change_password_code_message, mEmailAddress));
            sendCodeView.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
        }

        // Help is for the signed-out reset flow; a signed-in user reaches support from settings.
        findViewById(R.id.help_text).setVisibility(mRequestCodeMode ? View.GONE : View.VISIBLE);

        SkinUtil.applyBackgroundTintTheme(findViewById(R.id.change_password_submit), SkinUtil.PRIMARY);
    }

    private void setUIActions() {
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.change_password_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.help_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelpDialog dialog = LoginHelpDialog.createDialog(mPhoneNumber);
                dialog.show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
            }
        });
    }

    @Override
    protected void onStop() {
        // Pending requests are dropped with the screen; their callbacks touch the dialog and views.
        cancelCallback(sendCodeCallback);
        cancelCallback(verifyCodeCallback);
        cancelCallback(changePasswordCallback);
        sendCodeCallback = null;
        verifyCodeCallback = null;
        changePasswordCallback = null;
        hideProgress();
        super.onStop();
    }

    private void cancelCallback(ApiBuilder.CancelableCallback<?> callback) {
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * In the reset flow the token may have run out: going back to the email screen lets the user
     * ask for a new code. In settings mode a new code is sent.
     */
    @Override
    public void onForgotPaswdlick() {
        if (mRequestCodeMode) {
            sendCode();
        } else {
            finish();
        }
    }

    private void sendCode() {
        showProgress(R.string.please_wait);
        sendCodeCallback = new SendCodeCallback();
        userService.resetPassword(mEmailAddress).enqueue(sendCodeCallback);
    }

    /**
     * Checks the form, then saves the password; in settings mode without a token yet, the code is
     * verified first.
     */
    private void submit() {
        newPasswordEditText.setError(null);
        confirmPasswordEditText.setError(null);
        String password = newPasswordEditText.getText().toString();
        String confirmation = confirmPasswordEditText.getText().toString();

        if (mRequestCodeMode && TextUtils.isEmpty(mResetToken)) {
            codeEditText.setError(null);
            if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
                showFieldError(codeEditText, getString(R.string.change_password_code_required));
                return;
            }
        }
        if (TextUtils.isEmpty(password)) {
            showFieldError(newPasswordEditText, getString(R.string.change_password_required));
            return;
        }
        if (!password.equals(confirmation)) {
            showFieldError(confirmPasswordEditText, getString(R.string.change_password_mismatch));
            return;
        }
        UIUtils.hideKeyboard(confirmPasswordEditText);

        if (TextUtils.isEmpty(mResetToken)) {
            showProgress(R.string.change_password_progress);
            verifyCodeCallback = new VerifyCodeCallback();
            userService.verifyForResetPassword(mEmailAddress, codeEditText.getText().toString().trim())
                    .enqueue(verifyCodeCallback);
        } else {
            changePassword();
        }
    }

    private void changePassword() {
        showProgress(R.string.change_password_progress);
        String password = newPasswordEditText.getText().toString();
        String confirmation = confirmPasswordEditText.getText().toString();
        changePasswordCallback = new ChangePasswordCallback();
        userService.resetPasswordByToken(password, confirmation, mResetToken).enqueue(changePasswordCallback);
    }

    private void onPasswordChanged() {
        AnalyticsHelper.getInstance().trackEvent(mRequestCodeMode ? "Change Password" : "Reset Password");
        Toast.makeText(this, R.string.change_password_success, Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        finish();
    }

    private void showFieldError(EditText editText, String message) {
        editText.requestFocus();
        editText.setError(message);
    }

    private void showProgress(int messageId) {
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The base callback already toasts the server's message for HTTP errors; other failures get
     * the generic toast here.
     */
    private static void showFailure(Throwable throwable) {
        if (!(throwable instanceof HttpCodeFailureException)) {
            UIUtils.showErrorToast(throwable);
        }
    }

    private class SendCodeCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> response) {
            hideProgress();
            sendCodeView.setText(R.string.change_password_resend_code);
            codeEditText.requestFocus();
            Toast.makeText(ChangePasswordActivity.this, R.string.change_password_code_sent, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void failure(Throwable throwable) {
            hideProgress();
            showFailure(throwable);
        }
    }

    private class VerifyCodeCallback extends ApiBuilder.CancelableCallback<ResetPasswordResponse> {
        @Override
        protected void success(Response<ResetPasswordResponse> response) {
            ResetPasswordResponse body = response.body();
            String token = body != null ? body.getToken() : null;
            if (TextUtils.isEmpty(token)) {
                hideProgress();
                showFieldError(codeEditText, getString(R.string.change_password_code_required));
                return;
            }
            mResetToken = token;
            changePassword();
        }

        @Override
        protected void failure(Throwable throwable) {
            hideProgress();
            showFailure(throwable);
        }
    }

    private class ChangePasswordCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> response) {
            hideProgress();
            onPasswordChanged();
        }

        @Override
        protected void failure(Throwable throwable) {
            hideProgress();
            showFailure(throwable);
        }
    }
}
