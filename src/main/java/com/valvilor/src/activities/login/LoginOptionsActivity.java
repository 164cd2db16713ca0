/*
 * Shows a school's login options for a chosen role and sends the user to email sign-up, email
 * sign-in, password recovery or help. start launches it for a result with the role and,
 * optionally, a phone number. onCreate reads those extras and the application's selected school,
 * binds views, then fills them. The child screens are also started for a result, and an OK from
 * either is passed back to this screen's caller before it finishes, so the login chain closes
 * together. The phone number is forwarded to every child screen and to the help dialog.
 */
package com.valvilor.src.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.EmailEnterActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.AuthenticationMethod;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.School;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class LoginOptionsActivity extends BaseHelpActionActivity {

    /**
     * These keys are used both to read this screen's own intent and to fill the intents of the
     * screens it launches.
     */
    public static final String EXTRA_SCHOOL_DATA = "EXTRA_SCHOOL_DATA";
    public static final String EXTRA_USER_LOGIN_ROLES = "login_roles";
    public static final String EXTRA_USER_PHONE_NUMBER = "user_phone_number";

    /**
     * Passed by start to the caller's startActivityForResult, and reused here when launching the
     * email sign-in screen, which onActivityResult accepts.
     */
    public static final int REQUEST_LAUNCH_LOGIN_OPTION_SCREEN = 100;

    @Bind(R.id.student_role)
    TextView studentRole;

    @Nullable
    @Bind(R.id.school_logo)
    ImageView schoolLogo;

    @Nullable
    @Bind(R.id.school_name)
    TextView schoolName;

    @Nullable
    @Bind(R.id.sign_up_with_email_button)
    Button signUpBtn;

    @Nullable
    @Bind(R.id.sign_in_with_email_button)
    Button signInBtn;


    private School mSelectedSchool;
    private LoginRoles mLoginRoles;
    private String mPhoneNumber;


    public static void start(Activity activity, LoginRoles loginRoles) {
        Intent intent = new Intent(activity, LoginOptionsActivity.class);
        intent.putExtra(LoginOptionsActivity.EXTRA_USER_LOGIN_ROLES, loginRoles);
        activity.startActivityForResult(intent, REQUEST_LAUNCH_LOGIN_OPTION_SCREEN);
    }

    /**
     * Same as the other start but also carries the phone number; without it mPhoneNumber stays
     * null.
     */
    public static void start(Activity activity, LoginRoles loginRoles, String phoneNumber) {
        Intent intent = new Intent(activity, LoginOptionsActivity.class);
        intent.putExtra(LoginOptionsActivity.EXTRA_USER_LOGIN_ROLES, loginRoles);
        intent.putExtra(LoginOptionsActivity.EXTRA_USER_PHONE_NUMBER, phoneNumber);
        activity.startActivityForResult(intent, REQUEST_LAUNCH_LOGIN_OPTION_SCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_options);

        // initialize and ButterKnife.bind must both run before setUIValues, which reads the
        // school, the roles and the bound view fields.
        initialize();
        ButterKnife.bind(this);

        setUIValues();
    }

    private void initialize() {
        ValvilorApplication applicationInstance = ValvilorApplication.getInstance();

        mSelectedSchool = applicationInstance.getSelectedSchool();
        mLoginRoles = getIntent().getParcelableExtra(EXTRA_USER_LOGIN_ROLES);
        mPhoneNumber = getIntent().getStringExtra(EXTRA_USER_PHONE_NUMBER);
    }

    private void setUIValues() {
        // Nothing is filled when either the school or the roles are missing, so the layout's
        // defaults remain.
        if (mSelectedSchool != null && mLoginRoles != null) {

            Image schoolImage = mSelectedSchool.getLogo();

            AuthenticationMethod authenticationMethod = mLoginRoles
                    .getAuthenticationMethod();

            // The type is compared ignoring case. Sign-up is shown when public sign-up is allowed
            // or the method is domain lockdown, so a domain lockdown method with public sign-up
            // off still shows the button.
            boolean isDomainLockAuth = "DomainLockdownAuthentication"
                    .equalsIgnoreCase(authenticationMethod.getType());
            boolean isEnablePublicSignUp = authenticationMethod
                    .isPublicSignUpAllowed();

            //School Name
            if (!TextUtils.isEmpty(mSelectedSchool.getName())) {
                schoolName.setText(getString(R.string.welcome_to_login_option)
                        + mSelectedSchool.getName());
            }

            // Button texts are replaced only when the school has a customization; otherwise the
            // layout's texts stay.
            if (mSelectedSchool.getAppCustomization() != null) {
                signInBtn.setText(mSelectedSchool.getAppCustomization()
                        .getSignInText());
                signUpBtn.setText(mSelectedSchool.getAppCustomization()
                        .getSignUpext());
            }

            //Student Role
            studentRole.setText(" " + mLoginRoles.getName());

            //School Logo
            if (schoolImage == null || TextUtils.isEmpty(schoolImage.getValidUrl())) {
                // Without a usable logo URL the image view is removed from the layout rather than
                // left empty.
                schoolLogo.setVisibility(View.GONE);
            } else {
                schoolLogo.setVisibility(View.VISIBLE);
                // The bitmap goes to mSchoolIconTarget instead of straight into the view so that
                // it can be resized first.
                Picasso.get().load(schoolImage.getValidUrl())
                        .into(mSchoolIconTarget);
            }

            //Sign up button
            signUpBtn.setVisibility((isEnablePublicSignUp || isDomainLockAuth) ?
                    View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.actionbar_back_icon)
    void closeScreen() {
        finish();
    }

    @OnClick(R.id.help_text)
    void helpScreen() {

        LoginHelpDialog dialog = LoginHelpDialog.createDialog(mPhoneNumber);
        dialog.show(getSupportFragmentManager(),
                LoginHelpDialog.class.getName());
    }


    private void signUpWithEmail() {
        Intent intent = new Intent(LoginOptionsActivity.this,
                CreateAccountActivity.class);
        // Sign-up gets the school, phone number and roles, whereas sign-in below gets only the
        // phone number and roles.
        intent.putExtra(EXTRA_SCHOOL_DATA, mSelectedSchool);
        intent.putExtra(EXTRA_USER_PHONE_NUMBER, mPhoneNumber);
        intent.putExtra(EXTRA_USER_LOGIN_ROLES, mLoginRoles);
        startActivityForResult(intent, CreateAccountActivity.REQUEST_LAUNCH_SIGN_UP_SCREEN);
    }

    private void signInWithEmail() {
        Intent intent = new Intent(LoginOptionsActivity.this,
                LoginByEmailActivity.class);
        intent.putExtra(EXTRA_USER_PHONE_NUMBER, mPhoneNumber);
        intent.putExtra(EXTRA_USER_LOGIN_ROLES, mLoginRoles);
        // Reuses this screen's own request code, which onActivityResult treats as a sign-in
        // result.
        startActivityForResult(intent,
                LoginOptionsActivity.REQUEST_LAUNCH_LOGIN_OPTION_SCREEN);
    }

    @OnClick(R.id.sign_up_with_email_button)
    @Nullable
    void signUpWithEmailClick() {
        signUpWithEmail();
    }

    @OnClick(R.id.sign_in_with_email_button)
    @Nullable
    void signInWithEmailClick() {
        signInWithEmail();
    }

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, so an unreferenced
     * one could be collected before the image arrives.
     */
    Target mSchoolIconTarget = new Target() {

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();

            // Both bounds come from the same dimension, so the logo fits a square box of that
            // size.
            int scaledWidth = (int) getResources().getDimension(R.dimen.school_logo_main_login_page_height);
            int scaledHeight = (int) getResources().getDimension(R.dimen.school_logo_main_login_page_height);

            // The longer side takes the box size and the other keeps the aspect ratio. With a 100
            // px box, a 400 by 200 bitmap becomes 100 by 50, and a 200 by 400 one becomes 50 by
            // 100. Multiplying before dividing keeps integer precision.
            if (width > height) {
                //set width
                scaledHeight = height * scaledWidth / width;
            } else {
                //set height
                scaledWidth = width * scaledHeight / height;
            }
            // resize
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, scaledWidth, scaledHeight, true);

            schoolLogo.setImageBitmap(resizedBitmap);
        }

        // A failed load leaves the logo view unchanged.
        @Override
        public void onBitmapFailed(Exception e, Drawable d) {
        }
    };

    /**
     * Overrides the base no-op so that the forgot-password option opens the email entry screen
     * with the phone number.
     */
    @Override
    public void onForgotPaswdlick() {
        EmailEnterActivity.start(this, mPhoneNumber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or a cancelled child screen leaves this screen open for another
        // choice.
        if ((requestCode == LoginOptionsActivity.REQUEST_LAUNCH_LOGIN_OPTION_SCREEN
                || requestCode == CreateAccountActivity.REQUEST_LAUNCH_SIGN_UP_SCREEN)
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }
}
