/*
 * Collects an email and password for a school's credential-based login, validates them, then sends
 * them to the schools service along with a push channel id and the platform. onCreate reads the
 * selected school and the login roles, binds the views, builds a location client and registers a
 * receiver for push-registration result broadcasts. When the channel id is still empty, a login
 * waits until a success or failure broadcast arrives or a 9-second timer fires, then sends the
 * request with the id or with an empty token. On success the user is saved, RESULT_OK is set and
 * the router moves on; failures show an error toast.
 */
package com.valvilor.src.activities.login;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.AuthenticationMethod;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SchoolsService;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.UIUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.squareup.picasso.Picasso;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import retrofit2.Response;

public class LoginWithCredentialsActivity extends BaseHelpActionActivity implements Validator.ValidationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Handles both result broadcasts the same way: it hides progress, cancels the pending timeout,
     * records a failure if there was one, and resumes a login that was waiting for the channel id.
     */
    public class UrbanAirshipRegistrationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION.equals(action) ||
                    URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action)) {
                // Hidden here because loginWithLDAPAuth shows it again if it runs.
                loginProgressBar.setVisibility(View.GONE);
                // We don't need getDeviceIdRoutine any more
                if (handler != null) {
                    // Removing every callback cancels the 9-second timeout routine posted by
                    // loginWithLDAPAuth, so it cannot trigger a second login.
                    handler.removeCallbacksAndMessages(null);
                }
                if (URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action)) {
                    // Once set, loginWithLDAPAuth stops waiting and sends the request with an
                    // empty token.
                    mUrbanAirshipRegistrationFailure = true;
                }
                // The login is resumed only if the user already tapped login while the channel id
                // was missing.
                if (mTriedToLogin) {
                    loginWithLDAPAuth();
                    mTriedToLogin = false;
                }
            }
        }
    }

    /**
     * Receives the login response. Success persists the returned user and closes the screen with
     * RESULT_OK; failure leaves the screen open so the user can try again.
     */
    private class SchoolLoginWithLDAPAuthCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            loginProgressBar.setVisibility(View.GONE);

            UserWrapper userWrapper = response.body();
            UserWrapper.saveLoggedUser(userWrapper);
            ValvilorApplication.getInstance().signInIntercomUser(true);

            // The result has to be set before finish so the caller that used start (request code
            // 100) receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
            ActivityRouter.goToNextScreen(LoginWithCredentialsActivity.this);
        }

        @Override
        protected void failure(Throwable exception) {

            loginProgressBar.setVisibility(View.GONE);

            // Progress is hidden before the toast, so the form looks idle and can be submitted
            // again.
            UIUtils.showErrorToast(exception);
        }
    }

    public static final String ACCOUNT_TYPE_ADFS_AUTH = "AdfsAuthentication";
    /**
     * The action names are prefixed with this class name; a sender must use exactly these strings
     * for the receiver registered in onCreate to match.
     */
    public static final String URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION =
            LoginWithCredentialsActivity.class.getName()+".UrbanAirshipRegistrationBroadcastReceiver.success";
    public static final String URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION =
            LoginWithCredentialsActivity.class.getName()+".UrbanAirshipRegistrationBroadcastReceiver.failure";
    /**
     * Matched against the request code in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 133;
    public static final int REQUEST_LAUNCH_LOGIN_LDAP_SCREEN = 100;
    public static final String TAG = LoginWithCredentialsActivity.class.getName();

    public static final String EXTRA_USER_LOGIN_ROLES = "login_roles";
    /**
     * Obtained once, during instance initialization, and reused for every login attempt.
     */
    private SchoolsService loginWithLDAPService = ApiBuilder.getInstance().obtainSchoolsService();

    private School mSchool;
    /**
     * The validator checks annotated fields in ascending order, so an empty email is reported
     * before an empty password.
     */
    @Required(order = 1)
    @Nullable @Bind(R.id.email) EditText emailEditText;
    @Required(order = 3)
    @Nullable @Bind(R.id.password) EditText passwordEditText;
    @Nullable @Bind(R.id.school_logo) ImageView schoolLogo;
    @Nullable @Bind(R.id.student_role) TextView studentRole;
    @Nullable @Bind(R.id.login_progress_bar) ProgressBar loginProgressBar;
    @Bind(R.id.school_instruction) TextView title;
    /**
     * Holds the callback of the request in flight so onStop can cancel it; it is null when no
     * request is pending.
     */
    private ApiBuilder.CancelableCallback SchoolLoginWithLDAPService;
    private Validator mValidator;
    private LoginRoles mLoginRoles;
    private ApiBuilder.CancelableCallback schoolLoginAccountTypesService;
    /**
     * Push channel id sent with the login; an empty string means none is known yet.
     */
    private String deviceToken = "";
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private UrbanAirshipRegistrationBroadcastReceiver mUrbanAirshipRegistrationBroadcastReceiver;
    /**
     * True while a login is parked waiting for the channel id; the receiver reads it to resume.
     */
    private boolean mTriedToLogin;
    private boolean mUrbanAirshipRegistrationFailure;
    /**
     * Set only by the timeout routine and never cleared, so later attempts in this activity do not
     * wait again.
     */
    private boolean uaTimeOut = false;
    /**
     * Created on first use inside loginWithLDAPAuth and shared by the timeout routine, the
     * receiver and onDestroy.
     */
    private Handler handler;

    /**
     * Launches for a result with request code 100; the roles travel as a parcelable extra that
     * onCreate reads back.
     */
    public static void start(Activity context, LoginRoles loginRoles) {
        Intent i = new Intent(context, LoginWithCredentialsActivity.class);
        i.putExtra(EXTRA_USER_LOGIN_ROLES, loginRoles);
        context.startActivityForResult(i, REQUEST_LAUNCH_LOGIN_LDAP_SCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_credentials);
        ValvilorApplication valvilorApplication = ValvilorApplication.getInstance();
        mSchool = valvilorApplication.getSelectedSchool();
        mLoginRoles = (LoginRoles) getIntent().getParcelableExtra(EXTRA_USER_LOGIN_ROLES);
        // Binding must come after setContentView and before init and setUIValues, which use the
        // bound fields.
        ButterKnife.bind(this);
        init();
        setUIValues();
        requestLocationPermissions();
    }

    private void requestLocationPermissions(){
        // Runtime permission requests exist only from Android M; on older versions the permission
        // is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkLocationPermission()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    private boolean checkLocationPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                // If the client is not connected yet, onConnected fetches the location once it is,
                // so nothing is lost here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    getLastLocation();
                }
                break;
        }
    }

    private void setUIValues(){

        // Without a school or roles, the layout's default texts, logo and hint stay as they are.
        if (mSchool == null || mLoginRoles == null) {
            return;
        }

        Image logo = mSchool.getLogo();
        studentRole.setText(mLoginRoles.getName());

        if (logo != null) {
            String schoolLogoUrl = logo.getValidUrl();
            // An empty URL hides the logo; a null logo leaves the view as the layout defines it.
            if (TextUtils.isEmpty(schoolLogoUrl)) {
                schoolLogo.setVisibility(View.GONE);
            } else {
                Picasso
                        .get().load(schoolLogoUrl)
                        .centerInside()
                        .fit()
                        .into(schoolLogo);
            }
        }

        AuthenticationMethod authenticationMethod = mLoginRoles.getAuthenticationMethod();
        if (authenticationMethod != null) {
            title.setText(mLoginRoles.getAuthenticationMethod().getName());
            String placeHolderText = authenticationMethod.getPlaceHolderText();
            // The trim check rejects whitespace-only text, for example "   " trims to "" and falls
            // back to the default hint.
            if (!TextUtils.isEmpty(placeHolderText) && !TextUtils.isEmpty(placeHolderText.trim())) {
                emailEditText.setHint(placeHolderText.trim());
            } else {
                emailEditText.setHint(getString(R.string.login_sso_email_hint));
            }
        }
    }

    private void init() {
        // Connected in onStart and disconnected in onStop; onConnected and onConnectionFailed
        // report back to this activity.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        // Registered in onCreate and released in onDestroy, so broadcasts still arrive while the
        // activity is stopped.
        registerUrbanAirshipBroadcastReceivers();
    }

    private void setActionBar() {

        ActionBar actionBar = getSupportActionBar();
        String title = getString(R.string.activity_login_with_credentials_actionbar_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned); // Set ActionBar's view
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Set text
        TextView textview = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        textview.setText(title);
        // bind ActionBar's view
        View actionbarCustomView = actionBar.getCustomView();
        // A second bind with the custom action bar view as source lets ids that live there, such
        // as the back icon, get their click handlers.
        ButterKnife.bind(this, actionbarCustomView);
    }

    @Nullable @OnClick(R.id.actionbar_back_icon) void onBackButtonClick() {
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
    }

    @OnClick(R.id.help_text) void helpScreen() {
        LoginHelpDialog loginHelpDialog = LoginHelpDialog.createDialog();
        loginHelpDialog.show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
    }

    @Nullable @OnClick(R.id.login_button) void loginButtonClick() {
        // The validator calls onValidationSucceeded or onValidationFailed; it never calls login
        // directly.
        mValidator.validate();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart()");
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        Logger.d(TAG,"onStop()");
        // Cancels the pending login through its callback and drops the reference, so the next
        // attempt starts fresh.
        if (SchoolLoginWithLDAPService != null) {
            SchoolLoginWithLDAPService.cancel();
            SchoolLoginWithLDAPService = null;
        }
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.d(TAG, "onConnected");
        getLastLocation();
    }

    private void getLastLocation(){
        if (checkLocationPermission()) {
            // The fused provider may return null when it has no fix, so mLocation can remain null.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.d(TAG, "onLocationChanged");
        mLocation = location;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.d(TAG, "onConnectionFailed");
    }

    /**
     * Example: tap login with no channel id. A 9000 ms timer is posted, mTriedToLogin becomes true
     * and the method returns with progress visible. Then either the receiver calls back in, or
     * after 9 s the timer sets uaTimeOut and calls again. Because the id is still empty, the
     * second call skips the timer and sends the request with "".
     */
    private void loginWithLDAPAuth(){
        // Used only when no school is selected.
        String schoolId = null;
        String platform = "android";
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        UAirship urbanAirshipInstance = UAirship.shared();
        PushManager pushManager = urbanAirshipInstance.getPushManager();
        deviceToken = pushManager.getChannelId();

        loginProgressBar.setVisibility(View.VISIBLE);

        Log.i(TAG, "devicetoken: " + deviceToken);

        if (TextUtils.isEmpty(deviceToken)) {
            // Will try to fetch device token for 9 sec..
            if(!uaTimeOut) {
                if (handler == null) {
                    handler = new Handler();
                }
                // Clearing first keeps repeated taps from stacking timers; each tap restarts the
                // full wait.
                handler.removeCallbacksAndMessages(null);
                Runnable getDeviceIdRoutine = new Runnable() {
                    public void run() {
                        uaTimeOut = true;
                        loginWithLDAPAuth();

                    }
                };
                // 9 * 1000 = 9000 ms, matching the 9-second wait described above.
                handler.postDelayed(getDeviceIdRoutine, 9 * 1000);
            }

            // The method waits only while registration has neither failed nor timed out; otherwise
            // it falls through and logs in without a token.
            if (!(mUrbanAirshipRegistrationFailure || uaTimeOut)) {
                mTriedToLogin = true;
                return;
            } else {
                // Reset so the request carries an empty token, and the parked-login flag is
                // cleared so the receiver won't resume it again.
                deviceToken = "";
                mTriedToLogin = false;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                Log.i(TAG, "devicetoken_failure: " + deviceToken);
            }
        }
        SchoolLoginWithLDAPService = new SchoolLoginWithLDAPAuthCallback();
        // Requires login roles with an authentication method, because its id is read without a
        // null check.
        loginWithLDAPService.loginWithLDAPAuthenticationMethod(mSchool != null ? mSchool.getId() : schoolId,
                email,
                password,
                mLoginRoles.getAuthenticationMethod().getId(),
                deviceToken,
                platform)
                .enqueue(SchoolLoginWithLDAPService);
    }

    @Override
    public void onValidationSucceeded() {
        loginWithLDAPAuth();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // An EditText gets focus and an inline error; any other failing view gets a short toast
        // with the same message.
        String message = failedRule.getFailureMessage();
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onForgotPaswdlick() {
        Toast.makeText(this, R.string.login_sso_forgot_pswd_message, Toast.LENGTH_LONG).show();
    }

    private void registerUrbanAirshipBroadcastReceivers() {
        // Register our registration receiver.
        mUrbanAirshipRegistrationBroadcastReceiver = new UrbanAirshipRegistrationBroadcastReceiver();

        // One receiver instance is registered under two filters, one for each action.
        IntentFilter urbanAirShipSuccess = new IntentFilter(LoginWithCredentialsActivity.URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION);
        IntentFilter urbanAirShipFailure = new IntentFilter(LoginWithCredentialsActivity.URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION);

        registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipSuccess);
        registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipFailure);
    }

    private void unregisterBroadcastReceivers() {
        try {
            if (null != mUrbanAirshipRegistrationBroadcastReceiver) {
                // A single unregister call removes the receiver from both registrations; the catch
                // absorbs the exception Android throws if the receiver is not registered.
                unregisterReceiver(mUrbanAirshipRegistrationBroadcastReceiver);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    protected void onDestroy() {
        unregisterBroadcastReceivers();
        // Dropping pending callbacks stops the timeout routine from calling loginWithLDAPAuth
        // after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
