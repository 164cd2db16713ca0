/*
 * Runs the calendar step of onboarding: three buttons, each gated by a network check, start
 * Google, start Facebook, or skip. Google sign-in comes back through onActivityResult, its auth
 * code is posted to the server, and success opens GoogleCalendarsActivity, whose RESULT_OK returns
 * here. Facebook reports back through onFacebookConnectionChanged. Both connect paths end in
 * completeSocialStep, which reloads the user and chains the skip request when the stored status is
 * still the social step. Reload and skip both end in routeOn. The callback fields mark requests in
 * flight: each is cleared in its own callback and cancelled in onStop.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Profile;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.FacebookLoginController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ConnectGoogleService;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.services.callback.AddGoogleAccountCallback;
import com.valvilor.src.ui.listeners.AddGoogleAccountCallbackListener;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import retrofit2.Response;

/**
 * The "connect calendar" step of the onboarding checklist. It connects Google (sign-in for a
 * server auth code, {@link ConnectGoogleService#addGoogleAccount}, then calendar selection in
 * {@link GoogleCalendarsActivity} in onboarding mode) or Facebook ({@link FacebookLoginController}),
 * the same way {@link ConnectCalendarsActivity} does from settings. Once a calendar is connected,
 * or the user skips, the social step is closed on the server and the user is routed on by status.
 */
public class ConnectSocialCaledarActivity extends AppCompatHockeyActivity implements
        AddGoogleAccountCallbackListener, FacebookLoginController.FacebookControllerListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Requested next to the email so that the server auth code is issued for calendar access as
     * well.
     */
    private static final String CALENDAR_API_SCOPE = "https://www.googleapis.com/auth/calendar";
    /**
     * Request code for the Google sign-in intent; onActivityResult matches it to send the result
     * to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 9002;
    /**
     * Login status meaning the server still waits on this step; GetUserCallback compares the
     * reloaded status against it.
     */
    private static final String STATUS_CONNECT_SOCIAL = "connect-social";

    private View rootContainer;
    private TextView googleStatusView;
    private TextView facebookStatusView;
    /**
     * One dialog is shared by every request here; it stays up across the reload-then-skip chain
     * until routeOn or a failure dismisses it.
     */
    private ProgressDialog progressDialog;

    private FacebookLoginController facebookController;
    private GoogleApiClient mGoogleApiClient;
    private ConnectGoogleService connectGoogleService = ApiBuilder.getInstance().obtainConnectGoogleService();
    private UserService userService = ApiBuilder.getInstance().obtainUserService();

    /**
     * Kept only so onStop can cancel a pending add-account request; unlike the two fields below,
     * it does not block a second attempt.
     */
    private AddGoogleAccountCallback addGoogleAccountCallback;
    /**
     * Non-null while the request is pending; completeSocialStep and skipSocialStep read both
     * fields to ignore repeat taps.
     */
    private GetUserCallback getUserCallback;
    private SkipSocialCallback skipSocialCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_social_calendar);
        rootContainer = findViewById(R.id.root_layout);
        googleStatusView = (TextView) findViewById(R.id.connect_social_google_status);
        facebookStatusView = (TextView) findViewById(R.id.connect_social_facebook_status);
        progressDialog = new SkinableProgressDialog(this);

        setActionBar();
        setUIActions();
        setUIValues();
        setGoogleSignInClient();
        // Created after the views are set up, because its listener methods update the Facebook
        // panel; onStop, onDestroy and onActivityResult forward to it.
        facebookController = new FacebookLoginController(this, this);
        AnalyticsHelper.getInstance().trackEvent("View Connect Calendar Screen");
    }

    /**
     * Same sign-in request as the settings screen, so the server receives the same kind of auth
     * code for the app's OAuth client.
     */
    private void setGoogleSignInClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(CALENDAR_API_SCOPE))
                .requestServerAuthCode(getString(R.string.google_oauth2_client_id), false)
                .build();

        // enableAutoManage connects and disconnects the client with this activity's lifecycle and
        // sends unresolved connection errors to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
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
        titleView.setText(R.string.activity_title_connect_calendars);
        // Each panel has its own button, so the bar's done button is hidden.
        customView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setUIActions() {
        findViewById(R.id.connect_social_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, checkNetwork shows a snackbar and returns false, so no sign-in or
                // request starts.
                if (checkNetwork()) {
                    connectToGoogle();
                }
            }
        });
        findViewById(R.id.connect_social_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    connectToFacebook();
                }
            }
        });
        findViewById(R.id.connect_social_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    AnalyticsHelper.getInstance().trackEvent("Skip Connect Calendar");
                    // Skipping calls the server directly, without the user reload that
                    // completeSocialStep does first.
                    skipSocialStep();
                }
            }
        });
    }

    private void setUIValues() {
        int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();
        googleStatusView.setTextColor(primaryColor);
        facebookStatusView.setTextColor(primaryColor);
        ((TextView) findViewById(R.id.connect_social_skip)).setTextColor(primaryColor);
        // The panels start from the stored account flags, so an account linked earlier already
        // reads "connected".
        setGooglePanel(UserWrapper.getGoogleCalendarAccount());
        setFacebookPanel(UserWrapper.getFacebookAccount());
    }

    private void setGooglePanel(boolean connected) {
        googleStatusView.setText(connected ? R.string.connected : R.string.connect);
    }

    private void setFacebookPanel(boolean connected) {
        facebookStatusView.setText(connected ? R.string.connected : R.string.connect);
    }

    private boolean checkNetwork() {
        if (ValvilorApplication.isNetworkAvailable()) {
            return true;
        }
        UIUtils.showSnackBar(rootContainer, getString(R.string.no_internet_connection), SkinUtil.getColor(SkinUtil.SECONDARY));
        return false;
    }

    @Override
    protected void onStop() {
        facebookController.onStop();
        // Nulling each field after cancelling lets completeSocialStep and skipSocialStep run again
        // when the screen comes back; otherwise their guards would block them for good.
        if (addGoogleAccountCallback != null) {
            addGoogleAccountCallback.cancel();
            addGoogleAccountCallback = null;
        }
        if (getUserCallback != null) {
            getUserCallback.cancel();
            getUserCallback = null;
        }
        if (skipSocialCallback != null) {
            skipSocialCallback.cancel();
            skipSocialCallback = null;
        }
        // Dismissed here because the cancelled callbacks will not get to dismiss it.
        dismissProgressDialog();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super, so the controller is released last.
        facebookController.onDestroy();
    }

    /**
     * An account that is already connected goes straight to picking its calendars.
     */
    private void connectToGoogle() {
        if (UserWrapper.getGoogleCalendarAccount()) {
            GoogleCalendarsActivity.start(this, true);
        } else {
            // The result comes back in onActivityResult under RC_SIGN_IN.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * A Facebook account that is already connected completes the step as it is.
     */
    private void connectToFacebook() {
        if (UserWrapper.getFacebookAccount()) {
            completeSocialStep();
        } else {
            // The outcome arrives in onFacebookConnectionChanged.
            facebookController.loginToFacebook();
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A null or failed result, such as a cancelled sign-in, only shows the permission toast
        // with the app name.
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            String authCode = account != null ? account.getServerAuthCode() : null;
            // The email is saved even when the auth code turns out to be missing below.
            if (account != null && !TextUtils.isEmpty(account.getEmail())) {
                UserWrapper.saveGoogleAccountEmail(account.getEmail());
            }
            // Without an auth code the server has nothing to exchange, so this follows the failure
            // path, which also revokes access.
            if (TextUtils.isEmpty(authCode)) {
                onAddGoogleAccountFailure();
                return;
            }
            showProgressDialog(R.string.google_connecting_progress_message);
            // The callback gets this activity as its listener.
            addGoogleAccountCallback = new AddGoogleAccountCallback(this);
            connectGoogleService.addGoogleAccount(authCode).enqueue(addGoogleAccountCallback);
        } else {
            String applicationName = getString(R.string.app_name);
            Toast.makeText(this, getString(R.string.google_calendar_permission_popup, applicationName), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAddGoogleAccountSuccess() {
        dismissProgressDialog();
        setGooglePanel(true);
        // Onboarding mode: the selection is saved without waiting for the sync, and RESULT_OK
        // comes back with ConnectCalendarsActivity.REQUEST_FETCH_GOOGLE_CALENDARS.
        GoogleCalendarsActivity.start(this, true);
    }

    @Override
    public void onAddGoogleAccountFailure() {
        dismissProgressDialog();
        setGooglePanel(false);
        // Revoking clears the Google grant so the next sign-in asks for access again; it is only
        // attempted while the client is connected.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
        }
    }

    @Override
    public void onProfileLoaded(Profile profile) {
    }

    @Override
    public void onFacebookConnectionChanged(boolean connected) {
        setFacebookPanel(connected);
        // A disconnect only updates the panel; only a connect moves the step on.
        if (connected) {
            completeSocialStep();
        }
    }

    @Override
    public void showProgressDialog(int messageId) {
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded first so the Facebook SDK can pick out its own login result.
        facebookController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Handled whatever the resultCode is; success is read from the sign-in result itself.
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (requestCode == ConnectCalendarsActivity.REQUEST_FETCH_GOOGLE_CALENDARS
                && resultCode == Activity.RESULT_OK) {
            AnalyticsHelper.getInstance().trackEvent("Connect Google Calendar");
            completeSocialStep();
        }
    }

    /**
     * A calendar is connected: the user is reloaded, and if the server still waits on the social
     * step it is closed there before routing on.
     */
    private void completeSocialStep() {
        // Stops a second run, for example a Facebook connect arriving while a reload or skip is
        // still pending.
        if (getUserCallback != null || skipSocialCallback != null) {
            return;
        }
        // The dialog stays up through the whole chain until routeOn or a failure.
        showProgressDialog(R.string.please_wait);
        getUserCallback = new GetUserCallback();
        userService.getUser().enqueue(getUserCallback);
    }

    private void skipSocialStep() {
        // A repeat tap while the skip request is pending is ignored.
        if (skipSocialCallback != null) {
            return;
        }
        showProgressDialog(R.string.please_wait);
        skipSocialCallback = new SkipSocialCallback();
        userService.skipSocialVerification().enqueue(skipSocialCallback);
    }

    private void routeOn(String status) {
        dismissProgressDialog();
        // Set before the router runs and before finish, so an opener that started this screen for
        // a result sees it completed.
        setResult(RESULT_OK);
        ActivityRouter.redirectUserToRightScreenAfterLogin(status, this);
        finish();
    }

    /**
     * The router opens the checklist with a plain start. The checklist that opened this screen is
     * brought back instead (it reads the new status in onNewIntent), so no stale copy stays
     * behind it.
     */
    @Override
    public void startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        // Only the checklist gets these flags; every other target starts unchanged.
        if (component != null && OnboardingProcessActivity.class.getName().equals(component.getClassName())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        super.startActivity(intent);
    }

    private class GetUserCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            // Cleared first so a later completeSocialStep is not blocked, but skipSocialCallback
            // is set at once when the skip is chained.
            getUserCallback = null;
            UserWrapper userWrapper = response.body();
            if (userWrapper != null && userWrapper.getUser() != null) {
                // A body without a user leaves the stored user as it was; the status is read from
                // storage either way.
                UserWrapper.saveLoggedUser(userWrapper);
            }
            String status = UserWrapper.getLoginStatus();
            // Example: the stored status is "connect-social", so the skip request is chained with
            // the dialog still up. Any other status routes on at once.
            if (STATUS_CONNECT_SOCIAL.equals(status)) {
                skipSocialCallback = new SkipSocialCallback();
                userService.skipSocialVerification().enqueue(skipSocialCallback);
            } else {
                routeOn(status);
            }
        }

        @Override
        protected void failure(Throwable throwable) {
            getUserCallback = null;
            dismissProgressDialog();
            // The field is already null, so the user can tap again to retry.
            UIUtils.showErrorToast(throwable);
        }
    }

    private class SkipSocialCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            skipSocialCallback = null;
            UserWrapper userWrapper = response.body();
            User user = userWrapper != null ? userWrapper.getUser() : null;
            // With no user in the body, routing uses the status stored earlier.
            if (user != null) {
                UserWrapper.saveUser(user);
                UserWrapper.updateLoginStatus(user.getStatus());
            }
            routeOn(UserWrapper.getLoginStatus());
        }

        @Override
        protected void failure(Throwable throwable) {
            skipSocialCallback = null;
            dismissProgressDialog();
            // Clearing the field earlier lets Skip or a connect be tried again.
            UIUtils.showErrorToast(throwable);
        }
    }
}
