/*
 * Shows a policy fetched from the server and lets the user accept it. onCreate binds the views and
 * enqueues the fetch; the fetch callback stores the "policy" text in policyContent, wraps it as
 * HTML if needed, loads it into the web view and reveals the accept button. Tapping accept
 * enqueues the acceptance call. Its callback saves the returned user's status as the login status
 * and hands routing to ActivityRouter. Failures in either call only show an error toast.
 */
package com.valvilor.src.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SISPolicyService;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.UIUtils;

import java.util.HashMap;

import retrofit2.Response;

public class SISPolicyActivity extends AppCompatHockeyActivity {

    @Bind(R.id.accept_sis_policy_button)
    Button acceptPolicyButton;
    @Bind(R.id.sis_policy_content_web_view)
    WebView policyContentWebView;

    private String policyContent;
    private ApiBuilder.CancelableCallback SISPolicyServiceCallback;
    private SISPolicyService SISPolicyService;
    private ApiBuilder.CancelableCallback acceptSISPolicyServiceCallback;

    /**
     * The service is obtained at construction, so it exists before onCreate enqueues the first
     * request.
     */
    public SISPolicyActivity() {
        SISPolicyService = ApiBuilder.getInstance().obtainSISPolicyService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_policy);
        // Binding must follow setContentView and precede the fetch, because the fetch callback
        // writes to the bound web view and button.
        ButterKnife.bind(this);
        SISPolicyServiceCallback = new SISPolicyServiceCallback();
        SISPolicyService.getSISPolicy().enqueue(SISPolicyServiceCallback);
        setActionBar();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // setDisplayOptions replaces every display flag with SHOW_CUSTOM alone, which is why the
        // up arrow is switched back on two lines later.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        titleTextView.setText(R.string.title_activity_sis_policy);
    }

    private void setUIValues() {
        formatWelcomeMessageToHtml();
        configureHtmlViewer();
        // This is the only place in this class that makes the accept button visible, and it runs
        // after the content has been handed to the web view.
        acceptPolicyButton.setVisibility(View.VISIBLE);
    }

    private void formatWelcomeMessageToHtml() {
        String htmlPrefix = "<html><body>";
        // The prefix check is exact and case-sensitive. Example: "Hello" becomes "<html><body>" +
        // styled span + "Hello</span>" + "</html></body>", while text already starting with
        // "<html><body>" passes through unchanged.
        if (!policyContent.startsWith(htmlPrefix)) {
            // wrap plain content in an html document styled with the app font
            String font = "<span style=\"font-family: AvenirNext-Regular; " +
                    "font-size: 14; color:565a5f\">";
            String newContent = font + policyContent + "</span>";
            String htmlSuffix = "</html></body>";
            policyContent = htmlPrefix + newContent + htmlSuffix;
        }
    }

    private void configureHtmlViewer() {
        int orientation = getResources().getConfiguration().orientation;

        policyContentWebView.getSettings().setJavaScriptEnabled(true);
        // Only landscape gets a transparent background; in portrait the web view keeps its default
        // one.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            policyContentWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Null base and history URLs make the string itself load as the page, as text/html in
        // UTF-8.
        policyContentWebView.loadDataWithBaseURL(null, policyContent, "text/html", "utf-8", null);
    }

    @OnClick(R.id.accept_sis_policy_button)
    void onAcceptSISPolicyButton(){
        // A fresh callback is created for each tap and kept in the field.
        acceptSISPolicyServiceCallback = new AcceptSISPolicyServiceCallback();
        SISPolicyService.acceptSISPolicy().enqueue(acceptSISPolicyServiceCallback);
    }

    private class SISPolicyServiceCallback extends ApiBuilder.CancelableCallback<HashMap<String, String>> {


        @Override
        protected void success(Response<HashMap<String, String>> response) {
            HashMap<String, String> policyHashMap = response.body();
            // The body is a map whose "policy" key holds the text; a missing key leaves
            // policyContent null.
            policyContent = policyHashMap.get("policy");
            setUIValues();
        }

        @Override
        protected void failure(Throwable t) {
            UIUtils.showErrorToast(t);
        }
    }

    private class AcceptSISPolicyServiceCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

        @Override
        protected void success(Response<UserWrapper> response) {
            //the login status needs to be updated in order to
            //get redirected to the correct screen
            UserWrapper userWrapper = response.body();
            // The response wraps the updated user, and its status string is what gets persisted.
            User user = userWrapper.getUser();
            String status = user.getStatus();
            UserWrapper.updateLoginStatus(status);
            ActivityRouter.goToNextScreen(SISPolicyActivity.this);
        }

        @Override
        protected void failure(Throwable t) {
            UIUtils.showErrorToast(t);
        }
    }
}
