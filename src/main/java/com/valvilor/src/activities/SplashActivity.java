/*
 * Runs the launch screen, which decides where the app goes next and shows loading progress on the
 * way. For a logged-in user it refreshes the user from the server, or waits one second when
 * offline. It then either starts an agenda sync whose broadcasts move the progress bar, checks
 * Google calendar sync status, or fills the bar at once. A logged-out user gets the country picker
 * instead. These flows lead to goToNextScreen, which routes onward and unregisters the broadcast
 * receiver, while pending network callbacks and delayed runnables are kept in fields so onDestroy
 * can cancel them.
 */
package com.valvilor.src.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.orm.daos.EventsDao;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ConnectGoogleService;
import com.valvilor.src.services.api.retrofit.UserService;
import com.valvilor.src.services.callback.SyncGoogleCalendarCallback;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.fragments.dialogs.PickCountryDialog;
import com.valvilor.src.ui.listeners.SyncGoogleCalendarCallbackListener;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.lang.ref.WeakReference;

import retrofit2.Response;

/**
 * Implements the country-picker callbacks and the calendar sync listener; both feed back into the
 * same routing step.
 */
public class SplashActivity extends AppCompatHockeyActivity implements PickCountryDialog.OnPickCountryCallbacks,
		SyncGoogleCalendarCallbackListener {
	/**
	 * Boolean extra; when true, the launch is not recorded as an app open in analytics.
	 */
	public static final String EXTRA_LOAD_AGENDA = "load-agenda";
	/**
	 * Progress runs on a 0 to 100 scale: the first 15 points mark that the page count is known,
	 * and the remaining 85 are split across the pages.
	 */
	private static final float PROGRESS_BAR_MAX_VALUE = 100f;
	private static final float PROGRESS_BAR_FETCH_PAGES_VALUE = 15f;
	@Bind(R.id.container)
	View containerView;

	/**
	 * Set in onPause and cleared in onResumeFragments; while it is true, a request to show the
	 * country dialog is parked in mPendingShowDialog.
	 */
	private boolean mIsStateAlreadySaved = false;
	private boolean mPendingShowDialog = false;

	@Bind(R.id.root_container)
	View rootContainerView;
	@Bind(R.id.progress_container)
	View progressContainer;
	@Bind(R.id.splash_progressbar)
	ProgressBar mProgressBar;

	/**
	 * The handler and runnable pairs are kept so onDestroy can remove callbacks that are still
	 * pending; mOfflineHandler serves both the offline delay and the logged-out one-second
	 * redirect.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	private Handler mOfflineHandler;
	private Runnable mOfflineRunnable;

	/**
	 * Accumulates as a float so fractional per-page steps add up, and is cast to int only when
	 * pushed to the bar.
	 */
	private float mCurrentProgress = 0;
	private float mProgressStep = 0;
	/**
	 * Page counters: the pages-number broadcast sets them and each page broadcast advances them.
	 */
	private int loadedPageNumbers;
	private int totalPageNumbers;

	private LoadAgendaEventsBroadcastReceiver mLoadAgendaEventsBroadcastReceiver;

	private boolean mLoadAgenda;

	private GetUserInfoCallback mGetUserInfoCallback;
	private SyncGoogleCalendarCallback syncGoogleCalendarCallback;

	public SplashActivity() {
	}

	public static void start(Context context, boolean loadAgenda) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra(SplashActivity.EXTRA_LOAD_AGENDA, loadAgenda);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check this is topLevel
		if (!isTaskRoot() && getIntent().hasCategory("android.intent.category.LAUNCHER")
				&& getIntent().getAction() != null
				&& getIntent().getAction().equals("android.intent.action.MAIN")) {
			// A launcher MAIN intent arriving at a task that already has activities means the app
			// is running, so finishing here leaves the existing stack in front instead of running
			// the launch flow again.
			finish();
		} else {
			setContentView(R.layout.activity_splash);
			ButterKnife.bind(this);
			getSupportActionBar().hide();
			mLoadAgenda = getIntent().getBooleanExtra(EXTRA_LOAD_AGENDA, false);

			// initialize relies on the views bound just above.
			initialize();
			if (!mLoadAgenda) {
				recordAppOpenAnalytics();
			}
			// We need to get the correct color for progress bar
			setProgressFilledColor();
		}
	}

	/**
	 * Sends an "App Open" event whose property value comes from a string resource.
	 */
	private void recordAppOpenAnalytics() {
		String appOpenKey = getString(R.string.from_close);
		AnalyticsHelper.getInstance().trackEvent("App Open",
				new Properties().putValue("app_open", appOpenKey));
	}

	@Override
	protected boolean shouldApplySkin() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		ValvilorApplication.getInstance().setAppWasInForeground(true);

	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Fragment state can be changed again here, so a dialog that was deferred while paused is
		// shown now.
		mIsStateAlreadySaved = false;
		if (mPendingShowDialog) {
			mPendingShowDialog = false;
			displayPickCountryDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		mIsStateAlreadySaved = true;
	}

	/**
	 * Registers the receivers first, so no agenda broadcast is missed once syncing starts, then
	 * resets the bar to 0 of 100, hides the progress container and branches on login state.
	 */
	private void initialize() {
		registerBroadcastReceivers();

		mProgressBar.setMax((int) PROGRESS_BAR_MAX_VALUE);
		mProgressBar.setProgress((int) mCurrentProgress);

		boolean isUserLoggedIn = ValvilorApplication.getInstance().isLoggedIn();
		progressContainer.setVisibility(View.GONE);

		if (isUserLoggedIn) {
			final String loginStatus = UserWrapper.getLoginStatus();
			if ("success".equals(loginStatus)) {
				// The container is scheduled to appear after five seconds only for a successful
				// login, so quick launches never show it.
				showProgressLayout();
			}
			// Offline there is no user fetch: after one second the stored user is used as it is,
			// and the runnable removes itself from the handler after running.
			if (!ValvilorApplication.getInstance().isNetworkAvailable()) {
				final Handler handler = new Handler();
				mOfflineHandler = handler;
				mOfflineRunnable = new Runnable() {
					@Override
					public void run() {
						proceedLoggedUserToApp();
						handler.removeCallbacks(this);
					}
				};
				handler.postDelayed(mOfflineRunnable, 1000);
			} else {
				// Both success and failure of the user request continue to proceedLoggedUserToApp;
				// the callback is kept so onDestroy can cancel it.
				UserService userService = ApiBuilder.getInstance().obtainUserService();
				mGetUserInfoCallback = new GetUserInfoCallback();
				userService.getUser()
						.enqueue(mGetUserInfoCallback);
			}
		} else {
			// Showing a dialog fragment after state is saved would commit a fragment transaction
			// too late, so the request is parked until onResumeFragments.
			if (mIsStateAlreadySaved) {
				mPendingShowDialog = true;
			} else {
				displayPickCountryDialog();
			}
		}
	}

	/**
	 * One receiver instance handles four agenda-service actions; each filter is a separate
	 * registration of the same receiver, and a single unregisterReceiver call removes all of them.
	 */
	private void registerBroadcastReceivers() {
		mLoadAgendaEventsBroadcastReceiver = new LoadAgendaEventsBroadcastReceiver();
		final IntentFilter updateAgendaUIFilter = new IntentFilter(
				"com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui");
		final IntentFilter updateAgendaUIWithoutDataFilter = new IntentFilter(
				"com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui_without_data");
		final IntentFilter fetchAgendaPagesNumberFilter = new IntentFilter(
				"com.valvilor.src.loadagendaservice.BROADCAST.fetch_agenda_pages_number");
		final IntentFilter fetchAgendaNewDataFilter = new IntentFilter(
				"com.valvilor.src.loadagendaservice.BROADCAST.fetch_agenda_new_data");

		registerReceiver(mLoadAgendaEventsBroadcastReceiver, updateAgendaUIFilter);
		registerReceiver(mLoadAgendaEventsBroadcastReceiver, updateAgendaUIWithoutDataFilter);
		registerReceiver(mLoadAgendaEventsBroadcastReceiver, fetchAgendaPagesNumberFilter);
		registerReceiver(mLoadAgendaEventsBroadcastReceiver, fetchAgendaNewDataFilter);
	}

	private void displayPickCountryDialog() {
		// A boolean resource decides whether the picker is shown at all; without it, the flow goes
		// straight to routing as if the dialog had been dismissed.
		boolean displayCountryDialog = getResources().getBoolean(R.bool.display_country_dialog);
		if (displayCountryDialog) {
			//Set default colors
			ColorsPicker.getInstance().setDefaults();

			PickCountryDialog pickCountryDialog = PickCountryDialog.newInstance();
			pickCountryDialog.show(getSupportFragmentManager(), PickCountryDialog.class.getName());
		} else {
			onDialogDismissed();
		}
	}

	/**
	 * Chooses how a logged-in user reaches the app. An empty local event table plus a successful
	 * login triggers a full agenda sync, whose broadcasts then drive the bar to 100 and route
	 * onward. Otherwise a Google-connected user has the calendar sync status checked first, and
	 * anyone else jumps to 100 and is routed at once. The sign-up syncing flag is cleared on every
	 * path.
	 */
	private void proceedLoggedUserToApp() {
		EventsDao eventsDao = new EventsDao(this);
		int eventEntries = eventsDao.count();
		// The DAO is closed right after counting, since only the count is needed.
		eventsDao.close();

		final boolean shouldInvokeEventSyncing = eventEntries == 0;
		final Settings appSettings = Settings.getInstance();
		appSettings.getValue("calendar_event_syncing_sign_up", false);
		final String loginStatus = UserWrapper.getLoginStatus();

		if ("success".equals(loginStatus) && shouldInvokeEventSyncing) {
			appSettings.putValue("calendar_event_syncing_sign_up", false);
			syncEventsWithBackend();
		} else {
			appSettings.putValue("calendar_event_syncing_sign_up", false);

			User loggedUser = UserWrapper.getLoggedUser();

			if (loggedUser.isConnectGoogle()) {
				// The callback reports back through onSyncGoogleCalendarSuccess or
				// onSyncGoogleCalendarFailure, and it is kept in a field so onDestroy can cancel
				// it.
				syncGoogleCalendarCallback = new SyncGoogleCalendarCallback(this, true);
				ConnectGoogleService connectGoogleService = ApiBuilder.getInstance().obtainConnectGoogleService();
				connectGoogleService.checkSyncGoogleCalendarStatus()
						.enqueue(syncGoogleCalendarCallback);
			} else {
				mCurrentProgress = PROGRESS_BAR_MAX_VALUE;
				mProgressBar.setProgress((int) mCurrentProgress);
				goToNextScreen();
			}
		}
	}

	/**
	 * Schedules the progress container to become visible five seconds later; the runnable holds
	 * the view only weakly.
	 */
	private void showProgressLayout() {
		mHandler = new Handler();
		mRunnable = new ProgressRunnable(progressContainer);

		mHandler.postDelayed(mRunnable, 5000);
	}

	/**
	 * Passes the stored last_synced_at value, or an empty string when none is saved, to the agenda
	 * loader; progress then comes from its broadcasts.
	 */
	private void syncEventsWithBackend() {
		Settings mSettings = Settings.getInstance();
		String lastSyncedAt = mSettings.getValue("last_synced_at", "");
		SyncAgendaService.loadAgendaEvents(this, lastSyncedAt);
	}

	@Override
	public void onCountrySelected(int position) {
		ApiBuilder apiBuilder = ApiBuilder.getInstance();

		if (position == 1) {
			String serverUrl = "https://ca.server.example/v18";
			Constants.reset(serverUrl);
			apiBuilder.reset();

		} else if (position == 2) {
			String serverUrl = "https://au.server.example/v18";
			Constants.reset(serverUrl);
			apiBuilder.reset();

		} else if (position == 0) {
			String serverUrl = "https://us.server.example/v18";
			Constants.reset(serverUrl);
			apiBuilder.reset();
		}
	}

	@Override
	public void onDialogDismissed() {
		goToNextScreen();
	}

	/**
	 * A logged-in user is routed and this screen finishes at once. Otherwise, after a one-second
	 * delay, this screen finishes and the explainer starts. In both cases the receiver is
	 * unregistered immediately, so late agenda broadcasts cannot trigger a second routing.
	 */
	private void goToNextScreen() {
		boolean loggedUser = ValvilorApplication.getInstance().isLoggedIn();

		if (loggedUser) {
			ActivityRouter.goToNextScreen(this);
			finish();
		} else {
			final Handler handler = new Handler();
			mOfflineHandler = handler;
			mOfflineRunnable = new Runnable() {
				@Override
				public void run() {
					finish();

					ExplainerActivity.start(SplashActivity.this);
					handler.removeCallbacks(this);
				}
			};
			handler.postDelayed(mOfflineRunnable, 1000);
		}
		
		unregisterBroadcastReceivers();
	}

	@Override
	public void onSyncGoogleCalendarSuccess(boolean connectedToGoogle) {
		syncEventsWithBackend();
		mProgressBar.setProgress(0);
	}

	@Override
	public void onSyncGoogleCalendarFailure() {
		// On failure the agenda sync is skipped: the bar fills and routing proceeds.
		mCurrentProgress = PROGRESS_BAR_MAX_VALUE;
		mProgressBar.setProgress((int) mCurrentProgress);
		goToNextScreen();
	}

	@Override
	protected boolean showReminderDialog() {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterBroadcastReceivers();

		// Cancelling the callbacks and removing pending runnables stops them from touching views
		// or starting screens after the activity is gone.
		if (mGetUserInfoCallback != null) {
			mGetUserInfoCallback.cancel();
		}
		if (syncGoogleCalendarCallback != null) {
			syncGoogleCalendarCallback.cancel();
		}
		if (mHandler != null && mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		if (mOfflineHandler != null && mOfflineRunnable != null) {
			mOfflineHandler.removeCallbacks(mOfflineRunnable);
		}

		super.onDestroy();
	}

	private void unregisterBroadcastReceivers() {
		// unregisterReceiver throws if the receiver is no longer registered, which happens when
		// goToNextScreen has already run; the exception is only logged.
		try {
			if (mLoadAgendaEventsBroadcastReceiver != null) {
				unregisterReceiver(mLoadAgendaEventsBroadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tints only the progress layer of the bar's layer drawable with the skin's primary color;
	 * this runs at creation and again after the fetched user is saved.
	 */
	private void setProgressFilledColor() {
		LayerDrawable layers = (LayerDrawable) mProgressBar.getProgressDrawable();
		int mPrimaryColor = SkinUtil.getColor(SkinUtil.PRIMARY);

		if (layers != null) {
			layers.mutate(); // Make a copy, otherwise we would be changing other progress bars as well
			layers.findDrawableByLayerId(android.R.id.progress).setColorFilter(mPrimaryColor, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * Handles the user fetch. On success it stores the user and its timezone override setting
	 * before recoloring the bar and continuing. On failure it shows an error toast and continues
	 * with whatever user data is already stored.
	 */
	private class GetUserInfoCallback extends ApiBuilder.CancelableCallback<UserWrapper> {

		@Override
		protected void success(Response<UserWrapper> response) {
			final UserWrapper loggedUser = response.body();
			UserWrapper.saveLoggedUser(loggedUser);

			Settings appSettings = Settings.getInstance();
			appSettings.saveTimezoneOverridden(loggedUser.getUser()
					.getTimezone(), loggedUser.getUser()
					.isTimeZoneOverride());

			//Apply primary color
			setProgressFilledColor();

			proceedLoggedUserToApp();
		}

		@Override
		protected void failure(Throwable t) {
			UIUtils.showErrorToast(t);
			proceedLoggedUserToApp();
		}
	}

	/**
	 * Turns agenda-service broadcasts into progress. The pages-number action resets the counters,
	 * sets the bar to 15 and computes the per-page step; each of the other three actions counts as
	 * one page. Example: 4 pages give a step of 85 / 4 = 21.25, so the bar shows 36, 57 and 78,
	 * then 100 on the fourth page, which also routes onward.
	 */
	public class LoadAgendaEventsBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.valvilor.src.loadagendaservice.BROADCAST.fetch_agenda_pages_number".equals(action)) {
				totalPageNumbers = 0;
				loadedPageNumbers = 0;
				if (intent != null) {
					totalPageNumbers = intent.getIntExtra("com.valvilor.src.services.api.extra.page_number", 0);
				}

				mCurrentProgress = PROGRESS_BAR_FETCH_PAGES_VALUE;
				mProgressBar.setProgress((int) mCurrentProgress);

				// A count of 0 uses the full 85 as a single step; the first page broadcast then
				// satisfies loadedPageNumbers >= 0 and routes.
				if (totalPageNumbers > 0) {
					mProgressStep = (PROGRESS_BAR_MAX_VALUE - PROGRESS_BAR_FETCH_PAGES_VALUE) / totalPageNumbers;
				} else {
					mProgressStep = (PROGRESS_BAR_MAX_VALUE - PROGRESS_BAR_FETCH_PAGES_VALUE);
				}

			} else if ("com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui".equals(action)
					|| "com.valvilor.src.loadagendaservice.BROADCAST.update_agenda_ui_without_data".equals(action)
					|| "com.valvilor.src.loadagendaservice.BROADCAST.fetch_agenda_new_data".equals(action)) {
				loadedPageNumbers++;
				mCurrentProgress += mProgressStep;
				mProgressBar.setProgress((int) mCurrentProgress);

				// Snapping to 100 guards against truncation of the accumulated float leaving the
				// bar just short of full.
				if (loadedPageNumbers >= totalPageNumbers) {
					mCurrentProgress = PROGRESS_BAR_MAX_VALUE;
					mProgressBar.setProgress((int) mCurrentProgress);
					goToNextScreen();
				}
			}
		}
	}

	/**
	 * Static, with a weak reference, so the delayed post does not keep the activity or the view
	 * alive; if the view is gone by then, nothing happens.
	 */
	private static class ProgressRunnable implements Runnable {
		WeakReference<View> progressView;

		public ProgressRunnable(View progressView) {
			this.progressView = new WeakReference<View>(progressView);
		}

		@Override
		public void run() {
			View view = progressView.get();
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}

	}
}
