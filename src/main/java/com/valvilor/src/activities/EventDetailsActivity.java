/*
 * Shows the details of one event. onCreate reads the launch extras and marks a passed announcement
 * as read. It then either shows an event it already has or fetches it through
 * GetEventDeatailCallback, and fills the collapsing header, date badge, title, and the edit and
 * share buttons, with EventInfoFragment hosted below. A reminder cursor loader restarts on each
 * resume and hands the reminder to that fragment. Analytics are sent once both the reminder query
 * and the event load have finished. A local discussion broadcast refetches only for the fragment,
 * while a push update refetches for the whole screen. Outcomes go back to the caller through
 * setResult, and edits restart the screen with its original intent.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.content.contracts.RemindersColumns;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.core.Calendar;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.receivers.PushNotificationsReceiver;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.EventsService;
import com.valvilor.src.services.asynctasks.ReadAnnouncementTask;
import com.valvilor.src.ui.fragments.BaseCommentsFragment;
import com.valvilor.src.ui.fragments.EventInfoFragment;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

import javax.net.ssl.SSLException;

public class EventDetailsActivity extends AppCompatHockeyActivity implements ReadAnnouncementTask.OnReadAnnouncementCallbacks, AppBarLayout.OnOffsetChangedListener, LoaderManager.LoaderCallbacks<Cursor>,
        BaseCommentsFragment.CommentsFragmentCallback, EventInfoFragment.EventInfoFragmentCallback {

    /**
     * Extra with an announcement id; when it is non-empty, onCreate starts a task that marks it
     * read, and the outcome becomes this activity's result.
     */
    public static final String ANNOUNCEMENT_ID_BUNDLE_KEY = "ANNOUNCEMENT_ID_BUNDLE_KEY";

    /**
     * Extra with an already loaded Event parcel; when present, fetchEventInfo skips the local
     * lookup by id.
     */
    public static final String EVENT_BUNDLE_KEY = "EVENT_BUNDLE_KEY";

    /**
     * Extra naming the opening screen; only FROM_AGENDA makes nonAgendaEvent false, and the value
     * is also sent with analytics as the source page.
     */
    public static final String FROM_BUNDLE_KEY = "FROM_BUNDLE_KEY";

    /**
     * Extra with a Calendar parcel that fetchEventInfo attaches to the event when both the
     * calendar and the event are present.
     */
    public static final String CALENDAR_INTENT_EXTRA = "CALENDAR_INTENT_EXTRA";

    /**
     * Extra that, when false, hides the edit button whatever the event's own edit permission; it
     * reads as true when absent.
     */
    public static final String LIST_IS_MANAGE_INTENT_EXTRA = "LIST_IS_MANAGE_INTENT_EXTRA";
    private static final String EXTRA_OPENING_TAB_INDEX = "opening-tab-index";
    private static final String EXTRA_TAPPED_COMMENT_ID = "tapped-comment";

    /**
     * Key for the event id, which serves both as the network lookup id and as the reminder query's
     * selection argument.
     */
    public static final String EVENT_ID_BUNDLE_KEY = "id";

    public static final String FROM_EVENT = "event";
    public static final String FROM_AGENDA = "agenda";

    public static final String UPDATE_EVENT_DISCUSSION_PANEL = "update_event_discussion_panel";

    /**
     * Result extra that onEventResponded sets to true on the returned intent.
     */
    public static final String EXTRA_EVENT_RESPOND_PARAM = "EXTRA_EVENT_RESPOND_PARAM";
    /**
     * Request code used by the fragment-based start method, so the calling fragment gets this
     * activity's result.
     */
    public static final int EVENT_DETAILS_REQUEST_CODE_FILTER = 999;
    public static final int EVENT_DETAILS_REQUEST_CODE_INVITE_UPDATE = 1000;
    private static final int TAB_COUNT = 2;
    public static final int INFO_TAB = 0;
    public static final int DISCUSSION_TAB = 1;
    /**
     * Collapse percentage at or above which onOffsetChanged switches to the white scrim, the
     * toolbar title and primary-colored icons.
     */
    private static final int PERCENTAGE_TO_APPLY_SCRIM = 50;
    private static final int MAX_ALPHA_VALUE = 255;
    @Bind(R.id.toolbar_title) TextView toolBarTitle;
    @Bind(R.id.coordinator_panel) CoordinatorLayout mainLayout;
    @Bind(R.id.progress_bar_layout) View progressBarLayout;
    @Bind(R.id.skinable_progress_bar) ProgressBar progressBar;
    @Bind(R.id.event_details_header_panel) LinearLayout eventDetailsHeaderPanel;
    @Bind(R.id.event_image_view) ImageView eventImageView;
    @Bind(R.id.appbar) AppBarLayout appbarLayout;
    @Bind(R.id.fragment_container) FrameLayout fragmentContainer;
    @Bind(R.id.edit_event) ImageView editEvent;
    @Bind(R.id.event_share) ImageView shareEvent;
    @Bind(R.id.cover_delete) ImageView backIcon;
    @Bind(R.id.main_callapsing) CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.root_layout) View rootContainer;
    @Bind(R.id.event_date) LinearLayout eventDateLayout;
    @Bind(R.id.month) TextView monthView;
    @Bind(R.id.date) TextView dateView;
    @Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView indicatorView;
    @Bind(R.id.expanded_title) TextView expandedTitle;
    private int openingTabIndex;
    private String tappedCommentId;
    private String eventId;
    private boolean isOpenedFromGuide;
    private boolean isResponded;
    private boolean nonAgendaEvent;
    private Event event;
    /**
     * Total scroll range of the app bar and the divisor in onOffsetChanged; init reads it, and
     * onOffsetChanged reads it again while it is still zero.
     */
    private int mMaxScrollSize;
    private String from;
    private Calendar mCalendar;
    private Reminder reminder;
    /**
     * reminderLoaded and eventLoaded record whether the reminder query and the event load have
     * finished, so analytics fire when the second of the two completes, in either order.
     */
    private boolean reminderLoaded;
    private boolean eventLoaded;
    /**
     * Kept so onStop can cancel the pending detail request; loadEventDetails replaces it on every
     * call, so only the newest request is cancelled.
     */
    private GetEventDeatailCallback eventDeatailCallback;
    private ReadAnnouncementTask readAnnouncementTask;
    private EventsController eventsController;
    private boolean canManage = true;
    /**
     * Set by the discussion broadcast so the next successful load only reloads the fragment; the
     * success handler clears it again.
     */
    private boolean refreshFragment = false;

    /**
     * Passes a tab index and tapped comment id as extras; FLAG_ACTIVITY_NEW_TASK allows calling
     * this from a context that is not an activity.
     */
    public static void start(Context context, String eventId, String tappedCommentId, int selectedTab) {
        Intent intent = new Intent(context, EventDetailsActivity.class);
        intent.putExtra(EXTRA_OPENING_TAB_INDEX, selectedTab);
        intent.putExtra(EVENT_ID_BUNDLE_KEY, eventId);
        intent.putExtra(EXTRA_TAPPED_COMMENT_ID, tappedCommentId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context, String eventId) {
        Intent intent = new Intent(context, EventDetailsActivity.class);
        intent.putExtra(EVENT_ID_BUNDLE_KEY, eventId);
        context.startActivity(intent);
    }

    /**
     * Launches from a fragment with EVENT_DETAILS_REQUEST_CODE_FILTER, so the fragment's
     * onActivityResult receives the result set here.
     */
    public static void start(Fragment fragment, Context context, String eventId) {
        Intent intent = new Intent(context, EventDetailsActivity.class);
        intent.putExtra(EVENT_ID_BUNDLE_KEY, eventId);
        fragment.startActivityForResult(intent, EVENT_DETAILS_REQUEST_CODE_FILTER);
    }

    public static void start(Context context, String id, String from) {
        Intent intent = new Intent(context, EventDetailsActivity.class);
        intent.putExtra(EVENT_ID_BUNDLE_KEY, id);
        intent.putExtra(FROM_BUNDLE_KEY, from);
        context.startActivity(intent);
    }

    /**
     * An event whose external source matches that string, ignoring case, and that has a non-empty
     * link opens in the embedded browser instead. Any other event opens this screen marked
     * FROM_EVENT and carries the manage and guide flags.
     */
    public static void openEventDetails(Context context, Event event, boolean canManage, boolean isOpenedFromGuide) {
        String externalSource = event.getExternalSource();
        String facebookLink = event.getFacebookLink();
        if ("Facebook".equalsIgnoreCase(externalSource) && !TextUtils.isEmpty(facebookLink))
            EmbeddedBrowserActivity.start(context, "Facebook Event", facebookLink);
        else {
            Intent intent = new Intent(context, EventDetailsActivity.class);
            intent.putExtra(EVENT_ID_BUNDLE_KEY, event.getEventId());
            intent.putExtra(FROM_BUNDLE_KEY, FROM_EVENT);
            intent.putExtra(LIST_IS_MANAGE_INTENT_EXTRA, canManage);
            intent.putExtra("EXTRA_IS_OPENED_FROM_GUIDE", isOpenedFromGuide);
            context.startActivity(intent);
        }
    }

    /**
     * Order matters here. Views must be bound before any field is used, and the controller must
     * exist before fetchEventInfo looks the event up. The header panel stays hidden until
     * setUIValues shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        ButterKnife.bind(this);
        eventsController = new EventsController(this);
        eventDetailsHeaderPanel.setVisibility(View.GONE);
        final String announcementId = getIntent().getStringExtra(ANNOUNCEMENT_ID_BUNDLE_KEY);
        event = getIntent().getParcelableExtra(EVENT_BUNDLE_KEY);
        markAnnouncementAsRead(announcementId);
        setActionBar();
        // From KitKat on, the status bar is made translucent, which lets the layout draw
        // underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        fetchEventInfo();


    }

    /**
     * Unregisters the local discussion receiver registered in onResume, and the push-update
     * receiver if one was created; the null check covers being destroyed without a prior resume.
     */
    @Override
    protected void onDestroy() {
        eventsController.close();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventDiscussionReceiver);
        if(eventUpdatesBroadcastReceiver != null)
            unregisterReceiver(eventUpdatesBroadcastReceiver);
        super.onDestroy();
    }

    private void setActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }


    /**
     * Captures the app bar's current scroll range and reapplies the header image; it runs once the
     * event is known and again each time a reminder row arrives.
     */
    private void init() {
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
        setEventImage();
    }

    /**
     * Starts the read task on the thread pool executor only for a non-empty id; the result arrives
     * through onReadAnnouncementSuccess or onReadAnnouncementFailure.
     */
    private void markAnnouncementAsRead(String announcementId) {
        if (!TextUtils.isEmpty(announcementId)) {
            readAnnouncementTask = new ReadAnnouncementTask(this);
            readAnnouncementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, announcementId);
        }
    }

    /**
     * Listens for UPDATE_EVENT_DISCUSSION_PANEL through the local broadcast manager, and sets
     * refreshFragment before refetching so the response only reloads the info fragment.
     */
    private BroadcastReceiver eventDiscussionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFragment = true;
            loadEventDetails();
        }
    };

    /**
     * Reads every launch extra, then chooses where the event comes from: the passed parcel first,
     * otherwise the stored copy by id, with any passed calendar attached. The main layout stays
     * hidden while no event is known.
     */
    private void fetchEventInfo() {
        openingTabIndex = getIntent().getIntExtra(EXTRA_OPENING_TAB_INDEX, -1);
        eventId = getIntent().getStringExtra(EVENT_ID_BUNDLE_KEY);
        tappedCommentId = getIntent().getStringExtra(EXTRA_TAPPED_COMMENT_ID);
        from = getIntent().getStringExtra(FROM_BUNDLE_KEY);
        mCalendar = getIntent().getParcelableExtra(EventDetailsActivity.CALENDAR_INTENT_EXTRA);
        canManage = getIntent().getBooleanExtra(EventDetailsActivity.LIST_IS_MANAGE_INTENT_EXTRA, true);
        isOpenedFromGuide = getIntent().getBooleanExtra("EXTRA_IS_OPENED_FROM_GUIDE", false);
        // A missing source also counts as non-agenda: from = "event" or null gives true, and only
        // from = "agenda" leaves the field false.
        if (TextUtils.isEmpty(from) || !from.equals(FROM_AGENDA)) {
            nonAgendaEvent = true;
        }
        if (event == null) {
            event = eventsController.getEventById(eventId);
        }
        if (mCalendar != null && event != null) {
            event.setCalendar(mCalendar);
        }
        mainLayout.setVisibility(event == null ? View.GONE : View.VISIBLE);
        // A network load is needed when no event is known, when the event is flagged to refetch,
        // or when it allows comments and isValvilorGoogleEvent() is false. Otherwise the progress
        // view is hidden and the known event is shown at once.
        if (event == null ||
                event.isShouldFetchEventDetail() ||
                (event.isAllowComments() && !event.isValvilorGoogleEvent())) {
            loadEventDetails();
        } else {
            progressBarLayout.setVisibility(View.GONE);
            init();
            showEvent();
        }
    }

    /**
     * Each call creates a fresh callback and enqueues a request by eventId, using the current
     * event's id when the intent carried none.
     */
    private void loadEventDetails() {
        EventsService eventsService = ApiBuilder.getInstance().obtainEventsService();
        eventDeatailCallback = new GetEventDeatailCallback();
        if (eventId == null && event != null) {
            eventId = event.getEventId();
        }
        eventsService.getEventDetails(eventId).enqueue(eventDeatailCallback);
    }


    /**
     * Takes the id from the shown event, so later reloads and the reminder query use it.
     */
    private void showEvent() {
        if (event != null) {
            eventId = event.getEventId();
            setUIValues();
        }
    }

    /**
     * Fills both titles, adds EventInfoFragment once, applies the image and date badge, and
     * decides whether the edit and share buttons show.
     */
    private void setUIValues() {
        if (event != null) {
            // Unescaping first and then turning "<" into "&lt;" makes Html.fromHtml show angle
            // brackets as text. For example, "a<b>" is shown as "a<b>" rather than as a bold tag.
            // "&" is left alone, so entities in the name are still decoded.
            String eventTitle = StringEscapeUtils.unescapeJava(event.getName()).replace("<", "&lt;");
            collapsingToolbarLayout.setTitleEnabled(false);
            toolBarTitle.setText(Html.fromHtml(eventTitle));
            expandedTitle.setText(Html.fromHtml(eventTitle));
            boolean shouldShowTabs = event.isValvilorPersonalEvent() ||
                    event.isValvilorGoogleEvent() ||
                    event.isAllowComments();
            // The fragment is looked up by its class-name tag, so later calls after a reload reuse
            // it rather than add a second one; the isFinishing check skips the commit when the
            // activity is already closing.
            EventInfoFragment eventInfoFragment =
                    (EventInfoFragment) getSupportFragmentManager()
                            .findFragmentByTag(EventInfoFragment.class.getName());
            eventDetailsHeaderPanel.setVisibility(View.VISIBLE);
            if (eventInfoFragment == null && !isFinishing()) {
                eventInfoFragment = EventInfoFragment.newInstance(event, isOpenedFromGuide);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, eventInfoFragment,
                                EventInfoFragment.class.getName())
                        .commit();
            }

            setEventImage();
            setDayMonthView();
            // Edit shows only when the launcher allowed managing and the event reports isCanEdit;
            // canManage false always hides it.
            if (!canManage) {
                editEvent.setVisibility(View.GONE);
            } else {
                editEvent.setVisibility(event.isCanEdit() ? View.VISIBLE : View.GONE);
            }
            if (TextUtils.isEmpty(event.getPublicUrl())) {
                shareEvent.setVisibility(View.GONE);
            }
            // Share shows only for a non-empty public URL on an event that is not a class event; a
            // class event that has a URL still hides it.
            boolean showSharedEvent = !TextUtils.isEmpty(event.getPublicUrl()) && !event.isClassEvent();
            shareEvent.setVisibility(showSharedEvent ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Class events take their times from their class data, and other events from themselves. Only
     * the start date is shown: "dd" gives a two-digit day and "MMM" a short month name in the
     * default locale, so a start on 5 March shows 05 and, in an English locale, Mar.
     */
    private void setDayMonthView() {
        java.util.Calendar mStartCal;
        java.util.Calendar mEndCal;
        boolean classEvent = event.isClassEvent();
        if (!classEvent) {
            mStartCal = DateUtils.getFormatedCalenderTime(event.getStartTime());
            mEndCal = DateUtils.getFormatedCalenderTime(event.getEndTime());
        } else {
            mStartCal = DateUtils.getFormatedCalenderTime(event.getClassData().getStartTime());
            mEndCal = DateUtils.getFormatedCalenderTime(event.getClassData().getEndTime());
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        SimpleDateFormat sdfmonth = new SimpleDateFormat("MMM");
        java.util.Date date = mStartCal.getTime();
        String day = sdf.format(date);
        String month = sdfmonth.format(date);
        dateView.setText(day);
        monthView.setText(month);
    }

    /**
     * With no image, or the default one, the header collapses into a plain bar. The image, date
     * badge and expanded title are hidden, offset tracking stops, and updateDefaultImageActionBar
     * styles the bar. With an image, the app bar expands and onOffsetChanged drives the titles and
     * icon colors.
     */
    private void setEventImage() {
        if (event != null) {
            Image eventImage = event.getImage();
            if (eventImage == null || event.isDefaultImage()) {
                eventImageView.setVisibility(View.GONE);
                eventDateLayout.setVisibility(View.GONE);
                appbarLayout.removeOnOffsetChangedListener(this);
                expandedTitle.setVisibility(View.GONE);
                appbarLayout.setExpanded(false);
                updateDefaultImageActionBar();
            } else {
                toolBarTitle.setVisibility(View.GONE);
                appbarLayout.addOnOffsetChangedListener(this);
                appbarLayout.setExpanded(true);
            }
            // Picasso fits and center-crops the normal-size image into the header. The loading
            // indicator is hidden only on success, so it stays visible after a failed load.
            if (eventImage != null && !TextUtils.isEmpty(eventImage.getNormal()) && !event.isDefaultImage()) {
                Picasso.get().load(eventImage.getNormal()).fit().centerCrop().into(eventImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        indicatorView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

            }
        }
    }

    /**
     * Opens the sharing screen with the event parcel and slides it up; nothing happens before an
     * event is known.
     */
    @OnClick(R.id.event_share)
    void onEventShareClick() {
        if (event != null) {
            Intent intent = new Intent(this, SharingActivity.class);
            intent.putExtra("EVENT_INTENT_EXTRA", event);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Editing needs a network connection; when offline, a snackbar appears on the root view
     * instead.
     */
    @OnClick(R.id.edit_event)
    void onEditEventClick() {
        if (!ValvilorApplication.isNetworkAvailable()) {
            UIUtils.showSnackBar(rootContainer, getString(R.string.no_internet_connection), SkinUtil.getColor(SkinUtil.SECONDARY));
        } else {
            editEvent();
        }
    }

    @OnClick(R.id.cover_delete)
    void onBackClicked() {
        finish();
    }

    /**
     * Opens the editor for a result under CREATE_EVENT_REQUEST; onActivityResult handles its
     * answer.
     */
    private void editEvent() {
        Intent openCreateEventScreen = new Intent(EventDetailsActivity.this, CreateEventActivity.class);
        openCreateEventScreen.putExtra("EVENT_INTENT_EXTRA", event);
        startActivityForResult(openCreateEventScreen, CreateEventActivity.CREATE_EVENT_REQUEST);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }


    /**
     * Queries reminders whose event_id equals the current eventId; onResume restarts this loader
     * under id 0.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, RemindersColumns.CONTENT_URI, null,
                "event_id=?", new String[]{String.valueOf(eventId)}, null);
    }

    /**
     * Uses only the first row. A row builds the Reminder, reruns init and passes the reminder to
     * the fragment; an empty cursor clears it.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final EventInfoFragment eventsFragment = (EventInfoFragment) getSupportFragmentManager()
                .findFragmentByTag(EventInfoFragment.class.getName());
        if (data.moveToNext()) {
            init();
            reminder = new Reminder(data);
            if (eventsFragment != null) {
                eventsFragment.setReminder(reminder);
            }
        } else {
            reminder = null;
            if (eventsFragment != null) {
                eventsFragment.resetReminder(reminder);
            }
        }
        // Analytics fire here only on the query's first finish, and only if the event has already
        // loaded. reminderLoaded then stays true, so later loader restarts send nothing from here.
        if (!reminderLoaded && eventLoaded) {
            trackViewEventDetails();
        }
        reminderLoaded = true;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Registers the local discussion receiver, and replaces the push-update receiver after
     * unregistering any earlier one, so only one push receiver is active at a time.
     */
    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(eventDiscussionReceiver, new IntentFilter(UPDATE_EVENT_DISCUSSION_PANEL));
        super.onResume();
        getLoaderManager().restartLoader(0, null, this);
        if (eventUpdatesBroadcastReceiver != null) {
            unregisterReceiver(eventUpdatesBroadcastReceiver);
        }
        eventUpdatesBroadcastReceiver = new EventUpdatesBroadcastReceiver();
        IntentFilter updateEventFilter = new IntentFilter(PushNotificationsReceiver.UPDATE_EVENT_BROADCAST_ACTION);
        registerReceiver(eventUpdatesBroadcastReceiver, updateEventFilter);
    }

    /**
     * onStop cancelled the pending callback, so a screen restarted before its first load finished
     * has to request the event again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The progress view is still shown only while the first detail request has not completed.
        if (progressBarLayout.getVisibility() == View.VISIBLE) {
            loadEventDetails();
        }
    }

    /**
     * Cancels the pending detail callback, and the read task if it has not finished, before the
     * activity stops.
     */
    @Override
    protected void onStop() {
        if (this.eventDeatailCallback != null) {
            this.eventDeatailCallback.cancel();
        }
        if (this.readAnnouncementTask != null && this.readAnnouncementTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.readAnnouncementTask.cancel(true);
        }
        super.onStop();
    }

    /**
     * Only RESULT_OK answers lead to action. From the editor, the updated event and any deleted
     * flag are passed on to this activity's caller; a changed event closes this screen, while an
     * unchanged one restarts it.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CreateEventActivity.CREATE_EVENT_REQUEST:
                    boolean isEventChanged = data.getBooleanExtra("EXTRA_EVENT_CHANGED_PARAM", false);
                    boolean isEventDeleted = data.getBooleanExtra("EXTRA_EVENT_DELETED_PARAM", false);
                    Event updatedEvent = data.getParcelableExtra("EXTRA_EVENT_OBJECT");
                    final Intent intent = new Intent();
                    intent.putExtra("EXTRA_EVENT_OBJECT", updatedEvent);
                    if (isEventDeleted) {
                        intent.putExtra("EXTRA_EVENT_DELETED_PARAM", true);
                    }
                    setResult(RESULT_OK, intent);
                    if (isEventChanged) {
                        finish();
                    } else {
                        refresh();
                    }
                    break;
                // Code 123 only restarts the screen.
                case 123:
                    refresh();
                    break;
                // Code 124 flags the current event for refetch and as not a school event, stores
                // it, then restarts. fetchEventInfo then goes to the network when it finds that
                // stored copy by id.
                case 124:
                    event.setShouldFetchEventDetail(true);
                    event.setSchoolEvent(false);
                    eventsController.addEventToRealm(event);
                    refresh();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Restarts by finishing and then starting the same intent, so onCreate runs again with the
     * original extras.
     */
    private void refresh() {
        final Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Sends one analytics event describing the event. Place, guide and list values fall back to
     * empty strings when those objects are null, and the event counts as personal when it has no
     * list id.
     */
    private void trackViewEventDetails() {
        AnalyticsHelper.getInstance().trackEvent("View Event Details", new Properties()
                .putValue("Event Name", event.getName())
                .putValue("Event ID", event.getEventId())
                .putValue("All Day", event.isAllDay())
                .putValue("Event Start Date/Time", event.getStartTime())
                .putValue("Event End Date/Time", event.getEndTime())
                .putValue("Event Location Name", event.getPlace() != null ? event.getPlace().getName() : "")
                .putValue("Event Location Room", event.getPlace() != null ? event.getPlace().getRoomId() : "")
                .putValue("Event Location ID", event.getPlace() != null ? event.getPlace().getBuildingId() : "")
                .putValue("Event Room ID", event.getPlace() != null ? event.getPlace().getRoomId() : "")
                .putValue("Reminder Set", reminder != null)
                .putValue("Event Description Length", event.getDescription() != null ? event.getDescription().length() : "")
                .putValue("Going", event.isAttending())
                .putValue("Question Set", event.hasSurvey())
                .putValue("Question Set ID", event.getSurveyId())
                .putValue("Ticketed Event?", event.isTicketEvent())
                .putValue("Holding Tickets?", event.getNumOfTicketsPurchased() > 0)
                .putValue("# of Tickets Holding", event.getNumOfTicketsPurchased())
                .putValue("From Guide?", event.getGuide() != null && !TextUtils.isEmpty(event.getGuide().getId()))
                .putValue("Guide Name", event.getGuide() != null ? event.getGuide().getName() : "")
                .putValue("Guide ID", event.getGuide() != null ? event.getGuide().getId() : "")
                .putValue("From Group?", event.getList() != null && !TextUtils.isEmpty(event.getList().getListId()))
                .putValue("Group Name", event.getList() != null ? event.getList().getName() : "")
                .putValue("Group ID", event.getList() != null ? event.getList().getListId() : "")
                .putValue("# Attending", event.getAttendantsCount())
                .putValue("# Friends Attending", event.getFriendsCount())
                .putValue("# of Comments", event.getPostsCount())
                .putValue("Personal Event", event.getList() == null || TextUtils.isEmpty(event.getList().getListId()))
                .putValue("SIS Event", event.isSisEvent())
                .putValue("Tags", event.getTags())
                .putValue("From Page", from)
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * At offset 0 the header is fully expanded, so the icons turn white and the large title shows.
     * Otherwise the collapse percentage is |offset| * 100 / mMaxScrollSize in integer math. For
     * example, an offset of -150 over a range of 300 gives 50, which reaches
     * PERCENTAGE_TO_APPLY_SCRIM and switches to the toolbar title, white scrim and primary-colored
     * icons. An offset of -149 gives 49 and keeps the expanded look.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            editEvent.setColorFilter(Color.WHITE);
            shareEvent.setColorFilter(Color.WHITE);
            backIcon.setColorFilter(Color.WHITE);
            expandedTitle.setVisibility(View.VISIBLE);
        } else {
            if (mMaxScrollSize == 0)
                mMaxScrollSize = appBarLayout.getTotalScrollRange();
            int percentage = (Math.abs(verticalOffset)) * 100 / mMaxScrollSize;
            // The date badge fades with the app bar's Y position over its full range: getY() of
            // -150 over a range of 300 gives imageOffset 0.5, and so an alpha of 0.5.
            float offsetAlpha = (appBarLayout.getY() / appBarLayout.getTotalScrollRange());
            float imageOffset = offsetAlpha * -1;
            eventDateLayout.setAlpha(1 - imageOffset); // (0.0 - 1.0).
            if (percentage >= PERCENTAGE_TO_APPLY_SCRIM) {
                expandedTitle.setVisibility(View.GONE);
                toolBarTitle.setVisibility(View.VISIBLE);
                collapsingToolbarLayout.setContentScrimColor(Color.WHITE);
                editEvent.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor());
                shareEvent.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor());
                backIcon.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor());
            } else {
                expandedTitle.setVisibility(View.VISIBLE);
                toolBarTitle.setVisibility(View.GONE);
                editEvent.setColorFilter(Color.WHITE);
                shareEvent.setColorFilter(Color.WHITE);
                backIcon.setColorFilter(Color.WHITE);
            }
        }
    }


    /**
     * Styles the bar for events without an image: white background, the title shown with the same
     * escaping as setUIValues, primary-colored icons, a white scrim, and a 10-pixel top margin on
     * the header panel.
     */
    private void updateDefaultImageActionBar() {
        ColorDrawable w = new ColorDrawable(Color.WHITE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(w);
        }
        String eventTitle = StringEscapeUtils.unescapeJava(event.getName()).replace("<", "&lt;");
        toolBarTitle.setVisibility(View.VISIBLE);
        toolBarTitle.setText(Html.fromHtml(eventTitle));
        editEvent.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor());
        shareEvent.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor());
        backIcon.setColorFilter(ColorsPicker.getInstance().getPrimaryAppColor());
        collapsingToolbarLayout.setContentScrimColor(Color.WHITE);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) eventDetailsHeaderPanel.getLayoutParams();
        lp.topMargin = 10;
        eventDetailsHeaderPanel.setLayoutParams(lp);

    }

    /**
     * Returns the action bar's measured height. When that is still zero, it falls back to the
     * theme's actionBarSize converted to pixels, and returns zero if the attribute cannot be
     * resolved.
     */
    private int getActionBarHeight() {
        int actionBarHeight = getSupportActionBar().getHeight();
        if (actionBarHeight != 0)
            return actionBarHeight;
        final TypedValue tv = new TypedValue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Returns the announcement's read time to the caller; any later setResult in this activity
     * replaces it.
     */
    @Override
    public void onReadAnnouncementSuccess(Announcement announcement) {
        Intent intent = new Intent();
        intent.putExtra("ANNOUNCEMENT_READ_AT_EXTRA", announcement.getReadAt());
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onReadAnnouncementFailure(String errorMessage) {
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onCommentsFragmentAttached() {

    }

    @Override
    public void onCommentsFragmentDetached() {

    }

    /**
     * Passes an already loaded reminder to a fragment that attaches after the loader has finished.
     */
    @Override
    public void onEventInfoFragmentAttached() {
        EventInfoFragment eventsFragment = (EventInfoFragment) getSupportFragmentManager()
                .findFragmentByTag(EventInfoFragment.class.getName());
        if (eventsFragment != null && reminder != null) {
            eventsFragment.setReminder(reminder);
        }

    }

    @Override
    public void onEventInfoFragmentDetached() {
        EventInfoFragment eventsFragment = (EventInfoFragment) getSupportFragmentManager()
                .findFragmentByTag(EventInfoFragment.class.getName());
    }

    /**
     * Sets the responded flag on the launch intent itself and returns that intent as the result.
     */
    @Override
    public void onEventResponded(Event event) {
        isResponded = true;
        Intent intent = getIntent();
        intent.putExtra(EXTRA_EVENT_RESPOND_PARAM, isResponded);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Returns the launch intent with RESULT_OK after a reminder is set.
     */
    @Override
    public void onSetReminder() {
        Intent intent = getIntent();
        setResult(Activity.RESULT_OK, intent);
    }

    public class GetEventDeatailCallback extends ApiBuilder.CancelableCallback<Event> {
        @Override
        protected void success(retrofit2.Response<Event> response) {
            progressBarLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            // The response body replaces the current event. Its school and refetch flags follow
            // nonAgendaEvent, so only an event opened from the agenda is stored locally.
            event = response.body();
            event.setSchoolEvent(nonAgendaEvent);
            event.setShouldFetchEventDetail(nonAgendaEvent);
            if (!nonAgendaEvent) {
                eventsController.addEventToRealm(event);
            }
            EventInfoFragment eventsFragment = (EventInfoFragment) getSupportFragmentManager().findFragmentByTag(EventInfoFragment.class.getName());
            if (eventsFragment != null) {
                eventsFragment.reload(event);
            }
            Log.d("load event complete", "add event to controller");
            // After a discussion broadcast only the fragment reload above runs: the header is not
            // rebuilt and analytics are not sent. refreshFragment is set back to false once that
            // response has been handled.
            if (!refreshFragment) {
                init();
                showEvent();
                if (reminderLoaded) {
                    trackViewEventDetails();
                }
                eventLoaded = true;
            }
            refreshFragment = false;
        }

        @Override
        protected void failure(Throwable t) {
            if (t instanceof UnknownHostException) {
                Toast.makeText(EventDetailsActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                finish();
            } else if (t instanceof SSLException) {
                Toast.makeText(EventDetailsActivity.this, getString(R.string.network_limited_connectivity_error), Toast.LENGTH_SHORT).show();
                finish();
            } else if (!(t instanceof HttpCodeFailureException)) {
                Toast.makeText(EventDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            } else if (t instanceof HttpCodeFailureException) {
                finish();
            }
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created in onResume, so it is null until the first resume; onDestroy checks for that.
     */
    private EventUpdatesBroadcastReceiver eventUpdatesBroadcastReceiver;

    /**
     * Refetches the event when a push reports an update. refreshFragment is not set, so the whole
     * header is rebuilt and analytics may be sent again.
     */
    public class EventUpdatesBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PushNotificationsReceiver.UPDATE_EVENT_BROADCAST_ACTION.equals(action)) {
                loadEventDetails();
            }
        }

    }
}
