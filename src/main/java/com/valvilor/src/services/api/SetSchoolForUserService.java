/*
 * Asks the server, through a Retrofit user service, to assign a school and campus to the logged-in
 * user, then stores the updated user and leaves the calling screen. startService shows the
 * progress bar and enqueues the asynchronous call. It keeps the callback in a field so callers can
 * reach it through the getter. The callback hides the bar on either outcome. On success it saves
 * the user, updates the login status, routes onward unless opened from settings, and finishes the
 * activity. On failure it shows an error dialog.
 */
package com.valvilor.src.services.api;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.utils.ActivityRouter;

import retrofit2.Call;
import retrofit2.Response;

public class SetSchoolForUserService {

    private AppCompatActivity mActivity;
    private ProgressBar mProgressBar;
    private UserService mUserService;
    private ApiBuilder.CancelableCallback mSetSchoolForUserServiceCallback;
    private School mSelectedSchool;
    private Campus mSelectedCampus;

    private boolean mIsFromSettings;

    /**
     * Leaves the activity, progress bar, school and campus null, so startService on such an
     * instance enqueues nothing.
     */
    public SetSchoolForUserService() {
        mUserService = ApiBuilder.getInstance().obtainUserService();
    }

    public SetSchoolForUserService(AppCompatActivity activity, ProgressBar progressBar,
                                   School selectedSchool, Campus selectedCampus, boolean openedFromSettings) {

        mUserService = ApiBuilder.getInstance().obtainUserService();
        mIsFromSettings = openedFromSettings;
        mSelectedCampus = selectedCampus;
        mSelectedSchool = selectedSchool;
        mProgressBar = progressBar;
        mActivity = activity;
    }

    public void startService() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);

        mSetSchoolForUserServiceCallback = new SetSchoolForUserServiceCallback();

        // Without a campus no request is made. The progress bar shown above then stays visible,
        // because only the callback hides it.
        if (mSelectedCampus != null) {
            String campusId = mSelectedCampus.getId();

            Call<UserWrapper> call = mUserService.setSchoolForUser(mSelectedSchool.getId(), campusId);
            call.enqueue(mSetSchoolForUserServiceCallback);
        }
    }

    public ApiBuilder.CancelableCallback getSetSchoolForUserServiceCallback() {
        return mSetSchoolForUserServiceCallback;
    }

    private class SetSchoolForUserServiceCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);

            final UserWrapper userWrapper = response.body();
            final User updatedUser = userWrapper.getUser();
            String status = updatedUser.getStatus();

            UserWrapper.saveUser(updatedUser);

            // The login status is updated with the server's raw status before the pick-region
            // rewrite below, so only the redirect sees the rewritten value. For example,
            // pick-region received outside settings is stored as pick-region but routed as
            // success.
            UserWrapper.updateLoginStatus(status);


            // a pick-region status is routed like a successful login
            if (status.equalsIgnoreCase("pick-region"))
                status = "success";


            // redirect only when not opened from the settings
            if (!mIsFromSettings && !status.equalsIgnoreCase("pick-region")) {
                ActivityRouter.redirectUserToRightScreenAfterLogin(status, mActivity);
            }

            // The activity is finished on every success, including when it was opened from
            // settings and no redirect happens.
            mActivity.finish();
        }

        @Override
        protected void failure(Throwable exception) {
            // The failure dialog is shown through mActivity's fragment manager, so this path needs
            // the constructor that sets an activity.
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
            showFailureDialog();
        }

        private void showFailureDialog() {
            new CustomAlertDialog.Builder()
                    .setTitle(R.string.activity_school_campus_selection_error_title)
                    .setMessage(R.string.activity_school_campus_selection_error_message)
                    .setPositiveButton(android.R.string.ok)
                    .build()
                    .show(mActivity.getSupportFragmentManager(), "Dialog");
        }

    }
}
