/*
 * Sends the chosen school and campus to SetSchoolForUserService as soon as the screen is created,
 * falling back to the logged user's own school or campus for whichever the application has not
 * selected. Leaving the screen cancels the request and notes whether it had finished; returning to
 * it sends the same request again only if it was still pending. A positive click on a dialog
 * closes the screen.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.SetSchoolForUserService;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;

public class SetSchoolActivity extends AppCompatHockeyActivity implements CustomAlertDialog.DialogListener {
    /**
     * Created once in onCreate and reused by onRestart, so a resend carries the same school and
     * campus.
     */
    private SetSchoolForUserService mSetSchoolForUserService;
    /**
     * Set in onStop, read and cleared in onRestart.
     */
    private boolean mRequestCancelled;

    public static void start(Context context) {
        Intent starter = new Intent(context, SetSchoolActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_school);

        School school = ValvilorApplication.getInstance().getSelectedSchool();
        Campus campus = ValvilorApplication.getInstance().getSelectedCampus();

        // Fall back to the logged user's school and campus when none is selected
        if (school == null) {
            school = UserWrapper.getLoggedUser().getSchool();
        }
        if (campus == null) {
            campus = UserWrapper.getLoggedUser().getCampus();
        }

        // The service is built with a null second argument and false, and started right away.
        mSetSchoolForUserService = new SetSchoolForUserService(this, null, school, campus, false);
        mSetSchoolForUserService.startService();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen sends the request again if leaving it cancelled the request.
        if (mRequestCancelled && mSetSchoolForUserService != null) {
            mRequestCancelled = false;
            mSetSchoolForUserService.startService();
        }
    }

    @Override
    protected void onStop() {
        if (mSetSchoolForUserService != null && mSetSchoolForUserService.getSetSchoolForUserServiceCallback() != null) {
            // Only a request still in flight is sent again on return; cancel() marks it completed.
            mRequestCancelled = !mSetSchoolForUserService.getSetSchoolForUserServiceCallback().isCompleted();
            mSetSchoolForUserService.getSetSchoolForUserServiceCallback().cancel();
        }
        super.onStop();
    }

    @Override
    public void onPositiveClick(int requestCode) {
        // Any positive dialog click closes the screen whatever its request code; a negative click
        // does nothing.
        finish();
    }

    @Override
    public void onNegativeClick(int requestCode) {}
}
