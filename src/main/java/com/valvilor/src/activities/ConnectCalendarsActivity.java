/*
 * Lets the user link or unlink a Google calendar account and a Facebook account from one screen,
 * showing each link's state as a connect or disconnect label. Google linking signs in through
 * GoogleApiClient with the calendar scope and a server auth code, sends that code to the backend,
 * opens the calendar picker, and when the picker returns OK polls sync status until completion
 * finishes the activity. Facebook login, logout and result handling go through
 * FacebookLoginController, and logout asks for confirmation first. The Google flag starts from
 * UserWrapper and is updated by the network callbacks, which also show and dismiss the shared
 * progress dialog.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.valvilor.src.R;
import com.valvilor.src.controllers.FacebookLoginController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.GoogleAuthInfo;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ConnectGoogleService;
import com.valvilor.src.services.callback.AddGoogleAccountCallback;
import com.valvilor.src.services.callback.SyncGoogleCalendarCallback;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.listeners.AddGoogleAccountCallbackListener;
import com.valvilor.src.ui.listeners.SyncGoogleCalendarCallbackListener;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class ConnectCalendarsActivity extends AppCompatHockeyActivity implements View.OnClickListener, SyncGoogleCalendarCallbackListener,
        AddGoogleAccountCallbackListener, FacebookLoginController.FacebookControllerListener, CustomAlertDialog.DialogListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Holds the class object, not a string.
     */
    public static final Class<?> TAG = ConnectCalendarsActivity.class;

    /**
     * Passed to startActivityForResult for the calendar picker; onActivityResult starts sync
     * polling when it comes back with RESULT_OK.
     */
    public static final int REQUEST_FETCH_GOOGLE_CALENDARS = 1000;
    /**
     * Matched only in onActivityResult, where the result intent must carry the code under the
     * "google-api-authentication-code" extra.
     */
    public final static int REQUEST_GOOGLE_API_ACCESS_TOKEN = 1003;
    private final static String CALENDAR_API_SCOPE = "https://www.googleapis.com/auth/calendar";
    /**
     * Given to CustomAlertDialog.build and compared in onPositiveClick, so dialog callbacks can
     * tell this dialog apart from others.
     */
    private final static int FACEBOOK_DISCONNECT_DIALOG_ID = 333;
    private static final int RC_SIGN_IN = 9001;
    View rootContainer;
    private FacebookLoginController facebookController;

    private ProgressDialog progressDialog;

    private ConnectGoogleService connectGoogleService = ApiBuilder.getInstance().obtainConnectGoogleService();
    /**
     * Chooses the branch in connectToGoogle (picker or sign-in) and in disconnectGoogle (delete
     * request or sign-in).
     */
    private boolean isConnectdToGoogle;
    private boolean isConnectedToFacebook;
    /**
     * Non-null only while sync polling runs; cancelSyncCalendarTimerTask sets it back to null.
     */
    private Timer syncCalendarTimer;
    /**
     * These three hold the latest in-flight request callbacks so onDestroy can cancel them.
     */
    private SyncGoogleCalendarCallback syncGoogleCalendarCallbackCallback;
    private AddGoogleAccountCallback addGoogleAccountCallback;
    private DisconnectGoogleAccountCallback disconnectGoogleAccountCallback;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_calendars);
        rootContainer = findViewById(R.id.root_layout);

        // setUIValues needs the layout set above, and facebookController must exist before onStop
        // and onDestroy, which call it without a null check.
        setActionBar();
        setUIActions();
        setUIValues();
        setGoogleSignInClient();
        facebookController = new FacebookLoginController(this, this);
    }

    private void setGoogleSignInClient() {
        // The server auth code requested here is what handleSignInResult later sends to the
        // backend; the calendar scope rides along with the basic email sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(CALENDAR_API_SCOPE))
                .requestServerAuthCode(getString(R.string.google_oauth2_client_id), false)
                .build();

        // enableAutoManage ties connect and disconnect to this activity's lifecycle and sends
        // unresolved failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        facebookController.onDestroy();
        // Stopping the timer first prevents new ticks from enqueuing fresh requests while the
        // pending ones are cancelled below.
        cancelSyncCalendarTimerTask();
        if (syncGoogleCalendarCallbackCallback != null)
            syncGoogleCalendarCallbackCallback.cancel();
        if (addGoogleAccountCallback != null)
            addGoogleAccountCallback.cancel();
        if (disconnectGoogleAccountCallback != null)
            disconnectGoogleAccountCallback.cancel();
    }

    @Override
    public void onStop() {
        // The controller is told about the stop before the activity's own stop runs.
        facebookController.onStop();
        super.onStop();
    }

    private void setUIValues() {
        // Both flags come from values stored by UserWrapper, so the labels reflect the last saved
        // state rather than a live check.
        isConnectedToFacebook = UserWrapper.getFacebookAccount();
        isConnectdToGoogle = UserWrapper.getGoogleCalendarAccount();
        setFacebookPanel(isConnectedToFacebook);
        setGooglePanel(isConnectdToGoogle);
    }


    private void setFacebookPanel(boolean loggedIn) {
        TextView facebookStatusView = (TextView) findViewById(R.id.connect_facebook_status);
        // A linked account shows the disconnect label, since that is what a tap on it will do.
        if (loggedIn)
            facebookStatusView.setText(getString(R.string.settings_disconnect_list_item));
        else
            facebookStatusView.setText(getString(R.string.settings_connect_list_item));
    }

    private void setGooglePanel(boolean loggedIn) {
        TextView googleStatusView = (TextView) findViewById(R.id.connect_google_status);
        if (loggedIn)
            googleStatusView.setText(getString(R.string.settings_disconnect_list_item));
        else
            googleStatusView.setText(getString(R.string.settings_connect_list_item));
    }


    @Override
    public void onPositiveClick(int dialog) {
        // Only the Facebook disconnect dialog triggers logout; any other id is ignored.
        if (dialog == FACEBOOK_DISCONNECT_DIALOG_ID)
            facebookController.logoutFromFacebook();
    }

    @Override
    public void onNegativeClick(int dialog) {

    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        String title = getString(R.string.activity_title_connect_calendars);

        // Showing only the custom view hides the default title; the custom layout supplies its own
        // title, a hidden done button and a back button routed to onClick.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        titleView.setText(title);

        View actionBarCustomView = actionBar.getCustomView();
        actionBarCustomView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
        actionBarCustomView.findViewById(R.id.actionbar_back_button).setOnClickListener(this);
    }

    private void setUIActions() {
        findViewById(R.id.connect_google_calendar).setOnClickListener(this);
        findViewById(R.id.connect_facebook).setOnClickListener(this);
        // The Google row and its status label get separate routes in onClick: the row connects or
        // opens the picker, the label disconnects.
        findViewById(R.id.connect_google_status).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connect_facebook:
                // Only the Facebook branch checks connectivity before acting.
                if (ValvilorApplication.isNetworkAvailable())
                    connectToFacebook();
                else
                    UIUtils.showSnackBar(rootContainer, getString(R.string.no_internet_connection), SkinUtil.getColor(SkinUtil.SECONDARY));
                break;
            case R.id.connect_google_status:
                disconnectGoogle();
                break;
            case R.id.connect_google_calendar:
                connectToGoogle();
                break;
            case R.id.actionbar_back_button:
                finish();
                break;
        }
    }

    private void connectToGoogle() {
        // A linked account goes straight to the calendar picker; otherwise sign-in starts and its
        // result arrives in onActivityResult under RC_SIGN_IN.
        if (isConnectdToGoogle) {
            Intent intent = new Intent(ConnectCalendarsActivity.this, GoogleCalendarsActivity.class);
            startActivityForResult(intent, REQUEST_FETCH_GOOGLE_CALENDARS);
        } else {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }


    private void disconnectGoogle() {
        // When not linked, tapping the label starts the same sign-in as connectToGoogle.
        if (isConnectdToGoogle) {
            showProgressDialog(R.string.facebook_connecting_progress_message);
            disconnectGoogleAccountCallback = new DisconnectGoogleAccountCallback();
            // The delete result is handled in DisconnectGoogleAccountCallback, which also
            // dismisses the dialog shown above.
            connectGoogleService.deleteGoogleAccount().enqueue(disconnectGoogleAccountCallback);
        } else {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    private void connectToFacebook() {
        // Reads UserWrapper each time instead of isConnectedToFacebook, which is set only in
        // setUIValues.
        Boolean connected = UserWrapper.getFacebookAccount();
        if (!connected)
            facebookController.loginToFacebook();
        else
            showDisconnectDialog();
    }

    private void showDisconnectDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog.Builder().setMessage(R.string.disconnect_facebook_account).setPositiveButton(R.string.settings_disconnect_list_item).setNegativeButton(R.string.cancel).build(FACEBOOK_DISCONNECT_DIALOG_ID);
        dialog.show(getSupportFragmentManager(), "FACEBOOK_DISCONNECT_DIALOG");
    }


    private void cancelSyncCalendarTimerTask() {
        if (syncCalendarTimer != null) {
            // cancel stops future ticks and purge drops the cancelled task; a request already
            // enqueued by an earlier tick can still complete. Nulling the field makes a repeated
            // call a no-op.
            syncCalendarTimer.cancel();
            syncCalendarTimer.purge();
            syncCalendarTimer = null;
        }
    }


    @Override
    public void onAddGoogleAccountSuccess() {
        // After the backend accepts the auth code, the picker opens; its OK result then starts
        // sync polling.
        dismissProgressDialog();
        isConnectdToGoogle = true;
        setGooglePanel(true);
        Intent intent = new Intent(ConnectCalendarsActivity.this, GoogleCalendarsActivity.class);
        startActivityForResult(intent, REQUEST_FETCH_GOOGLE_CALENDARS);
    }

    @Override
    public void onAddGoogleAccountFailure() {
        dismissProgressDialog();
        isConnectdToGoogle = false;
        // Revoking needs a connected client, so it is skipped otherwise; this undoes the grant
        // made at sign-in.
        if (mGoogleApiClient.isConnected())
            revokeAccess();

    }

    @Override
    public void onSyncGoogleCalendarSuccess(boolean completed) {
        // completed false leaves the timer running, so the next tick checks again; true stops
        // polling and closes the screen.
        if (completed) {
            cancelSyncCalendarTimerTask();
            finish();
        }
    }


    @Override
    public void onSyncGoogleCalendarFailure() {
        // Failure stops polling and clears the dialog but keeps the activity open.
        cancelSyncCalendarTimerTask();
        dismissProgressDialog();
    }


    @Override
    public void showProgressDialog(int messageId) {
        // Each call builds a new dialog and replaces the field, so dismissProgressDialog reaches
        // only the most recent one.
        progressDialog = new SkinableProgressDialog(this);
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // The null check covers callbacks that arrive before any dialog was shown.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onFacebookConnectionChanged(boolean connected) {
        // Only the label changes; isConnectedToFacebook keeps its value from setUIValues.
        setFacebookPanel(connected);
    }

    @Override
    public void onProfileLoaded(Profile profile) {

    }

    /**
     * Polls the sync status every 3000 ms, with the first check right away. The callback decides
     * when to stop: finish on completion, or cancel on failure. The body runs on the Timer thread,
     * and each tick replaces the callback field, so onDestroy can only cancel the latest request
     * before it stops the timer.
     */
    private void syncGoogleCalendar() {
        showProgressDialog(R.string.google_connecting_progress_message);
        syncCalendarTimer = new Timer();
        syncCalendarTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                syncGoogleCalendarCallbackCallback = new SyncGoogleCalendarCallback(ConnectCalendarsActivity.this, true);
                connectGoogleService.checkSyncGoogleCalendarStatus().enqueue(syncGoogleCalendarCallbackCallback);
            }
        }, 0, 3000);
    }


    /**
     * Call After fetching the Authentication Code  For Google APIs for example Calendar APIs
     *
     * @param authenticationCode generated Authentication Code By Google
     */
    public void onFetchGoogleAPIAccessToken(String authenticationCode) {
        // TextUtils.isEmpty treats null and "" alike; either way no request is sent and the dialog
        // from handleSignInResult is dismissed.
        if (TextUtils.isEmpty(authenticationCode)) {
            dismissProgressDialog();
        } else {
            GoogleAuthInfo googleAuthInfo = new GoogleAuthInfo();
            googleAuthInfo.setAuthenticationCode(authenticationCode);
            // A new callback replaces any earlier one, so onDestroy cancels only this latest
            // request.
            addGoogleAccountCallback = new AddGoogleAccountCallback(ConnectCalendarsActivity.this);
            connectGoogleService.addGoogleAccount(googleAuthInfo.getAuthenticationCode()).enqueue(addGoogleAccountCallback);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A null result, or a cancelled or failed sign-in, falls through to the permission toast.
        if (result != null && result.isSuccess()) {
            showProgressDialog(R.string.google_connecting_progress_message);
            GoogleSignInAccount acct = result.getSignInAccount();
            // The code exists because requestServerAuthCode was set in setGoogleSignInClient; a
            // null value is handled by onFetchGoogleAPIAccessToken.
            String authCode = acct.getServerAuthCode();
            onFetchGoogleAPIAccessToken(authCode);
        } else {
            String applicationName = getResources().getString(R.string.app_name);
            // The app name is formatted into the message string as its argument.
            Toast.makeText(this, getString(R.string.google_calendar_permission_popup, applicationName), Toast.LENGTH_LONG).show();
        }
    }

    private void revokeAccess() {
        // The revoke outcome is ignored; local state was already reset by the caller.
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {}
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook controller first, since its login result also lands
        // here under its own request code.
        facebookController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in results are handled whatever the result code, so a cancelled sign-in still
        // reaches handleSignInResult and shows the toast.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        // Non-OK results from the picker or token request are ignored, leaving the screen as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FETCH_GOOGLE_CALENDARS) {
                syncGoogleCalendar();
            } else if (requestCode == REQUEST_GOOGLE_API_ACCESS_TOKEN) {
                String authenticationCode = data.getStringExtra("google-api-authentication-code");
                onFetchGoogleAPIAccessToken(authenticationCode);
            }
        }
    }


    /**
     * As an inner class it updates the activity's fields and views directly from the response
     * callback.
     */
    private class DisconnectGoogleAccountCallback extends ApiBuilder.CancelableCallback<Void> {

        @Override
        protected void success(Response<Void> response) {
            dismissProgressDialog();
            setGooglePanel(false);
            isConnectdToGoogle = false;
            // Cancelling the poll callback and timer keeps a pending sync result from finishing
            // the activity after the account is gone.
            if (syncGoogleCalendarCallbackCallback != null) {
                syncGoogleCalendarCallbackCallback.cancel();
            }
            cancelSyncCalendarTimerTask();
            if (mGoogleApiClient.isConnected())
                revokeAccess();
            // Persisting false means the next setUIValues reads the account as unlinked.
            UserWrapper.saveGoogleCalendarAccount(false);
        }

        @Override
        protected void failure(Throwable t) {
            // On failure only the dialog is dismissed; the flag, label and stored value stay
            // linked.
            dismissProgressDialog();
        }
    }
}
