/*
 * Signs a user in with email and password for the school and role chosen earlier, after a form
 * validator passes. onCreate reads the role and phone number from the launch intent, builds the
 * location client, validator and push-registration receiver, then fills the header. onStart and
 * onStop connect and disconnect the location client that supplies coordinates. A login click runs
 * validation, then getAccountData, which may wait up to nine seconds for a push channel id before
 * calling the login API. The shared login callback first uploads a Firebase token when phone
 * verification is not skipped, then routes to the next screen and finishes with RESULT_OK.
 */
package com.valvilor.src.activities.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.valvilor.src.activities.EmailEnterActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Account;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.UIUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.TimeZone;

import retrofit2.Response;

public class LoginByEmailActivity extends BaseHelpActionActivity implements Validator.ValidationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, CustomAlertDialog.DialogListener {
  public static final String TAG = LoginByEmailActivity.class.getName();
  public static final int REQUEST_LAUNCH_SIGN_IN_SCREEN = 100;

  public static final String EXTRA_USER_LOGIN_ROLES = "login_roles";
  public static final String EXTRA_USER_PHONE_NUMBER = "user_phone_number";
  public static final String URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION =
      "com.valvilor.src.activities.login.LoginByEmailActivity.UrbanAirshipRegistrationBroadcastReceiver.success";
  public static final String URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION =
      "com.valvilor.src.activities.login.LoginByEmailActivity.UrbanAirshipRegistrationBroadcastReceiver.failure";
  private static final int VERIFY_EMAIL_DIALOG_ID = 1;
  private static final int REQUEST_LOCATION_PERMISSION = 133;
  @Bind(R.id.scroll_view)
  ScrollView scrollView;
  @Nullable
  @Bind(R.id.email)
  @Email(message = "Invalid Email", order = 2)
  @Required(order = 1)
  EditText emailEditText;
  @Nullable
  @Bind(R.id.password)
  @Required(order = 3)
  EditText passwordEditText;
  @Nullable
  @Bind(R.id.school_logo)
  ImageView schoolLogo;
  @Nullable
  @Bind(R.id.student_role)
  TextView studentRole;
  @Bind(R.id.phone_number)
  TextView phoneNumber;
  @Nullable
  @Bind(R.id.login_progress_bar)
  ProgressBar loginProgressBar;
  @Bind(R.id.toolbar)
  Toolbar toolbar;
  private UserService userService = ApiBuilder.getInstance().obtainUserService();
  private VerifyEmailCallback verifyEmailCallback;
  private Validator validator;
  /**
   * Phone number from the launch intent, shown in the header and handed to the help dialog and the
   * password-reset screen.
   */
  private String mPhoneNumber;
  private GoogleApiClient mGoogleApiClient;
  private Location location;
  /**
   * Holds the login request's callback so onPause can cancel it; updateUserFireBaseCallBack does
   * the same for the token upload.
   */
  private ApiBuilder.CancelableCallback userLoginWithEmailCallback;
  private Account mAccount;
  /**
   * Push channel id sent with the login request. It is left empty when registration fails or the
   * wait times out.
   */
  private String deviceToken = "";
  private ApiBuilder.CancelableCallback updateUserFireBaseCallBack;
  /**
   * True between sending the login request and its first success, so the shared callback can tell
   * the login response from the Firebase token upload's response.
   */
  private boolean mLoginInProgress;
  /**
   * Set by a failure broadcast so getAccountData stops waiting for a channel id and logs in
   * without one.
   */
  private boolean mUrbanAirshipRegistrationFailure;
  /**
   * Marks a login attempt parked while waiting for push registration, so the receiver knows to
   * resume it.
   */
  private boolean mTriedToLogin;
  private LoginRoles mLoginRoles;
  private School mSchool;
  /**
   * Runs the nine-second fallback. uaTimeOut, once set by that timer, is never cleared here, so
   * later attempts in this activity skip the wait.
   */
  private Handler handler;
  private boolean uaTimeOut = false;
  private UrbanAirshipRegistrationBroadcastReceiver mUrbanAirshipRegistrationBroadcastReceiver;

  /**
   * Picasso target for the school logo. Its load-start and failure callbacks do nothing, so the
   * ImageView keeps its current content unless a bitmap arrives.
   */
  Target mSchoolIconTarget = new Target() {
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
      final int realWidth = bitmap.getWidth();
      final int realHeight = bitmap.getHeight();
      final int desiredWidth = (int) (getResources().getDimension(R.dimen.school_logo_width));
      final int desiredHeight = (int) (getResources().getDimension(R.dimen.school_logo_height));
      Bitmap scaledMap;
      int actualWidth;
      int actualHeight;
      // The longer side is fitted to its desired size and the other side keeps the aspect ratio,
      // using integer division. For example, a 400x200 bitmap with a desired width of 120 becomes
      // 120x60. A 200x400 bitmap with a desired height of 90 becomes 45x90. Square bitmaps take
      // the height branch.
      if (realWidth > realHeight) {
        actualWidth = desiredWidth;
        actualHeight = actualWidth * realHeight / realWidth;
      } else {
        actualHeight = desiredHeight;
        actualWidth = actualHeight * realWidth / realHeight;
      }
      scaledMap = Bitmap.createScaledBitmap(bitmap, actualWidth, actualHeight, true);
      schoolLogo.setImageBitmap(scaledMap);
    }
  };

  private void showVerifyEmailDialog(String errorMessage) {
    // Skipped while the activity is finishing. commitAllowingStateLoss lets a network callback add
    // the dialog even after state has been saved, and the dialog id lets onPositiveClick recognise
    // Resend.
    if (!isFinishing()) {
      CustomAlertDialog confirmationDialog = new CustomAlertDialog.Builder().setTitle("Error").setMessage(errorMessage)
          .setPositiveButton("Resend").setNegativeButton("Ok").build(VERIFY_EMAIL_DIALOG_ID);
      getSupportFragmentManager().beginTransaction().add(confirmationDialog, "VerifyEmailDialog").commitAllowingStateLoss();
    }
  }

  private void showAlert(String title, String message) {
    CustomAlertDialog alertDialog = new CustomAlertDialog.Builder().setTitle(title).setMessage(message).setPositiveButton(R.string.activity_edit_profile_ok)
        .build();
    getSupportFragmentManager().beginTransaction().add(alertDialog, "Dialog").commitAllowingStateLoss();
  }

  @Override
  public void onPositiveClick(int id) {
    // Only the verify-email dialog triggers work. Resend uses whatever is currently typed in the
    // email field.
    if (VERIFY_EMAIL_DIALOG_ID == id) {
      resendConfirmationEmail(emailEditText.getText().toString());
    }
  }

  @Override
  public void onNegativeClick(int id) {

  }

  private void resendConfirmationEmail(String primaryEmail) {
    // An empty email sends nothing; the result of a sent request is shown by VerifyEmailCallback.
    if (!TextUtils.isEmpty(primaryEmail)) {
      verifyEmailCallback = new VerifyEmailCallback();
      userService.verifyUserEmail(primaryEmail).enqueue(verifyEmailCallback);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    setActionBar();
    ButterKnife.bind(this);
    // Initialize School object from ValvilorApplication.
    ValvilorApplication valvilorApplication = ValvilorApplication.getInstance();
    // mSchool is read before setUIValues and trackViewSignByEmail, which both use it. initialize
    // must also run before setUIValues, because it supplies mLoginRoles and mPhoneNumber.
    mSchool = valvilorApplication.getSelectedSchool();
    initialize();
    setUIValues();
    trackViewSignByEmail();
    requestLocationPermissions();
  }

  private void requestLocationPermissions() {
    // Below Android M the permission is granted at install time, so only newer versions ask at
    // runtime.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!checkLocationPermission()) {
        requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_LOCATION_PERMISSION);
      }
    }
  }

  private boolean checkLocationPermission() {
    return ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Reads the location right away only if the client is already connected; a later connection
    // reads it in onConnected instead.
    if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGoogleApiClient != null
        && mGoogleApiClient.isConnected()) {
      getLastLocation();
    }
  }

  private void setUIValues() {
    // The header is filled only when both a school and a role are known; otherwise the views keep
    // their layout defaults.
    if (mSchool != null && mLoginRoles != null) {
      studentRole.setText(mLoginRoles.getName());
      // Set logo of school
      Image logo = mSchool.getLogo();
      if (logo != null) {
        String schoolLogoUrl = logo.getValidUrl();
        // A logo with an empty URL hides the image, while a school with no logo object leaves the
        // image view unchanged.
        if (TextUtils.isEmpty(schoolLogoUrl)) {
          schoolLogo.setVisibility(View.GONE);
        } else {
          Picasso.get().load(schoolLogoUrl).into(mSchoolIconTarget);
        }
      }
      phoneNumber.setText(mPhoneNumber);
      // Roles that skip phone verification hide the number, and the same flag later decides
      // whether the Firebase token upload runs.
      if (mLoginRoles.isSkipPhoneVerification()) {
        phoneNumber.setVisibility(View.GONE);
      }
    }
  }

  private void initialize() {

    mLoginRoles = getIntent().getParcelableExtra(EXTRA_USER_LOGIN_ROLES);
    mPhoneNumber = getIntent().getStringExtra(EXTRA_USER_PHONE_NUMBER);

    // The client is built here but connected in onStart, and this activity receives its connection
    // and failure callbacks.
    mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    validator = new Validator(this);
    validator.setValidationListener(this);

    // Giving focus to the scroll area hides the soft keyboard.
    scrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          UIUtils.hideKeyboard(v);
        }
      }
    });
    // Registered in onCreate and released in onDestroy, so registration broadcasts still arrive
    // while the activity is paused or stopped.
    registerUrbanAirshipBroadcastReceivers();
  }

  private void setActionBar() {
    setSupportActionBar(toolbar);
  }

  @OnClick(R.id.actionbar_back_icon)
  void closeScreen() {
    finish();
  }

  @OnClick(R.id.help_text)
  void helpScreen() {
    LoginHelpDialog loginHelpDialog = LoginHelpDialog.createDialog(mPhoneNumber);
    loginHelpDialog.show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
  }

  private void registerUrbanAirshipBroadcastReceivers() {
    mUrbanAirshipRegistrationBroadcastReceiver = new UrbanAirshipRegistrationBroadcastReceiver();
    IntentFilter urbanAirShipSuccess = new IntentFilter(URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION);
    IntentFilter urbanAirShipFailure = new IntentFilter(URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION);
    // The same receiver is registered under two filters; the single unregisterReceiver call in
    // onDestroy removes both registrations.
    registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipSuccess);
    registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipFailure);
  }

  @Nullable
  @OnClick(R.id.actionbar_back_button)
  void onBackButtonClick() {
    finish();
  }

  @Nullable
  @OnClick(R.id.login_button)
  void loginButtonClick() {
    // The outcome arrives through onValidationSucceeded or onValidationFailed.
    validator.validate();
  }

  @Override
  protected void onStop() {
    Logger.d(TAG, "onStop()");
    // Paired with the connect call in onStart, so the location client is only connected while the
    // activity is visible.
    if (mGoogleApiClient.isConnected()) {
      mGoogleApiClient.disconnect();
    }
    super.onStop();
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
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onConnected(Bundle bundle) {
    Logger.d(TAG, "onConnected");
    getLastLocation();
  }

  private void getLastLocation() {
    // Without the permission, location stays null and the login sends empty coordinates.
    if (checkLocationPermission()) {
      location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
  }

  @Override
  public void onLocationChanged(Location location) {
    Logger.d(TAG, "onLocationChanged");
    this.location = location;
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Logger.d(TAG, "onConnectionFailed");
  }

  private void getAccountData() {
    // A missing location becomes empty latitude and longitude strings.
    String latitude = (location != null) ? String.valueOf(location.getLatitude()) : "";
    String longitude = (location != null) ? String.valueOf(location.getLongitude()) : "";

    PushManager pushManager = UAirship.shared().getPushManager();
    deviceToken = pushManager.getChannelId();
    loginProgressBar.setVisibility(View.VISIBLE);

    Log.i(TAG, "devicetoken: " + deviceToken);

    // With no channel id yet and the wait not expired, a nine-second timer is restarted that sets
    // uaTimeOut and calls this method again. The attempt then parks by setting mTriedToLogin and
    // returning, so either the timer or a registration broadcast resumes it.
    if (TextUtils.isEmpty(deviceToken)) {
      if (!uaTimeOut) {
        if (handler != null) {
          handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            uaTimeOut = true;
            getAccountData();
          }
        }, 9000);
      }
      // Receivers did not receive the registration acknowledgement or set uaTimeOut to true.
      if (!mUrbanAirshipRegistrationFailure && !uaTimeOut) {
        // Mark login to true.
        mTriedToLogin = true;
        return;
      }
      // Reached after a failure broadcast or the timeout: login goes ahead with an empty token,
      // and the pending timer is cancelled.
      deviceToken = "";
      mTriedToLogin = false;
      if (handler != null) {
        handler.removeCallbacksAndMessages(null);
      }
    }

    // With no selected school, an empty school id is sent.
    String schoolId = (mSchool != null) ? mSchool.getId() : "";
    String timeZone = String.valueOf(TimeZone.getDefault().getID());
    String deviceType = "android";
    String email = emailEditText.getText().toString();
    String password = passwordEditText.getText().toString();

    mAccount = new Account(latitude, longitude, deviceToken, timeZone, deviceType, email, password);

    // Set before the request so the first success is recognised as the login response.
    mLoginInProgress = true;

    userLoginWithEmailCallback = new UserLoginWithEmailCallback(true);
    userService.loginWithEmail(latitude, longitude, deviceToken, deviceType, timeZone, email, password, schoolId, mLoginRoles.getId())
        .enqueue(userLoginWithEmailCallback);
  }

  @Override
  public void onValidationSucceeded() {
    getAccountData();
  }

  @Override
  public void onValidationFailed(View failedView, Rule<?> failedRule) {
    // The order values on the fields make the validator check that the email is present, then its
    // format, then that a password is present. The first rule that fails is reported here.
    String message = failedRule.getFailureMessage();
    if (failedView instanceof EditText) {
      failedView.requestFocus();
      ((EditText) failedView).setError(message);
    } else {
      Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onPause() {
    // Leaving the screen hides the spinner and cancels any login or token upload still in flight
    // through its CancelableCallback.
    loginProgressBar.setVisibility(View.GONE);
    if (userLoginWithEmailCallback != null) {
      userLoginWithEmailCallback.cancel();
    }
    if (updateUserFireBaseCallBack != null) {
      updateUserFireBaseCallBack.cancel();
    }
    super.onPause();
  }

  private void putUserFireBaseInfo() {
    // The flag is cleared before the upload, so the upload's success, handled by the same callback
    // class, takes the navigation path instead of uploading again.
    mLoginInProgress = false;
    loginProgressBar.setVisibility(View.VISIBLE);
    updateUserFireBaseCallBack = new UserLoginWithEmailCallback(true);
    userService.putFireBaseToken(Settings.getInstance().getFirebaseTokenId()).enqueue(updateUserFireBaseCallBack);
  }

  @Override
  protected void onDestroy() {
    unregisterBroadcastReceivers();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

  private void unregisterBroadcastReceivers() {
    try {
      if (mUrbanAirshipRegistrationBroadcastReceiver != null) {
        unregisterReceiver(mUrbanAirshipRegistrationBroadcastReceiver);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private class UserLoginWithEmailCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

    public UserLoginWithEmailCallback(boolean cancelable) {
      super(cancelable);
    }

    @Override
    protected void success(Response<UserWrapper> userResponse) {
      loginProgressBar.setVisibility(View.GONE);
      UserWrapper userWrapper = userResponse.body();
      UserWrapper.saveLoggedUser(userWrapper);

      // For roles that need phone verification, the first success after login only triggers the
      // Firebase token upload. That upload's own success comes back here with mLoginInProgress
      // false and continues below. Roles that skip verification go straight on.
      if (mLoginInProgress && !mLoginRoles.isSkipPhoneVerification()) {
        putUserFireBaseInfo();
        mLoginInProgress = false;
        return;
      }
      // Show a toast when the user's school differs from the selected one
      School newSchool = userWrapper.getUser().getSchool();
      String newSchoolName = null;
      if (newSchool != null) {
        newSchoolName = newSchool.getName();
      }
      String oldSchoolName = "";
      if (mSchool != null) {
        oldSchoolName = mSchool.getName();
      }

      String alertMessage = getString(R.string.logging_message, newSchoolName);
      // The toast shows only when a school was selected and its name differs from the account's.
      // For example, selected school "A" with account school "B" shows it. So does an account with
      // no school, because newSchoolName is then null.
      if (!TextUtils.isEmpty(oldSchoolName) && !oldSchoolName.equals(newSchoolName)) {
        Toast.makeText(LoginByEmailActivity.this, alertMessage, Toast.LENGTH_LONG).show();
      }

      // Sign In to intercom
      ValvilorApplication.getInstance().signInIntercomUser(true);
      // Navigate to the next screen after successful login
      ActivityRouter.goToNextScreen(LoginByEmailActivity.this);
      // RESULT_OK tells the launching screen that sign-in completed before this activity closes.
      setResult(RESULT_OK);
      LoginByEmailActivity.this.finish();
    }

    @Override
    protected void failure(Throwable error) {
      mLoginInProgress = false;
      loginProgressBar.setVisibility(View.GONE);
      if (error instanceof HttpCodeFailureException) {

        int statusCode = ((HttpCodeFailureException) error).getCode();
        String errorMessage = ((HttpCodeFailureException) error).getErrorMessage();
        // A 401 whose message mentions "verify" offers to resend the confirmation email. Other
        // HTTP errors show their message only when it is non-empty, and non-HTTP errors go to
        // UIUtils.
        if (statusCode == 401 && errorMessage != null && errorMessage.contains("verify")) {
          showVerifyEmailDialog(((HttpCodeFailureException) error).getErrorMessage());
        } else if (!TextUtils.isEmpty(errorMessage)) {
          Toast.makeText(LoginByEmailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
      } else {
        UIUtils.showErrorToast(error);
      }
    }
  }

  /**
   * Handles the resend-confirmation request: success shows a confirmation alert, and failure shows
   * the generic error toast.
   */
  private class VerifyEmailCallback extends ApiBuilder.CancelableCallback<Void> {
    @Override
    protected void success(Response<Void> r) {
      Logger.d(TAG, "Email confirmed");
      showAlert(getString(R.string.activity_edit_profile_done), getString(R.string.activity_edit_profile_verification_sent));
    }

    @Override
    protected void failure(Throwable error) {
      UIUtils.showErrorToast(error);
    }
  }

  public class UrbanAirshipRegistrationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Both actions stop the timeout and hide the spinner, but only failure sets the flag that
      // lets getAccountData send an empty token. A parked attempt is resumed by calling
      // getAccountData before mTriedToLogin is cleared.
      if (URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION.equals(action) || URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action)) {
        if (handler != null) {
          handler.removeCallbacksAndMessages(null);
        }
        loginProgressBar.setVisibility(View.GONE);
        if (URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action)) {
          mUrbanAirshipRegistrationFailure = true;
        }
        if (mTriedToLogin) {
          getAccountData();
          mTriedToLogin = false;
        }
      }
    }
  }

  @Override
  public void onForgotPaswdlick() {
    // Password reset starts from the email entry screen, carrying the phone number from the
    // intent.
    EmailEnterActivity.start(this, mPhoneNumber);
  }

  private void trackViewSignByEmail() {
    Campus mCampus = ValvilorApplication.getInstance().getSelectedCampus();
    // A missing school or campus is tracked with an empty id.
    String schoolId = (mSchool != null) ? mSchool.getId() : "";
    String campusId = (mCampus != null) ? mCampus.getId() : "";
    AnalyticsHelper.getInstance().trackEvent("View Sign In With Email", new Properties().putValue("School ID", schoolId).putValue("Campus ID", campusId));
  }
}
