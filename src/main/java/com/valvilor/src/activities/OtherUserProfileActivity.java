/*
 * Shows another user's profile by hosting a UserProfileDialog fragment in a plain container. The
 * static start overloads put either a user id or a parcelled UserProfile into intent extras, and
 * onCreate reads them back to build the dialog, using the id whenever it is non-empty. When the
 * activity is opened for a result, a connection change reported by the dialog through its listener
 * goes back to the caller as a RESULT_OK intent carrying the updated profile.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.UserProfile;
import com.valvilor.src.ui.dialogs.UserProfileDialog;

public class OtherUserProfileActivity extends AppCompatHockeyActivity implements UserProfileDialog.DialogListener {

    /**
     * Request code used with startActivityForResult, so that callers can recognise in
     * onActivityResult the result set by onConnectionChanged.
     */
    public static final int OTHER_USER_PROFILE_REQUESt_CODE = 777;
    public static final String EXTRA_USER_PROFILE = "user_profile";
    private static final String USER_KEY = "user_key";
    private static final String USER_ID_KEY = "user_id_key";
    @Bind(R.id.container)
    FrameLayout container;
    private UserProfileDialog userProfileDialog;
    private UserProfile userProfile;
    private String userId;
    private boolean hideMessage;
    private static final String HIDE_MESSAGE_EXTRA = "HIDE_MESSAGE_EXTRA";

    /**
     * Checks connectivity first, and when offline it only shows a short toast without launching.
     * No result is requested, so a connection change made in the profile is not returned to the
     * caller.
     */
    public static void start(final Context context, final String userId){
        if (ValvilorApplication.isNetworkAvailable()) {
            Intent intent = new Intent(context, OtherUserProfileActivity.class);
            intent.putExtra(USER_ID_KEY, userId);
            context.startActivity(intent);
        }
        else {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same as the id-only overload, plus a flag that onCreate passes to the dialog; when this
     * extra is absent, onCreate reads it as false.
     */
    public static void start(final Context context, final String userId, final boolean hideMessage){
        if (ValvilorApplication.isNetworkAvailable()) {
            Intent intent = new Intent(context, OtherUserProfileActivity.class);
            intent.putExtra(HIDE_MESSAGE_EXTRA, hideMessage);
            intent.putExtra(USER_ID_KEY, userId);
            context.startActivity(intent);
        }
        else {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    public static void start( final Activity activity, UserProfile userProfile){
        if (ValvilorApplication.isNetworkAvailable()) {
            Intent intent = new Intent(activity, OtherUserProfileActivity.class);
            intent.putExtra(USER_KEY, userProfile);
            activity.startActivityForResult(intent, OTHER_USER_PROFILE_REQUESt_CODE);
        } else {
            Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches through the fragment, so the RESULT_OK intent comes back to that fragment's
     * onActivityResult rather than to the host activity's.
     */
    public static void start(final Fragment fragment, final UserProfile userProfile) {
        Intent intent = new Intent(fragment.getContext(), OtherUserProfileActivity.class);
        intent.putExtra(OtherUserProfileActivity.USER_KEY, userProfile);
        fragment.startActivityForResult(intent, OTHER_USER_PROFILE_REQUESt_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        this.userId = getIntent().getStringExtra(USER_ID_KEY);
        this.userProfile = getIntent().getParcelableExtra(USER_KEY);
        this.hideMessage = getIntent().getBooleanExtra(HIDE_MESSAGE_EXTRA, false);

        // Builds and adds a new dialog only on first creation. After recreation the fragment
        // manager has already restored it, and adding it again would stack a second copy, so it is
        // looked up by its class-name tag instead.
        if (savedInstanceState == null) {
            if(userId != null && !TextUtils.isEmpty(userId)){
                this.userProfileDialog = UserProfileDialog.getInstance(userId, hideMessage);
            }
            else {
                // Reached when no id extra was given, which is the case for both UserProfile
                // overloads.
                this.userProfileDialog = UserProfileDialog.getInstance(this.userProfile);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                userProfileDialog, UserProfileDialog.class.getName()).commit();
        } else {
            userProfileDialog = (UserProfileDialog) getSupportFragmentManager().findFragmentByTag(
                UserProfileDialog.class.getName());
        }
    }



    @Override
    public void onConnectionChanged(final UserProfile userProfile) {
        // Each call replaces the previous result, so the caller receives only the last reported
        // profile. The activity stays open after this call.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_USER_PROFILE, userProfile);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBlockChanged(final UserProfile userProfile) {

    }
}
