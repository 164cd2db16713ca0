/*
 * Shows a school's login choices, including sign-in with institutional credentials, and sends the
 * user to the matching screen. The credentials button first checks the network, then asks
 * SchoolsService for the school's authentication methods. The callback either opens the web login
 * for a lone Shibboleth or ADFS method or passes the whole list to the credentials screen. Email
 * sign-up and sign-in are also started for a result, and an OK from any of the three result
 * screens is passed back to the caller before this screen finishes. The pending request is
 * cancelled when a new one starts and when the activity is destroyed.
 */
package com.valvilor.src.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.AppCompatHockeyActivity;
import com.valvilor.src.activities.WebViewLoginWithShibbolethAuthenticationActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.AuthenticationMethod;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.School;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SchoolsService;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class LoginOptionsWithCredentialsActivity extends AppCompatHockeyActivity {

    public static final String EXTRA_SCHOOL_DATA = "EXTRA_SCHOOL_DATA";
    public static final String EXTRA_ACCOUNT_TYPE_DATA = "EXTRA_ACCOUNT_TYPE_DATA";
    /**
     * Separate request codes let onActivityResult recognise each child screen; all three are
     * handled the same way on success.
     */
    public static final int REQUEST_LAUNCH_SIGN_IN_SCREEN = 100;
    public static final int REQUEST_LAUNCH_SIGN_UP_SCREEN = 102;
    public static final int REQUEST_LAUNCH_SIGN_IN_WITH_CREDENTIALS_SCREEN = 104;

    public static final String ACCOUNT_TYPE_LDAP = "LdapAuthentication";
    /**
     * These type names are compared exactly, including case, in the account-type callback.
     */
    public static final String ACCOUNT_TYPE_SHIBBOLETH_AUTH = "ShibbolethAuthentication";
    public static final String ACCOUNT_TYPE_ADFS_AUTH = "AdfsAuthentication";

    @Nullable
    @Bind(R.id.school_name)
    TextView schoolName;

    @Nullable
    @Bind(R.id.school_logo)
    ImageView schoolLogo;

    @Nullable
    @Bind(R.id.sign_up_with_email_button)
    Button signUpBtn;

    @Nullable
    @Bind(R.id.login_with_credentials_button)
    Button credentialButton;

    @Nullable
    @Bind(R.id.sign_in_with_email_button)
    Button signInBtn;

    @Nullable
    @Bind(R.id.account_type_progress_par)
    ProgressBar accountTypeProgressPar;

    private School mSelectedSchool;
    /**
     * Filled by the account-type callback and read by loginWithShibbolethAuth, so that method
     * works only after a successful response.
     */
    private ArrayList<AuthenticationMethod> mAccountTypes;

    /**
     * The service is taken once per activity from the ApiBuilder singleton and reused for every
     * request.
     */
    private SchoolsService getSchoolLoginAccountTypesService = ApiBuilder.getInstance()
            .obtainSchoolsService();
    /**
     * Holds the callback of the request in flight so that it can be cancelled; it is null until
     * the first request.
     */
    private ApiBuilder.CancelableCallback schoolLoginAccountTypesService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_options_with_credentials);

        ValvilorApplication applicationInstance = ValvilorApplication.getInstance();
        mSelectedSchool = applicationInstance.getSelectedSchool();

        // The school must be loaded before this point because both the title and setUIValues read
        // it.
        setActionBar();
        ButterKnife.bind(this);
        setUIValues();
    }

    private void setActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);

        View customView = mActionBar.getCustomView();

        // Binding against the custom view attaches listeners to any annotated ids in the action
        // bar layout, since each binder lookup is optional. The later bind against the activity
        // sets the fields again.
        ButterKnife.bind(this, customView);
        TextView title = (TextView) customView.findViewById(R.id.title);

        // The default title appears only when no school is selected.
        String schoolName = getString(R.string.connect_account_actionbar_title);
        if (mSelectedSchool != null) {
            schoolName = mSelectedSchool.getName();
        }

        title.setText(schoolName);
    }

    private void setUIValues() {
        if (mSelectedSchool != null) {

            // Unlike LoginOptionsActivity, sign-up visibility here comes from the school's own
            // flag, not from an authentication method.
            boolean isEnablePublicSignUp = mSelectedSchool
                    .isEnablePublicSignUp();

            Image schoolImage = mSelectedSchool.getLogo();

            //School Name
            schoolName.setText(mSelectedSchool.getName());

            if (mSelectedSchool.getAppCustomization() != null) {
                signInBtn.setText(mSelectedSchool.getAppCustomization()
                        .getSignInText());

                signUpBtn.setText(mSelectedSchool.getAppCustomization()
                        .getSignUpext());

                credentialButton.setText(mSelectedSchool.getAppCustomization()
                        .getAuthSignInText());
            }

            //School Logo
            if (schoolImage != null
                    && !TextUtils.isEmpty(schoolImage.getValidUrl())) {
                // fit waits until the view is measured and scales the image to its bounds, and
                // centerInside keeps the whole logo visible. Without a logo URL the view keeps its
                // layout content.
                Picasso.get()
                        .load(schoolImage.getValidUrl())
                        .centerInside()
                        .fit()
                        .into(schoolLogo);
            }

            //Sign up button
            signUpBtn.setVisibility(isEnablePublicSignUp ?
                    View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    @OnClick(R.id.actionbar_back_button)
    void onActionbarBackArrowClick() {
        finish();
    }

    private void loginWithCredentials() {
        if (mSelectedSchool != null) {
            accountTypeProgressPar.setVisibility(View.VISIBLE);
            // A request still in flight is cancelled first so that only the latest response drives
            // navigation.
            if (schoolLoginAccountTypesService != null) {
                schoolLoginAccountTypesService.cancel();
            }
            schoolLoginAccountTypesService = new SchoolLoginAccountTypesCallback();
            // The request runs asynchronously, and the progress bar stays visible until success or
            // failure hides it.
            getSchoolLoginAccountTypesService.getSchoolLoginAccountTypes(mSelectedSchool.getId()).
                    enqueue(schoolLoginAccountTypesService);
        }
    }

    @Nullable
    @OnClick(R.id.login_with_credentials_button)
    void loginWithCredentialsClick() {
        // Without a network an error dialog is shown and no request is made.
        if (ValvilorApplication.isNetworkAvailable()) {
            loginWithCredentials();
        } else {
            showNetworkDialog();
        }
    }

    private void showNetworkDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog.Builder()
                .setTitle(R.string.error_dialog_title)
                .setMessage(R.string.no_internet_connection_dialog)
                .build();

        customAlertDialog.show(getSupportFragmentManager(), "Dialog");
    }


    /**
     * Receives a map whose "authentication_methods" entry holds the school's login methods.
     */
    private class SchoolLoginAccountTypesCallback extends ApiBuilder.CancelableCallback<HashMap<String, ArrayList<AuthenticationMethod>>> {

        @Override
        protected void success(Response<HashMap<String, ArrayList<AuthenticationMethod>>> response) {
            accountTypeProgressPar.setVisibility(View.GONE);
            HashMap<String, ArrayList<AuthenticationMethod>> data = response.body();
            mAccountTypes = data.get("authentication_methods");
            // A single Shibboleth or ADFS method goes straight to the web login
            if (mAccountTypes.size() == 1 && (TextUtils.equals(mAccountTypes.get(0).getType(), ACCOUNT_TYPE_SHIBBOLETH_AUTH)
                    || TextUtils.equals(mAccountTypes.get(0).getType(), ACCOUNT_TYPE_ADFS_AUTH))) {
                loginWithShibbolethAuth();
            } else {
                // Every other case opens the credentials screen with the full list. Examples are a
                // single LdapAuthentication entry, a Shibboleth entry next to an LDAP one, or an
                // empty list.
                Intent intent = new Intent(LoginOptionsWithCredentialsActivity.this,
                        LoginWithCredentialsActivity.class);
                intent.putExtra(EXTRA_SCHOOL_DATA, mSelectedSchool);
                intent.putExtra(EXTRA_ACCOUNT_TYPE_DATA, mAccountTypes);
                startActivityForResult(intent,
                        LoginOptionsWithCredentialsActivity.REQUEST_LAUNCH_SIGN_IN_WITH_CREDENTIALS_SCREEN);

            }
        }

        @Override
        protected void failure(Throwable t) {
            // A failed request only hides the progress bar; the user stays on this screen and sees
            // no message.
            accountTypeProgressPar.setVisibility(View.GONE);
            t.getMessage();
        }
    }

    private void loginWithShibbolethAuth() {
        // Uses the first method's URL, which the callback has already checked is the lone
        // Shibboleth or ADFS entry.
        WebViewLoginWithShibbolethAuthenticationActivity.start(this, "", mAccountTypes.get(0).getUrl());
    }

    private void signUpWithEmail() {
        Intent intent = new Intent(LoginOptionsWithCredentialsActivity.this,
                CreateAccountActivity.class);
        // Sign-up gets only the school, while sign-in below also passes the application's selected
        // role under LoginByEmailActivity's roles key.
        intent.putExtra(LoginOptionsWithCredentialsActivity.EXTRA_SCHOOL_DATA, mSelectedSchool);
        startActivityForResult(intent,
                LoginOptionsWithCredentialsActivity.REQUEST_LAUNCH_SIGN_UP_SCREEN);
    }

    private void signInWithEmail() {
        Intent intent = new Intent(LoginOptionsWithCredentialsActivity.this,
                LoginByEmailActivity.class);
        intent.putExtra(LoginOptionsWithCredentialsActivity.EXTRA_SCHOOL_DATA, mSelectedSchool);
        intent.putExtra(LoginByEmailActivity.EXTRA_USER_LOGIN_ROLES, ValvilorApplication.getInstance().getSelectedRole());
        startActivityForResult(intent,
                LoginOptionsWithCredentialsActivity.REQUEST_LAUNCH_SIGN_IN_SCREEN);
    }

    @Nullable
    @OnClick(R.id.sign_up_with_email_button)
    void signUpWithEmailClick() {
        signUpWithEmail();
    }

    @Nullable
    @OnClick(R.id.sign_in_with_email_button)
    void signInWithEmailClick() {
        signInWithEmail();
    }

    @Nullable
    @OnClick(R.id.get_help_text_view)
    void openHelpDialog() {
        // Does nothing when no school is selected, because the support conversation is opened with
        // the school's name.
        if (mSelectedSchool != null) {
            ValvilorApplication.getInstance().openIntercomDialogForUnregisterUser(
                    mSelectedSchool.getName());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending account-type request so that it ends with the activity.
        if (schoolLoginAccountTypesService != null) {
            schoolLoginAccountTypesService.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results or other request codes leave this screen open.
        if ((requestCode == LoginOptionsWithCredentialsActivity.REQUEST_LAUNCH_SIGN_IN_SCREEN
                || requestCode == LoginOptionsWithCredentialsActivity.REQUEST_LAUNCH_SIGN_UP_SCREEN
                || requestCode == LoginOptionsWithCredentialsActivity.REQUEST_LAUNCH_SIGN_IN_WITH_CREDENTIALS_SCREEN)
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
