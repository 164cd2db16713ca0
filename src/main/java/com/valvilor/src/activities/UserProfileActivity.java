/*
 * Hosts the user profile screen in one container, starting with UserProfileFragment. It swaps in
 * the social account details or the profile editor on request, each added to the back stack. It
 * keeps a reference to the profile fragment, created on first launch or found by tag after
 * recreation, and forwards submit clicks and activity results to it.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.FragmentEditUserProfile;
import com.valvilor.src.ui.fragments.FragmentSocialAccountDetails;
import com.valvilor.src.ui.fragments.UserProfileFragment;

public class UserProfileActivity extends  AppCompatHockeyActivity implements
        FragmentSocialAccountDetails.SocialAccountDetailsListener, UserProfileFragment.UserProfileListener{
    /**
     * Null if no fragment was restored under its class-name tag; each use checks for that.
     */
    private UserProfileFragment userProfileFragment;

    @Bind(R.id.container)
    FrameLayout container;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Only the first creation adds the fragment; afterwards the restored instance is fetched,
        // so calls reach the fragment actually on screen.
        if (savedInstanceState == null) {
            userProfileFragment = new UserProfileFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, userProfileFragment, UserProfileFragment.class.getName())
                    .commit();
        } else {
            userProfileFragment = (UserProfileFragment) getSupportFragmentManager()
                    .findFragmentByTag(UserProfileFragment.class.getName());
        }
    }

    @Override
    public void onSubmitClicked(String unSeenNotificationId) {
        if(userProfileFragment!=null) userProfileFragment.onSubmitClicked(unSeenNotificationId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (userProfileFragment != null) {
            userProfileFragment.onFacebookControllerActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSocialAccountClicked(String accountType, byte[] bytesAccountLogoBitmap, String accountPosition) {
        FragmentSocialAccountDetails fragmentSocialAccountDetails =
                (FragmentSocialAccountDetails) getSupportFragmentManager().findFragmentByTag(
                        FragmentSocialAccountDetails.class.getName());

        // Skips the transaction when the details fragment is already registered, so repeated
        // clicks do not push duplicate back-stack entries.
        if (fragmentSocialAccountDetails == null) {
            fragmentSocialAccountDetails =
                    FragmentSocialAccountDetails.newInstance(accountType, bytesAccountLogoBitmap, accountPosition);
            // commitAllowingStateLoss lets the swap happen even after state is saved, at the cost
            // of losing it if the activity is then recreated.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragmentSocialAccountDetails, FragmentSocialAccountDetails.class.getName())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onEditButtonClicked() {
        FragmentEditUserProfile fragmentEditUserProfile=(FragmentEditUserProfile)getSupportFragmentManager().findFragmentByTag(FragmentEditUserProfile.class.getName());
        // Same guard as for the account details, so only one editor sits on the back stack at a
        // time.
        if(fragmentEditUserProfile==null){
            fragmentEditUserProfile = FragmentEditUserProfile.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container,
                            fragmentEditUserProfile,FragmentEditUserProfile.class.getName())
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }
}
