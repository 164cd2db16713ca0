/*
 * Shows one submission passed in through the launching Intent and lets the user delete it.
 * onCreate sets the layout, builds a custom action bar, then reads the submission and fills the
 * views, falling back from the submission's own text fields to its linked position, category and
 * supervisor objects. The delete button runs an async task whose callbacks either finish with
 * RESULT_OK or show a toast. The running task is cancelled in onPause, and analytics events are
 * sent on view and on successful delete.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CCRCategory;
import com.valvilor.src.models.core.CCRPosition;
import com.valvilor.src.models.core.CCRSubmission;
import com.valvilor.src.models.core.CCRSupervisor;
import com.valvilor.src.services.asynctasks.DeleteCCRSubmissionTask;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SubmissionDetailsActivity extends AppCompatHockeyActivity implements View.OnClickListener,
		DeleteCCRSubmissionTask.OnDeleteCCRSubmissionCallbacks {
	
	//Extras
	private static String EXTRA_SUBMISSION = "submission-extra";
	
	//Members
	private CCRSubmission mSubmission;
	/**
	 * Null until the first delete tap; kept so onPause can cancel a request that is still running.
	 */
	private DeleteCCRSubmissionTask mDeleteCCRSubmissionTask;
	
	/**
	 * The context is cast to Activity, so it must be one. The caller learns of a deletion through
	 * RESULT_OK in its onActivityResult for this requestCode.
	 */
	public static void start(Context context, CCRSubmission submission, int requestCode) {
		Intent intent = new Intent(context, SubmissionDetailsActivity.class);
		intent.putExtra(EXTRA_SUBMISSION, submission);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because both following calls look up views inside it.
		setContentView(R.layout.activity_submission_details);
		setActionBar();
		initialize();
	}
	
	private void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		String title = getString(R.string.activity_submission_details_actionbar_title);
		
		// Only the custom view is shown, so the default title and home icon are hidden and the
		// centered layout supplies the title and back button.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_title_centered);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		
		TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
		titleView.setText(title);
		
		View actionBarCustomView = actionBar.getCustomView();
		
		//Set Done Button
		View doneButton = actionBarCustomView.findViewById(R.id.actionbar_done_button);
		// There is nothing to save on this screen, so the layout's done button is hidden.
		doneButton.setVisibility(View.GONE);
		
		//Set Back Button
		View backButton = actionBarCustomView.findViewById(R.id.actionbar_back_button);
		// Back goes through onClick, which finishes without setting a result.
		backButton.setOnClickListener(this);
	}
	
	private void initialize() {
		Intent intent = getIntent();
		// mSubmission must be set here, before setUIValues and trackViewSubmission, because both
		// dereference it.
		mSubmission = intent.getParcelableExtra(EXTRA_SUBMISSION);
		setUIValues();
		setUIActions();
		trackViewSubmission();
	}
	
	@Override
	protected void onPause() {
		// Stops an unfinished delete when the screen leaves the foreground; a finished task needs
		// no cancel.
		if (mDeleteCCRSubmissionTask != null && mDeleteCCRSubmissionTask.getStatus() != AsyncTask.Status.FINISHED) {
			mDeleteCCRSubmissionTask.cancel(true);
		}
		super.onPause();
	}
	
	private void setUIValues() {
		LinearLayout commentPanel = (LinearLayout) findViewById(R.id.comment_panel);
		Button button = (Button) findViewById(R.id.highlight_button);
		Button statusButton = (Button) findViewById(R.id.status_button);
		TextView positionTextView = (TextView) findViewById(R.id.position_text_view);
		TextView submittedOnTextView = (TextView) findViewById(R.id.submitted_on_text_view);
		TextView categoryTextView = (TextView) findViewById(R.id.category_text_view);
		TextView dateTextView = (TextView) findViewById(R.id.dates_text_view);
		TextView hoursTextView = (TextView) findViewById(R.id.total_hours_text_view);
		TextView supervisorNameTextView = (TextView) findViewById(R.id.supervisor_name_text_view);
		TextView supervisorEmailTextView = (TextView) findViewById(R.id.supervisor_email_text_view);
		TextView descriptionTextView = (TextView) findViewById(R.id.description_text_view);
		TextView commentTextView = (TextView) findViewById(R.id.comment_text_view);
		
		// Incoming dates use a year-month-day pattern. The submitted-on output shows the full
		// month name and day with a leading space, and the range shows the short month and year,
		// using the default locale.
		DateFormat originalDatesFormatter = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat submittedOnDateFormatter = new SimpleDateFormat(" MMMM d");
		DateFormat datesFormatter = new SimpleDateFormat("MMM yyyy");
		
		CCRSubmission.SubmissionStatus submissionStatus = mSubmission.getSubmissionStatus();
		CCRCategory category = mSubmission.getCategory();
		CCRSupervisor supervisor = mSubmission.getSupervisor();
		
		String createdAtOriginalFormat = mSubmission.getCreatedAt();
		
		String fromDateOriginalFormat = mSubmission.getFromDate();
		String toDateOriginalFormat = mSubmission.getToDate();
		
		String description = mSubmission.getDescription();
		
		CCRPosition position = mSubmission.getPosition();
		
		String supervisorName = mSubmission.getSupervisorName();
		
		String supervisorInfo = mSubmission.getSupervisorEmail();
		
		String categoryName = mSubmission.getCustomCategory();
		
		String positionName = mSubmission.getPositionName();
		
		String hours = mSubmission.getHours();
		
		String comment = mSubmission.getComment();
		
		try {
			// DateFormat.parse reads only as much of the string as the pattern needs, so a
			// trailing time part still parses. On a parse failure the view keeps its layout text.
			Date createdAt = originalDatesFormatter.parse(createdAtOriginalFormat);
			String submittedOnNewFormatted = submittedOnDateFormatter.format(createdAt);
			submittedOnTextView.setText(submittedOnNewFormatted);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The range is shown only when both ends are present; otherwise the dates view is left as
		// laid out.
		if (!TextUtils.isEmpty(fromDateOriginalFormat) && !TextUtils.isEmpty(toDateOriginalFormat)) {
			try {
				Date fromDate = originalDatesFormatter.parse(fromDateOriginalFormat);
				Date toDate = originalDatesFormatter.parse(toDateOriginalFormat);
				String fromDateNewFormatted = datesFormatter.format(fromDate);
				String toDateNewFormatted = datesFormatter.format(toDate);
				dateTextView.setText(fromDateNewFormatted + " - " + toDateNewFormatted);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Values stored directly on the submission take priority; the linked objects are used only
		// when the direct value is empty.
		if (TextUtils.isEmpty(hours) && position != null) {
			hours = position.getHours();
		}
		
		if (TextUtils.isEmpty(positionName) && position != null) {
			positionName = position.getName();
		}
		
		if (TextUtils.isEmpty(categoryName) && category != null) {
			categoryName = category.getName();
		}
		
		if (TextUtils.isEmpty(supervisorName) && supervisor != null) {
			supervisorName = supervisor.getName();
		}
		
		// Contact falls through submission email, submission phone, supervisor email and
		// supervisor phone, taking the first non-empty one. If all are empty, the last value tried
		// is shown.
		if (TextUtils.isEmpty(supervisorInfo)) {
			supervisorInfo = mSubmission.getSupervisorPhone();
			if (TextUtils.isEmpty(supervisorInfo) && supervisor != null) {
				supervisorInfo = supervisor.getEmail();
			}
			if (TextUtils.isEmpty(supervisorInfo) && supervisor != null) {
				supervisorInfo = supervisor.getPhone();
			}
		}
		
		// A null status is shown as pending. The comment panel is made visible only for declined,
		// and a status matching none of these branches leaves the button as laid out.
		if (submissionStatus == CCRSubmission.SubmissionStatus.approved) {
			statusButton.setText(R.string.activity_submission_details_approved_button);
			statusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rounded_submission_approved_status_button));
		} else if (submissionStatus == CCRSubmission.SubmissionStatus.declined) {
			commentPanel.setVisibility(View.VISIBLE);
			statusButton.setText(R.string.activity_submission_details_rejected_button);
			commentTextView.setText(comment);
			statusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rounded_submission_rejected_status_button));
		} else if (submissionStatus == CCRSubmission.SubmissionStatus.pending || submissionStatus == null) {
			statusButton.setText(R.string.activity_submission_details_pending_button);
			statusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rounded_submission_pending_status_button));
		}
		
		positionTextView.setText(positionName);
		categoryTextView.setText(categoryName);
		hoursTextView.setText(hours);
		supervisorNameTextView.setText(supervisorName);
		supervisorEmailTextView.setText(supervisorInfo);
		descriptionTextView.setText(description);
	}
	
	private void setUIActions() {
		Button deleteButton = (Button) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.actionbar_back_button:
				finish();
				break;
			case R.id.delete_button:
				deleteSubmission();
				break;
		}
	}
	
	private void deleteSubmission() {
		mDeleteCCRSubmissionTask = new DeleteCCRSubmissionTask(this, mSubmission);
		// THREAD_POOL_EXECUTOR runs the delete in parallel instead of queueing it behind other
		// AsyncTasks on the serial executor.
		mDeleteCCRSubmissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onDeleteSubmissionSuccess(View listItem, int position, CCRSubmission submission) {
		trackDeleteSubmission();
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	@Override
	public void onDeleteSubmissionFailure(String errorMessage) {
		// An empty or null server message falls back to the generic server error string.
		Toast.makeText(this, TextUtils.isEmpty(errorMessage) ? getString(R.string.server_error_msg) : errorMessage, Toast.LENGTH_SHORT).show();
	}

	private void trackViewSubmission() {
		// Sends the submission id, its status, and the description length, which is 0 when the
		// description is null.
		AnalyticsHelper.getInstance().trackEvent("View CCR Submission", new Properties()
				.putValue("Submission ID", mSubmission.getId())
				.putValue("Submission Status", mSubmission.getSubmissionStatus())
				.putValue("Submission Response Length", mSubmission.getDescription() != null ? mSubmission.getDescription().length() : 0));
	}

	private void trackDeleteSubmission() {
		// Runs before finish in the success callback and reports the same fields taken from the
		// submission this screen was opened with.
		AnalyticsHelper.getInstance().trackEvent("Delete CCR Submission", new Properties()
				.putValue("Submission ID", mSubmission.getId())
				.putValue("Submission Status", mSubmission.getSubmissionStatus())
				.putValue("Submission Response Length", mSubmission.getDescription() != null ? mSubmission.getDescription().length() : 0));
	}
}
