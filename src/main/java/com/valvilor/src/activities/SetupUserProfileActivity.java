/*
 * Hosts the profile setup flow in a single container: FragmentSetUpUserProfile is added on first
 * creation and found again by its tag after recreation. Submit clicks and activity results are
 * forwarded to that fragment, which handles them. A social account click adds
 * FragmentSocialAccountDetails above it on the back stack, so back returns to the setup fragment.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.FragmentSetUpUserProfile;
import com.valvilor.src.ui.fragments.FragmentSocialAccountDetails;

public class SetupUserProfileActivity extends AppCompatHockeyActivity implements FragmentSocialAccountDetails.SocialAccountDetailsListener, FragmentSetUpUserProfile.SetUpProfileListener {
    @Bind(R.id.container)  FrameLayout container;
    /**
     * Held so callbacks can be forwarded, and re-read by tag after recreation, since the instance
     * created earlier does not carry over.
     */
    private FragmentSetUpUserProfile fragmentSetUpUserProfile;

    public static void start(Context context) {
        Intent starter = new Intent(context, UserProfileActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // The fragment is added only on first creation; after a restore the fragment manager has
        // already re-added it, and the lookup uses the same class-name tag as the add.
        if (savedInstanceState == null) {
            fragmentSetUpUserProfile = new FragmentSetUpUserProfile();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragmentSetUpUserProfile, FragmentSetUpUserProfile.class.getName())
                    .commit();
        } else {
            fragmentSetUpUserProfile = (FragmentSetUpUserProfile) getSupportFragmentManager().findFragmentByTag(FragmentSetUpUserProfile.class.getName());
        }
    }

    @Override
    public void onSubmitClicked(String userName) {
        // Submit clicks are dropped when no setup fragment is attached.
        if (fragmentSetUpUserProfile != null) {
            fragmentSetUpUserProfile.onSubmitClicked(userName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(fragmentSetUpUserProfile != null) {
            // Every result is passed to the setup fragment whatever its request code, so it can
            // route the ones from its Facebook login.
            fragmentSetUpUserProfile.onFacebookControllerActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSocialAccountClicked(String accountType, byte[] emailBytes, String userName) {
        FragmentSocialAccountDetails fragmentSocialAccountDetails = (FragmentSocialAccountDetails) getSupportFragmentManager().findFragmentByTag(FragmentSocialAccountDetails.class.getName());
        // The tag lookup stops repeated clicks from stacking several details fragments; while one
        // is shown further clicks are ignored.
        if (fragmentSocialAccountDetails == null) {
            fragmentSocialAccountDetails = FragmentSocialAccountDetails.newInstance(accountType, emailBytes, userName);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragmentSocialAccountDetails, FragmentSocialAccountDetails.class.getName())
                    .addToBackStack(null)
                    .commit();
        }
    }
}
