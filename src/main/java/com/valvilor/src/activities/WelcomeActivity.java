/*
 * Shows a school welcome screen once the user has logged in. onResume requests the school's
 * welcome message unless data already loaded, and onPause cancels the pending request. Any
 * successful response marks data as loaded. When that response carries a non-empty message plus a
 * user with a school, it saves the user and login status and fills the school name, logo and HTML
 * message view. The next button stays disabled until a success or failure arrives. Pressing it
 * then either routes by the stored status and closes the screen, or retries the request.
 */
package com.valvilor.src.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.login.BaseHelpActionActivity;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.SchoolMessage;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SchoolsService;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import retrofit2.Response;

public class WelcomeActivity
  extends BaseHelpActionActivity
{
  /**
   * Set on any successful response, even one without a usable message. It decides whether next
   * navigates or reloads, and whether onResume fetches again.
   */
  private boolean isDataLoaded;
  private HashMap<String, String> mSchoolLogoHashMap;
  private String mSchoolLogoUrl;
  private String mSchoolName;
  private String mSchoolWelcomeMessage;
  private String mStatus;
  private User mUser;
  @Bind(R.id.next)
  Button nextButton;
  @Nullable
  @Bind(R.id.school_logo_image_view)
  ImageView schoolLogoImageView;
  @Nullable
  @Bind(R.id.school_name_text_view)
  TextView schoolNameTextView;
  /**
   * Holds the in-flight callback so onPause can cancel it. Each request replaces it.
   */
  private ApiBuilder.CancelableCallback schoolWelcomeMessageService;
  @Nullable
  @Bind(R.id.title)
  TextView titleView;
  @Nullable
  @Bind(R.id.welcome_message_content)
  WebView welcomeMessageContentWebView;
  @Nullable
  @Bind(R.id.welcome_message_loading)
  ProgressBar welcomeMessageLoading;
  /**
   * Obtained once, when the activity is constructed, from the shared ApiBuilder instance.
   */
  private SchoolsService getSchoolWelcomeMessageService = ApiBuilder.getInstance().obtainSchoolsService();
  
  private void configureHtmlViewer()
  {
    int orientation = getResources().getConfiguration().orientation;
    welcomeMessageContentWebView.getSettings().setJavaScriptEnabled(true);
    // Transparent background in landscape
    if (orientation == 2) {
      welcomeMessageContentWebView.setBackgroundColor(0);
    }
    // The message string itself is loaded as UTF-8 HTML, with no base or history URL.
    welcomeMessageContentWebView.loadDataWithBaseURL(null, mSchoolWelcomeMessage, "text/html", "utf-8", null);
  }
  
  private void formatWelcomeMessageToHtml()
  {
    // Plain text messages get wrapped in a minimal HTML page
    if (!mSchoolWelcomeMessage.startsWith("<")) {
      mSchoolWelcomeMessage = ("<html><body><h5 style=\"color:#707070\">" + this.mSchoolWelcomeMessage + "</h5></html></body>");
    }
  }
  
  private void getSchoolWelcomeMessage()
  {
    this.schoolWelcomeMessageService = new SchoolWelcomeMessageCallback();
    // enqueue runs the call asynchronously, and the result arrives in the callback's success or
    // failure.
    this.getSchoolWelcomeMessageService.getSchoolWelcomeMessage().enqueue(this.schoolWelcomeMessageService);
  }
  
  private void setUIValues()
  {
    this.schoolNameTextView.setText(getString(R.string.wlcome_to_screen) + " " + this.mSchoolName);
    // isEmpty is true for both null and "", so a missing logo URL hides the image view instead of
    // loading it.
    if (!TextUtils.isEmpty(this.mSchoolLogoUrl)) {
      Picasso.get().load(this.mSchoolLogoUrl).centerCrop().fit().into(this.schoolLogoImageView);
    } else {
      this.schoolLogoImageView.setVisibility(View.GONE);
    }
    // Formatting must run first, because configureHtmlViewer loads mSchoolWelcomeMessage as HTML.
    formatWelcomeMessageToHtml();
    configureHtmlViewer();
  }
  
  @Nullable
  @OnClick({R.id.actionbar_back_button})
  void onActionbarBackClick()
  {
    finish();
  }
  
  @OnClick({R.id.help_text})
  void onHelpButtonClick()
  {
    LoginHelpDialog.createDialog(true).show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
  }
  
  @OnClick({R.id.next})
  void onNextButtonClick()
  {
    if (this.isDataLoaded)
    {
      ActivityRouter.redirectUserToRightScreenAfterLogin(this.mStatus, this);
      // Finishing after routing keeps the welcome screen out of the back stack.
      finish();
      return;
    }
    // Nothing loaded yet, for example after a failed request, so show the spinner and request
    // again.
    this.welcomeMessageLoading.setVisibility(View.VISIBLE);
    getSchoolWelcomeMessage();
  }
  
  @Override
  public void onResume()
  {
    // Fetching here rather than in onCreate restarts a request that onPause cancelled when the
    // user returns.
    if (!this.isDataLoaded)
    {
      this.welcomeMessageLoading.setVisibility(View.VISIBLE);
      getSchoolWelcomeMessage();
    }
    super.onResume();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    ButterKnife.bind(this);
    // Stays disabled until the callback's success or failure re-enables it.
    this.nextButton.setEnabled(false);
  }
  
  @Override
  protected void onPause()
  {
    if (this.schoolWelcomeMessageService != null) {
      // Stops the pending request when the screen pauses. onResume starts a new one if data had
      // not loaded.
      this.schoolWelcomeMessageService.cancel();
    }
    super.onPause();
  }
  
  private class SchoolWelcomeMessageCallback
    extends ApiBuilder.CancelableCallback<SchoolMessage>
  {
    @Override
    protected void failure(Throwable exception)
    {
      // Re-enabling next after a failure lets the user retry, since isDataLoaded stays false and
      // the click handler requests again.
      WelcomeActivity.this.nextButton.setEnabled(true);
      WelcomeActivity.this.welcomeMessageLoading.setVisibility(View.GONE);
      exception.getMessage();
    }
    
    @Override
    protected void success(Response<SchoolMessage> response)
    {
      // This is set before the body is checked. A response with an empty message still counts as
      // loaded, and next then routes with mStatus unchanged.
      WelcomeActivity.this.isDataLoaded = true;
      WelcomeActivity.this.nextButton.setEnabled(true);
      WelcomeActivity.this.welcomeMessageLoading.setVisibility(View.GONE);
      SchoolMessage welcomeMessage = response.body();
      if ((welcomeMessage != null) && (!TextUtils.isEmpty(welcomeMessage.getMessage())))
      {
        User user = welcomeMessage.getUser();
        School school = user != null ? user.getSchool() : null;
        // Both are needed, because the school supplies the logo and name, and the user supplies
        // the status used for routing.
        if ((user != null) && (school != null))
        {
          WelcomeActivity.this.mSchoolLogoUrl = school.getLogo().getUrl();
          WelcomeActivity.this.mSchoolName = school.getName();
          WelcomeActivity.this.mSchoolWelcomeMessage = welcomeMessage.getMessage();
          WelcomeActivity.this.mStatus = user.getStatus();
          UserWrapper.saveUser(user);
          UserWrapper.updateLoginStatus(WelcomeActivity.this.mStatus);
          // Runs after the fields are assigned, because setUIValues reads the name, logo URL and
          // message from them.
          WelcomeActivity.this.setUIValues();
          AnalyticsHelper.getInstance().trackEvent("Views School Welcome");
        }
      }
    }
  }
}
