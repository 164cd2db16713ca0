/*
 * Shows one calendar's details screen, starting from the calendar passed in the launching intent
 * and replacing it with the full details fetched from the calendars service. The reply fills the
 * header image, both titles, the subscribe button and the add-event button, and only then starts
 * listening to app-bar scrolling. An EventsFragment below lists the calendar's events; it reports
 * finished loads and filter taps back through LoadListener, and the activity relays scroll offsets
 * and filter results to it. A successful subscribe or unsubscribe marks the calendar as changed,
 * so leaving the screen returns the updated calendar as an OK result. Both pending requests are
 * cancelled in onDestroy.
 */
package com.valvilor.src.activities.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.AllFilterActivity;
import com.valvilor.src.activities.AppCompatHockeyActivity;
import com.valvilor.src.activities.CreateEventActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.CalendarsService;
import com.valvilor.src.ui.fragments.AllEventFilterFragment;
import com.valvilor.src.ui.fragments.EventsFragment;
import com.valvilor.src.ui.listeners.OnPageScrolledListener;
import com.valvilor.src.ui.views.BlurImageTransformation;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;

public class CalendarDetailsActivity extends AppCompatHockeyActivity implements EventsFragment.LoadListener,
		AppBarLayout.OnOffsetChangedListener {

	/**
	 * Extra key for the parcelable Calendar, used both for the incoming calendar and for the one
	 * returned in the result intent.
	 */
	public static final String CALENDAR_KEY = "calendar_key";
	public static final String SOURCE_EVENT = "event";
	/**
	 * Used as the source whenever the start extra is missing or empty, and reported as "From Page"
	 * in analytics.
	 */
	public static final String SOURCE_INDIVIDUAL = "individual";
	public static final String SOURCE_MORE = "more";
	/**
	 * Collapse percentage from which the header switches to its collapsed look: white scrim,
	 * tinted icon and the small title.
	 */
	private static final int PERCENTAGE_TO_APPLY_SCRIM = 50;
	public static final String CALENDAR_NAME_INTENT_EXTRA = "CALENDAR_INTENT_EXTRA";
	public static final String CALENDAR_ID_INTENT_EXTRA = "CALENDAR_ID_INTENT_EXTRA";
	public static final int SELECT_CALENDAR_REQUEST_CODE = 2345;
	private static final String START_FROM_INTENT_EXTRA = "start_from";


	/**
	 * Starts as the intent's copy and is replaced by each server reply, so later ids and
	 * subscription state come from the newest data.
	 */
	private Calendar calendar;
	private CalendarsService calendarsService;

	/**
	 * Kept so a new detail request or onDestroy can cancel the one still pending.
	 */
	private CalendarDetailCallback calendarDetailCallback;
	/**
	 * Becomes true after a successful subscribe or unsubscribe, and decides whether leaving the
	 * screen sets a result.
	 */
	private boolean shouldUpdateCalendars;
	private String source;

	@Bind(R.id.subscribed_button)
	Button subscribeBtn;
	@Bind(R.id.icon_iv)
	ImageView calendarRoundPic;
	@Bind(R.id.calendar_cover_image)
	ImageView calendarCoverImage;
	@Bind(R.id.appbar)
	AppBarLayout appbarLayout;
	@Bind(R.id.cover_delete)
	ImageView deleteIcon;
	@Bind(R.id.progress_bar)
	ProgressBar progressBar;
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.main_callapsing)
	CollapsingToolbarLayout collapsingToolbarLayout;
	@Bind(R.id.root_container)
	View rootContainer;
	@Bind(R.id.add_button)
	Button addEventButton;
	@Bind(R.id.coordinator_panel)
	CoordinatorLayout coordinatorLayout;
	@Bind(R.id.collapsed_title_tv)
	TextView collapsedTitleTv;
	@Bind(R.id.title_tv)
	TextView expandedTitleTv;

	/**
	 * Set on every onStart, so only the first completed event load after each start is logged.
	 */
	private boolean trackViewCalendarEvents;
	private SubscribeCallback subscribeCallback;
	/**
	 * Total app-bar scroll range; it can still be zero before layout, so onOffsetChanged re-reads
	 * it while it is zero.
	 */
	private int mMaxScrollSize;
	/**
	 * Stays null unless the events fragment implements OnPageScrolledListener, and then no offsets
	 * are relayed.
	 */
	private OnPageScrolledListener onPageScrolledListener;
	private EventsFragment eventsFragment;

	/**
	 * The calendar travels as a parcelable extra, and the source goes under the private start key
	 * that init reads back.
	 */
	public static void start(Context context, Calendar calendar, String source) {
		Intent intent = new Intent(context, CalendarDetailsActivity.class);
		intent.putExtra(CALENDAR_KEY, calendar);
		intent.putExtra(START_FROM_INTENT_EXTRA, source);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_details);
		// Binding must come before init, because init already uses coordinatorLayout and
		// subscribeBtn.
		ButterKnife.bind(this);
		init();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			// A translucent status bar lets the header content draw behind it on KitKat and later.
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setActionBar();
		// Header scrolling stays off until setCalendarImage finds no URL or the cover image load
		// ends.
		UIUtils.turnOffToolbarScrolling(collapsingToolbarLayout, appbarLayout);
		setUIValues();
		addEventsPanel();
		// The detail request goes out last, so the views and the events fragment already exist
		// when the reply arrives.
		loadCalendarDetail();
	}

	private void loadCalendarDetail() {
		// Cancelling the previous callback keeps an older reply from overwriting the newer one.
		if (calendarDetailCallback != null) {
			calendarDetailCallback.cancel();
		}
		calendarDetailCallback = new CalendarDetailCallback();
		calendarsService.getCalendarDetails(calendar.getId()).enqueue(calendarDetailCallback);
	}

	private void setUIValues() {
		// Read once here; a zero result is retried later in onOffsetChanged.
		mMaxScrollSize = appbarLayout.getTotalScrollRange();
		appbarLayout.setExpanded(true);
		// The collapsing layout's own title is disabled because the two title TextViews show the
		// calendar name instead.
		collapsingToolbarLayout.setTitleEnabled(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		trackViewCalendarEvents = true;
	}

	private void init() {
		calendar = getIntent().getParcelableExtra(CALENDAR_KEY);
		source = getIntent().getStringExtra(START_FROM_INTENT_EXTRA);
		if (TextUtils.isEmpty(source)) {
			source = SOURCE_INDIVIDUAL;
		}

		calendarsService = ApiBuilder.getInstance().obtainCalendarService();
		// Posts a single invalidation of the coordinator for the next animation frame.
		ViewCompat.postOnAnimation(coordinatorLayout, new Runnable() {
			@Override
			public void run() {
				ViewCompat.postInvalidateOnAnimation(coordinatorLayout);
			}
		});

		// The subscribe button gets its tint from the skin's primary colour and the subscribed
		// colour resource.
		SkinUtil.applyActivateableBackgroundTintSkin(subscribeBtn, SkinUtil.getColor(SkinUtil.PRIMARY), getResources().getColor(R.color.calendar_subscribed_btn_color));

	}

	private void setActionBar() {
		setSupportActionBar(toolbar);
	}

	private void addEventsPanel() {
		// Looking up the tag first reuses a fragment restored after recreation instead of adding a
		// second one.
		eventsFragment = (EventsFragment) getSupportFragmentManager().findFragmentByTag(EventsFragment.TAG);
		if (eventsFragment == null) {
			eventsFragment = EventsFragment.newInstance(calendar, true);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, eventsFragment, EventsFragment.TAG).commit();
		}
		if (eventsFragment instanceof OnPageScrolledListener) {
			onPageScrolledListener = (OnPageScrolledListener) eventsFragment;
		}
	}

	private void setSubscribeBtn(boolean subscribed) {
		// Drawable id 0 means no drawable, so only the subscribed state shows the tick on the
		// left.
		subscribeBtn.setCompoundDrawablesWithIntrinsicBounds(subscribed ? R.drawable.ic_calendar_subscibe_tick : 0, 0, 0, 0);
		subscribeBtn.setText((subscribed) ? R.string.subscribed_btn : R.string.subscribe_btn);
	}

	@OnClick(R.id.subscribed_button)
	void onClick() {
		// The progress bar is hidden again in both the success and failure paths of
		// SubscribeCallback.
		progressBar.setVisibility(View.VISIBLE);
		if (subscribeCallback != null) {
			subscribeCallback.cancel();
		}
		subscribeCallback = new SubscribeCallback();
		// The request direction follows the last known state: a subscribed calendar is
		// unsubscribed, otherwise subscribed.
		if (calendar.isSubscribed()) {
			calendarsService.unSubscribe(calendar.getId()).enqueue(subscribeCallback);
		} else {
			calendarsService.subscribe(calendar.getId()).enqueue(subscribeCallback);
		}
	}

	private void setCalendarImage() {
		String url = calendar.getPicture_url();
		// With no picture URL there is nothing to load, so header scrolling is enabled right away.
		if (url == null) {
			UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);
		} else {
			if (url != null && !TextUtils.isEmpty(url)) {
				Picasso.get().load(url).resizeDimen(R.dimen.guide_round_icon_size, R.dimen.guide_round_icon_size).centerCrop().into(calendarRoundPic);
			}
			// From API 18 the cover is blurred through BlurImageTransformation; older versions
			// show it unblurred.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Picasso.get().load(url).centerCrop().fit().transform(new BlurImageTransformation(this)).into(calendarCoverImage, new Callback() {

					@Override
					public void onSuccess() {
						// Scrolling is turned on after success and after error alike, so a failed
						// image never leaves the header locked.
						UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);
					}

					@Override
					public void onError(Exception e) {
						UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);
					}
				});
			} else {
				Picasso.get().load(url).centerCrop().fit().into(calendarCoverImage, new Callback() {

					@Override
					public void onSuccess() {
						UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);
					}

					@Override
					public void onError(Exception e) {
						UIUtils.turnOnToolbarScrolling(collapsingToolbarLayout, appbarLayout);
					}
				});
			}
		}
	}

	private void refreshFragment() {
		EventsFragment f = (EventsFragment) getSupportFragmentManager().findFragmentByTag(EventsFragment.TAG);
		if (f != null) {
			f.reloadData();
		}
	}

	private void reloadEvents() {
		EventsFragment f = (EventsFragment) getSupportFragmentManager().findFragmentByTag(EventsFragment.TAG);
		if (f != null) {
			f.reloadData();
		}
	}

	@OnClick(R.id.add_button)
	void openEventCreateClick() {
		Intent openEventCreateScreen =
				new Intent(CalendarDetailsActivity.this, CreateEventActivity.class);
		// Name and id let the create screen target this calendar; an OK result for
		// CREATE_EVENT_REQUEST reloads the events list.
		openEventCreateScreen.putExtra(CALENDAR_NAME_INTENT_EXTRA, calendar.getName());
		openEventCreateScreen.putExtra(CALENDAR_ID_INTENT_EXTRA, calendar.getId());
		startActivityForResult(openEventCreateScreen, CreateEventActivity.CREATE_EVENT_REQUEST);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}

	@OnClick(R.id.back_button)
	void onBackClick() {
		// updateCalendars runs first so the changed calendar is placed in the result before
		// finishing.
		updateCalendars();
		finish();
	}

	@Override
	public void onLoadCompleted() {
		if (trackViewCalendarEvents) {
			// The flag is cleared before tracking, so reloads after filtering or creating events
			// are not logged again until the next onStart.
			trackViewCalendarEvents = false;
			trackViewCalendarEvents();
		}
	}

	@Override
	public void onALlFilterClicked(Date startDate, Date endDate, String timeFilter, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags, ArrayList<String> originalTags) {
		// Opens the filter screen scoped to this calendar; its answer arrives in onActivityResult
		// under ALL_FILTER_REQUEST_CODE.
		AllFilterActivity.start(this, startDate, endDate, timeFilter, selectedTags, unSelectedTags, originalTags, calendar.getId(), AllEventFilterFragment.InfoType.CALENDAR);
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// When the scroll range is still unknown, percentage stays 0 and the expanded look is
		// kept.
		int percentage = 0;
		if (mMaxScrollSize == 0)
			mMaxScrollSize = appBarLayout.getTotalScrollRange();
		if (mMaxScrollSize != 0) {
			// For example, an offset of -300 with a range of 600 gives 50, which reaches the
			// threshold and applies the collapsed look.
			percentage = (Math.abs(verticalOffset)) * 100 / mMaxScrollSize;
			// getY() is negative while collapsing, so the button fades out
			float alpha = appBarLayout.getY() / appBarLayout.getTotalScrollRange();
			// With getY at -150 and a range of 600, alpha is -0.25, so the button's alpha becomes
			// 1 - 0.25 = 0.75.
			subscribeBtn.setAlpha(1 - (-1) * (alpha));
		}
		if (percentage >= PERCENTAGE_TO_APPLY_SCRIM) {
			collapsingToolbarLayout.setContentScrimColor(Color.WHITE);
			deleteIcon.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor());
			collapsedTitleTv.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
			collapsedTitleTv.setVisibility(View.VISIBLE);
			expandedTitleTv.setVisibility(View.GONE);
		} else {
			deleteIcon.setColorFilter(Color.WHITE);
			collapsedTitleTv.setVisibility(View.GONE);
			expandedTitleTv.setVisibility(View.VISIBLE);
		}
		if (onPageScrolledListener != null) {
			// The raw vertical offset is passed on unchanged to the events fragment.
			onPageScrolledListener.onScroll(verticalOffset);
		}
	}

	private void trackViewCalendarEvents() {
		EventsFragment f = (EventsFragment) getSupportFragmentManager().findFragmentByTag(EventsFragment.TAG);
		if (f != null) {
			// The counts come from the fragment's pagination totals, so tracking only happens
			// while that fragment exists.
			PaginationData paginationData = f.getPaginationData();
			AnalyticsHelper.getInstance().trackEvent("View Calendar Events", new Properties()
					.putValue("# of Calendar Events", paginationData.getTotalEntries())
					.putValue("# of Events Attending", paginationData.getTotalAttendingEvents())
					.putValue("Subscribed", calendar.isSubscribed())
					.putValue("# of Subscribers", calendar.getUsersCount())
					.putValue("From Page", source)
					.putValue("Calendar Name", calendar.getName())
					.putValue("Calendar ID", calendar.getId()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == 999) {
				refreshFragment();
			}
			if (requestCode == CreateEventActivity.CREATE_EVENT_REQUEST) {
				reloadEvents();
			}
			if (requestCode == 1316) {
				// This request code reloads events only when the returned intent carries extras.
				if (data.getExtras() != null) {
					reloadEvents();
				}
			}
			if (requestCode == AllFilterActivity.ALL_FILTER_REQUEST_CODE) {
				Date startDate = new Date();
				Date endDate = new Date();
				// A missing date extra defaults to -1, which sets the date to one millisecond
				// before the epoch.
				startDate.setTime(data.getLongExtra("extra_filter_start_date", -1));
				endDate.setTime(data.getLongExtra("extra_filter_end_date", -1));
				String selectedTime = data.getStringExtra("extra_filter_time");
				ArrayList<String> selectedTags = data.getStringArrayListExtra("extra_selected_tags_list");
				ArrayList<String> unSelectedTags = data.getStringArrayListExtra("extra_unselected_tags_list");
				ArrayList<String> originalTagList = data.getStringArrayListExtra("extra_original_tags_list");
				if (eventsFragment != null) {
					eventsFragment.updateTags(selectedTags, unSelectedTags, originalTagList);
					// Tags are always passed to the fragment, but the date filter is applied only
					// when a time label came back.
					if (selectedTime != null)
						eventsFragment.onAllFilterApply(startDate, endDate, selectedTime);
				}
			}
		}
	}

	private class CalendarDetailCallback extends ApiBuilder.CancelableCallback<Calendar> {
		@Override
		protected void success(Response<Calendar> response) {
			// The server's calendar replaces the intent copy, and every header field below is
			// filled from it.
			calendar = response.body();
			setCalendarImage();
			expandedTitleTv.setText(calendar.getName());
			collapsedTitleTv.setText(calendar.getName());
			subscribeBtn.setVisibility(View.VISIBLE);
			setSubscribeBtn(calendar.isSubscribed());
			// Only calendars the user can manage show the add-event button.
			if (calendar.isCanManage())
				addEventButton.setVisibility(View.VISIBLE);
			else
				addEventButton.setVisibility(View.GONE);
			// The offset listener is added only after the details arrive, so collapse handling
			// starts once the header is filled.
			appbarLayout.addOnOffsetChangedListener(CalendarDetailsActivity.this);
		}

		@Override
		protected void failure(Throwable t) {
			// On failure the header keeps the intent's data and no offset listener is added.
			UIUtils.showErrorToast(t);
		}
	}

	private class SubscribeCallback extends ApiBuilder.CancelableCallback<Calendar> {
		@Override
		protected void success(Response<Calendar> response) {
			progressBar.setVisibility(View.GONE);
			calendar = response.body();
			setSubscribeBtn(calendar.isSubscribed());
			// Marks the calendar as changed so that leaving the screen returns it to the caller.
			shouldUpdateCalendars = true;
		}

		@Override
		protected void failure(Throwable t) {
			progressBar.setVisibility(View.GONE);
			UIUtils.showErrorToast(t);
		}
	}

	@Override
	protected void onDestroy() {
		// Both pending requests are cancelled through their callbacks before the activity is torn
		// down.
		if (calendarDetailCallback != null) {
			calendarDetailCallback.cancel();
		}
		if (subscribeCallback != null) {
			subscribeCallback.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Does the same as onBackClick: it sets any pending result, then finishes.
	 */
	private void closeActivity() {
		updateCalendars();
		finish();
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed finishes the activity.
		updateCalendars();
		super.onBackPressed();
	}

	private void updateCalendars() {
		// Without a subscription change no result is set, so the caller receives the default
		// RESULT_CANCELED.
		if (shouldUpdateCalendars) {
			Intent returnIntent = new Intent();
			// Returns the latest calendar from the server, including its new subscription state.
			returnIntent.putExtra(CALENDAR_KEY, calendar);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
	}
}
