/*
 * Runs a single sign-on login inside an embedded WebView. When the identity provider lands on one
 * of two callback pages, injected JavaScript reads the token from the page's first pre element and
 * hands it through a JavaScript interface back to the UI thread. The token is then posted to the
 * schools service together with the push channel id. If that id is not yet available, the login
 * waits for a registration broadcast or a 9-second timer, whichever comes first. A success
 * response saves the user and routes onward, and a failure shows an error and closes the screen,
 * while a Play services client gathers the last known location whenever the activity is started.
 */
package com.valvilor.src.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SchoolsService;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.UIUtils;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class WebViewLoginWithShibbolethAuthenticationActivity extends EmbeddedBrowserActivity
        implements EmbeddedBrowserActivity.EmbeddedBrowserAPICalls, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, LoginHelpDialog.DialogListener {
    /**
     * Action strings matched by the inner receiver; both success and failure release a login that
     * is waiting for a push channel id.
     */
    public static final String URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION = "com.valvilor.src.activities.login.WebViewLoginWithShibbolethAuthenticationActivity.UrbanAirshipRegistrationBroadcastReceiver.success";
    public static final String URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION = "com.valvilor.src.activities.login.WebViewLoginWithShibbolethAuthenticationActivity.UrbanAirshipRegistrationBroadcastReceiver.failure";
    /**
     * Placeholder page shown in place of the callback page while the login request runs.
     */
    private static final String WAIT_MESSAGE_HTML_CONTENT = "<html><head><title>Please wait</title></head><body><h1>Please wait...</h1></body></html>";
    /**
     * Path suffixes of the two callback pages; onPageFinished looks for them anywhere in a URL,
     * while isAuthenticationCallbackUrl requires them right after the fixed host prefix.
     */
    private static final String AUTHENTICATION_SHIBBOLETH_REDIRECT_URL = "saml/acs";
    private static final String AUTHENTICATION_ADFS_REDIRECT_URL = "auth/wsfed/callback";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * requestLocationPermissions.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 133;
    private ProgressDialog progressDialog;
    private SchoolsService loginWithShibbolethService = ApiBuilder.getInstance().obtainSchoolsService();
    private ApiBuilder.CancelableCallback schoolLoginWithShibbolethService;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last known device location; stays null while permission is missing or no fix exists.
     */
    private Location mLocation;
    private School mSchool;
    private String deviceToken = "";
    /**
     * Token taken from the callback page, kept so the timer and the receiver can retry the login
     * with it.
     */
    private String authToken;
    private UrbanAirshipRegistrationBroadcastReceiver mUrbanAirshipRegistrationBroadcastReceiver;
    /**
     * Set once a failure broadcast arrives; from then on a login with no channel id goes ahead
     * without waiting.
     */
    private boolean mUrbanAirshipRegistrationFailure;
    /**
     * True while a login is parked waiting for the channel id; the receiver only resumes the login
     * when it is set.
     */
    private boolean mTriedToLogin;
    /**
     * Holds the timer of the latest wait; clearing its callbacks cancels the pending timeout.
     */
    private Handler handler;
    /**
     * Becomes true when the 9-second wait expires and is never reset, so later login attempts in
     * this activity do not wait again.
     */
    private boolean uaTimeOut = false;

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.d(TAG, "onConnected");
        // getLastLocation reads a location only if permission has been granted by now.
        getLastLocation();
    }

    private void getLastLocation() {
        if (checkLocationPermission()) {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.d(TAG, "onConnectionFailed");
    }


    @Override
    public void onLocationChanged(Location location) {
        Logger.d(TAG, "onLocationChanged");
        mLocation = location;
    }

    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, WebViewLoginWithShibbolethAuthenticationActivity.class);
        starter.putExtra("WEB_CONTENT_URL_BUNDLE_KEY", url);
        starter.putExtra("TITLE_BUNDLE_KEY", title);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag already holds while the superclass's onCreate
        // runs.
        isFromSSOWebView = true;
        super.onCreate(savedInstanceState);
        // With overview mode and wide viewport off, pages are laid out at the WebView's own width
        // rather than shrunk to fit a wide viewport.
        browser.getSettings().setLoadWithOverviewMode(false);
        browser.getSettings().setUseWideViewPort(false);

        embeddedBrowserAPICalls = this;
        // Removes cookies, cache and history, so nothing from an earlier sign-in is carried into
        // this one.
        clearWebViewCookies();
        // The injected script calls the interface by the name _WebViewLoginWithShibboleth, so it
        // must be attached before a callback page finishes.
        addJavascriptInterface();
        init();
        setActionBar();
        // Returning true marks each console message as handled, so page console output is not
        // logged.
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return true;
            }
        });

        // On Android 6.0 and up this may show the prompt; the answer comes back in
        // onRequestPermissionsResult.
        requestLocationPermissions();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_embedded_browser_sso;
    }

    private void init() {
        // Built here but connected only in onStart and disconnected in onStop; results arrive in
        // onConnected and onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // May be null; setActionBar and the help callbacks then skip their school-specific work.
        mSchool = ValvilorApplication.getInstance().getSelectedSchool();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerUrbanAirshipBroadcastReceivers();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items added; the only action handled is the home arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so none reaches the superclass; only home has an effect, acting
        // as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    private void setActionBar() {
        // Without a selected school the toolbar is never installed as action bar.
        if (mSchool != null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_actionbar_back);
            int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();
            ActionBar actionBar = getSupportActionBar();

            // DISPLAY_SHOW_CUSTOM alone turns off the standard title, so the school name goes into
            // the custom view's title field instead.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_web_view_sso);
            actionBar.setDisplayHomeAsUpEnabled(true);
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
            TextView helpView = (TextView) actionBar.getCustomView().findViewById(R.id.help_text);
            titleView.setText(mSchool.getName());
            // mutate gives this drawable its own state, so the tint applied next leaves other uses
            // of the same resource unchanged.
            upArrow.mutate();
            upArrow.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            helpView.setOnClickListener(this);
        }

    }

    private void requestLocationPermissions() {
        // Runtime permission requests exist only from Android 6.0; older versions grant at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkLocationPermission()) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_LOCATION_PERMISSION);
            }
        }
    }

    private boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty result array means the request was interrupted; then, as on denial, no
            // location is read.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // If the client is not connected yet, onConnected reads the location later
                // instead.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                    getLastLocation();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void clearWebViewCookies() {
        browser.clearCache(true);
        browser.clearHistory();
        WebSettings webSettings = browser.getSettings();
        // Turning off saved form data and passwords keeps what is typed into the sign-in page from
        // being stored by the WebView.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // removeAllCookies runs asynchronously with no callback here; flush then writes the
            // cookie store out.
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
            android.webkit.CookieManager.getInstance().flush();
        } else {
            // Before Lollipop, cookie changes go through CookieSyncManager, and sync pushes the
            // removal to storage.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    // Reads the callback page's <pre> content and hands it to the JavaScript interface.
    private void getTokenViaJavaScript() {
        String js = "javascript:";
        js += "var _auth_token;";
        js += "var _auth_token = document.getElementsByTagName('pre')[0].innerHTML;";
        js += "_WebViewLoginWithShibboleth.setAuthenticationToken(_auth_token);";
        // Loading a javascript: URL runs the script inside the current page instead of navigating
        // away.
        browser.loadUrl(js);
    }

    private void addJavascriptInterface() {
        // Only methods annotated with JavascriptInterface on the inner class are reachable from
        // page scripts.
        browser.addJavascriptInterface(new JavascriptInterface(), "_WebViewLoginWithShibboleth");
    }

    private boolean isAuthenticationCallbackUrl(String url) {
        // Requires the URL to begin with the fixed host followed by one of the two callback paths;
        // a null URL is rejected.
        return url != null
                && (url.startsWith("https://campus.example/" + AUTHENTICATION_SHIBBOLETH_REDIRECT_URL)
                || url.startsWith("https://campus.example/" + AUTHENTICATION_ADFS_REDIRECT_URL));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Each branch, including the last line, returns false, so the WebView loads every URL
        // itself, callback pages included.
        if (("https://campus.example/" + AUTHENTICATION_SHIBBOLETH_REDIRECT_URL).equals(url)) {
            return false;
        }
        if (("https://campus.example/" + AUTHENTICATION_ADFS_REDIRECT_URL).equals(url)) {
            return false;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // contains matches the path anywhere in the URL; the JavaScript interface repeats a
        // stricter check before using the token.
        if (url != null && (url.contains(AUTHENTICATION_SHIBBOLETH_REDIRECT_URL) || url.contains(AUTHENTICATION_ADFS_REDIRECT_URL))) {
            getTokenViaJavaScript();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart()");
        Logger.d(TAG, "onStart()");
        // Connecting is asynchronous; onConnected or onConnectionFailed reports the outcome.
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void onStop() {
        Logger.d(TAG, "onStop()");
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Page scripts call these methods on a WebView background thread, not on the UI thread.
     */
    public class JavascriptInterface {
        @SuppressWarnings("unused")
        @android.webkit.JavascriptInterface
        public void setAuthenticationToken(final String authenticationTokenExpression) {
            // Moves to the UI thread because getUrl, loadData and the login code touch the WebView
            // and activity state.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The token is accepted only while the page now shown is a callback URL; any
                    // other call is ignored.
                    if (authenticationTokenExpression == null
                            || !isAuthenticationCallbackUrl(browser.getUrl())) {
                        return;
                    }
                    // Takes the first quoted value after "token": for pre content
                    // {"token":"abc123","id":5} group 1 is abc123; with no match the token stays
                    // empty and is still sent.
                    String tokenRegex = "\"token\":\"(.*?)\"";
                    Pattern tokenPattern = Pattern.compile(tokenRegex);
                    Matcher tokenMatcher = tokenPattern.matcher(authenticationTokenExpression);
                    String authenticationToken = "";

                    if (tokenMatcher.find()) {
                        authenticationToken = tokenMatcher.group(1).trim();
                    }

                    // Stored before the login call so a delayed retry from the timer or the
                    // receiver sends the same token.
                    authToken = authenticationToken;
                    // Replaces the callback page and its token text with the wait page.
                    browser.loadData(WAIT_MESSAGE_HTML_CONTENT, "text/html", "utf-8");
                    loginWithShibbolethAuth(authToken);
                }
            });
        }
    }

    private void loginWithShibbolethAuth(String token) {
        String platform = "android";
        String source = "shibboleth";
        PushManager mPushManager = UAirship.shared().getPushManager();
        deviceToken = mPushManager.getChannelId();
        Log.i(TAG, "devicetoken: " + deviceToken);
        // Trace with no channel id: the first call posts the 9-second timer, sets mTriedToLogin
        // and returns. A registration broadcast cancels the timer and calls again; if the timer
        // fires first it sets uaTimeOut and calls again, which skips the wait and sends an empty
        // device token.
        if (TextUtils.isEmpty(deviceToken)) {
            // Wait for the push channel registration before logging in without a device token.
            if (!uaTimeOut) {
                // A new Handler per wait; only the newest is referenced, so later cancels reach
                // only its timer.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uaTimeOut = true;
                        // The retry no longer parks, so the flag is cleared and the receiver will
                        // not start a second login.
                        mTriedToLogin = false;
                        loginWithShibbolethAuth(authToken);
                    }
                }, 9000);
            }
            // After a failure broadcast the timer just posted is cancelled at once and the login
            // goes ahead with no device token.
            if (mUrbanAirshipRegistrationFailure || uaTimeOut) {
                deviceToken = "";
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                Log.i(TAG, "devicetoken_failure: " + deviceToken);

            } else {
                // Parks the login; the receiver resumes it when registration ends, or else the
                // timer does after 9 seconds.
                mTriedToLogin = true;
                return;
            }
        }
        // Kept in a field so onDestroy can cancel the request.
        schoolLoginWithShibbolethService = new SchoolLoginWithShibbolethServiceCallback();
        // Sends the channel id, which may be empty, the fixed platform, the extracted token and
        // the fixed source.
        loginWithShibbolethService.loginWithShibbolethAuthenticationMethod(deviceToken, platform,
                token, source)
                .enqueue(schoolLoginWithShibbolethService);
    }


    private class SchoolLoginWithShibbolethServiceCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
            }
            UserWrapper loggedUser = response.body();
            // The returned user is saved before routing, so the next screen can read it.
            UserWrapper.saveLoggedUser(loggedUser);
            ValvilorApplication.getInstance().signInIntercomUser(true);
            // RESULT_OK is set before finish so a caller waiting for a result sees success; finish
            // does not end this method, so routing still runs next.
            setResult(RESULT_OK);
            WebViewLoginWithShibbolethAuthenticationActivity.this.finish();
            ActivityRouter.goToNextScreen(WebViewLoginWithShibbolethAuthenticationActivity.this);
        }

        @Override
        protected void failure(Throwable t) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
            }

            // Any failure closes the screen with an error toast; the login is not retried.
            UIUtils.showErrorToast(t);
            WebViewLoginWithShibbolethAuthenticationActivity.this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar help text uses this listener; the help dialog reports the chosen option
        // through the four callbacks below.
        switch (view.getId()) {
            case R.id.help_text:
                LoginHelpDialog dialog = LoginHelpDialog.createDialog();
                dialog.show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
                break;
        }
    }

    @Override
    public void onForgotPaswdlick() {
        Toast.makeText(this, R.string.login_sso_forgot_pswd_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetDigitClick() {
        // This and the next callback both open the same support conversation with the school name,
        // and do nothing without a selected school.
        if (mSchool != null) {
            ValvilorApplication.getInstance().openIntercomDialogForUnregisterUser(mSchool.getName());
        }
    }

    @Override
    public void onAnotherAPpProblemClick() {
        if (mSchool != null) {
            ValvilorApplication.getInstance().openIntercomDialogForUnregisterUser(mSchool.getName());
        }
    }

    @Override
    public void onOutsideAppQueryClick() {
        Toast.makeText(this, R.string.help_text_outside_app, Toast.LENGTH_LONG).show();
    }

    private void registerUrbanAirshipBroadcastReceivers() {
        mUrbanAirshipRegistrationBroadcastReceiver = new UrbanAirshipRegistrationBroadcastReceiver();
        IntentFilter urbanAirShipSuccess = new IntentFilter(URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION);
        IntentFilter urbanAirShipFailure = new IntentFilter(URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION);
        // One receiver under two filters; a single unregisterReceiver call removes both
        // registrations.
        registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipSuccess);
        registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipFailure);
    }

    private void unregisterBroadcastReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is caught and printed here.
        try {
            if (mUrbanAirshipRegistrationBroadcastReceiver != null)
                unregisterReceiver(mUrbanAirshipRegistrationBroadcastReceiver);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        unregisterBroadcastReceivers();
        // Drops a pending timeout so it cannot retry the login after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // A login call still in flight when the activity is destroyed is cancelled, and neither
        // success nor failure runs for it. The sign-on token is used once, so it is not sent again.
        if (schoolLoginWithShibbolethService != null) {
            schoolLoginWithShibbolethService.cancel();
            schoolLoginWithShibbolethService = null;
        }
        super.onDestroy();
    }

    /**
     * Registered without a handler, it runs on the main thread like the timer, so the two never
     * touch the login flags at the same time.
     */
    public class UrbanAirshipRegistrationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION.equals(action)
                    || URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action)) {

                // Either outcome ends the wait, so the pending timeout is cancelled first.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                if (URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action)) {
                    mUrbanAirshipRegistrationFailure = true;
                }
                // Only a parked login is resumed; an outcome arriving before the token just
                // records a failure. If the channel id is still empty after a success broadcast,
                // the call posts a new 9-second timer and sets mTriedToLogin, which the next line
                // clears, and that timer then completes the login.
                if (mTriedToLogin) {
                    loginWithShibbolethAuth(authToken);
                    mTriedToLogin = false;
                }
            }
        }
    }

}
