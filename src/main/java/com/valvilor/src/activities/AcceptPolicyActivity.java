/*
 * Runs the policy-acceptance flow in two network steps. onCreate builds the message, with
 * clickable spans over the terms and privacy texts. A tap on accept runs AcceptPolicyTask, whose
 * AcceptPolicyService posts the acceptance on a worker thread. onAcceptPolicyComplete then either
 * shows an error or starts GetUserCallback. That callback saves the reloaded user, routes on with
 * ActivityRouter and closes the screen. The fields acceptPolicyTask and getUserCallback act as
 * in-flight markers: at most one is set at a time, acceptPolicy refuses to start while either is
 * set, and onStop cancels and clears both.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.ConnectionService;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Response;

/**
 * Asks the logged-in user to accept the app's Terms of Use and Privacy Policy. Both documents open
 * in the embedded browser through its valvilor://open_terms and valvilor://open_privacy links.
 * Accepting posts to the user policies link, then the user is reloaded and routed on by status.
 */
public class AcceptPolicyActivity extends AppCompatHockeyActivity {

    /**
     * Links the embedded browser turns into the terms and privacy pages.
     */
    private static final String TERMS_LINK = "valvilor://open_terms";
    private static final String PRIVACY_LINK = "valvilor://open_privacy";

    /**
     * Looked up in setUIValues; showProgress checks both for null, so it may be called before they
     * are set.
     */
    private Button acceptButton;
    private ProgressBar progressBar;

    /**
     * Set only while the accept request runs; it is cleared in onAcceptPolicyComplete before the
     * user reload starts.
     */
    private AcceptPolicyTask acceptPolicyTask;
    /**
     * Set only while the user reload runs; each outcome of the callback clears it, so accept can
     * be tapped again after a failure.
     */
    private GetUserCallback getUserCallback;

    /**
     * Started without a result code: the screen ends by routing on, not by answering its caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AcceptPolicyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_policy);
        // The binder only wires the back icon and the accept button; the other views are looked up
        // here.
        ButterKnife.bind(this);
        setActionBar();
        setUIValues();
        AnalyticsHelper.getInstance().trackEvent("View Accept Policy Screen");
    }

    @Override
    protected void onStop() {
        // Neither a late accept nor a late user reload may route from a screen the user has left.
        if (acceptPolicyTask != null) {
            acceptPolicyTask.cancel(true);
            acceptPolicyTask = null;
        }
        if (getUserCallback != null) {
            getUserCallback.cancel();
            getUserCallback = null;
        }
        // Both markers are now null, so the button is re-enabled and the user can accept again on
        // return.
        showProgress(false);
        super.onStop();
    }

    private void setActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The layout's own title and back icon stand in for the action bar's.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setBackgroundColor(ColorsPicker.getInstance().getHeaderColor());
    }

    private void setUIValues() {
        acceptButton = (Button) findViewById(R.id.accept_policy_button);
        progressBar = (ProgressBar) findViewById(R.id.accept_policy_progress);
        ImageView schoolLogo = (ImageView) findViewById(R.id.accept_policy_school_logo);
        TextView messageView = (TextView) findViewById(R.id.accept_policy_message);

        SkinUtil.applyBackgroundTintTheme(acceptButton, SkinUtil.PRIMARY);

        // The logo URL stays null without a school, a logo or a usable URL; TextUtils.isEmpty
        // treats null and "" alike, so the view is hidden in every such case.
        School school = getSchool();
        String logoUrl = null;
        if (school != null) {
            Image logo = school.getLogo();
            logoUrl = logo != null ? logo.getValidUrl() : null;
        }
        if (TextUtils.isEmpty(logoUrl)) {
            schoolLogo.setVisibility(View.GONE);
        } else {
            Picasso.get().load(logoUrl).centerInside().fit().into(schoolLogo);
        }

        // The app name is used unless the school has a non-blank name.
        String appName = getString(R.string.app_name);
        if (school != null && !TextUtils.isEmpty(school.getName())) {
            appName = school.getName();
        }
        String termsText = getString(R.string.accept_policy_terms_link);
        String privacyText = getString(R.string.accept_policy_privacy_link);
        // The link texts are put into the message unchanged, which is what lets addLink find them
        // with indexOf.
        String message = getString(R.string.accept_policy_message, appName, termsText, privacyText);

        SpannableString spannable = new SpannableString(message);
        int linkColor = ColorsPicker.getInstance().getPrimaryAppColor();
        // For example, if termsText is "Terms" and it starts at index 20 of the message, the span
        // covers characters 20 to 24.
        addLink(spannable, message, termsText, TERMS_LINK, linkColor);
        addLink(spannable, message, privacyText, PRIVACY_LINK, linkColor);
        messageView.setText(spannable);
        // Without LinkMovementMethod the spans are drawn but taps never reach their onClick.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the first occurrence of linkText open the given embedded browser link. Text that is not
     * found (a translation that rewords it) is left plain.
     */
    private void addLink(SpannableString spannable, String message, String linkText, final String link,
                         final int linkColor) {
        // Only the first match gets the span, so text equal to linkText that comes earlier in the
        // message would take the link.
        int start = message.indexOf(linkText);
        if (start < 0) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openDocument(link);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super keeps the span's standard link styling; only the color is then replaced
                // with the school's primary color.
                super.updateDrawState(ds);
                ds.setColor(linkColor);
            }
        }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void openDocument(String link) {
        Intent intent = new Intent(this, EmbeddedBrowserActivity.class);
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    /**
     * The logged user's school is used only when it has a non-empty id; otherwise the
     * application's selected school is returned, and setUIValues copes with a null one.
     */
    private School getSchool() {
        User user = UserWrapper.getLoggedUser();
        if (user != null && user.getSchool() != null && !TextUtils.isEmpty(user.getSchool().getId())) {
            return user.getSchool();
        }
        return ValvilorApplication.getInstance().getSelectedSchool();
    }

    @OnClick(R.id.actionbar_back_icon)
    void closeScreen() {
        finish();
    }

    @OnClick(R.id.accept_policy_button)
    void acceptPolicy() {
        // A second tap while the request runs is ignored.
        if (acceptPolicyTask != null || getUserCallback != null) {
            return;
        }
        // The network is checked before the progress is shown, so no spinner appears when offline.
        if (!ValvilorApplication.isNetworkAvailable()) {
            UIUtils.showFailureDialog(this, getString(R.string.no_internet_connection_dialog));
            return;
        }
        showProgress(true);
        AnalyticsHelper.getInstance().trackEvent("Accept Policy");
        acceptPolicyTask = new AcceptPolicyTask(this);
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        acceptPolicyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onAcceptPolicyComplete(boolean success, String errorMessage) {
        // The task is cleared first so the double-tap guard in acceptPolicy lets a retry through
        // after a failure.
        acceptPolicyTask = null;
        if (!success) {
            // On success the progress stays up through the user reload; only a failure hides it
            // here.
            showProgress(false);
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = getString(R.string.accept_policy_error_message);
            }
            UIUtils.showFailureDialog(this, errorMessage);
            return;
        }
        // The accept call's reply is not needed: the reloaded user carries the next login status.
        getUserCallback = new GetUserCallback();
        // Retrofit delivers the callback on the main thread, so it can touch the views directly.
        ApiBuilder.getInstance().obtainUserService().getUser().enqueue(getUserCallback);
    }

    private void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (acceptButton != null) {
            acceptButton.setEnabled(!show);
        }
    }

    private class GetUserCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            getUserCallback = null;
            showProgress(false);
            UserWrapper userWrapper = response.body();
            // A reply without a user leaves the stored user unchanged, but the router still runs
            // with whatever user is stored.
            if (userWrapper != null && userWrapper.getUser() != null) {
                UserWrapper.saveLoggedUser(userWrapper);
            }
            // finish after routing keeps this screen out of the back stack.
            ActivityRouter.goToNextScreen(AcceptPolicyActivity.this);
            finish();
        }

        @Override
        protected void failure(Throwable throwable) {
            getUserCallback = null;
            showProgress(false);
            // A failed reload leaves the acceptance posted; a new tap posts it again and then
            // retries the reload.
            UIUtils.showErrorToast(throwable);
        }
    }

    /**
     * Records the acceptance for the session's user. The request is blocking, so it runs off the
     * main thread; the result is delivered only while the activity is still there.
     */
    private static class AcceptPolicyTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Held weakly so a slow request does not keep a closed screen in memory.
         */
        private final WeakReference<AcceptPolicyActivity> activityReference;
        /**
         * One service per task; it keeps the error message that onPostExecute reads after accept
         * returns.
         */
        private final AcceptPolicyService service = new AcceptPolicyService();

        AcceptPolicyTask(AcceptPolicyActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return service.accept();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            AcceptPolicyActivity activity = activityReference.get();
            // After onStop the task was cancelled, and AsyncTask then skips onPostExecute;
            // isFinishing also blocks delivery to a screen that is closing.
            if (activity != null && !activity.isFinishing()) {
                // Boolean.TRUE.equals treats a null result as a failure.
                activity.onAcceptPolicyComplete(Boolean.TRUE.equals(success), service.getErrorMessage());
            }
        }
    }

    /**
     * POST to the user policies link with the session token; any successful reply counts as
     * accepted.
     */
    private static class AcceptPolicyService extends ConnectionService {

        @Override
        protected String getLink() {
            return Constants.getInstance().ACCEPT_POLICY_LINK;
        }

        @Override
        protected String getMethod() {
            return HTTP_POST_METHOD;
        }

        @Override
        protected String getParams() {
            ArrayList<NVP> paramsValues = new ArrayList<>();
            // Authentication is always required here, so the session token is always sent; this
            // assumes a logged-in user, since getLoggedUser is dereferenced.
            if (isAuthenticationRequired()) {
                paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
            }
            return encodeParams(paramsValues);
        }

        @Override
        protected boolean isAuthenticationRequired() {
            return true;
        }

        @Override
        protected boolean isJson() {
            return false;
        }

        boolean accept() {
            // accept is true only with a non-null response and an empty inherited errorMessage;
            // for example, a reply body with no error recorded counts as accepted whatever it
            // contains.
            String response = getResponse();
            return response != null && TextUtils.isEmpty(errorMessage);
        }
    }
}
