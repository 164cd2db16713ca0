/*
 * Lets the user choose which calendars of the connected Google account to use, save that choice,
 * or disconnect the account. onCreate binds views, adjusts the layout when opened from onboarding,
 * and starts LoadGoogleCalendarTask, whose callback fills the adapter or shows the empty view.
 * Done runs SaveGoogleCalendarsSelectionsTask with the adapter's selected ids. After a save from
 * onboarding the activity returns RESULT_OK at once; otherwise it polls the sync status every 3
 * seconds until a completed or failed callback stops the timer. Removing the account asks for
 * confirmation, calls deleteGoogleAccount and returns RESULT_OK. One progressDialog covers every
 * operation, and onDestroy cancels anything still running.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.GoogleCalendar;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.ConnectGoogleService;
import com.valvilor.src.services.asynctasks.LoadGoogleCalendarTask;
import com.valvilor.src.services.asynctasks.SaveGoogleCalendarsSelectionsTask;
import com.valvilor.src.services.callback.SyncGoogleCalendarCallback;
import com.valvilor.src.ui.adapters.list.GoogleCalendarsAdapter;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.listeners.SyncGoogleCalendarCallbackListener;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class GoogleCalendarsActivity extends AppCompatHockeyActivity implements SaveGoogleCalendarsSelectionsTask.OnSaveGoogleAccountCallbacks, LoadGoogleCalendarTask.LoadCalendarCallback, SyncGoogleCalendarCallbackListener, CustomAlertDialog.DialogListener
{
	
	@Bind(R.id.emptyTv) TextView emptyTextView;
	@Bind(R.id.recycler_view) RecyclerView recyclerView;
	@Bind(R.id.google_acc_name) TextView googleAccName;
	@Bind(R.id.remove_account) LinearLayout removeAccountView;
	@Bind(R.id.onboarding_info_text) TextView onBoardingTextView;
	@Bind(R.id.setup_calendar) TextView setUPCalendarTv;
	@Bind(R.id.toolbar_title) TextView toolBarTitle;
	@Bind(R.id.cross_icon) ImageView crossIcon;
	@Bind(R.id.main_panel) LinearLayout mainPanel;

	private ProgressDialog progressDialog;
	private LoadGoogleCalendarTask loadGoogleCalendarsTask;
	private SaveGoogleCalendarsSelectionsTask saveGoogleCalendarsSelectionsTask;
	private List<GoogleCalendar> calendars;
	private GoogleCalendarsAdapter googleCalendarsAdapter;
	/**
	 * Created when the activity object is constructed, before onCreate runs.
	 */
	private ConnectGoogleService connectGoogleService = ApiBuilder.getInstance().obtainConnectGoogleService();
	private SyncGoogleCalendarCallback syncGoogleCalendarCallbackCallback;
	private DisconnectGoogleAccountCallback disconnectGoogleAccountCallback;
	private Timer syncCalendarTimer;

	/**
	 * Read from the launch Intent in onCreate; it changes the layout and what a successful save
	 * does.
	 */
	boolean isFromOnBoarding;
	private static final String EXTRA_OPENED_FROM_ONBOARDING = "opened_from_onboarding";
	/**
	 * Lets onPositiveClick and onNegativeClick tell the disconnect dialog apart, so other dialog
	 * ids go to the superclass.
	 */
	private static final int DISCONNECT_GOOGLE_DIALOG_ID = 4321;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_calendars);
		ButterKnife.bind(this);
		calendars = new ArrayList<>();
		isFromOnBoarding = getIntent().getBooleanExtra(EXTRA_OPENED_FROM_ONBOARDING, false);
		// setUIValues creates progressDialog, so it must run before displayProgressBar, which
		// calls show() with no null check.
		setUIValues();
		displayProgressBar();
		loadGoogleCalendarsTask = new LoadGoogleCalendarTask(this);
		// THREAD_POOL_EXECUTOR runs the load in parallel with other AsyncTasks instead of queuing
		// it behind them on the serial default executor.
		loadGoogleCalendarsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void start(Activity activity, boolean isFromOnBoarding)
	{
		Intent intent = new Intent(activity, GoogleCalendarsActivity.class);
		intent.putExtra(EXTRA_OPENED_FROM_ONBOARDING, isFromOnBoarding);
		// Always started for a result. The caller gets RESULT_OK after a save from onboarding or
		// after a disconnect; back and the other exits give RESULT_CANCELED.
		activity.startActivityForResult(intent, ConnectCalendarsActivity.REQUEST_FETCH_GOOGLE_CALENDARS);
	}

	@OnClick({ R.id.done, R.id.cross_icon })
	void onClick(View view)
	{
		switch (view.getId())
		{

		case R.id.done:
			saveGoogleCalendars();
			break;

		case R.id.cross_icon:
			finish();
			break;
		}

	}

	private void setUIValues()
	{

		// When opened from onboarding, the panel loses its margins, the remove, close and title
		// views are hidden, and the heading is restyled.
		if (isFromOnBoarding)
		{
			LinearLayout.LayoutParams linearLayoutMainLayoutParams = (LinearLayout.LayoutParams) mainPanel.getLayoutParams();
			linearLayoutMainLayoutParams.setMargins(0, 0, 0, 0);
			mainPanel.setLayoutParams(linearLayoutMainLayoutParams);
			removeAccountView.setVisibility(View.GONE);
			crossIcon.setVisibility(View.GONE);
			toolBarTitle.setVisibility(View.GONE);
			onBoardingTextView.setVisibility(View.VISIBLE);
			setUPCalendarTv.setText("Setup your calendars");
			setUPCalendarTv.setTextColor(Color.parseColor("#555957"));
			// setTextSize(float) takes sp units, so this is 26sp.
			setUPCalendarTv.setTextSize(26);
			setUPCalendarTv.setTypeface(FontsFactory.getInstance().get(R.string.font_roboto_regular));
		}

		// The email is shown only when one is stored; otherwise googleAccName keeps its layout
		// text.
		if (!TextUtils.isEmpty(UserWrapper.getGoogleAccountEmail()))
		{
			googleAccName.setText(UserWrapper.getGoogleAccountEmail());
		}
		googleCalendarsAdapter = new GoogleCalendarsAdapter(this, calendars);
		recyclerView.setAdapter(googleCalendarsAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		progressDialog = new SkinableProgressDialog(this);
	}

	private void setItems(List<GoogleCalendar> calendarList)
	{
		this.calendars = calendarList;
		if (calendarList != null && calendarList.size() > 0)
		{
			googleCalendarsAdapter.addAll(calendarList);
			googleCalendarsAdapter.notifyDataSetChanged();
		}

	}

	private void setEmptyView()
	{
		// The empty view is only ever made visible, never hidden, which holds because calendars
		// load just once per onCreate.
		emptyTextView.setVisibility(View.VISIBLE);
	}

	private void saveGoogleCalendars()
	{
		displayProgressBar();
		saveGoogleCalendarsSelectionsTask = new SaveGoogleCalendarsSelectionsTask(this);
		// The selected ids go to the task as varargs; an empty selection still runs the task, with
		// no ids.
		saveGoogleCalendarsSelectionsTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, googleCalendarsAdapter.getSelectedCalendars().toArray(new String[0]));
	}

	private void syncGoogleCalendar()
	{
		displayProgressBar();
		// Poll the sync status every 3 seconds until it completes or fails
		syncCalendarTimer = new Timer();
		// Runs on the Timer thread with no delay, then every 3000 ms. Each tick makes a new
		// callback, so the field holds only the latest one, which is all onDestroy and a disconnect
		// can cancel.
		syncCalendarTimer.schedule(new TimerTask() {
		@Override
		public void run()
		{
			syncGoogleCalendarCallbackCallback = new SyncGoogleCalendarCallback(GoogleCalendarsActivity.this, true);
			// enqueue does not wait for the previous response, so with a slow server several
			// status requests can be pending at once.
			connectGoogleService.checkSyncGoogleCalendarStatus().enqueue(syncGoogleCalendarCallbackCallback);
		}
		}, 0, 3000);



	}

	@Override
	public void onSaveGoogleAccountComplete(boolean success, String error)
	{
		hideProgressBar();
		// From onboarding, saving is enough and sync polling is skipped. Otherwise
		// syncGoogleCalendar shows the progress dialog again right after it was hidden.
		if (success && isFromOnBoarding)
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
		else if(success)
		{
			syncGoogleCalendar();
		}
		else if (!TextUtils.isEmpty(error))
		{
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadCalendarComplete(List<GoogleCalendar> calendarList, String errorMessage)
	{
		hideProgressBar();
		// A null and an empty list are both treated as no calendars; the toast appears only when
		// errorMessage is non-empty.
		if (calendarList == null || calendarList.size() == 0)
		{
			if (!TextUtils.isEmpty(errorMessage))
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			setEmptyView();
		}
		else
		{
			setItems(calendarList);
		}
	}

	private void displayProgressBar()
	{
		progressDialog.show();
	}

	private void hideProgressBar()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	@OnClick(R.id.remove_account)
	void onRemoveAccountClicked()
	{
		CustomAlertDialog fragment = new CustomAlertDialog.Builder().setTitle(getString(R.string.remove_google_account_title)).setPositiveButton(R.string.disconnect_google_account).setNegativeButton("No").build(DISCONNECT_GOOGLE_DIALOG_ID);
		fragment.show(getSupportFragmentManager(), "DisconnectFacebook");
	}

	@Override
	public void onBackPressed()
	{
		// Set before super.onBackPressed, which finishes the activity, so the result is already in
		// place.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		// Unfinished tasks and the status poll are released only when the screen goes: only
		// onCreate starts the load task, so one cancelled on a stop would not run again on return.
		cancelSyncCalendarTimerTask();
		// Only unfinished tasks are cancelled; cancel(true) also interrupts the worker thread.
		if (loadGoogleCalendarsTask != null && loadGoogleCalendarsTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			loadGoogleCalendarsTask.cancel(true);
		}

		if(saveGoogleCalendarsSelectionsTask != null && saveGoogleCalendarsSelectionsTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			saveGoogleCalendarsSelectionsTask.cancel(true);
		}

		// Only the latest status request can be cancelled here, because each tick replaces this
		// field.
		if(syncGoogleCalendarCallbackCallback != null)
		{
			syncGoogleCalendarCallbackCallback.cancel();
		}
		super.onDestroy();

	}

	@Override public void onPositiveClick(int dialogId)
	{
		if(dialogId == DISCONNECT_GOOGLE_DIALOG_ID)
		{
			displayProgressBar();
			disconnectGoogleAccountCallback = new DisconnectGoogleAccountCallback();
			connectGoogleService.deleteGoogleAccount().enqueue(disconnectGoogleAccountCallback);
		}
		else
		{
			super.onPositiveClick(dialogId);
		}
	}

	@Override public void onNegativeClick(int dialogId)
	{
		// Declining the disconnect dialog does nothing further.
		if(dialogId != DISCONNECT_GOOGLE_DIALOG_ID)
		{
			super.onNegativeClick(dialogId);
		}
	}

	@Override public void onDialogDismiss(int dialogId)
	{

	}

	@Override
	public void onSyncGoogleCalendarSuccess(boolean completed)
	{
		// completed false means the sync is still running, so the timer keeps polling.
		if(completed)
		{
			cancelSyncCalendarTimerTask();
			finish();
		}
	}

	private void cancelSyncCalendarTimerTask()
	{
		if(syncCalendarTimer != null)
		{
			// cancel stops future ticks and purge removes them from the queue. Setting the field
			// to null makes later calls, such as the one in onDestroy, skip this block.
			syncCalendarTimer.cancel();
			syncCalendarTimer.purge();
			syncCalendarTimer = null;
		}

	}

	@Override
	public void onSyncGoogleCalendarFailure()
	{
		// Polling stops but the screen stays open, so the user can press Done again.
		cancelSyncCalendarTimerTask();
		hideProgressBar();

	}

	/**
	 * A non-static inner class, so its callbacks can reach the activity's dialog, fields and
	 * finish.
	 */
	private class DisconnectGoogleAccountCallback extends ApiBuilder.CancelableCallback<Void> {

		@Override
		protected void success(Response<Void> response)
		{
			hideProgressBar();
			// The pending status request and the timer are stopped before finishing, so no sync
			// callback arrives for an account that is no longer connected.
			if(syncGoogleCalendarCallbackCallback != null)
			{
				syncGoogleCalendarCallbackCallback.cancel();
			}
			cancelSyncCalendarTimerTask();
			// Records locally that no Google calendar account is connected.
			UserWrapper.saveGoogleCalendarAccount(false);
			setResult(Activity.RESULT_OK);
			finish();
		}

		@Override
		protected void failure(Throwable t)
		{
			// On failure the dialog closes, the screen stays open and no message is shown.
			hideProgressBar();
		}
	}

}
