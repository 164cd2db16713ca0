/*
 * Shows the result screen after an account or secondary email needs verification, displaying the
 * email address passed in by the starting Intent. onCreate reads the email and a
 * domain-verification flag from the Intent extras, then builds the action bar and the body text,
 * both of which switch their wording on that flag, and finally sends an analytics event. Leaving
 * the screen, through the custom back button or the system back key, logs the user out and opens a
 * login options screen, picking the credentials variant when the selected school uses single
 * sign-on.
 */
package com.valvilor.src.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.activities.login.LoginOptionsWithCredentialsActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

public class VerifyAccountResultActivity extends AppCompatHockeyActivity {

    /**
     * Extra carrying the address shown in the email field; when the caller omits it, mEmail is
     * null.
     */
    public static final String EMAIL_BUNDLE_EXTRA = "EMAIL_BUNDLE_EXTRA";
    /**
     * Boolean extra; when true the action bar and body titles use the secondary-email wording, and
     * when it is missing it reads as false.
     */
    public static final String BELONG_TO_DOMAIN_BUNDLE_EXTRA = "BELONG_TO_DOMAIN_BUNDLE_EXTRA";
    private String mEmail;
    private boolean mBelongToDomainVerification;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before setActionBar and setUIValues run, because both branch on
        // mBelongToDomainVerification.
        mEmail = getIntent().getStringExtra(EMAIL_BUNDLE_EXTRA);
        mBelongToDomainVerification = getIntent().getBooleanExtra(BELONG_TO_DOMAIN_BUNDLE_EXTRA, false);
        setContentView(R.layout.activity_verify_account);
        setActionBar();
        setUIValues();
        trackViewVerifyScreen();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();

        // set the actionbar background color
        int actionBarColor = ColorsPicker.getInstance().getHeaderColor();
        ColorDrawable colorDrawable = new ColorDrawable(actionBarColor);
        String title;
        if(mBelongToDomainVerification) {
            title = getString(R.string.activity_title_verify_secondary_email);
        } else {
            title = getString(R.string.activity_title_verify_account);
        }
        actionBar.setBackgroundDrawable(colorDrawable);
        // Only the custom view is displayed, so the default title and home icon are hidden and the
        // layout set below supplies the title and buttons.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Update title
        View title_container = actionBar.getCustomView();
        TextView textViewTitle = (TextView) title_container.findViewById(R.id.title);
        textViewTitle.setText(title);

        // Format and behavior for back andd done buttons
        View titleContainer = actionBar.getCustomView();
        View done = titleContainer.findViewById(R.id.actionbar_done_button);
        // This screen has no done action, so that button of the shared action bar layout is
        // removed and takes no space.
        done.setVisibility(View.GONE);
        final View back = titleContainer.findViewById(R.id.actionbar_back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Back from here abandons the signed-in session: the activity finishes, the user
                // is logged out, and a login options screen is started again with request code
                // 101.
                finish();
                UserWrapper.logout();
                School selectedSchool = ValvilorApplication.getInstance().getSelectedSchool();
                // A single sign-on school is sent to the credentials login options; a null school
                // or one without single sign-on goes to the plain options screen.
                if(selectedSchool != null && selectedSchool.isSingleSignOn()) {
                    startActivityForResult(
                            new Intent(VerifyAccountResultActivity.this, LoginOptionsWithCredentialsActivity.class),
                            101);
                } else {
                    startActivityForResult(new Intent(VerifyAccountResultActivity.this, LoginOptionsActivity.class),
                            101);
                }
            }
        });
    }

    @Override public void onBackPressed() {
        finish();
        UserWrapper.logout();
        School selectedSchool = ValvilorApplication.getInstance().getSelectedSchool();
        if(selectedSchool != null && selectedSchool.isSingleSignOn()) {
            startActivityForResult(new Intent(VerifyAccountResultActivity.this, LoginOptionsWithCredentialsActivity.class),
                    101);
        } else {
            startActivityForResult(new Intent(VerifyAccountResultActivity.this, LoginOptionsActivity.class),
                    101);
        }
        super.onBackPressed();
    }

    private void setUIValues() {
        TextView title = (TextView) findViewById(R.id.title);
        TextView emailValue = (TextView) findViewById(R.id.email);
        emailValue.setText(mEmail);
        if(mBelongToDomainVerification) {
            title.setText(getString(R.string.verify_secondary_email_title));
        }
    }

    private void trackViewVerifyScreen() {
        Campus selectedCampus = ValvilorApplication.getInstance().getSelectedCampus();
        School selectedSchool = ValvilorApplication.getInstance().getSelectedSchool();
        // Missing school or campus selections are reported as empty strings, so the event is still
        // sent with both properties.
        final String selectedSchoolId = selectedSchool != null ? selectedSchool.getId() : "";
        final String selectedCampusId = selectedCampus != null ? selectedCampus.getId() : "";
        AnalyticsHelper.getInstance().trackEvent("View Account Verification Screen",
                new Properties().putValue("School ID", selectedSchoolId)
                        .putValue("Campus ID", selectedCampusId));
    }

}
