/*
 * Collects sign-up details for an email account at a school and sends them to the user service.
 * onCreate reads the school, login roles and phone number from the intent, builds a location
 * client and registers a receiver for push-registration broadcasts. Tapping done validates the
 * form; on success, getAccountData gathers location and the push channel id. If the id is not
 * ready, it waits for a broadcast or a 9-second timeout before sending. A successful response
 * saves the user, snapshots the submission into account and sets createAccount, so a later tap
 * with an unchanged form logs in instead of signing up again.
 */
package com.valvilor.src.activities.login;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.valvilor.src.R;
import com.valvilor.src.activities.EmailEnterActivity;
import com.valvilor.src.activities.VerifyEmailSignupActivity;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.response.SchoolDomainsResponse;
import com.valvilor.src.models.core.Account;
import com.valvilor.src.models.core.AuthenticationMethod;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.LoginRoles;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SchoolsService;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.ui.fragments.dialogs.LoginHelpDialog;
import com.valvilor.src.ui.fragments.dialogs.SchoolDomainsDialog;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.ui.views.skinable.SkinableTextView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.UIUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.TimeZone;

import retrofit2.Response;

public class CreateAccountActivity extends BaseHelpActionActivity implements Validator.ValidationListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,SchoolDomainsDialog.OnChooseSchoolDomainCallbacks {


	public final static String EXTRA_USER_PHONE_NUMBER="user_phone_number";
	public final static String EXTRA_USER_LOGIN_ROLES="login_roles";
	public final static int REQUEST_LAUNCH_SIGN_UP_SCREEN = 102;

	/**
	 * The receiver matches these exact action strings, so any sender of the registration
	 * broadcasts must use them unchanged.
	 */
	public final static String URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION = "com.valvilor.src.activities.login.CreateAccountActivity.UrbanAirshipRegistrationBroadcastReceiver.success";
	public final static String URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION = "com.valvilor.src.activities.login.CreateAccountActivity.UrbanAirshipRegistrationBroadcastReceiver.failure";
	/**
	 * Matched in onRequestPermissionsResult to tell this request's result apart from others.
	 */
	private final static int REQUEST_LOCATION_PERMISSION = 133;

	@Bind(R.id.school_logo)ImageView schoolLogo;
	@Bind(R.id.school_name)TextView schoolName;
	@Required(order = 1) @Bind(R.id.first_name)EditText firstNameEditText;
	@Required(order = 2) @Bind(R.id.last_name)EditText lastNameEditText;
	@Required(order = 3) @Bind(R.id.email)EditText emailEditText;
	@Required(order = 4) @Password(message = "Invalid Password",order =5) @Bind(R.id.password)EditText passwordEditText;
	@Required(order = 6) @ConfirmPassword(message = "Password does not match",order =7) @Bind(R.id.confirm_pswd)EditText cnfPasswordEditText;
    @Bind(R.id.toolbar)Toolbar toolbar;
	@Bind(R.id.phone_number)TextView phoneNumber;
	@Bind(R.id.school_domain_name)SkinableTextView domainName;
	@Bind(R.id.choose_domains) SkinableTextView chooseDomain;

	@BindString(R.string.invalid_email_msg) String invalidEmailMessage;
	@BindString(R.string.school_domains_dialog_default_option)String defaultSchoolDomain;
	@BindString(R.string.school_domains_waiting_message)String loadingSchoolDomainsWaitingMessage;


	/**
	 * Stays null until a last-known location or an update arrives; getAccountData then sends empty
	 * latitude and longitude.
	 */
	private Location location;
	private GoogleApiClient mGoogleApiClient;
	private School mSchool;
	private Validator validator;
	/**
	 * Values from the latest submission. The success callback copies them into account.
	 */
	private String latitude,longitude,platform,timeZone,email,firstName,lastName,fullName,password;
	private ProgressDialog progressDialog;
	private Account account;
	/**
	 * Becomes true after the first successful request. From then on, an unchanged form is sent as
	 * a login rather than a sign-up.
	 */
	private boolean createAccount;
	/**
	 * Written by hasFormChanged and read by the failure callback to choose its message.
	 */
	private boolean formHasChanged;
	private ArrayList<String> mSchoolDomains;
	private LoginRoles mLoginRoles;
	private AuthenticationMethod authMethod;
	private UrbanAirshipRegistrationBroadcastReceiver mUrbanAirshipRegistrationBroadcastReceiver;
	/**
	 * Set when the failure broadcast arrives, so getAccountData stops waiting for a channel id and
	 * sends the request without one.
	 */
	private boolean mUrbanAirshipRegistrationFailure;
	/**
	 * True while a submission is paused waiting for the channel id. The broadcast receiver checks
	 * it to resume the submission.
	 */
	private boolean mTriedToLogin;
	private String mPhoneNumber;
	private Handler handler;
	/**
	 * True between onStop and onResume. The success callback uses it to avoid opening the next
	 * screen while hidden.
	 */
	private boolean isInBackground;

	ProgressDialog fetchSchoolDomainsProgressBar;

	private ApiBuilder.CancelableCallback CreateAccountServiceCallback;
	private ApiBuilder.CancelableCallback mFetchSchoolDomainsCallback;

	private int mSelectedSchoolDomainsIndex = 0;
	/**
	 * An empty string means no domain is appended to the typed email.
	 */
	private String mSelectedSchoolDomain ="";
	private UserService createAccountService = ApiBuilder.getInstance().obtainUserService();
	private SchoolsService mSchoolsService;
	private String deviceId = "";
	/**
	 * Set by the timeout runnable and never reset, so after one timeout later submissions do not
	 * wait for a channel id again.
	 */
	private boolean uaTimeOut = false;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind, because the binder requires every bound
		// view to exist.
		setContentView(R.layout.activity_signup);


		ValvilorApplication valvilorApplication = ValvilorApplication.getInstance();
		// initialize later overwrites this with the intent's school extra, which may be null.
		mSchool = valvilorApplication.getSelectedSchool();
		setActionBar();
		ButterKnife.bind(this);
		initialize();
		setUIValues();
		setUIActions();

		AnalyticsHelper.getInstance().trackEvent("View Sign Up With Email");

		requestLocationPermissions();
	}

	private void requestLocationPermissions() {
		// Runtime permission requests exist only from API 23 on. Older versions grant location at
		// install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!checkLocationPermission()) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
			}
		}
	}

	private boolean checkLocationPermission() {
		return ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only one permission is requested, so only the first result is checked. If the client is
		// not connected yet, onConnected reads the location later.
		if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				getLastLocation();
			}
		}
	}

	private void setActionBar() {
		setSupportActionBar(toolbar);
	}


	private void initialize(){
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		mSchool=getIntent().getParcelableExtra("EXTRA_SCHOOL_DATA");
		mLoginRoles=getIntent().getParcelableExtra(EXTRA_USER_LOGIN_ROLES);
		mPhoneNumber=getIntent().getStringExtra(CreateAccountActivity.EXTRA_USER_PHONE_NUMBER);
		progressDialog=new SkinableProgressDialog(this);
		// The receiver is registered here and unregistered in onDestroy, so it stays active while
		// the screen is stopped.
		progressDialog.setMessage(getString(R.string.create_account_progress_message));
		// Register UrbanAirShip BroadcastReceiver
		registerUrbanAirshipBroadcastReceivers();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Connecting in onStart and disconnecting in onStop keeps the location client tied to
		// visibility. onConnected then reads the last location.
		mGoogleApiClient.connect();
	}


	@Override
	public void onResume() {
		isInBackground = false;
		super.onResume();
	}

	/**
	 * The pending sign-up call is not cancelled here, only in onDestroy. A reply can still arrive
	 * while stopped, and isInBackground keeps it from navigating.
	 */
	@Override
	protected void onStop() {
		isInBackground = true;
		if(mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		if(mFetchSchoolDomainsCallback!=null) {
			mFetchSchoolDomainsCallback.cancel();
			mFetchSchoolDomainsCallback = null;
		}

		if (progressDialog !=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterBroadcastReceivers();
		if (CreateAccountServiceCallback!=null){
			CreateAccountServiceCallback.cancel();
		}
		// Removing the pending timeout stops the runnable from calling getAccountData after the
		// activity is destroyed.
		if (handler!=null) handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setUIValues(){
		// Without a school or login roles, the views keep their layout defaults and authMethod
		// stays null, so the domain chooser does nothing.
		if (mSchool==null || mLoginRoles==null){return;}

		schoolName.setText(mSchool.getName());
		Image logo = mSchool.getLogo();
		if (logo!=null) {
			String schoolLogoUrl = logo.getValidUrl();
			// An empty logo URL hides the image. A school with no logo at all leaves the view as
			// laid out.
			if(TextUtils.isEmpty(schoolLogoUrl)) {
                schoolLogo.setVisibility(View.GONE);
            } else {
                Picasso.get().load(schoolLogoUrl)
						.centerInside()
						.fit()
						.into(schoolLogo);
            }
		}
		phoneNumber.setText(mPhoneNumber);
		if (mLoginRoles.isSkipPhoneVerification()){
			phoneNumber.setVisibility(View.GONE);
		}
		authMethod = mLoginRoles.getAuthenticationMethod();
		if(authMethod != null ){
			boolean enablePublicSignUp = authMethod.isPublicSignUpAllowed();
			// Public sign-up takes priority over domain lockdown. The type match ignores case.
			boolean domainLockDown = "DomainLockdownAuthentication".equalsIgnoreCase(authMethod.getType());

			if (enablePublicSignUp){
				domainName.setVisibility(View.GONE);
				chooseDomain.setVisibility(View.GONE);
			}else if (domainLockDown){
				domainName.setVisibility(View.VISIBLE);
				// For lockdown, the first domain is preselected. The chooser appears only when
				// there is more than one. For example, ["a.edu","b.edu"] shows "@a.edu" with the
				// chooser visible. The list must hold at least one entry, since get(0) reads it.
				mSchoolDomains= authMethod.getDomainList();
				if (mSchoolDomains.size()>1) {
					chooseDomain.setVisibility(View.VISIBLE);
				}else {
					chooseDomain.setVisibility(View.GONE);
				}
				mSelectedSchoolDomain = authMethod.getDomainList().get(0);
				domainName.setText("@"+mSelectedSchoolDomain);
			}
		}



	}

	private void  setUIActions()
	{
		if (mSchool==null) {
		}
	}

	@OnClick(R.id.actionbar_back_icon)
	void closeScreen() {
		finish();
	}


	@OnClick(R.id.done)
	void signUp() {
		createAccount();
	}


	@OnClick(R.id.help_text)
	void helpScreen(){
		LoginHelpDialog dialog = LoginHelpDialog.createDialog(mPhoneNumber);
		dialog.show(getSupportFragmentManager(), LoginHelpDialog.class.getName());
	}

	/**
	 * A new validator is built on each tap. The analytics event is sent on every tap, whether or
	 * not the fields pass validation.
	 */
	private void createAccount(){
		validator=new Validator(this);
		validator.setValidationListener(this);
		validator.validate();

		trackSubmitSignUp();
	}

	@Override
	public void onConnected(Bundle bundle) {
		getLastLocation();
	}

	private void getLastLocation()
	{
		// read the last known location only when location permission is granted
		if(checkLocationPermission()) {
			// The fused provider can return null when no fix is known, which leaves location null.
			location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onLocationChanged(Location location) {
		this.location=location;

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	private void getAccountData(){

		// Without a location, both coordinates are sent as empty strings.
		latitude= location!=null ? String.valueOf(location.getLatitude())  : "";
		longitude=location!=null ? String.valueOf(location.getLongitude()) : "";
		PushManager pushManager = UAirship.shared().getPushManager();
		deviceId = pushManager.getChannelId();
		// The dialog stays up while waiting for the channel id. Either the broadcast receiver or
		// the request callback dismisses it.
		progressDialog.show();
		Log.i(CreateAccountActivity.class.getSimpleName(), "devicetoken: " + deviceId);

		// An empty channel id means push registration has not finished yet.
		if(TextUtils.isEmpty(deviceId)) {

			// Any earlier timeout is removed first, so only one is pending. After 9000 ms the
			// runnable sets uaTimeOut and runs this method again, which then sends the request
			// without a channel id.
			if(!uaTimeOut){
				if (handler == null) handler = new Handler();
				else handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						uaTimeOut=true;
						getAccountData();
					}
				}, 9000);
			}

			// The method pauses unless registration already failed or timed out. mTriedToLogin
			// tells the receiver to call this method again when a registration broadcast arrives.
			if (!mUrbanAirshipRegistrationFailure && !uaTimeOut) {
				mTriedToLogin = true;
				return;
			}else {
                // Past failure or timeout, the request goes out with an empty device id, and the
                // pending timeout is dropped.
                deviceId = "";
                mTriedToLogin = false;
                if (handler!=null) handler.removeCallbacksAndMessages(null);
            }
		}


		timeZone = String.valueOf(TimeZone.getDefault().getID());
		platform = "android";

		if (mSchool==null) {
			Toast.makeText(this, getString(R.string.create_account_school_warning_msg), Toast.LENGTH_LONG).show();
		}else {
            email = emailEditText.getText().toString();
            if(!TextUtils.isEmpty(mSelectedSchoolDomain)) {
                email += "@" + mSelectedSchoolDomain;
            }
            password = passwordEditText.getText().toString();
            firstName = firstNameEditText.getText().toString();
            lastName = lastNameEditText.getText().toString();
            fullName = firstNameEditText.getText().toString() + " " + lastNameEditText.getText().toString();

            // The school id comes from the application's current selection, not from the intent's
            // school.
            School selectedSchool = ValvilorApplication.getInstance().getSelectedSchool();
            Campus selectedCampus = ValvilorApplication.getInstance().getSelectedCampus();
            String schoolId = "";
            if (selectedSchool != null) {
                schoolId = selectedSchool.getId();
            }

            if (selectedCampus != null) {
                selectedCampus.getId();
            }

            // Before the first success, account is built from this submission. After that, only
            // the success callback replaces it, so hasFormChanged always compares against the last
            // accepted submission.
            if (!createAccount) {
                account = new Account(latitude, longitude, deviceId, timeZone, platform, email, password, fullName);
            }

            // Each submission makes a new callback and replaces the field, so onDestroy cancels
            // only the latest call.
            CreateAccountServiceCallback = new CreateAccountServiceCallback(true);
            // After a successful sign-up, identical details log in; any change sends a fresh
            // sign-up.
            if (createAccount && !hasFormChanged()) {
                createAccountService.loginWithEmail(latitude, longitude, deviceId, platform, timeZone, email, password, schoolId, mLoginRoles.getId()).enqueue(CreateAccountServiceCallback);
            } else {
                createAccountService.signUpWithEmail(latitude, longitude, deviceId, platform, timeZone, email, password, schoolId, firstName, lastName, fullName, mLoginRoles.getId()).enqueue(CreateAccountServiceCallback);
            }
        }

	}

	@Override
	public void onValidationSucceeded() {
		getAccountData();

	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		String message = failedRule.getFailureMessage();

		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The current index is passed in so the dialog preselects it. The choice comes back through
	 * onChooseSchoolDomain.
	 */
	@OnClick(R.id.choose_domains)public void openDomainPopUp(){
		if (authMethod != null) {
			boolean enablePublicSignUp = authMethod.isPublicSignUpAllowed();
			SchoolDomainsDialog schoolDomainsDialog =
					SchoolDomainsDialog.newInstance(mSelectedSchoolDomainsIndex, mSchoolDomains, enablePublicSignUp);
			schoolDomainsDialog.show(getSupportFragmentManager(), SchoolDomainsDialog.class.getName());
		}
	}

	private void setUIAfterSchoolDomainFetching(){
	}

	@Override
	public void onChooseSchoolDomain(String domain, int selectedDomainIndex)
	{
		// An empty domain is ignored, so the previous selection and index stay.
		if(!TextUtils.isEmpty(domain)) {
			mSelectedSchoolDomain = domain;
			mSelectedSchoolDomainsIndex = selectedDomainIndex;
			setUIAfterSchoolDomainSelection();
		}
	}

	@Override
	public void onChooseSchoolDomainDismiss() {

	}


	private void setUIAfterSchoolDomainSelection()
	{
		String emailDomain = "@";
		emailDomain += mSelectedSchoolDomain;
		domainName.setText(emailDomain);
	}

	/**
	 * Builds the email the same way getAccountData does and compares email, password and full name
	 * with account. It also stores the result in formHasChanged for the failure callback. It is
	 * only called when createAccount is true, which the success callback sets together with
	 * account. Names are compared joined: first "A", last "B C" equals first "A B", last "C",
	 * since both give "A B C".
	 */
	private boolean hasFormChanged(){
		String email = emailEditText.getText().toString();
		if (!TextUtils.isEmpty(mSelectedSchoolDomain)) {
			email += "@" + mSelectedSchoolDomain;
		}
		String password=passwordEditText.getText().toString();
		firstNameEditText.getText().toString();
		lastNameEditText.getText().toString();
		String fullName=firstNameEditText.getText().toString()+" "+lastNameEditText.getText().toString();

		formHasChanged =  !email.equals(account.getEmail())
				|| !password.equals(account.getPassword())
				|| !fullName.equals(account.getFullName());


		return formHasChanged;
	}

    @Override
    public void onForgotPaswdlick() {
		EmailEnterActivity.start(this,mPhoneNumber);
    }

	private class CreateAccountServiceCallback extends ApiBuilder.CancelableCallback<UserWrapper>{

        public CreateAccountServiceCallback(boolean showErrorMessage){
            super(showErrorMessage);
        }

		@Override
		protected void success(Response<UserWrapper> response) {

			if (progressDialog !=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			UserWrapper userWrapper = response.body();
			User user = userWrapper.getUser();

            UserWrapper.saveLoggedUser(userWrapper);

			createAccount=true;
			account = new Account(latitude,longitude,deviceId,timeZone,platform,email,password,fullName);
            if (user!=null && !isInBackground) {
				VerifyEmailSignupActivity.start(CreateAccountActivity.this, account.getEmail());
			}
		}

		@Override
		protected void failure(Throwable error) {
            String finalEmail = emailEditText.getText().toString();
            if(!TextUtils.isEmpty(mSelectedSchoolDomain)){
                finalEmail += "@" + mSelectedSchoolDomain;
            }
            if (progressDialog !=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
            if(createAccount && formHasChanged && finalEmail.equals(account.getEmail())) {
				Toast.makeText(CreateAccountActivity.this, getString(R.string.create_account_error_message), Toast.LENGTH_SHORT).show();
			}else if (error instanceof HttpCodeFailureException){
                String errorMessage = ((HttpCodeFailureException) error).getErrorMessage();
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(CreateAccountActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }else {
                UIUtils.showErrorToast(error);
            }



		}
	}

	private class FetchSchoolDomainsCallback extends ApiBuilder.CancelableCallback<SchoolDomainsResponse.SchoolDomainsResponseWrapper>{

		@Override
		protected void success(Response<SchoolDomainsResponse.SchoolDomainsResponseWrapper> response) {

			fetchSchoolDomainsProgressBar.hide();

			SchoolDomainsResponse.SchoolDomainsResponseWrapper schoolDomainsResponseWrapper = response.body();
			SchoolDomainsResponse schoolDomainsResponse = schoolDomainsResponseWrapper.getData();
			if(schoolDomainsResponse != null)
			{
				mSchoolDomains = schoolDomainsResponse.getDomains();
				setUIAfterSchoolDomainFetching();
			}
		}

		@Override
		protected void failure(Throwable error) {
			fetchSchoolDomainsProgressBar.hide();

			String message = getString(R.string.school_domains_error_message);
			UIUtils.showFailureDialog(CreateAccountActivity.this, message);
		}
	}

	private void trackSubmitSignUp() {
		Campus campus = ValvilorApplication.getInstance().getSelectedCampus();

		String schoolId = "";
		String campusId = "";

		if (mSchool != null) {
			schoolId = mSchool.getId();
		}

		if (campus != null) {
			campusId = campus.getId();
		}

		boolean isPrivateEnabled = false;

		if (mSchool != null && mSchool.getSchoolDomainSettings() != null) {
			isPrivateEnabled = mSchool.getSchoolDomainSettings().isDomainLockDown();
		}

		// "Private Domain Selected" is true only when the selected domain equals the default
		// option string.
		AnalyticsHelper.getInstance().trackEvent("Submit Sign Up With Email",
				new Properties()
						.putValue("School ID", schoolId)
						.putValue("Campus ID", campusId)
						.putValue("Private Domains Available", isPrivateEnabled)
						.putValue("Private Domain Selected", defaultSchoolDomain.equals(mSelectedSchoolDomain)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK reply for request code 100 is passed back to this activity's caller, and the
		// screen closes.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/***
	 * Registering Broadcast Receivers
	 */
	private void registerUrbanAirshipBroadcastReceivers()
	{
		// One receiver instance serves both filters, so a single unregisterReceiver call removes
		// both registrations.
		mUrbanAirshipRegistrationBroadcastReceiver = new UrbanAirshipRegistrationBroadcastReceiver();
		IntentFilter urbanAirShipSuccess = new IntentFilter(URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION);
		IntentFilter urbanAirShipFailure = new IntentFilter(URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION);
		registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipSuccess);
		registerReceiver(mUrbanAirshipRegistrationBroadcastReceiver, urbanAirShipFailure);

	}

	/***
	 * un-registering broadcast receivers
	 */
	private void unregisterBroadcastReceivers()
	{
		// unregisterReceiver throws if the receiver is not registered. The exception is printed
		// and ignored so onDestroy can continue.
		try	{	if(mUrbanAirshipRegistrationBroadcastReceiver!=null) { unregisterReceiver(mUrbanAirshipRegistrationBroadcastReceiver);} }
		catch (Exception ex) { ex.printStackTrace(); }
	}

	/***
	 * Broadcast Receiver to handle the UrbanAirship Registration Responses
	 */
	public class UrbanAirshipRegistrationBroadcastReceiver extends BroadcastReceiver
	{
		/**
		 * Either broadcast cancels the timeout and hides the dialog. A failure also lets the next
		 * attempt send without a channel id. If a submission was waiting, it is run again at once.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(URBAN_AIRSHIP_REGISTRATION_SUCCESS_BROADCAST_ACTION.equals(action) || URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action))
			{
				if (handler!=null) handler.removeCallbacksAndMessages(null);

				if (progressDialog !=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}

				if(URBAN_AIRSHIP_REGISTRATION_FAILURE_BROADCAST_ACTION.equals(action)) {
					mUrbanAirshipRegistrationFailure = true;
				}

				if(mTriedToLogin) {
					getAccountData();
					mTriedToLogin = false;
				}
			}
		}
	}

}
