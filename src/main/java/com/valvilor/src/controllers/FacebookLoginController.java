/*
 * Links a Facebook login to the user's account on the app's backend. loginToFacebook starts the
 * SDK login and registers a result callback on the controller's CallbackManager, which only fires
 * once the host activity passes its results into onActivityResult. On success, connectByFacebook
 * sends the current access token to the user service. ConnectFacebookAccountCallback then reports
 * through the listener and stores the connected flag in UserWrapper. logoutFromFacebook ends the
 * SDK session and asks the backend to unlink, and onStop cancels whichever connect or disconnect
 * request is still pending.
 */
package com.valvilor.src.controllers;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valvilor.src.R;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.util.Arrays;

import retrofit2.Response;

public class FacebookLoginController {

    public static final Class<?> TAG = FacebookLoginController.class;

    /**
     * Implemented by the host screen; both request callbacks call dismissProgressDialog, and
     * onFacebookConnectionChanged fires only after the backend has accepted the change.
     */
    public interface FacebookControllerListener {
        void onProfileLoaded(Profile profile);
        void showProgressDialog(int connectFacebook);
        void onFacebookConnectionChanged(boolean connected);
        void dismissProgressDialog();
    }

    private FacebookControllerListener listener;

    private Activity context;

    /**
     * Each holds the callback of the most recent request of its kind so onStop can cancel it; each
     * stays null until the first such request is made.
     */
    private DisconnectFacebookAccountCallback disconnectFacebookAccount;
    private ConnectFacebookAccountCallback connectFacebookAccount;

    /**
     * The same manager is registered with LoginManager in loginToFacebook and fed in
     * onActivityResult, so the login callback reaches this instance.
     */
    private CallbackManager callbackManager;

    private UserService userService;

    public FacebookLoginController(Activity context, FacebookControllerListener listener) {
        this.context = context;
        this.listener = listener;

        this.userService = ApiBuilder.getInstance().obtainUserService();

        callbackManager = CallbackManager.Factory.create();
    }

    public void onStop() {
        if (connectFacebookAccount != null) {
            connectFacebookAccount.cancel();
        }

        if (disconnectFacebookAccount != null) {
            disconnectFacebookAccount.cancel();
        }
    }


    public void onDestroy() {
    }

    /**
     * Passes on whatever profile the SDK currently holds, which is null when no user is logged in.
     */
    public void getProfile() {
        Profile profile = Profile.getCurrentProfile();
        listener.onProfileLoaded(profile);
    }

    /**
     * Reads the token from the SDK's current session, so it must run after a successful login;
     * here it is only called from the login callback's onSuccess.
     */
    private void connectByFacebook() {
        String fbToken = AccessToken.getCurrentAccessToken().getToken();

        listener.showProgressDialog(R.string.facebook_connecting_progress_message);
        connectFacebookAccount = new ConnectFacebookAccountCallback();
        userService.connectFacebookAccount(fbToken).enqueue(connectFacebookAccount);
    }

    public void loginToFacebook() {
        // With a null activity nothing is started and no callback is registered.
        if (context != null) {
            // The login UI's result returns through the activity's onActivityResult, not through a
            // return value here.
            LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile", "email", "user_friends", "user_events"));

            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {

                            connectByFacebook();

                            // Records the permissions the session actually holds, since the user
                            // may grant fewer than the four requested.
                            AnalyticsHelper.getInstance().trackEvent("Connect Facebook", new Properties().putValue("Permissions Allowed", AccessToken.getCurrentAccessToken().getPermissions()));
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException exception) {
                        }
                    });
        }
    }

    /**
     * The local SDK logout happens at once, before the backend replies, so it stands even if the
     * disconnect request fails.
     */
    public void logoutFromFacebook() {
        LoginManager.getInstance().logOut();

        AnalyticsHelper.getInstance().trackEvent("Disconnect Facebook");
        disconnectFacebookAccount = new DisconnectFacebookAccountCallback();
        userService.disConnectFacebookAccount().enqueue(disconnectFacebookAccount);

    }

    /**
     * The host activity must forward every result here; without it the login callback never runs
     * and no connect request is sent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Stores the connection flag only after the backend accepts the token.
     */
    private class ConnectFacebookAccountCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> result) {
            listener.dismissProgressDialog();
            listener.onFacebookConnectionChanged(true);
            UserWrapper.saveFacebookAccount(true);
        }

        @Override
        protected void failure(Throwable t) {
            listener.dismissProgressDialog();
            // Ends the SDK session when the backend refuses the token, so no login is left that
            // the server does not know about.
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Clears both the stored Facebook user name and the connection flag once the backend confirms
     * the unlink.
     */
    private class DisconnectFacebookAccountCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> result) {
            listener.dismissProgressDialog();
            listener.onFacebookConnectionChanged(false);
            UserWrapper.saveFacebookUserName(null);
            UserWrapper.saveFacebookAccount(false);
        }

        @Override
        protected void failure(Throwable t) {
            listener.dismissProgressDialog();
        }
    }
}
