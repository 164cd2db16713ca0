/*
 * Shows the logged-in user a checklist of onboarding steps and lets them open the screen for the
 * current step or skip the rest. onCreate and onNewIntent take the step from the status extra that
 * start writes. setUIValues then sets fonts, colors, checked boxes, row clickability and the done
 * button for that step, while setUserStatusUI decides which rows are visible from the user's
 * status list. Skipping chains two requests: the skip-verification callback sends the
 * skip-add-connection request, and that reply saves the user and routes on. The two callback
 * fields are kept so onDestroy can cancel whichever request is still pending.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.connections.ConnectionsActivity;
import com.valvilor.src.activities.login.BaseHelpActionActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Response;

public class OnboardingProcessActivity extends BaseHelpActionActivity {
    /**
     * Intent extra key that start writes and that onCreate and onNewIntent read back into
     * userStatus.
     */
    private static final String EXTRA_USER_STATUS = "user_status";
    /**
     * Request code for the calendar screen; onActivityResult only passes results on to super.
     */
    private static final int REQUEST_OPEN_SOCIAL_CALENDAR = 420;

    @Bind(R.id.school_logo) ImageView schoolLogo;
    @Bind(R.id.welcome_screen)
    TextView welcomeText;
    @Bind(R.id.create_account) LinearLayout creatAccountView;
    @Bind(R.id.create_account_checkbox) CheckBox createAccountCheckBox;
    @Bind(R.id.create_account_title) TextView createAccountTv;
    @Bind(R.id.setup_profile) LinearLayout setUpProfileView;
    @Bind(R.id.setup_profile_checkbox) CheckBox setUpProfileCheckBox;
    @Bind(R.id.setup_profile_title) TextView setUpProfileTv;
    @Bind(R.id.answer_question) LinearLayout questionView;
    @Bind(R.id.answer_question_checkbox) CheckBox questionCheckBox;
    @Bind(R.id.answer_question_title) TextView questionTv;
    @Bind(R.id.connect_calendar) LinearLayout connectCalendarView;
    @Bind(R.id.connect_calendar_checkbox) CheckBox connectCalendarCheckBox;
    @Bind(R.id.connect_calendar_title) TextView connectCalendarTv;
    @Bind(R.id.add_connection) LinearLayout connectionView;
    @Bind(R.id.add_connection_checkbox) CheckBox connectionCheckBox;
    @Bind(R.id.add_connection_title) TextView connectionTv;
    @Bind(R.id.onbaording_button) Button doneClicked;
    @Bind(R.id.finish_later_tv) TextView finishLater;

    /**
     * A new dialog is created on every skip, and dismissProgressDialog only closes the one held
     * here.
     */
    private ProgressDialog progressDialog;
    /**
     * Obtained in the constructor, so it already exists before any click handler or callback can
     * use it.
     */
    private UserService userService;
    /**
     * Must not be null when setUIValues runs, since a switch on a null String throws. Values other
     * than the five matched cases leave the layout's defaults.
     */
    private String userStatus;

    /**
     * Reloaded from UserWrapper in both onCreate and onNewIntent, so the logo and school name
     * follow the currently stored user.
     */
    private User user;

    private SkipVerificationCallback skipVerificationCallback;
    private SkipAddConnectionCallback skipAddConnectionCallback;

    public OnboardingProcessActivity() {
        userService = ApiBuilder.getInstance().obtainUserService();
    }

    /**
     * The caller supplies the step status, which becomes the only input to the step styling in
     * setUIValues.
     */
    public static void start(Activity activity, String userStatus) {
        Intent intent = new Intent(activity, OnboardingProcessActivity.class);
        intent.putExtra(EXTRA_USER_STATUS, userStatus);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_onboarding_process_layout);
        // Binding must come after setContentView, because the binder looks the views up in the
        // layout that was just set.
        ButterKnife.bind(this);
        userStatus = getIntent().getStringExtra(EXTRA_USER_STATUS);
        user = UserWrapper.getLoggedUser();

        // Rows are made visible only when a status list exists; otherwise every row keeps the
        // visibility the layout gives it.
        if(UserWrapper.getLoggedUser().getUserStatusList()!=null && user.getUserStatusList()!=null)
            setUserStatusUI(user.getUserStatusList());
        // Runs after the visibility pass. It changes styling and clickability, and the only
        // visibility it changes is finishLater's.
        setUIValues();
    }

    /**
     * In this method we are changing the visibility of all the user statuses to be
     * visible these are the status are sent from the server as list.
     */
    private void setUserStatusUI(ArrayList<String> userStatusList){

        // Each entry shows at most one row, and both question statuses show the same row. Unknown
        // strings are ignored, and the setup-profile row is never touched here.
        for(String status : userStatusList)
                switch(status) {
                    case "add-connections":
                        connectionView.setVisibility(View.VISIBLE);
                        break;
                    case "answer-questions":
                        questionView.setVisibility(View.VISIBLE);
                        break;
                    case "connect-social":
                        connectCalendarView.setVisibility(View.VISIBLE);
                        break;
                    case "created":
                        creatAccountView.setVisibility(View.VISIBLE);
                        break;
                    case "re-answer-questions":
                        questionView.setVisibility(View.VISIBLE);
                        break;
                }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The status list is not applied again here, so row visibility stays as onCreate left it,
        // and only the styling is refreshed.
        userStatus = intent.getStringExtra(EXTRA_USER_STATUS);
        user = UserWrapper.getLoggedUser();
        setUIValues();
    }

    /**
     * Method Responsible for setting the UI values (school logo, welcome text and the
     * state of each onboarding step for the current status).
     */
    private void setUIValues(){

        /*
        * here we loading the school logo from the logged user object.
        * */
        if(user!=null && user.getSchool().getLogo() != null && !TextUtils.isEmpty(user.getSchool().getLogo().getValidUrl())){
            // The logo is loaded only when the user, the logo and a non-empty URL all exist, while
            // getSchool() itself is called without a null check.
            String imageUrl = user.getSchool().getLogo().getValidUrl();
            if(imageUrl != null){
                // resize(80, 80) with centerInside scales the image to fit inside an 80 by 80
                // pixel box without cropping it.
                Picasso.get()
                        .load(imageUrl)
                        .resize(80, 80) // resizes the image to these dimensions (in pixel)
                        .centerInside()
                        .into(schoolLogo);
            }
        }
        // Sets the done button's default tint before the switch, and the two cases that enable the
        // button apply it again.
        SkinUtil.applyDisabledBackgroundTintSkin(doneClicked,
                getResources().getColor(R.color.chat_disabled_btn_color),
                SkinUtil.getColor(SkinUtil.PRIMARY));

        /*
        * we are modifying the UI using the status of user
        * */
        Typeface forMediumText = FontsFactory.getInstance().get(getResources().getString(R.string.font_roboto_medium));
        Typeface forRegularText = FontsFactory.getInstance().get(getResources().getString(R.string.font_roboto_regular));

        // The greeting is the string resource, a space, and the school name of the user stored in
        // UserWrapper.
        welcomeText.setText(getString(R.string.wlcome_to_screen) + " " +
                UserWrapper.getLoggedUser().getSchool().getName());

        // Example for "connect-social": the first three titles use the medium font, the profile
        // and question boxes are checked, the calendar row is clickable in the brand color, the
        // connections row is greyed and unclickable, done is enabled and finish-later is shown.
        switch (userStatus) {
            // First step: only the profile checkbox gets brand colors. The question, calendar and
            // connection rows are greyed and unclickable, and done is disabled with the disabled
            // background.
            case "created":
                createAccountTv.setTypeface(forMediumText);
                setUpProfileTv.setTypeface(forRegularText);
                setCheckBoxBrandingColor(setUpProfileCheckBox);
                questionTv.setTypeface(forRegularText);
                questionTv.setTextColor(Color.parseColor("#a1a1a1"));
                questionView.setClickable(false);
                connectCalendarTv.setTypeface(forRegularText);
                connectCalendarTv.setTextColor(Color.parseColor("#a1a1a1"));
                connectCalendarView.setClickable(false);
                connectionTv.setTypeface(forRegularText);
                connectionTv.setTextColor(Color.parseColor("#a1a1a1"));
                connectionView.setClickable(false);
                doneClicked.setEnabled(false);
                doneClicked.setBackgroundResource(R.drawable.shape_disabled_button_background);
                break;

            // Both question statuses fall through to the same styling, in which only the question
            // row is clickable in the brand color.
            case "answer-questions":
            case "re-answer-questions":
                createAccountTv.setTypeface(forMediumText);
                setUpProfileTv.setTypeface(forMediumText);
                setUpProfileCheckBox.setChecked(true);
                questionView.setClickable(true);
                questionTv.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
                questionTv.setTypeface(forRegularText);
                setCheckBoxBrandingColor(questionCheckBox);
                connectCalendarTv.setTypeface(forRegularText);
                connectCalendarTv.setTextColor(Color.parseColor("#a1a1a1"));
                connectCalendarView.setClickable(false);
                connectionTv.setTypeface(forRegularText);
                connectionTv.setTextColor(Color.parseColor("#a1a1a1"));
                connectionView.setClickable(false);
                doneClicked.setEnabled(false);
                doneClicked.setBackgroundResource(R.drawable.shape_disabled_button_background);
                break;

            case "connect-social":
                createAccountTv.setTypeface(forMediumText);
                setUpProfileTv.setTypeface(forMediumText);
                setUpProfileCheckBox.setChecked(true);
                questionTv.setTypeface(forMediumText);
                questionCheckBox.setChecked(true);
                connectCalendarView.setClickable(true);
                connectCalendarTv.setTypeface(forRegularText);
                connectCalendarTv.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
                setCheckBoxBrandingColor(connectCalendarCheckBox);
                connectionTv.setTypeface(forRegularText);
                connectionTv.setTextColor(Color.parseColor("#a1a1a1"));
                connectionView.setClickable(false);
                doneClicked.setEnabled(true);
                SkinUtil.applyDisabledBackgroundTintSkin(doneClicked,
                        getResources().getColor(R.color.chat_disabled_btn_color),
                        SkinUtil.getColor(SkinUtil.PRIMARY));
                finishLater.setVisibility(View.VISIBLE);
                break;

            // Last step: the earlier steps are checked, the connections row is clickable in the
            // brand color, done is enabled and finish-later is visible.
            case "add-connections":
                createAccountTv.setTypeface(forMediumText);
                setUpProfileTv.setTypeface(forMediumText);
                setUpProfileCheckBox.setChecked(true);
                questionTv.setTypeface(forMediumText);
                questionCheckBox.setChecked(true);
                setCheckBoxBrandingColor(connectionCheckBox);
                connectCalendarTv.setTypeface(forMediumText);
                connectCalendarCheckBox.setChecked(true);
                connectionView.setClickable(true);
                connectionTv.setTypeface(forRegularText);
                connectionTv.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
                doneClicked.setEnabled(true);
                SkinUtil.applyDisabledBackgroundTintSkin(doneClicked,
                        getResources().getColor(R.color.chat_disabled_btn_color),
                        SkinUtil.getColor(SkinUtil.PRIMARY));
                finishLater.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onDestroy() {
        // Pending skip requests are cancelled when the screen goes, so a stop does not leave the
        // dialog up with no answer to come. Clearing the fields means each request is cancelled
        // once.
        if (skipVerificationCallback != null) {
            skipVerificationCallback.cancel();
            skipVerificationCallback = null;
        }
        if (skipAddConnectionCallback != null) {
            skipAddConnectionCallback.cancel();
            skipAddConnectionCallback = null;
        }
        super.onDestroy();
    }

    @OnClick({ R.id.connect_calendar, R.id.setup_profile, R.id.answer_question,R.id.add_connection,R.id.create_account})
    void onClick(View view) {
        // The view id decides which step screen opens.
        switch (view.getId()) {

            case R.id.connect_calendar:
                onConnectCalendarClicked();
                break;

            case R.id.setup_profile:
                onSetUpProfileClicked();
                break;

            case R.id.answer_question:
                onAnswerClicked();
                break;

            case R.id.add_connection:
                onAddConnectionClicked();
                break;
        }
    }

    /**
     * Done and "finish later" both land here. The verification skip is sent first; once it is
     * done its callback sends the connection skip, whose answer holds both skips and routes, once.
     */
    @OnClick({R.id.onbaording_button,R.id.finish_later_tv})
    void skipClicked() {
        // The dialog is shown before the request is enqueued, so it is already up when either
        // callback dismisses it.
        showProgressDialog(R.string.please_wait);
        // The field is assigned before enqueueing so that onDestroy can cancel the pending
        // request.
        skipVerificationCallback = new SkipVerificationCallback();
        userService.skipSocialVerification().enqueue(skipVerificationCallback);
        // The analytics event is logged when the user taps, not when the requests succeed.
        AnalyticsHelper.getInstance().trackEvent("Skip Connect Calendar");
    }

    @OnClick(R.id.help_text) void onHelpClicked() {
        LoginHelpDialog dialog = LoginHelpDialog.createDialog(true, false);
        dialog.show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
    }

    private void onConnectCalendarClicked() {
        Intent openConnectCalendarScreen = new Intent(this,
                ConnectSocialCaledarActivity.class);
        startActivityForResult(openConnectCalendarScreen, REQUEST_OPEN_SOCIAL_CALENDAR);
    }

    private void onSetUpProfileClicked(){
        Intent intent = new Intent(this, SetupUserProfileActivity.class);
        startActivity(intent);
    }

    private void onAnswerClicked() {
        Intent openQuestionsScreen = new Intent(this, QuestionsActivity.class);
        // Opens the questions screen with type "school" and the sign-up flag set.
        openQuestionsScreen.putExtra("TYPE_INTENT_EXTRA", "school");
        openQuestionsScreen.putExtra("FROM_SIGN_UP_INTENT_EXTRA", true);
        startActivity(openQuestionsScreen);
    }

    private void onAddConnectionClicked(){
        ConnectionsActivity.start(this, true);
    }


    /**
     * Final link of the skip chain: closes the dialog, stores the returned user and status, then
     * routes.
     */
    private class SkipAddConnectionCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        @Override protected void success(Response<UserWrapper> response) {
            dismissProgressDialog();
            User user = response.body().getUser();
            String status = user.getStatus();
            UserWrapper.saveUser(user);
            UserWrapper.updateLoginStatus(status);
            // The status is read back from UserWrapper, so routing follows what updateLoginStatus
            // stored rather than the raw response value.
            String loginStatus = UserWrapper.getLoginStatus();
            ActivityRouter.redirectUserToRightScreenAfterLogin(loginStatus, OnboardingProcessActivity.this);
        }

        /**
         * A failure ends the chain with an error toast, and the user stays on this screen and can
         * tap again.
         */
        @Override protected void failure(Throwable error) {
            dismissProgressDialog();
            UIUtils.showErrorToast(error);
        }
    }

    /**
     * Saves the user as SkipAddConnectionCallback does, then sends the connection skip, which
     * routes; the dialog stays up until that answers.
     */
    private class SkipVerificationCallback extends ApiBuilder.CancelableCallback<UserWrapper> {
        @Override protected void success(Response<UserWrapper> response) {
            // The progress dialog is not dismissed here.
            User user = response.body().getUser();
            String status = user.getStatus();
            UserWrapper.saveUser(user);
            UserWrapper.updateLoginStatus(status);
            // The field is set before enqueueing so that onDestroy can cancel this second request
            // too.
            skipAddConnectionCallback = new SkipAddConnectionCallback();
            userService.skipAddConnection().enqueue(skipAddConnectionCallback);
        }

        @Override protected void failure(Throwable error) {
            dismissProgressDialog();
            UIUtils.showErrorToast(error);
        }
    }

    /**
     * The message is a string resource id and is resolved with getString.
     */
    private void showProgressDialog(int message) {
        progressDialog = new SkinableProgressDialog(this);
        progressDialog.setMessage(getString(message));
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // The isShowing check makes a second dismiss harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setCheckBoxBrandingColor(CheckBox checkBox) {
        // The same primary app color is passed for both theme color arguments.
        SkinUtil.applyCompoundButtonTheme(checkBox,
                ColorsPicker.getInstance().getPrimaryAppColor(),
                ColorsPicker.getInstance().getPrimaryAppColor());
    }

    /**
     * No request code is handled here, so the calendar result only reaches super.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
