/*
 * Collects a school-domain email address from the signed-in user, or lets the user skip that step.
 * onCreate wires the views, reads whether the school enforces domain lockdown, fills in any stored
 * secondary email and starts LoadDomainsTask. onDomainsLoaded cleans and deduplicates the domains
 * into mSchoolDomains, and mSelectedDomainIndex picks one of them. The Done button builds the
 * address through getSchoolEmail and runs VerifyEmailTask; Skip runs the same task with a null
 * address and then reloads the user through GetUserCallback. The three task and callback fields
 * mark work in flight, block a second submit, and are cancelled in onDestroy.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.LoadSchoolEmailDomainsService;
import com.valvilor.src.services.api.VerifySchoolDomainEmailService;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.ui.fragments.dialogs.SchoolDomainsDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Response;

/**
 * Asks a signed-in user for an address on one of the school's email domains (a secondary email)
 * and submits it for verification. The domains come from {@link LoadSchoolEmailDomainsService};
 * the user types the part before "@" and picks the domain when the school has several. A submitted
 * address leads to {@link VerifyAccountResultActivity}, which tells the user to confirm it from
 * the inbox. Schools without domain lockdown also let the user skip the step.
 */
public class SchoolEmailDomainsVerificationActivity extends AppCompatHockeyActivity implements
        SchoolDomainsDialog.OnChooseSchoolDomainCallbacks {

    /**
     * Stored with {@link UserWrapper#setEduEmailVerification(int)} once an address is submitted:
     * the verification mail is out but not confirmed yet (1 means confirmed, -1 unknown).
     */
    private static final int EDU_EMAIL_VERIFICATION_PENDING = 0;

    private EditText emailEditText;
    private TextView domainTextView;
    private View chooseDomainView;
    private View skipView;
    private View loadingView;
    /**
     * Shared by submitting and skipping; showProgress changes its message for each.
     */
    private ProgressDialog progressDialog;

    /**
     * Lower-case domains without "@", with no blanks and no duplicates, kept in the order the
     * service returned them.
     */
    private ArrayList<String> mSchoolDomains = new ArrayList<>();
    /**
     * Index into mSchoolDomains. It is reset to 0 on every load and only read while the list is
     * not empty.
     */
    private int mSelectedDomainIndex = 0;
    /**
     * Set in setUIValues; it controls the Skip view and is reported by trackViewScreen.
     */
    private boolean mDomainLockdown;

    private LoadDomainsTask loadDomainsTask;
    private VerifyEmailTask verifyEmailTask;
    /**
     * Non-null only while the user reload after a skip is pending.
     */
    private GetUserCallback getUserCallback;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SchoolEmailDomainsVerificationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_email_domains_verification);
        // Created before anything can call showProgress or hideProgress.
        progressDialog = new SkinableProgressDialog(this);
        setActionBar();
        // Must run before loadDomains: with no school, loadDomains calls onDomainsLoaded at once,
        // and that uses the views found here. trackViewScreen later reads mDomainLockdown, which
        // is also set here.
        setUIValues();
        setUIActions();
        loadDomains();
        trackViewScreen();
    }

    @Override
    protected void onDestroy() {
        // The tasks hold the activity weakly; cancelling only stops their results from arriving.
        if (loadDomainsTask != null) {
            loadDomainsTask.cancel(true);
        }
        if (verifyEmailTask != null) {
            verifyEmailTask.cancel(true);
        }
        if (getUserCallback != null) {
            getUserCallback.cancel();
        }
        // Dismisses the progress dialog so it does not outlive the activity's window.
        hideProgress();
        super.onDestroy();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        View customView = actionBar.getCustomView();
        TextView titleView = (TextView) customView.findViewById(R.id.title);
        titleView.setText(R.string.activity_title_verify_secondary_email);
        // Back leaves without submitting or skipping.
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(view -> finish());
        // Done submits the address.
        customView.findViewById(R.id.actionbar_done_button).setVisibility(View.VISIBLE);
        customView.findViewById(R.id.actionbar_done_button).setOnClickListener(view -> verifyEmail());
    }

    private void setUIValues() {
        emailEditText = (EditText) findViewById(R.id.school_email_local_part);
        domainTextView = (TextView) findViewById(R.id.school_email_domain);
        chooseDomainView = findViewById(R.id.school_email_choose_domain);
        skipView = findViewById(R.id.school_email_skip);
        loadingView = findViewById(R.id.school_email_loading);

        School school = getSchool();
        // False whenever the school or its domain settings are missing.
        mDomainLockdown = school != null && school.getSchoolDomainSettings() != null
                && school.getSchoolDomainSettings().isDomainLockDown();
        // A domain-locked school needs the verified address, so the step cannot be skipped there.
        skipView.setVisibility(mDomainLockdown ? View.GONE : View.VISIBLE);

        int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();
        domainTextView.setTextColor(primaryColor);
        ((TextView) skipView).setTextColor(primaryColor);

        String secondaryEmail = UserWrapper.getLoggedUser().getSecondaryEmail();
        if (!TextUtils.isEmpty(secondaryEmail) && secondaryEmail.contains("@")) {
            emailEditText.setText(secondaryEmail.substring(0, secondaryEmail.indexOf('@')));
        }
        // Before the domains load the list is empty, so the domain text is blank and the chooser
        // is hidden.
        updateDomainViews();
    }

    private void setUIActions() {
        chooseDomainView.setOnClickListener(view -> openDomainPopUp());
        skipView.setOnClickListener(view -> skipVerification());
    }

    private School getSchool() {
        User user = UserWrapper.getLoggedUser();
        // The user's school is used only if it has a non-empty id; otherwise the application's
        // selected school is used.
        if (user != null && user.getSchool() != null && !TextUtils.isEmpty(user.getSchool().getId())) {
            return user.getSchool();
        }
        return ValvilorApplication.getInstance().getSelectedSchool();
    }

    private void loadDomains() {
        School school = getSchool();
        // Without a school id, nothing is fetched: this is handled as an empty domain list with
        // the school warning message.
        if (school == null || TextUtils.isEmpty(school.getId())) {
            onDomainsLoaded(new ArrayList<String>(), getString(R.string.create_account_school_warning_msg));
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadDomainsTask = new LoadDomainsTask(this, school.getId());
        // The thread pool executor lets this run without waiting behind other AsyncTasks on the
        // default serial executor.
        loadDomainsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onDomainsLoaded(ArrayList<String> domains, String errorMessage) {
        // Clears the guard first, so verifyEmail can start a new load if this one returned
        // nothing.
        loadDomainsTask = null;
        loadingView.setVisibility(View.GONE);
        mSchoolDomains.clear();
        if (domains != null) {
            for (String domain : domains) {
                String cleanDomain = cleanDomain(domain);
                // For example, [" @Uni.edu", "uni.edu", "", "mail.uni.edu"] becomes ["uni.edu",
                // "mail.uni.edu"].
                if (!TextUtils.isEmpty(cleanDomain) && !mSchoolDomains.contains(cleanDomain)) {
                    mSchoolDomains.add(cleanDomain);
                }
            }
        }
        // The list may have changed, so an old index could point to the wrong domain or past the
        // end.
        mSelectedDomainIndex = 0;
        updateDomainViews();
        if (mSchoolDomains.isEmpty()) {
            // The service's message is preferred; the generic one is only a fallback.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = getString(R.string.school_domains_error_message);
            }
            UIUtils.showFailureDialog(this, errorMessage);
        }
    }

    /**
     * Domains are stored without "@" and compared in lower case.
     */
    private static String cleanDomain(String domain) {
        if (domain == null) {
            return null;
        }
        // Locale.US keeps the lower-casing the same on every device locale.
        String cleanDomain = domain.trim().toLowerCase(Locale.US);
        // Removes any number of leading "@". For example, "@@a.edu" becomes "a.edu".
        while (cleanDomain.startsWith("@")) {
            cleanDomain = cleanDomain.substring(1);
        }
        return cleanDomain;
    }

    private void updateDomainViews() {
        if (mSchoolDomains.isEmpty()) {
            domainTextView.setText("");
            chooseDomainView.setVisibility(View.GONE);
            return;
        }
        // The index is in range here because the list is not empty and the index is reset on every
        // load and only changed through onChooseSchoolDomain checks.
        domainTextView.setText("@" + mSchoolDomains.get(mSelectedDomainIndex));
        // The chooser only matters when there is more than one domain.
        chooseDomainView.setVisibility(mSchoolDomains.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void openDomainPopUp() {
        // Also guards the click when the chooser is visible for only one domain.
        if (mSchoolDomains.size() > 1) {
            SchoolDomainsDialog schoolDomainsDialog =
                    SchoolDomainsDialog.newInstance(mSelectedDomainIndex, mSchoolDomains, false);
            schoolDomainsDialog.show(getSupportFragmentManager(), SchoolDomainsDialog.class.getName());
        }
    }

    @Override
    public void onChooseSchoolDomain(String domain, int selectedDomainIndex) {
        String cleanDomain = cleanDomain(domain);
        // A match by value comes first; the dialog's index is used only when the value is not
        // found and the index is in range.
        int index = mSchoolDomains.indexOf(cleanDomain);
        if (index < 0 && selectedDomainIndex >= 0 && selectedDomainIndex < mSchoolDomains.size()) {
            index = selectedDomainIndex;
        }
        // Anything outside the school's list (such as an "other email" row) keeps the current pick.
        if (index >= 0) {
            mSelectedDomainIndex = index;
            updateDomainViews();
        }
    }

    /**
     * Dismissing the dialog leaves the current pick unchanged.
     */
    @Override
    public void onChooseSchoolDomainDismiss() {
    }

    /**
     * Builds the full address from the typed text and the picked domain. A full address typed by
     * the user is accepted when its domain is one of the school's. Returns null when the text
     * does not make a school address.
     */
    private String getSchoolEmail() {
        String typed = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(typed) || mSchoolDomains.isEmpty()) {
            return null;
        }
        String email;
        if (typed.contains("@")) {
            String domain = cleanDomain(typed.substring(typed.lastIndexOf('@') + 1));
            if (!mSchoolDomains.contains(domain)) {
                return null;
            }
            email = typed;
        } else {
            email = typed + "@" + mSchoolDomains.get(mSelectedDomainIndex);
        }
        // Any text the pattern does not accept gives null, even when the domain matched.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() ? email : null;
    }

    private void verifyEmail() {
        // Covers both the submit and the user reload after a skip.
        if (verifyEmailTask != null || getUserCallback != null) {
            return;
        }
        // Does not start a second load while one is already running.
        if (mSchoolDomains.isEmpty()) {
            // The domains failed to load: try again instead of submitting.
            if (loadDomainsTask == null) {
                loadDomains();
            }
            return;
        }
        final String email = getSchoolEmail();
        if (email == null) {
            emailEditText.requestFocus();
            // The error names the domain that is currently picked.
            emailEditText.setError(getString(R.string.school_email_verification_invalid,
                    "@" + mSchoolDomains.get(mSelectedDomainIndex)));
            return;
        }
        UIUtils.hideKeyboard(emailEditText);
        showProgress(R.string.school_email_verification_progress);
        verifyEmailTask = new VerifyEmailTask(this, email);
        verifyEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void skipVerification() {
        // There is no lockdown check here; skipView is hidden for locked schools, so it cannot be
        // clicked.
        if (verifyEmailTask != null || getUserCallback != null) {
            return;
        }
        showProgress(R.string.please_wait);
        AnalyticsHelper.getInstance().trackEvent("Skip School Email Verification");
        // A null email tells VerifyEmailTask to call skip instead of verify.
        verifyEmailTask = new VerifyEmailTask(this, null);
        verifyEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @param email the submitted address, or null when the step was skipped
     */
    private void onVerifyEmailComplete(String email, boolean success, String errorMessage) {
        verifyEmailTask = null;
        if (!success) {
            // A failure leaves the screen open with the typed text, so the user can try again.
            hideProgress();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = getString(R.string.error_http_code_failure);
            }
            UIUtils.showFailureDialog(this, errorMessage);
            return;
        }

        if (email != null) {
            hideProgress();
            // Stored locally so the next visit fills in the submitted local part.
            UserWrapper.set(UserWrapper.KEY_SECONDARY_EMAIL, email);
            UserWrapper.setEduEmailVerification(EDU_EMAIL_VERIFICATION_PENDING);
            AnalyticsHelper.getInstance().trackEvent("Submit School Email Verification",
                    new Properties().putValue("Domain", email.substring(email.lastIndexOf('@') + 1)));

            Intent intent = new Intent(this, VerifyAccountResultActivity.class);
            intent.putExtra(VerifyAccountResultActivity.EMAIL_BUNDLE_EXTRA, email);
            intent.putExtra(VerifyAccountResultActivity.BELONG_TO_DOMAIN_BUNDLE_EXTRA, true);
            startActivity(intent);
            // Finishing means Back from the result screen does not return here.
            finish();
        } else {
            // Skipped: the reloaded user carries the next login status.
            getUserCallback = new GetUserCallback();
            // The progress dialog stays up until GetUserCallback hides it.
            ApiBuilder.getInstance().obtainUserService().getUser().enqueue(getUserCallback);
        }
    }

    private void showProgress(int messageId) {
        progressDialog.setMessage(getString(messageId));
        // Stops the dialog from closing on an outside touch while a request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgress() {
        // Also called from onDestroy, when the dialog may never have been shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void trackViewScreen() {
        School school = getSchool();
        // An empty string is reported when there is no school.
        AnalyticsHelper.getInstance().trackEvent("View School Email Verification Screen",
                new Properties().putValue("School ID", school != null ? school.getId() : "")
                        .putValue("Domain Lockdown", mDomainLockdown));
    }

    /**
     * An inner class, so it can clear getUserCallback and finish this activity; onDestroy cancels
     * it.
     */
    private class GetUserCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            getUserCallback = null;
            hideProgress();
            UserWrapper userWrapper = response.body();
            if (userWrapper != null && userWrapper.getUser() != null) {
                // The user is saved only if the body has one; the app still moves to the next
                // screen either way.
                UserWrapper.saveLoggedUser(userWrapper);
            }
            // ActivityRouter picks the next screen from the saved user's state.
            ActivityRouter.goToNextScreen(SchoolEmailDomainsVerificationActivity.this);
            finish();
        }

        @Override
        protected void failure(Throwable throwable) {
            // Clears the guard so the user can try Skip again after the error toast.
            getUserCallback = null;
            hideProgress();
            UIUtils.showErrorToast(throwable);
        }
    }

    private static class LoadDomainsTask extends AsyncTask<Void, Void, ArrayList<String>> {

        private final WeakReference<SchoolEmailDomainsVerificationActivity> activityReference;
        /**
         * One service per task, so getErrorMessage reports this load only.
         */
        private final LoadSchoolEmailDomainsService service = new LoadSchoolEmailDomainsService();
        private final String schoolId;

        LoadDomainsTask(SchoolEmailDomainsVerificationActivity activity, String schoolId) {
            this.activityReference = new WeakReference<>(activity);
            this.schoolId = schoolId;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            return service.load(schoolId);
        }

        @Override
        protected void onPostExecute(ArrayList<String> domains) {
            SchoolEmailDomainsVerificationActivity activity = activityReference.get();
            // Results for a finishing activity are dropped, leaving loadDomainsTask as it was.
            if (activity != null && !activity.isFinishing()) {
                activity.onDomainsLoaded(domains, service.getErrorMessage());
            }
        }
    }

    /**
     * Submits the address, or asks the server to skip the verification when the address is null.
     */
    private static class VerifyEmailTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<SchoolEmailDomainsVerificationActivity> activityReference;
        /**
         * One service per task; its error message is read in onPostExecute.
         */
        private final VerifySchoolDomainEmailService service = new VerifySchoolDomainEmailService();
        private final String email;

        VerifyEmailTask(SchoolEmailDomainsVerificationActivity activity, String email) {
            this.activityReference = new WeakReference<>(activity);
            this.email = email;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A null email means skip, as set up by skipVerification.
            return email != null ? service.verify(email) : service.skip();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            SchoolEmailDomainsVerificationActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                // A null result counts as a failure.
                activity.onVerifyEmailComplete(email, Boolean.TRUE.equals(success), service.getErrorMessage());
            }
        }
    }
}
