/*
 * Lets a user search for and pick a school, then either saves it for the user or starts the login
 * flow for it. A SchoolsListFragment, added once under its tag, shows the results. Typing is
 * debounced through a Handler before the fragment is asked for matching schools, and the fragment
 * reports the pick through onSchoolSelectionDone or clearSchoolSelection. On Next, a screen opened
 * from settings saves the school through SetSchoolForUserService; otherwise the school's login
 * roles are fetched, and a single role leads straight to its login screen while several are
 * offered in a SelectRoleDialog. Pending network callbacks are cancelled in onStop.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvilor.src.R;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.activities.login.LoginWithCredentialsActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.AuthenticationMethod;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.SetSchoolForUserService;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SchoolsService;
import com.valvilor.src.ui.fragments.SchoolsListFragment;
import com.valvilor.src.ui.fragments.dialogs.SelectRoleDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.util.ArrayList;

import retrofit2.Response;

public class SchoolActivity extends AppCompatHockeyActivity implements SchoolsListFragment.ChooseSchoolDialogListener, SelectRoleDialog.DialogListener {
    public static final String EXTRA_IS_OPENED_FROM_SETTINGS = "from-settings";
    public static final String EXTRA_CHOSEN_SCHOOL_OPTION = "school-chosen";
    public static final String EXTRA_HIDE_SCHOOL_OPTION = "hide-school-option";
    /**
     * These request codes are handled in onActivityResult, where a RESULT_OK for either one
     * finishes this screen with RESULT_OK as well.
     */
    public static final int REQUEST_LAUNCH_LOGIN_LDAP_SCREEN = 100;
    public static final int REQUEST_LAUNCH_LOGIN_OPTIONS_SCREEN = 101;
    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.container)
    View containerView;
    private SetSchoolForUserService mSetSchoolService;
    private boolean mIsFromSettings;
    private boolean mHideSchoolOption;
    private School mSelectedSchool;
    private Campus mSelectedCampus;
    private SchoolsListFragment schoolsListFragment;

    /**
     * Starts for a result and passes a preselected school and the hide flag. The school is read
     * back with getParcelableExtra, so it must travel as a Parcelable.
     */
    public static void start(Activity fragmentActivity, boolean isFromSettings,
                             int requestCode, School selectedSchool,boolean hideSchoolOption) {
        Intent intent = new Intent(fragmentActivity, SchoolActivity.class);
        intent.putExtra(EXTRA_IS_OPENED_FROM_SETTINGS, isFromSettings);
        intent.putExtra(EXTRA_CHOSEN_SCHOOL_OPTION, selectedSchool);
        intent.putExtra(EXTRA_HIDE_SCHOOL_OPTION, hideSchoolOption);
        fragmentActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Without the school and hide extras, onCreate falls back to a null school and false.
     */
    public static void start(Activity fragmentActivity, boolean isFromSettings, int requestCode) {
        Intent intent = new Intent(fragmentActivity, SchoolActivity.class);
        intent.putExtra(EXTRA_IS_OPENED_FROM_SETTINGS, isFromSettings);
        fragmentActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses a plain startActivity, so no result goes back to the caller.
     */
    public static void start(Context context, boolean isFromSettings) {
        Intent intent = new Intent(context, SchoolActivity.class);
        intent.putExtra(EXTRA_IS_OPENED_FROM_SETTINGS, isFromSettings);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mIsFromSettings = intent.getBooleanExtra(EXTRA_IS_OPENED_FROM_SETTINGS, false);
        mHideSchoolOption = intent.getBooleanExtra(EXTRA_HIDE_SCHOOL_OPTION, false);
        // This is null when the activity was started without a chosen school.
        mSelectedSchool = intent.getParcelableExtra(EXTRA_CHOSEN_SCHOOL_OPTION);
        if (mHideSchoolOption) {}
        // The header skin is applied whenever shouldApplySkin is true, which it always is.
        if (shouldApplySkin()) {
            SkinUtil.applyBackgroundTheme(containerView, SkinUtil.HEADER);
        }
        ColorsPicker.getInstance().setDefaults();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only the first; the tag lookup in setUIValues keeps the
        // fragment from being added twice.
        setUIValues();
    }

    @Override
    protected void onStop() {
        // Each pending callback is cancelled when the screen stops; the set-school callback is
        // reached through the service that owns it.
        if (mSetSchoolService != null && mSetSchoolService.getSetSchoolForUserServiceCallback() != null) {
            ApiBuilder.CancelableCallback setSchoolForUserServiceCallback =
                    mSetSchoolService.getSetSchoolForUserServiceCallback();
            setSchoolForUserServiceCallback.cancel();
        }

        if (loadSchoolLoginRolesCallback != null) {
            loadSchoolLoginRolesCallback.cancel();
        }
        super.onStop();
    }

    @OnClick(R.id.actionbar_back_icon)
    void closeScreen() {
        hideKeyboard();
        finish();
    }

    /**
     * Manually hides the keyboard
     */
    public void hideKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void setUIValues() {
        // SRC_IN keeps the spinner's alpha and replaces its colour with opaque white.
        mProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);


        //load current fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment manager can already hold the fragment under TAG, for example after a
        // restart or a configuration change; reusing it avoids a second copy in main_panel.
        schoolsListFragment =
                (SchoolsListFragment) fragmentManager.findFragmentByTag(SchoolsListFragment.TAG);
        if (schoolsListFragment == null) {
            //if fragment is null create a new instance
            FragmentTransaction ft = fragmentManager.beginTransaction();
            schoolsListFragment = SchoolsListFragment.getInstance(mSelectedSchool, mIsFromSettings);
            ft.add(R.id.main_panel, schoolsListFragment, SchoolsListFragment.TAG);
            ft.commit();
        }
    }

    /**
     * Debounce state: delay is the quiet period in milliseconds, last_text_edit is the time of the
     * latest edit, query holds the latest text, and lastQuerySize holds its length.
     */
    private long delay = 300;
    private long last_text_edit = 0;
    private Handler handler = new Handler();
    private String query;
    private int lastQuerySize;

    @OnTextChanged(value = R.id.search_editview, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void searchSchools(CharSequence queryToken) {
        // An edit that leaves the field empty when it was already empty is skipped. Clearing a
        // non-empty field still schedules a search with the empty query.
        if (queryToken.length() == 0 && lastQuerySize == 0) {
            return;
        }
        lastQuerySize = queryToken.length();
        query = queryToken.toString();
        last_text_edit = System.currentTimeMillis();
        // Example: with edits at t=0 and t=100 ms, the second edit's textChanged removes the first
        // post. The check then runs at t=400, where 400 >= 100+300 holds, so only one search is
        // issued.
        handler.postDelayed(input_finish_checker, delay);
    }

    @OnTextChanged(value = R.id.search_editview, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void textChanged() {
        // Removing every pending post of the checker here means that, of a burst of edits, only
        // the post from the last edit survives.
        handler.removeCallbacks(input_finish_checker);
    }

    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // The check runs only when at least delay milliseconds have passed since the latest
            // recorded edit.
            if (System.currentTimeMillis() >= (last_text_edit + delay)) {
                // The fragment is looked up again by tag; if none is found, the search is skipped.
                SchoolsListFragment schoolsList =
                        (SchoolsListFragment) getSupportFragmentManager().findFragmentByTag(SchoolsListFragment.TAG);
                if (schoolsList != null) {
                    schoolsList.getSchools(query, true);
                }
            }
        }
    };

    @OnClick(R.id.choose_school_next)
    void goToNextScreen() {
        if (schoolsListFragment != null) {
            schoolsListFragment.clearLoader();
        }
        // From settings, the school is saved for the user directly; otherwise the login flow
        // begins.
        if (mIsFromSettings) {
            setSchoolForUser();
        } else {
            redirectToLoginScreen();
        }
    }

    @Override
    protected boolean shouldApplySkin() {
        // TextUtils.isEmpty is false for this non-empty literal, so the method always returns
        // true.
        return !TextUtils.isEmpty("3581d5");
    }


    private void setSchoolForUser() {
        mSetSchoolService =
                new SetSchoolForUserService(this, mProgressBar, mSelectedSchool, mSelectedCampus, mIsFromSettings);
        mSetSchoolService.startService();
    }

    private void redirectToLoginScreen() {
        // With nothing chosen, or the choice cleared, a warning is shown and the screen stays
        // open.
        if (mSelectedSchool == null) {
            Toast.makeText(this, getString(R.string.create_account_school_warning_msg), Toast.LENGTH_LONG).show();
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            SchoolsService schoolsService = ApiBuilder.getInstance().obtainSchoolsService();
            loadSchoolLoginRolesCallback = new LoadSchoolLoginRolesCallback();
            // The roles request is enqueued first. The branded colours and the selected school and
            // campus are then stored before this method returns, ahead of the callback.
            schoolsService.getLoginRoles(mSelectedSchool.getId()).enqueue(loadSchoolLoginRolesCallback);
            UserWrapper.saveBrandedAppColorsInfo(mSelectedSchool);
            ValvilorApplication valvilorApplication = ValvilorApplication.getInstance();
            valvilorApplication.setSelectedSchool(mSelectedSchool);
            valvilorApplication.setSelectedCampus(mSelectedCampus);
        }
    }

    /**
     * Kept in a field so that onStop can cancel an in-flight roles request.
     */
    private LoadSchoolLoginRolesCallback loadSchoolLoginRolesCallback;

    @Override
    public void onSchoolSelectionDone(School school) {
        mSelectedSchool = school;
        trackChooseSchool(school);
    }

    @Override
    public void clearSchoolSelection() {
        // Once cleared, Next outside settings shows the warning toast instead of loading roles.
        mSelectedSchool = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either login screen returning RESULT_OK finishes this screen with RESULT_OK too; other
        // codes and results are ignored.
        if (requestCode == REQUEST_LAUNCH_LOGIN_OPTIONS_SCREEN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }

        if (requestCode == REQUEST_LAUNCH_LOGIN_LDAP_SCREEN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void trackChooseSchool(School selectedSchool) {
        // A null school is tracked with an empty ID.
        AnalyticsHelper.getInstance().trackEvent("Choose School", new Properties()
                .putValue("School ID", selectedSchool != null ? selectedSchool.getId() : ""));
    }

    @Override
    public void onPopoverItemSelect(LoginRoles item) {
        redirectToLoginMethod(item);
    }

    private void redirectToLoginMethod(LoginRoles item) {
        // The role is stored application-wide before branching, for every authentication type.
        ValvilorApplication.getInstance().setSelectedRole(item);
        AuthenticationMethod authMethod = item.getAuthenticationMethod();
        // Shibboleth and Adfs open the web login at the method's URL, and Ldap opens the
        // credentials screen. Every other type, PublicEmail and DomainLockdown included, goes to
        // login options or phone verification depending on isSkipPhoneVerification. A null type
        // string throws when switched on.
        switch (authMethod.getType()) {
            case "ShibbolethAuthentication":
            case "AdfsAuthentication": {
                loginWithShibbolethAuth(authMethod);
                break;
            }
            case "PublicEmailAuthentication":
            case "DomainLockdownAuthentication":
            default: {
                if (item.isSkipPhoneVerification()) {
                    LoginOptionsActivity.start(SchoolActivity.this, item);
                } else {
                    PhoneVerificationActivity.start(SchoolActivity.this, item);
                }
                break;
            }
            case "LdapAuthentication": {
                LoginWithCredentialsActivity.start(SchoolActivity.this, item);
                break;
            }
        }

    }

    private void loginWithShibbolethAuth(AuthenticationMethod method) {
        // The second argument is passed as an empty string.
        WebViewLoginWithShibbolethAuthenticationActivity.start(SchoolActivity.this, "", method.getUrl());
    }

    public class LoadSchoolLoginRolesCallback extends ApiBuilder.CancelableCallback<ArrayList<LoginRoles>> {
        @Override
        protected void success(Response<ArrayList<LoginRoles>> response) {
            mProgressBar.setVisibility(View.GONE);
            // A null or empty body only hides the spinner. Example: two roles open the dialog,
            // whose pick comes back through onPopoverItemSelect, while one role skips the dialog.
            if (response.body() != null && response.body().size() > 0) {
                if (response.body().size() > 1) {
                    SelectRoleDialog selectRoleDialog = SelectRoleDialog.newInstance(response.body());
                    getSupportFragmentManager().beginTransaction()
                            .add(selectRoleDialog, SelectRoleDialog.class.getName()).commitAllowingStateLoss();
                } else {
                    redirectToLoginMethod(response.body().get(0));
                }
            }
        }

        @Override
        protected void failure(Throwable t) {
            mProgressBar.setVisibility(View.GONE);

            // With no network, a snackbar is shown on the container in the SECONDARY skin colour;
            // any other failure shows the error toast.
            if (!ValvilorApplication.isNetworkAvailable()) {
                UIUtils.showSnackBar(containerView, getString(R.string.no_internet_connection),
                        SkinUtil.getColor(SkinUtil.SECONDARY));
            } else {
                UIUtils.showErrorToast(t);
            }
        }
    }
}
