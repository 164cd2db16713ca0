/*
 * Signs a user in by phone number. The phone fragment hands a number to Firebase phone auth, the
 * code fragment hands back the SMS code, and a successful Firebase sign-in yields an ID token that
 * is exchanged with the backend for a session. That exchange waits for the push channel id:
 * getAccountData proceeds at once, schedules a delayed retry, or sets mTriedToLogin so the
 * registration broadcast receiver resumes it. mVerificationId and mResendToken, stored by
 * onCodeSent, are shared by the code-entry and resend paths, and mFirebaseToken feeds both backend
 * calls. Either backend success saves the user, routes onward and finishes with RESULT_OK.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.valvilor.src.R;
import com.valvilor.src.activities.login.BaseHelpActionActivity;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.fragments.FragmentConfirmationCode;
import com.valvilor.src.ui.fragments.FragmentPhoneVerification;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Holds all auth and login state. Both fragments reach this activity only through their listener
 * interfaces to start verification, submit a code, resend or ask for help.
 */
public class PhoneVerificationActivity extends BaseHelpActionActivity implements
    FragmentPhoneVerification.PhoneVerificationListener, FragmentConfirmationCode.VerificationCodeListener {
    private static final String TAG = "PhoneVerification";

    public static final String EXTRA_USER_LOGIN_ROLES = "login_roles";

    /**
     * The receiver compares the action with this whole string, so a sender must use this exact
     * constant for registration to count as a success.
     */
    public static final String URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION =
        "com.valvilor.src.activities.login.LoginByEmailActivity.UrbanAirshipRegistrationBroadcastReceiver" +
            ".success";
    /**
     * Receiving this action sets mUrbanAirshipRegistrationFailure, which lets getAccountData go on
     * with an empty device token.
     */
    public static final String URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION =
        "com.valvilor.src.activities.login.LoginByEmailActivity.UrbanAirshipRegistrationBroadcastReceiver" +
            ".failure";
    /**
     * Bundle key under which mVerificationInProgress survives activity recreation.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";

    private UrbanAirshipRegistrationBroadcastReceiver mUrbanAirshipRegistrationBroadcastReceiver;
    /**
     * Request codes passed by the two start overloads, so the caller's onActivityResult can tell
     * which flow returned.
     */
    public static final int REQUEST_LAUNCH_LOGIN_OPTIONS_SCREEN = 101;
    public static final int REQUEST_LAUNCH_CONNECT_PHONE = 5432;

    /**
     * Set true once a verification request is issued, and false when Firebase reports completion
     * or failure. It is saved and restored across recreation.
     */
    private boolean mVerificationInProgress = false;
    private FirebaseAuth mAuth;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Token from the latest onCodeSent. resendVerificationCode passes it so Firebase sends a new
     * SMS for the same number.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Set only in onCodeSent. onVerificationCodeAdded builds the credential from it, and
     * onVerificationFailed uses it to decide whether to show the code screen.
     */
    private String mVerificationId;
    private FragmentPhoneVerification fragmentPhoneVerification;
    private FragmentConfirmationCode fragmentConfirmationCode;
    /**
     * Number last submitted. It is passed to the code fragment when that fragment is created, and
     * to LoginOptionsActivity on a 401 user error.
     */
    private String mPhoneNumber = "";

    /**
     * Set by the receiver on a failure broadcast. It is never reset here, so later getAccountData
     * calls also proceed without a channel id.
     */
    private boolean mUrbanAirshipRegistrationFailure;
    /**
     * True while getAccountData is waiting for the push channel id. The receiver checks it to
     * rerun the login when registration reports.
     */
    private boolean mTriedToLogin;

    private LoginRoles loginRoles;
    private School mSchool;
    /**
     * ID token from getIdToken. It is sent to the backend by both putFireBaseToken and
     * loginWithPhone.
     */
    private String mFirebaseToken;

    /**
     * Push channel id sent with loginWithPhone. An empty string is sent when registration failed
     * or timed out.
     */
    private String deviceToken = "";
    /**
     * Created only when getAccountData has to wait. Its pending retry is cancelled by a
     * registration broadcast, by proceeding without a token, and in onDestroy.
     */
    private Handler handler;

    /**
     * Set by the delayed retry, so the rerun of getAccountData proceeds with whatever it has
     * instead of scheduling another wait.
     */
    private boolean uaTimeOut = false;

    /**
     * Login flow. initialize reads the roles extra, and loginWithPhone sends its id.
     */
    public static void start(Activity activity, LoginRoles loginRoles) {
        Intent intent = new Intent(activity, PhoneVerificationActivity.class);
        intent.putExtra(PhoneVerificationActivity.EXTRA_USER_LOGIN_ROLES, loginRoles);
        activity.startActivityForResult(intent, REQUEST_LAUNCH_LOGIN_OPTIONS_SCREEN);
    }

    /**
     * No roles extra is put here, so getParcelableExtra in initialize yields null for loginRoles.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PhoneVerificationActivity.class);
        activity.startActivityForResult(intent, REQUEST_LAUNCH_CONNECT_PHONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ButterKnife.bind(this);

        ValvilorApplication valvilorApplication = ValvilorApplication.getInstance();
        // Read once. The school feeds the analytics event, the school id sent with loginWithPhone,
        // and the school-name comparison after login.
        mSchool = valvilorApplication.getSelectedSchool();

        // Must run before any fragment callback, because it creates mAuth and mCallbacks, which
        // startPhoneNumberVerification uses.
        initialize();
        trackViewSignByPhone();

        // On a fresh start the phone fragment is added. After recreation the fragment manager has
        // already restored it, so it is looked up by tag to avoid adding a duplicate.
        if (savedInstanceState == null) {
            fragmentPhoneVerification = FragmentPhoneVerification.newInstance();
            // Add the fragment
            getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragmentPhoneVerification, FragmentPhoneVerification.class.getName())
                .commit();
        } else {
            fragmentPhoneVerification = (FragmentPhoneVerification) getSupportFragmentManager()
                .findFragmentByTag(FragmentPhoneVerification.class.getName());
        }
    }

    /**
     * The receiver is registered before anything else so a registration broadcast cannot arrive
     * before login state exists. The same callbacks object then serves both the first request and
     * resends.
     */
    public void initialize() {

        // broadcast receiver for urban airship registration
        registerUrbanAirshipBroadcastReceivers();

        loginRoles = getIntent().getParcelableExtra(EXTRA_USER_LOGIN_ROLES);
        mAuth = FirebaseAuth.getInstance();

        // Because these callbacks are reused for resends, each new onCodeSent overwrites
        // mVerificationId and mResendToken with the latest values.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // The phone number was verified without the code being typed in
                // (instant verification or auto-retrieval of the SMS).
                Log.d(TAG, "onVerificationCompleted:" + credential);

                mVerificationInProgress = false;
                // Skips the code screen entirely and goes straight to the Firebase sign-in and
                // token exchange.
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                mVerificationInProgress = false;
                // The phone fragment can still be null here if it was not found by tag after
                // recreation.
                if (fragmentPhoneVerification != null) {
                    fragmentPhoneVerification.showProgressBar(false);
                }

                // The specific exception types are checked first. Anything else falls through
                // either to the code screen or to a plain message toast.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Toast.makeText(PhoneVerificationActivity.this,
                        "Invalid phone number you must provide country code also", Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Log.w(TAG, "FirebaseTooManyRequestsException", e);
                    Toast.makeText(PhoneVerificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseNetworkException) {
                    Log.w(TAG, "FirebaseTooManyRequestsException", e);
                    Toast.makeText(PhoneVerificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (mVerificationId != null) {
                    // Any other failure opens the code screen once a code has been sent, since
                    // mVerificationId is set only in onCodeSent.
                    openCodeConfirmationFragment();
                } else {
                    // No code was ever sent, so the raw Firebase message is the only feedback.
                    Toast.makeText(PhoneVerificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Log.d(TAG, "onCodeSent:" + verificationId);
                if (fragmentPhoneVerification != null) {
                    fragmentPhoneVerification.showProgressBar(false);
                }
                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mResendToken = token;
                // openCodeConfirmationFragment looks the fragment up by tag, so a resend, which
                // fires onCodeSent again, does not stack a second code screen.
                openCodeConfirmationFragment();

            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mVerificationInProgress && validatePhoneNumber()) {
        }
    }

    /**
     * Example: on the first call the channel id is empty and uaTimeOut is false, so a 9000 ms
     * retry is scheduled, nothing has failed yet, and mTriedToLogin becomes true. If a failure
     * broadcast then arrives, the receiver cancels the retry, sets the failure flag and calls back
     * in, which now proceeds with an empty token. If no broadcast arrives, the retry sets
     * uaTimeOut and its rerun proceeds the same way.
     */
    private void getAccountData() {
        PushManager pushManager = UAirship.shared().getPushManager();
        deviceToken = pushManager.getChannelId();
        Log.i(TAG, "devicetoken: " + deviceToken);

        // TextUtils.isEmpty also covers a null channel id, so a null id waits the same way an
        // empty one does.
        if (TextUtils.isEmpty(deviceToken)) {
            if (!uaTimeOut) {
                // Give the push registration some time, then retry without waiting any longer
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uaTimeOut = true;
                        getAccountData();
                    }
                }, 9000);
            }
        }

        boolean pushRegistrationFailed = mUrbanAirshipRegistrationFailure || uaTimeOut ;
        if (!TextUtils.isEmpty(deviceToken) || pushRegistrationFailed) {
            // If we have the device token, or if the registration failed, continue with the login process.
            mTriedToLogin = false;
            // A null id becomes an empty string before it is sent. The pending retry is cancelled
            // so it cannot fire a second backend request.
            if (TextUtils.isEmpty(deviceToken)) {
                deviceToken = "";
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }

            String platform = "android";

            UserService userService = ApiBuilder.getInstance().obtainUserService();

            User mUser = UserWrapper.getLoggedUser();
            // A stored active user with a session token only needs the new Firebase token
            // attached. Otherwise a phone login needs a selected school, and with neither, no
            // request is made.
            if (mUser != null && mUser.isActive() && !TextUtils.isEmpty(mUser.getSessionToken())) {
                // User is already logged in. So call putFireBaseToken
                PutFirebaseTokenCallback firebaseTokenCallback = new PutFirebaseTokenCallback();
                userService.putFireBaseToken(mFirebaseToken).enqueue(firebaseTokenCallback);
            } else if (mSchool != null) {
                // user not logged in so call loginWithPhone
                UserLoginWithPhoneCallback callback = new UserLoginWithPhoneCallback(true);
                // Sends the roles id, the Firebase ID token, the platform, the channel id
                // (possibly empty) and the selected school id.
                userService.loginWithPhone(loginRoles.getId(), mFirebaseToken, platform, deviceToken, mSchool.getId()).enqueue(callback);
            }

        } else {
            mTriedToLogin = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cancelling the handler stops a pending retry from calling getAccountData after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        unregisterBroadcastReceivers();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    /**
     * Times out after 60 seconds. Passing the activity ties the callbacks to this activity's
     * lifecycle, and the result arrives through mCallbacks.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber,        // Phone number to verify
            60,                 // Timeout duration
            TimeUnit.SECONDS,   // Unit of timeout
            this,               // Activity (for callback binding)
            mCallbacks);        // OnVerificationStateChangedCallbacks

        // Set right after the request is issued. The callbacks clear it on completion or failure.
        mVerificationInProgress = true;
    }

    /**
     * Pairs the id from the latest onCodeSent with the typed code, so a code from an earlier SMS
     * is checked against the newest id.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Same request as the first one plus the resend token, so Firebase sends a fresh SMS.
     * mVerificationInProgress is left unchanged.
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber,        // Phone number to verify
            60,                 // Timeout duration
            TimeUnit.SECONDS,   // Unit of timeout
            this,               // Activity (for callback binding)
            mCallbacks,         // OnVerificationStateChangedCallbacks
            token);             // ForceResendingToken from callbacks
    }

    /**
     * Works in two steps. A successful credential sign-in asks for the user's ID token, and only a
     * successful token fetch stores it and moves on to getAccountData. Each failure step hides the
     * code spinner and shows a toast.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success, fetch the ID token of the signed-in user
                        Log.d(TAG, "signInWithCredential:success");
                        FirebaseUser user = task.getResult().getUser();
                        // Passing true forces a fresh token from the server instead of a cached
                        // one.
                        user.getIdToken(true)
                            .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(@NonNull Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        if (task.getResult() != null) {
                                            mFirebaseToken = task.getResult().getToken();
                                        }
                                        // Saved even when the result was null, in which case
                                        // whatever mFirebaseToken already held is stored.
                                        Settings.getInstance().setFireBaseTokenId(mFirebaseToken);
                                        getAccountData();
                                    } else {
                                        if (fragmentConfirmationCode != null) {
                                            fragmentConfirmationCode.showProgressBar(false);
                                        }
                                        Log.w(TAG, "getIdToken:failure", task.getException());
                                        if (task.getException() != null) {
                                            Toast.makeText(PhoneVerificationActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                    } else {
                        if (fragmentConfirmationCode != null) {
                            fragmentConfirmationCode.showProgressBar(false);
                        }
                        // Sign in failed, display a message
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                        // Only these two exception types produce a toast. Any other failure is
                        // just logged after the spinner is hidden.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            Toast.makeText(PhoneVerificationActivity.this,
                                "The Verification Code entered is Invalid, Please Enter Correct Code", Toast.LENGTH_LONG).show();
                        } else if (task.getException() instanceof FirebaseNetworkException) {
                            Toast.makeText(PhoneVerificationActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
    }

    private boolean validatePhoneNumber() {
        return false;
    }

    @Override
    public void onSendConfirmationClicked(String phoneNumber) {
        // Stored before verification starts, because the code fragment created later in onCodeSent
        // is built from mPhoneNumber.
        mPhoneNumber = phoneNumber;
        startPhoneNumberVerification(phoneNumber);
        fragmentPhoneVerification.showProgressBar(true);
    }

    @Override
    public void onNeedHelpClicked() {
        LoginHelpDialog dialog = LoginHelpDialog.createDialog(true, false);
        dialog.show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
    }

    @Override
    public void onVerificationCodeAdded(String verificationCode) {
        if (fragmentConfirmationCode != null) {
            fragmentConfirmationCode.showProgressBar(true);
        }
        // Uses the id from the latest onCodeSent. The spinner is hidden again on any sign-in or
        // token failure.
        verifyPhoneNumberWithCode(mVerificationId, verificationCode);
    }

    @Override
    public void onRensendCodeClicked(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        // A successful resend fires onCodeSent again, which refreshes the id and the token for the
        // next code entry.
        resendVerificationCode(phoneNumber, mResendToken);
    }

    /**
     * Reuses an existing code fragment found by tag, and creates one only the first time.
     * addToBackStack lets Back return to the phone-entry screen.
     */
    private void openCodeConfirmationFragment() {
        fragmentConfirmationCode = (FragmentConfirmationCode) getSupportFragmentManager()
            .findFragmentByTag(FragmentConfirmationCode.class.getName());
        // Check if the fragment is already created
        if (fragmentConfirmationCode == null) {
            fragmentConfirmationCode = FragmentConfirmationCode.newInstance(mPhoneNumber);

            getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragmentConfirmationCode, FragmentConfirmationCode.class.getName())
                .addToBackStack(null)
                .commit();
        }

    }

    /**
     * One receiver instance is registered for both actions, so the single unregisterReceiver call
     * in unregisterBroadcastReceivers removes both.
     */
    private void registerUrbanAirshipBroadcastReceivers() {
        mUrbanAirshipRegistrationBroadcastReceiver = new UrbanAirshipRegistrationBroadcastReceiver();
        IntentFilter urbanAirShipSuccess =
                new IntentFilter(URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION);
        IntentFilter urbanAirShipFailure =
                new IntentFilter(URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION);
        registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipSuccess);
        registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipFailure);
    }

    private void unregisterBroadcastReceivers() {

        // unregisterReceiver throws if the receiver is not registered. Catching the exception lets
        // onDestroy finish its remaining cleanup.
        try {
            if (mUrbanAirshipRegistrationBroadcastReceiver != null) {
                unregisterReceiver(mUrbanAirshipRegistrationBroadcastReceiver);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Callback for attaching the token to an existing session. It clears both spinners on any
     * outcome and, on success, saves the returned user, routes onward and finishes with RESULT_OK.
     */
    private class PutFirebaseTokenCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            if (fragmentConfirmationCode != null) {
                fragmentConfirmationCode.showProgressBar(false);
            }
            if (fragmentPhoneVerification != null) {
                fragmentPhoneVerification.showProgressBar(false);
            }
            UserWrapper userWrapper = response.body();
            UserWrapper.saveLoggedUser(userWrapper);

            ActivityRouter.goToNextScreen(PhoneVerificationActivity.this);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void failure(Throwable exception) {
            if (fragmentConfirmationCode != null) {
                fragmentConfirmationCode.showProgressBar(false);
            }
            if (fragmentPhoneVerification != null) {
                fragmentPhoneVerification.showProgressBar(false);
            }
            UIUtils.showErrorToast(exception);
        }

        private void displaySchoolNameDialog(UserWrapper userWrapper) {
            School newSchool = userWrapper.getUser().getSchool();
            String newSchoolName = null;
            if (newSchool != null) {
                newSchoolName = newSchool.getName();
            }

            String selectedSchoolName = "";
            if (mSchool != null) {
                selectedSchoolName = mSchool.getName();
            }

            String msg = getString(R.string.logging_message, newSchoolName);

            //if the selected schools differ, show a toast
            if (!TextUtils.isEmpty(selectedSchoolName) && !selectedSchoolName.equals(newSchoolName)) {
                Toast.makeText(PhoneVerificationActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Callback for a fresh phone login. Success saves the user, warns when the school differs,
     * signs in the support user, routes and finishes. Failures are mapped to a screen change or a
     * toast.
     */
    private class UserLoginWithPhoneCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        public UserLoginWithPhoneCallback(boolean showErrorMessage) {
            super(showErrorMessage);
        }

        @Override
        protected void success(Response<UserWrapper> response) {
            if (fragmentConfirmationCode != null) {
                fragmentConfirmationCode.showProgressBar(false);
            }
            if (fragmentPhoneVerification != null) {
                fragmentPhoneVerification.showProgressBar(false);
            }
            UserWrapper userWrapper = response.body();
            UserWrapper.saveLoggedUser(userWrapper);

            // Runs before finish so the toast is raised while the activity is still alive.
            displaySchoolNameDialog(userWrapper);
            ValvilorApplication.getInstance().signInIntercomUser(true);

            ActivityRouter.goToNextScreen(PhoneVerificationActivity.this);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void failure(Throwable exception) {
            if (fragmentConfirmationCode != null) {
                fragmentConfirmationCode.showProgressBar(false);
            }
            if (fragmentPhoneVerification != null) {
                fragmentPhoneVerification.showProgressBar(false);
            }
            // Example: HTTP 401 with a message containing "User" opens the login options screen
            // with the roles and number. A 500 with a non-empty message toasts that message. An
            // empty message shows nothing, and a non-HTTP error goes to UIUtils.
            if (exception instanceof HttpCodeFailureException) {
                int code = ((HttpCodeFailureException) exception).getCode();
                String errorMsg = ((HttpCodeFailureException) exception).getErrorMessage();
                if (code == 401 && errorMsg != null && errorMsg.contains("User")) {
                    LoginOptionsActivity.start(
                        PhoneVerificationActivity.this,
                        loginRoles,
                        mPhoneNumber);
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(PhoneVerificationActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            } else {
                UIUtils.showErrorToast(exception);
            }
        }

        /**
         * Example: selected school "A" and returned school "B" show the logging message with "B".
         * With no selected school, the name stays "" and no toast is shown. A null returned school
         * is passed to the message as null.
         */
        private void displaySchoolNameDialog(UserWrapper userWrapper) {
            School newSchool = userWrapper.getUser().getSchool();
            String newSchoolName = null;
            if (newSchool != null) {
                newSchoolName = newSchool.getName();
            }

            String selectedSchoolName = "";
            if (mSchool != null) {
                selectedSchoolName = mSchool.getName();
            }

            String msg = getString(R.string.logging_message, newSchoolName);

            //if the selected schools differ, show a toast
            if (!TextUtils.isEmpty(selectedSchoolName) && !selectedSchoolName.equals(newSchoolName)) {
                Toast.makeText(PhoneVerificationActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Broadcast Receiver for the urban airship registration
     */
    public class UrbanAirshipRegistrationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions cancel any pending retry. Only failure sets the flag, so after a
            // success broadcast getAccountData reads the channel id again.
            if (URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION.equals(action)
                    || URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action)) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                if (URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action)) {
                    mUrbanAirshipRegistrationFailure = true;
                }

                // Reruns the login only if an earlier getAccountData call stopped to wait for
                // registration.
                if (mTriedToLogin) {
                    getAccountData();
                    // Cleared after the rerun, so each waiting attempt is resumed by at most one
                    // broadcast.
                    mTriedToLogin = false;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            // A successful result from that child screen is passed on to this activity's caller.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void trackViewSignByPhone() {
        // An empty string is sent as the school id when no school is selected.
        String schoolId = mSchool != null ? mSchool.getId() : "";
        AnalyticsHelper.getInstance().trackEvent("View Sign In With Phone",
                new Properties()
                        .putValue("School ID", schoolId));

    }
}
