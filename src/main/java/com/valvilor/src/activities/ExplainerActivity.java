/*
 * Runs the onboarding screen for users whose account is not active; active users are routed onward
 * at once and the screen closes. For a non-empty branded identifier, onCreate fetches that school,
 * and the success callback stores it app-wide, saves its colors, builds the pager and fades the
 * button from gray to the primary color. The button loads the school's login roles and shows
 * SelectRoleDialog, and onPopoverItemSelect then opens a login screen chosen by the role's
 * authentication type. If the school has not arrived when the button is tapped, mOnNextClick is
 * set and a refetch is made, and its success callback goes on to the roles itself. onStop cancels
 * both pending requests, and a RESULT_OK from the school or login options screen closes this one.
 */
package com.valvilor.src.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.login.LoginOptionsActivity;
import com.valvilor.src.activities.login.LoginWithCredentialsActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.AuthenticationMethod;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SchoolsService;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.fragments.dialogs.SelectRoleDialog;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import retrofit2.Response;

public class ExplainerActivity extends AppCompatHockeyActivity implements ViewPager.OnPageChangeListener, SelectRoleDialog.DialogListener {
    /**
     * Both request codes are handled the same way in onActivityResult: a RESULT_OK from either
     * screen finishes this activity.
     */
    public static final int REQUEST_LAUNCH_SCHOOL_SCREEN = 987;
    public static final int REQUEST_LAUNCH_LOGIN_OPTIONS_SCREEN = 988;
    /**
     * Indexed as IMAGES[position - 1] by the adapter, in step with titles and descriptions,
     * because page 0 is the logo page.
     */
    private static final int[] IMAGES = {R.drawable.ic_explainer4, R.drawable.ic_explainer3, R.drawable.ic_explainer2,
            R.drawable.ic_explainer1};

    /**
     * Sent to getSchoolsByBrandedAppIdentifier; while non-empty, onCreate and onGetStartedClick
     * take the branded-school path instead of the plain school picker.
     */
    private String schoolBrandedAppIdentifierId = "3581d5";
    /**
     * Held so a running roles request can be cancelled before a new one starts and in onStop.
     */
    private LoadSchoolLoginRolesCallback loadSchoolLoginRolesCallback;

    @Bind(R.id.explainer_pager)
    ViewPager mViewPager;
    @Bind(R.id.explainer_indicator)
    CirclePageIndicator mIndicator;
    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.root_container)
    RelativeLayout containerView;
    @Bind(R.id.explainer_button)
    Button explainerButton;
    private String[] titles;
    private String[] descriptions;
    /**
     * Stays null until GetSchoolByBrandedAppIdentifierCallback succeeds; while null, a button tap
     * refetches the school instead of loading roles.
     */
    private School mBrandedSchool;
    private ApiBuilder.CancelableCallback mGetSchoolByBrandedAppIdentifierIdCallback;
    /**
     * Set when the button is tapped before the school has loaded. It shows the progress bar during
     * the refetch and makes the success callback go straight to the roles. It is reset only when
     * that callback has a non-null school, so a failed fetch leaves it set.
     */
    private boolean mOnNextClick;

    public static void start(Context context) {
        Intent intent = new Intent(context, ExplainerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_explainer);
        ButterKnife.bind(this);

        boolean userActive = UserWrapper.getLoggedUser().isActive();
        if (!userActive) {
            // Only the onboarding path hides the action bar; the active-user path closes the
            // screen instead.
            getSupportActionBar().hide();

            titles = getResources().getStringArray(R.array.explainer_titles);
            descriptions = getResources().getStringArray(R.array.explainer_texts);

            if (!TextUtils.isEmpty(schoolBrandedAppIdentifierId)) {
                // With a network connection and no saved branded color, the button starts gray,
                // and setUIValues later fades it from gray to the primary color.
                if (ValvilorApplication.isNetworkAvailable() && !Settings.getInstance().isbrandedColorSaved()) {
                    explainerButton.setBackgroundColor(getResources().getColor(R.color.secondary_grey_text_color));
                }
                // setUIValues is not called here; the success callback calls it, so the pager gets
                // its adapter only after the school arrives.
                getBrandedSchool();
            } else {
                setUIValues();
            }
        } else {
            // Finishing after routing keeps this screen off the back stack.
            ActivityRouter.goToNextScreen(this);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected boolean shouldApplySkin() {
        // Tests the literal rather than schoolBrandedAppIdentifierId, so the result does not
        // change if the field is reassigned.
        return !TextUtils.isEmpty("3581d5");
    }

    private void setUIValues() {
        mViewPager.setPageMargin(0);
        mViewPager.addOnPageChangeListener(this);
        // The adapter reads mBrandedSchool for the logo page, so it is built after the school is
        // stored.
        mViewPager.setAdapter(new ExplainerAdapter());
        mIndicator.setViewPager(mViewPager);

        int color = ColorsPicker.getInstance().getPrimaryAppColor();
        // The branded color is marked saved only after this call in the success callback, so the
        // fade runs on the first successful load and later loads set the color directly.
        if (!TextUtils.isEmpty(schoolBrandedAppIdentifierId) && !Settings.getInstance().isbrandedColorSaved()) {
            fillColorAnimation(color);
        } else {
            explainerButton.setBackgroundColor(color);
        }
        // Tints the indeterminate spinner with the same primary color as the button.
        if (mProgressBar.getIndeterminateDrawable() != null) {
            mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

    }

    private void fillColorAnimation(int color) {
        int colorFrom = getResources().getColor(R.color.gray);
        // ArgbEvaluator blends each color channel separately, and the listener repaints the button
        // on every frame over 300 ms.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, color);
        colorAnimation.setDuration(300);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                explainerButton.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();

    }

    private void getBrandedSchool() {
        // The spinner is shown only when the user is waiting after a tap; the silent load from
        // onCreate shows none.
        if (mOnNextClick) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // Cancelling the earlier callback before replacing it keeps an older response from being
        // applied in place of the new one.
        if (mGetSchoolByBrandedAppIdentifierIdCallback != null) {
            mGetSchoolByBrandedAppIdentifierIdCallback.cancel();
        }
        mGetSchoolByBrandedAppIdentifierIdCallback = new GetSchoolByBrandedAppIdentifierCallback();
        SchoolsService schoolsService = ApiBuilder.getInstance().obtainSchoolsService();
        schoolsService.getSchoolsByBrandedAppIdentifier(schoolBrandedAppIdentifierId)
                .enqueue(mGetSchoolByBrandedAppIdentifierIdCallback);
    }

    @OnClick(R.id.explainer_button)
    public void onGetStartedClick(View v) {
        // Offline taps show a dialog and start no request. Online taps either load roles for the
        // known school, fetch the school first, or open the plain school picker when there is no
        // branded identifier.
        if (ValvilorApplication.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(schoolBrandedAppIdentifierId)) {
                if (mBrandedSchool != null) {
                    showSchoolRolesForBrandedApps(mBrandedSchool.getId());
                } else {
                    mOnNextClick = true;
                    getBrandedSchool();
                }
            } else {
                goToSchoolActivity();
            }
        } else {
            showNetworkDialog();
        }
    }

    private void showNetworkDialog() {
        new CustomAlertDialog.Builder().
                setTitle(R.string.error_dialog_title)
                .setMessage(R.string.no_internet_connection_dialog)
                .build()
                .show(getSupportFragmentManager(), "Dialog");
    }

    private void goToSchoolActivity() {
        SchoolActivity.start(this, false, REQUEST_LAUNCH_SCHOOL_SCREEN);
        trackEvent("Click Get Started");
    }

    private void goToPreSelectedSchoolActivity(School chosen) {
        SchoolActivity.start(this, false, REQUEST_LAUNCH_SCHOOL_SCREEN, chosen, true);
        trackEvent("Click Get Started");
    }

    @Override
    protected void onStop() {
        // Both requests are cancelled when the screen stops. Each is created afresh on the next
        // call to getBrandedSchool or showSchoolRolesForBrandedApps.
        if (mGetSchoolByBrandedAppIdentifierIdCallback != null)
            mGetSchoolByBrandedAppIdentifierIdCallback.cancel();
        if (loadSchoolLoginRolesCallback != null) {
            loadSchoolLoginRolesCallback.cancel();
        }

        super.onStop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is the logo page, and each case records a view event under its own name.
        switch (position) {
            case 0:
                trackEvent("View Get Started");
                break;
            case 1:
                trackEvent("View Tutorial 1");
                break;
            case 2:
                trackEvent("View Tutorial 2");
                break;
            case 3:
                trackEvent("View Tutorial 3");
                break;
            case 4:
                trackEvent("View Tutorial 4");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPopoverItemSelect(LoginRoles item) {
        // The role is stored app-wide first, so a null authentication method stores it and opens
        // nothing.
        ValvilorApplication.getInstance().setSelectedRole(item);
        AuthenticationMethod authMethod = item.getAuthenticationMethod();
        if (authMethod != null) {
            // LDAP opens the credentials form, Shibboleth and ADFS share the web login at the
            // method's URL, and the email types plus any unknown type fall through to default.
            // There, the role's skip-phone-verification flag picks login options or phone
            // verification.
            switch (authMethod.getType()) {
                case "LdapAuthentication":
                    LoginWithCredentialsActivity.start(this, item);
                    break;
                case "ShibbolethAuthentication":
                case "AdfsAuthentication":
                    loginWithShibbolethAuth(authMethod);
                    break;
                case "PublicEmailAuthentication":
                case "DomainLockdownAuthentication":
                default:
                    if (item.isSkipPhoneVerification()) {
                        LoginOptionsActivity.start(this, item);
                    } else {
                        PhoneVerificationActivity.start(this, item);
                    }
                    break;
            }
        }
    }

    private void loginWithShibbolethAuth(AuthenticationMethod authenticationMethod) {
        WebViewLoginWithShibbolethAuthenticationActivity.start(this, "", authenticationMethod.getUrl());
    }

    /**
     * Called with the school's id, which is passed straight to getLoginRoles.
     */
    private void showSchoolRolesForBrandedApps(final String schoolName) {
        if (loadSchoolLoginRolesCallback != null) {
            loadSchoolLoginRolesCallback.cancel();
        }

        // The spinner stays up until LoadSchoolLoginRolesCallback hides it on success or failure.
        mProgressBar.setVisibility(View.VISIBLE);
        SchoolsService schoolsService = ApiBuilder.getInstance().obtainSchoolsService();
        loadSchoolLoginRolesCallback = new LoadSchoolLoginRolesCallback();
        schoolsService.getLoginRoles(schoolName).enqueue(loadSchoolLoginRolesCallback);
    }

    private void trackEvent(String eventName) {
        AnalyticsHelper.getInstance().trackEvent(eventName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, or a RESULT_OK from any other request, leave this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LAUNCH_SCHOOL_SCREEN:
                case REQUEST_LAUNCH_LOGIN_OPTIONS_SCREEN:
                    finish();
                    break;
            }
        }
    }

    private class ExplainerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // IMAGES holds four entries, so the count is 4 - 3 = 1, and only the logo page at
            // position 0 is built.
            return IMAGES.length - 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;

            if (position == 0) {
                v = getLayoutInflater().inflate(R.layout.list_item_explainer_logo, container, false);
                ImageView imageView = (ImageView) v.findViewById(R.id.explainer_image);

                // A branded school with a non-empty logo URL is loaded through Picasso, scaled to
                // fit inside the view. A branded app without a loaded school or URL keeps the
                // layout's image, and only an empty identifier gets the tinted default logo.
                if (!TextUtils.isEmpty(schoolBrandedAppIdentifierId) && mBrandedSchool != null && !TextUtils.isEmpty(mBrandedSchool.getLogo().getValidUrl())) {
                    Picasso.get().load(mBrandedSchool.getLogo().getValidUrl()).fit().centerInside().into(imageView);
                } else if (TextUtils.isEmpty(schoolBrandedAppIdentifierId)) {
                    imageView.setImageResource(R.drawable.ic_explainer_logo);
                    SkinUtil.applySrcTintTheme(imageView, SkinUtil.PRIMARY);
                }

            } else {
                v = getLayoutInflater().inflate(R.layout.list_item_explainer, container, false);
                ImageView imageView = (ImageView) v.findViewById(R.id.explainer_image);
                TextView titleView = (TextView) v.findViewById(R.id.explainer_title);
                TextView descView = (TextView) v.findViewById(R.id.explainer_text);

                // The one-page offset means position 1 shows IMAGES[0], titles[0] and
                // descriptions[0].
                imageView.setImageResource(IMAGES[position - 1]);
                titleView.setText(titles[position - 1]);
                descView.setText(descriptions[position - 1]);
            }
            // Adding the view and returning the same object is what lets isViewFromObject match by
            // identity and destroyItem remove it.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class GetSchoolByBrandedAppIdentifierCallback extends ApiBuilder.CancelableCallback<School> {

        @Override
        protected void success(Response<School> response) {
            mProgressBar.setVisibility(View.GONE);
            // UserWrapper saves the colors before setUIValues runs, so the primary color it reads
            // can reflect this school.
            School school = response.body();
            UserWrapper.saveBrandedAppColorsInfo(school);

            ValvilorApplication valvilorApplication = ValvilorApplication.getInstance();
            valvilorApplication.setSelectedSchool(school);
            // Read back from the application instead of using the local school, so this field
            // matches what the rest of the app sees.
            mBrandedSchool = ValvilorApplication.getInstance().getSelectedSchool();
            setUIValues();

            // Continues a tap that arrived before the school loaded, then clears the flag so a
            // later reload does not reopen the roles.
            if (mOnNextClick) {
                if (mBrandedSchool != null) {
                    showSchoolRolesForBrandedApps(mBrandedSchool.getId());
                    mOnNextClick = false;
                }
            }

            Settings.getInstance().setIsbrandedColorSaved(true);
        }

        @Override
        protected void failure(Throwable error) {
            mProgressBar.setVisibility(View.GONE);
            // The message depends on connectivity at the time of failure: a snackbar on the root
            // container when offline, an error toast otherwise.
            if(!ValvilorApplication.isNetworkAvailable()){
                UIUtils.showSnackBar(containerView, getString(R.string.no_internet_connection), SkinUtil.getColor(SkinUtil.SECONDARY));
            } else {
                UIUtils.showErrorToast(error);
            }
        }
    }

    public class LoadSchoolLoginRolesCallback extends ApiBuilder.CancelableCallback<ArrayList<LoginRoles>> {

        @Override
        protected void success(Response<ArrayList<LoginRoles>> response) {
            mProgressBar.setVisibility(View.GONE);

            // The activity implements SelectRoleDialog.DialogListener, and its onPopoverItemSelect
            // handles the role chosen from this list.
            SelectRoleDialog dialog = SelectRoleDialog.newInstance(response.body());
            dialog.show(ExplainerActivity.this.getSupportFragmentManager(), SelectRoleDialog.class.getName());
        }

        @Override
        protected void failure(Throwable t) {
            mProgressBar.setVisibility(View.GONE);
            if(!ValvilorApplication.isNetworkAvailable()){
                UIUtils.showSnackBar(containerView, getString(R.string.no_internet_connection), SkinUtil.getColor(SkinUtil.SECONDARY));
            } else {
                UIUtils.showErrorToast(t);
            }
        }
    }
}
