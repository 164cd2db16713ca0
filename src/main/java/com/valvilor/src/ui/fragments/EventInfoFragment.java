/*
 * Shows the details of one event. setUIValues builds every panel from the Event field, and each
 * panel hides itself when its data is missing. It runs when the view is created and again whenever
 * reload supplies a newer copy. The host activity, if it implements EventInfoFragmentCallback, is
 * told when the views exist so it can call setReminder, and it is also told about answers and
 * about the alert screen being opened. Attending runs as a chain: a conflict check, then respond,
 * whose AttendEventTask result reaches onAttendActionComplete, which updates the panel, syncs the
 * agenda and refetches the event back into reload. The latest posts are shown by a CommentsAdapter
 * driven by a CommentController, and results from the replies screen update them in
 * onActivityResult.
 */
package com.valvilor.src.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;
import com.valvilor.src.R;
import com.valvilor.src.activities.AttendeesListActivity;
import com.valvilor.src.activities.AttendeesListViewActivity;
import com.valvilor.src.activities.BoughtTicketsActivity;
import com.valvilor.src.activities.CreateTicketOrderActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.activities.EventCommentsActivity;
import com.valvilor.src.activities.EventMapFullscreenActivity;
import com.valvilor.src.activities.GroupDetailsActivity;
import com.valvilor.src.activities.GuideDetailActivity;
import com.valvilor.src.activities.QuestionsActivity;
import com.valvilor.src.activities.RepliesActivity;
import com.valvilor.src.activities.SendInvitesActivity;
import com.valvilor.src.activities.SetReminderActivity;
import com.valvilor.src.activities.calendar.CalendarDetailsActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.CommentController;
import com.valvilor.src.models.core.Attendee;
import com.valvilor.src.models.core.ClassData;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.CommentAttachmentItem;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.EventInvite.Invitors;
import com.valvilor.src.models.core.Guide;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.RecurrenceRule;
import com.valvilor.src.models.core.Reminder;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.models.core.User;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.asynctasks.EventDetailsAsyncFunctions;
import com.valvilor.src.services.callback.CheckEventConflictsCallback;
import com.valvilor.src.services.core.SyncAgendaService;
import com.valvilor.src.ui.adapters.list.comments.CommentsAdapter;
import com.valvilor.src.ui.adapters.list.comments.RepliesAdapter;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;
import com.valvilor.src.ui.views.EventInfoPanel;
import com.valvilor.src.ui.views.EventTimePanel;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.Settings;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;

import org.joda.time.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The "info" part of the event screen: date and attend actions, place with a map, repeat rule,
 * alert, who invited the user, where the event comes from, class links (textbooks, course site,
 * survey), attendees and the latest posts. The host activity, an
 * {@link EventInfoFragmentCallback}, loads the event and the stored reminder and passes them in
 * through {@link #reload} and {@link #setReminder}.
 */
public class EventInfoFragment extends Fragment implements EventInfoPanel.EventInfoPanelListener,
        RepliesAdapter.AdapterListener, EventConflictsDialog.DialogListener,
        CheckEventConflictsCallback.CallbackListener, EventDetailsAsyncFunctions.AttendEventCallBack,
        EventDetailsAsyncFunctions.EventCallBack {

    /**
     * Argument keys; reload writes the newer event back under EXTRA_EVENT, so a recreated fragment
     * starts from the latest copy.
     */
    private static final String EXTRA_EVENT = "extra_event";
    private static final String EXTRA_OPENED_FROM_GUIDE = "extra_opened_from_guide";

    /**
     * The activity refreshes the event after ticket and survey screens return RESULT_OK under
     * this code.
     */
    private static final int REFRESH_EVENT_REQUEST_CODE = 124;

    /**
     * Alert choices in minutes, matching R.array.reminder_options from position 1.
     */
    private static final int[] REMINDER_MINUTES = {5, 15, 30, 60, 120, 1440};
    /**
     * Personal invitees beyond this number are summed up in one "more" line.
     */
    private static final int MAX_PERSONAL_ATTENDEES_SHOWN = 5;

    /**
     * Only one of the two date panels, this one or eventInfoPanel, is visible at a time, chosen in
     * setDatePanels; both report their button presses to this fragment.
     */
    @Bind(R.id.class_event_date_panel)
    EventInfoPanel classEventDatePanel;
    @Bind(R.id.event_location_panel)
    View eventLocationPanel;
    @Bind(R.id.event_location_text_view)
    TextView eventLocationTextView;
    @Bind(R.id.event_description_panel)
    View eventDescriptionPanel;
    @Bind(R.id.event_description_text_view)
    TextView eventDescriptionTextView;
    @Bind(R.id.event_invite_people_panel)
    View personalEventInvitePeoplePanel;
    @Bind(R.id.event_alert_text_view)
    TextView eventAlertTextView;
    @Bind(R.id.event_repeat_panel)
    RelativeLayout eventRepeatPanel;
    @Bind(R.id.event_repeat_text_view)
    TextView eventRepeatTextView;
    @Bind(R.id.divider_repeat_panel)
    View dividerRepeatPanel;
    @Bind(R.id.event_source_panel)
    View eventSourcePanel;
    @Bind(R.id.event_source_image_view)
    ImageView eventSourceImageView;
    @Bind(R.id.event_source_text_view)
    TextView eventSourceTextView;
    @Bind(R.id.invited_by_divider)
    View invitedByDivider;
    @Bind(R.id.event_invited_by_text_view)
    TextView eventInvitedByTextView;
    @Bind(R.id.event_invited_by_panel)
    RelativeLayout eventInvitedByPanel;
    @Bind(R.id.invitor_image_view)
    ImageView invitorImage;
    @Bind(R.id.event_attendants)
    LinearLayout attendeesContainer;
    @Bind(R.id.personal_event_attendants)
    LinearLayout personalAttendeesContainer;
    @Bind(R.id.attendee_panel)
    LinearLayout attendeePanel;
    @Bind(R.id.personal_attendee_panel)
    LinearLayout personalAttendeePanel;
    @Bind(R.id.textbooks_panel)
    RelativeLayout textbooksPanel;
    @Bind(R.id.textbooks_divider)
    View textbooksVerticalLine;
    @Bind(R.id.lms_panel)
    RelativeLayout lmsPanel;
    @Bind(R.id.lms_divider)
    View lmsVerticalLine;
    @Bind(R.id.survey_panel)
    RelativeLayout surveyPanel;
    @Bind(R.id.survey_divider)
    View surveyVerticalLine;
    @Bind(R.id.divider_extra_class)
    View extraClassDivider;
    @Bind(R.id.extra_class_panel)
    RelativeLayout extraClassPanel;
    @Bind(R.id.extra_class_text_view)
    TextView eventCalendarName;
    @Bind(R.id.map_view)
    ImageView mapView;
    @Bind(R.id.event_date_custom_view)
    EventInfoPanel eventInfoPanel;
    @Bind(R.id.event_invite_icon)
    ImageView eventInviteIcon;
    @Bind(R.id.event_direction_panel)
    RelativeLayout eventDirectionPanel;
    /**
     * Shared by the attending requests and the CommentController, which receives it in
     * setLatestDiscussion.
     */
    @Bind(R.id.attending_progress_bar)
    ProgressBar attendingProgressBar;
    @Bind(R.id.latest_discussion_layout)
    LinearLayout latestDiscussionContainer;
    @Bind(R.id.latest_discussion_container)
    RecyclerView latestDiscussionRecylerView;
    /**
     * Sits in the posts area; it shows the "no posts" state and is also handed to the
     * CommentController.
     */
    @Bind(R.id.error_view)
    PageErrorView errorView;
    @Bind(R.id.error_view_container)
    LinearLayout errorViewLayout;
    @Bind(R.id.view_all_discussion)
    TextView viewAll;
    @Bind(R.id.event_date_view)
    EventTimePanel eventDatePanel;
    @Bind(R.id.location_divider)
    View locationDivider;
    @Bind(R.id.layout_without_cover)
    LinearLayout layoutWithoutCover;
    @Bind(R.id.month_without_cover)
    TextView monthViewWithoutCover;
    @Bind(R.id.date_without_cover)
    TextView dateViewWithoutCover;
    @Bind(R.id.event_class_tv)
    TextView eventClassTv;
    @Bind(R.id.event_name_text_view)
    TextView eventNameTextView;
    @Bind(R.id.class_event_subject_panel)
    View classEventSubjectPanel;
    @Bind(R.id.event_source_arrow)
    ImageView eventSourceArrow;

    /**
     * Taken from the arguments in onCreate and replaced by reload; while it is null, setUIValues
     * does nothing.
     */
    private Event event;
    /**
     * When true, the source panel does not open the guide the user came from.
     */
    private boolean isOpenedFromGuide;
    /**
     * Set only by the host through setReminder or resetReminder; null is shown as no alert.
     */
    private Reminder reminder;
    /**
     * Null when the context does not implement the callback or after onDetach, so every call to it
     * is guarded.
     */
    private EventInfoFragmentCallback callback;
    /**
     * Rebuilt on each setLatestDiscussion, together with commentController; both stay null when
     * the event allows no discussion.
     */
    private CommentsAdapter commentsAdapter;
    private CommentController commentController;
    /**
     * The conflict check and the answer task are cancelled in onDestroyView; the refetch task is
     * cancelled in onStop.
     */
    private CheckEventConflictsCallback checkConflictsCallback;
    private EventDetailsAsyncFunctions.AttendEventTask attendEventTask;
    private EventDetailsAsyncFunctions.LoadEventDetailsTask loadEventDetailsTask;

    /**
     * The event travels as a Parcelable in the arguments, so it survives recreation of the
     * fragment.
     */
    public static EventInfoFragment newInstance(Event event, boolean isOpenedFromGuide) {
        EventInfoFragment fragment = new EventInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_EVENT, event);
        args.putBoolean(EXTRA_OPENED_FROM_GUIDE, isOpenedFromGuide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EventInfoFragmentCallback) {
            callback = (EventInfoFragmentCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give a null event and false for the guide flag, instead of a crash.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        event = args.getParcelable(EXTRA_EVENT);
        isOpenedFromGuide = args.getBoolean(EXTRA_OPENED_FROM_GUIDE, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_info, container, false);
        ButterKnife.bind(this, view);
        eventInfoPanel.setEventInfoPanelListener(this);
        classEventDatePanel.setEventInfoPanelListener(this);
        latestDiscussionRecylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        latestDiscussionRecylerView.setNestedScrollingEnabled(false);
        SkinUtil.applyTextColorTheme(viewAll, SkinUtil.PRIMARY);
        eventInviteIcon.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY), PorterDuff.Mode.SRC_IN);
        attendingProgressBar.setVisibility(View.GONE);
        // Both attendee panels get their listener once here; the screen to open is chosen at click
        // time.
        setClickListenerForAttendeesPanel();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First build of the panels. It needs both the event and the bound views, which exist from
        // this point on.
        setUIValues();
        // The host passes the stored reminder in from here on.
        if (callback != null) {
            callback.onEventInfoFragmentAttached();
        }
    }

    @Override
    public void onStop() {
        // Only the refetch started after answering is stopped here; the conflict check and the
        // answer request live until the view is destroyed.
        if (loadEventDetailsTask != null && loadEventDetailsTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadEventDetailsTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Their results update bound views, so they are dropped before ButterKnife.unbind clears
        // them.
        if (checkConflictsCallback != null) {
            checkConflictsCallback.cancel();
            checkConflictsCallback = null;
        }
        if (attendEventTask != null) {
            attendEventTask.cancel(true);
            attendEventTask = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        // The host is told before the reference is dropped, so it can stop passing data in.
        if (callback != null) {
            callback.onEventInfoFragmentDetached();
        }
        callback = null;
        super.onDetach();
    }

    // ---------------------------------------------------------------------------------------
    // Data from the host
    // ---------------------------------------------------------------------------------------

    /**
     * Shows a newer copy of the event, e.g. after the host fetched its details again.
     */
    public void reload(Event event) {
        // A null event keeps the current one on screen.
        if (event == null) {
            return;
        }
        this.event = event;
        // Keeps the arguments in step, so recreation shows the newer copy rather than the first
        // one.
        if (getArguments() != null) {
            getArguments().putParcelable(EXTRA_EVENT, event);
        }
        // Before the view exists this draws nothing; onViewCreated later builds the panels from
        // the stored field.
        setUIValues();
    }

    public void setReminder(Reminder reminder) {
        this.reminder = reminder;
        // The reminder is kept even without views; updateAlertView then returns early, and
        // setUIValues shows the reminder once the view exists.
        updateAlertView();
    }

    /**
     * Clears the alert, or shows the given one when it is not null.
     */
    public void resetReminder(Reminder reminder) {
        this.reminder = reminder;
        updateAlertView();
    }

    /**
     * Shows the "no posts" view once the last latest post is gone, e.g. after a delete.
     */
    public void checkForEmptyPanel() {
        // Can be called by the host after the views are unbound; it does nothing then.
        if (latestDiscussionRecylerView == null) {
            return;
        }
        // A missing adapter counts as empty.
        boolean empty = commentsAdapter == null || commentsAdapter.getItemCount() == 0;
        latestDiscussionRecylerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            errorView.init(getContext(), PageErrorView.ERROR_NO_DISCUSSIONS);
            errorView.setVisibility(View.VISIBLE);
            errorViewLayout.setVisibility(View.VISIBLE);
        } else {
            errorViewLayout.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Views
    // ---------------------------------------------------------------------------------------

    private void setUIValues() {
        // A null name view stands for unbound views.
        if (event == null || eventNameTextView == null) {
            return;
        }
        setTitlePanel();
        setDatePanels();
        setLocationPanel();
        setDescriptionPanel();
        setRepeatPanel();
        updateAlertView();
        setInvitedByPanel();
        setSourcePanel();
        setCalendarPanel();
        setClassPanels();
        setInvitePeoplePanel();
        setAttendeesPanels();
        setLatestDiscussion();
    }

    /**
     * Without a cover picture the host shows no date badge, so the name and a badge are shown
     * here instead.
     */
    private void setTitlePanel() {
        // unescapeJava turns escape sequences into characters, and "<" is escaped so Html.fromHtml
        // shows it as text while entities are still decoded: "Q&amp;A <live>" becomes "Q&amp;A
        // &lt;live>" and is shown as "Q&A <live>".
        String name = event.getName() != null ? StringEscapeUtils.unescapeJava(event.getName()).replace("<", "&lt;") : "";
        eventNameTextView.setText(Html.fromHtml(name));
        // The default image counts as no cover, so the badge is shown for it.
        boolean hasCover = event.getImage() != null && !event.isDefaultImage();
        layoutWithoutCover.setVisibility(hasCover ? View.GONE : View.VISIBLE);
        Calendar start = getStartCalendar();
        if (start != null) {
            // The badge shows the upper-cased short month and the day of the month without a
            // leading zero, in the device's default locale.
            monthViewWithoutCover.setText(new SimpleDateFormat("MMM").format(start.getTime()).toUpperCase());
            dateViewWithoutCover.setText(new SimpleDateFormat("d").format(start.getTime()));
        }
    }

    private Calendar getStartCalendar() {
        // Class events take their start from the class data when it is present, and otherwise from
        // the event.
        String startTime = event.isClassEvent() && event.getClassData() != null
                ? event.getClassData().getStartTime() : event.getStartTime();
        // With no start time the badge texts are left untouched.
        return TextUtils.isEmpty(startTime) ? null : DateUtils.getFormatedCalenderTime(startTime);
    }

    private void setDatePanels() {
        // The time panel is filled for every event type; only the panel with the actions depends
        // on the type.
        eventDatePanel.setUIValues(event);
        // Class events have no attend actions; their panel only keeps the layout of the card.
        if (event.isClassEvent()) {
            classEventDatePanel.setVisibility(View.VISIBLE);
            classEventDatePanel.setUIValues(event);
            eventInfoPanel.setVisibility(View.GONE);
        } else {
            eventInfoPanel.setVisibility(View.VISIBLE);
            eventInfoPanel.setUIValues(event);
            classEventDatePanel.setVisibility(View.GONE);
        }
    }

    private void setLocationPanel() {
        Place place = event.getPlace();
        String locationText = null;
        // The room follows the place name, as in "Science Hall, 204"; a room without a place name
        // is not shown.
        if (place != null && !TextUtils.isEmpty(place.getName())) {
            locationText = place.getName();
            if (!TextUtils.isEmpty(place.getRoomName())) {
                locationText += ", " + place.getRoomName();
            }
        }
        boolean hasLocation = !TextUtils.isEmpty(locationText);
        eventLocationPanel.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        locationDivider.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        // Cleared when hidden, so text from an earlier event does not stay after a reload.
        eventLocationTextView.setText(hasLocation ? locationText : "");

        // The map depends only on the coordinates, so it can show even when the place has no name.
        double[] coordinates = getCoordinates();
        if (coordinates == null) {
            mapView.setVisibility(View.GONE);
            eventDirectionPanel.setVisibility(View.GONE);
            return;
        }
        mapView.setVisibility(View.VISIBLE);
        eventDirectionPanel.setVisibility(View.VISIBLE);
        int pinColor = SkinUtil.getColor(SkinUtil.PRIMARY);
        // Builds the pin colour as 0xRRGGBB: a primary colour of pure red gives "0xff0000".
        String color = String.format("0x%02x%02x%02x", Color.red(pinColor), Color.green(pinColor), Color.blue(pinColor));
        // %7C is the encoded "|" between the marker colour and its coordinates.
        String staticMapUrl = "https://maps.googleapis.com/maps/api/staticmap?zoom=16&maptype=roadmap&scale=2&center="
                + coordinates[0] + "," + coordinates[1]
                + "&markers=color:" + color + "%7C" + coordinates[0] + "," + coordinates[1] + "&size=600x300";
        // fit() makes Picasso wait until the image view has been measured, then scales the map to
        // it.
        Picasso.get().load(staticMapUrl).fit().centerCrop().into(mapView);
    }

    /**
     * Latitude and longitude of the place, or null when the place has no usable point.
     */
    private double[] getCoordinates() {
        Place place = event.getPlace();
        double[] location = place != null ? place.getLocation() : null;
        // Index 0 is the latitude and index 1 the longitude, in the order used for the map and the
        // directions screen; the point (0, 0) counts as no location.
        if (location == null || location.length < 2 || (location[0] == 0 && location[1] == 0)) {
            return null;
        }
        return location;
    }

    private void setDescriptionPanel() {
        String description = event.getDescription();
        // A description of only whitespace hides the panel just as a missing one does.
        if (TextUtils.isEmpty(description) || TextUtils.isEmpty(description.trim())) {
            eventDescriptionPanel.setVisibility(View.GONE);
            return;
        }
        eventDescriptionPanel.setVisibility(View.VISIBLE);
        // Escape sequences are decoded before trimming, so whitespace they produce at either end
        // is trimmed too.
        eventDescriptionTextView.setText(StringEscapeUtils.unescapeJava(description).trim());
        UIUtils.addLinks(getContext(), eventDescriptionTextView);
    }

    private void setRepeatPanel() {
        String repeatText = getRepeatText();
        boolean repeats = !TextUtils.isEmpty(repeatText);
        eventRepeatPanel.setVisibility(repeats ? View.VISIBLE : View.GONE);
        dividerRepeatPanel.setVisibility(repeats ? View.VISIBLE : View.GONE);
        eventRepeatTextView.setText(repeats ? repeatText : "");
    }

    /**
     * Reads the rule back in words, e.g. "Every 2 weeks on Monday, Wednesday until March 3, 2025".
     * Returns null for an event that does not repeat.
     */
    private String getRepeatText() {
        RecurrenceRule rule = event.getRecurrenceRule();
        // No rule, no frequency or a non-recurring event gives null, which hides the panel.
        if (!event.isRecurring() || rule == null || TextUtils.isEmpty(rule.getFrequency())) {
            return null;
        }
        // The frequency is matched case-insensitively against positions 1 to 4 of repeat_options;
        // anything else, including the value at position 0, shows no repeat text.
        String[] frequencies = getResources().getStringArray(R.array.repeat_options);
        int intervalsArray;
        String frequency = rule.getFrequency();
        if (frequency.equalsIgnoreCase(frequencies[1])) {
            intervalsArray = R.array.days_array;
        } else if (frequency.equalsIgnoreCase(frequencies[2])) {
            intervalsArray = R.array.weeks_array;
        } else if (frequency.equalsIgnoreCase(frequencies[3])) {
            intervalsArray = R.array.months_array;
        } else if (frequency.equalsIgnoreCase(frequencies[4])) {
            intervalsArray = R.array.years_array;
        } else {
            return null;
        }
        String[] intervals = getResources().getStringArray(intervalsArray);
        // The interval is clamped into the array: an interval of 0 or less uses the first entry, 2
        // uses the second, and one past the end uses the last.
        int intervalIndex = Math.min(Math.max(rule.getInterval() - 1, 0), intervals.length - 1);
        StringBuilder text = new StringBuilder(getString(R.string.event_info_repeat_every, intervals[intervalIndex]));

        List<String> days = rule.getByDayForWeekly();
        // Days are only listed for weekly rules.
        if (intervalsArray == R.array.weeks_array && days != null && !days.isEmpty()) {
            String[] weekDays = getResources().getStringArray(R.array.week_days);
            List<String> dayNames = new ArrayList<>();
            for (String day : days) {
                for (String weekDay : weekDays) {
                    // Rule days are two-letter codes such as "MO".
                    if (weekDay.substring(0, 2).equalsIgnoreCase(day)) {
                        // Each rule day adds at most one name, and codes that match no week day
                        // are dropped.
                        dayNames.add(weekDay);
                        break;
                    }
                }
            }
            if (!dayNames.isEmpty()) {
                text.append(' ').append(getString(R.string.event_info_repeat_on, TextUtils.join(", ", dayNames)));
            }
        }

        // A count ending takes precedence over an until date; "never" hides a stored until date.
        if ("after_n_occurrences".equals(rule.getEndOption()) && rule.getCount() > 0) {
            text.append(", ").append(getString(R.string.event_info_repeat_times, rule.getCount()));
        } else if (!TextUtils.isEmpty(rule.getUntilDate()) && !"never".equals(rule.getEndOption())) {
            text.append(' ').append(getString(R.string.event_info_repeat_until, formatUntilDate(rule.getUntilDate())));
        }
        return text.toString();
    }

    /**
     * Shows the date spelled out in the default locale; a null result from the parser or an
     * IllegalArgumentException gives back the stored string.
     */
    private static String formatUntilDate(String untilDate) {
        try {
            DateTime until = DateUtils.ISO8601toDateTime(untilDate);
            if (until != null) {
                return new SimpleDateFormat("MMMM d, yyyy").format(until.toDate());
            }
        } catch (IllegalArgumentException e) {
            // Not ISO 8601: shown as stored.
        }
        return untilDate;
    }

    private void updateAlertView() {
        // The host may pass a reminder before the views exist or after they are unbound.
        if (eventAlertTextView == null) {
            return;
        }
        String[] options = getResources().getStringArray(R.array.reminder_options);
        // The reminder_options position comes from getReminderIndex, so the label matches the
        // stored minutes.
        eventAlertTextView.setText(options[getReminderIndex()]);
    }

    /**
     * Position in R.array.reminder_options of the stored alert; 0 (none) when there is none.
     */
    private int getReminderIndex() {
        // A reminder of 60 minutes is at index 3 of REMINDER_MINUTES and gives position 4; a type
        // not in the table, such as 45, gives 0 and is shown as no alert.
        if (reminder == null) {
            return 0;
        }
        for (int i = 0; i < REMINDER_MINUTES.length; i++) {
            if (REMINDER_MINUTES[i] == reminder.getType()) {
                return i + 1;
            }
        }
        return 0;
    }

    private void setInvitedByPanel() {
        String invitorName = null;
        String invitorPhoto = null;
        ArrayList<Invitors> invitors = event.getInvitors();
        // Only the first invitor is shown. Without a name there, the event's invitor names are
        // used instead.
        if (invitors != null && !invitors.isEmpty() && invitors.get(0) != null) {
            invitorName = invitors.get(0).getFullName();
            invitorPhoto = invitors.get(0).getImage();
        }
        if (TextUtils.isEmpty(invitorName)) {
            invitorName = event.getInvitorNames();
        }
        boolean show = !TextUtils.isEmpty(invitorName);
        eventInvitedByPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        invitedByDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        eventInvitedByTextView.setText(getString(R.string.event_info_invited_by, invitorName));
        // Stops a photo request for an earlier event from landing after a reload.
        Picasso.get().cancelRequest(invitorImage);
        if (!TextUtils.isEmpty(invitorPhoto)) {
            invitorImage.setVisibility(View.VISIBLE);
            Picasso.get().load(invitorPhoto).fit().centerCrop().placeholder(R.drawable.default_avatar).into(invitorImage);
        } else {
            invitorImage.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Where the event comes from: its group, its guide, a Google calendar or Facebook. Only the
     * group, the guide (unless the screen was opened from it) and Facebook can be opened.
     */
    private void setSourcePanel() {
        String sourceName = null;
        String sourcePicture = null;
        boolean openable = false;
        ValvilorList list = event.getList();
        Guide guide = event.getGuide();
        // The first match wins, in the order group, guide, Google calendar, Facebook;
        // onEventSourcePanelPressed follows the same order when the panel is tapped.
        if (list != null && !TextUtils.isEmpty(list.getListId()) && !TextUtils.isEmpty(list.getName())) {
            sourceName = list.getName();
            sourcePicture = list.getPictureUrl();
            openable = true;
        } else if (guide != null && !TextUtils.isEmpty(guide.getId()) && !TextUtils.isEmpty(guide.getName())) {
            sourceName = guide.getName();
            openable = !isOpenedFromGuide;
        } else if (event.isValvilorGoogleEvent() && !TextUtils.isEmpty(event.getGoogleCalendarName())) {
            sourceName = event.getGoogleCalendarName();
        } else if (Event.FACEBOOK_EXTERNAL_SOURCE.equalsIgnoreCase(event.getExternalSource())) {
            sourceName = getString(R.string.event_info_source_facebook);
            openable = !TextUtils.isEmpty(event.getFacebookLink());
        }
        if (TextUtils.isEmpty(sourceName)) {
            eventSourcePanel.setVisibility(View.GONE);
            return;
        }
        eventSourcePanel.setVisibility(View.VISIBLE);
        eventSourceTextView.setText(sourceName);
        eventSourceArrow.setVisibility(openable ? View.VISIBLE : View.GONE);
        // A source that cannot be opened shows no arrow and takes no taps.
        eventSourcePanel.setClickable(openable);
        // Cancels any pending picture load first, so a picture from an earlier source cannot
        // replace this one.
        Picasso.get().cancelRequest(eventSourceImageView);
        if (!TextUtils.isEmpty(sourcePicture)) {
            eventSourceImageView.setVisibility(View.VISIBLE);
            Picasso.get().load(sourcePicture).fit().centerCrop().into(eventSourceImageView);
        } else {
            eventSourceImageView.setVisibility(View.GONE);
        }
    }

    private void setCalendarPanel() {
        com.valvilor.src.models.core.Calendar calendar = event.getCalendar();
        // Both an id and a name are needed.
        boolean show = calendar != null && !TextUtils.isEmpty(calendar.getId()) && !TextUtils.isEmpty(calendar.getName());
        extraClassPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        extraClassDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        eventCalendarName.setText(show ? calendar.getName() : "");
    }

    private void setClassPanels() {
        // Only class events have class data here, so every class panel is hidden for other events
        // except the survey, which depends only on the event's survey flag and id.
        ClassData classData = event.isClassEvent() ? event.getClassData() : null;
        String course = null;
        if (classData != null) {
            String subject = classData.getSubjectCode() != null ? classData.getSubjectCode() : "";
            String number = classData.getCourseNumber() != null ? classData.getCourseNumber() : "";
            // A subject "MATH" with course number "101" gives "MATH 101", and one without a number
            // gives "MATH"; when both are empty, the course code is used.
            course = (subject + " " + number).trim();
            if (course.isEmpty()) {
                course = classData.getCourseCode();
            }
        }
        boolean showCourse = !TextUtils.isEmpty(course);
        classEventSubjectPanel.setVisibility(showCourse ? View.VISIBLE : View.GONE);
        eventClassTv.setText(showCourse ? course : "");

        boolean hasTextbooks = classData != null && !TextUtils.isEmpty(classData.getTextbookUrl());
        textbooksPanel.setVisibility(hasTextbooks ? View.VISIBLE : View.GONE);
        textbooksVerticalLine.setVisibility(hasTextbooks ? View.VISIBLE : View.GONE);

        boolean hasLms = classData != null && !TextUtils.isEmpty(classData.getLmsUrl());
        lmsPanel.setVisibility(hasLms ? View.VISIBLE : View.GONE);
        lmsVerticalLine.setVisibility(hasLms ? View.VISIBLE : View.GONE);

        boolean hasSurvey = event.hasSurvey() && !TextUtils.isEmpty(event.getSurveyId());
        surveyPanel.setVisibility(hasSurvey ? View.VISIBLE : View.GONE);
        surveyVerticalLine.setVisibility(hasSurvey ? View.VISIBLE : View.GONE);
    }

    /**
     * Personal events can be shared by their owner or anyone who may edit them.
     */
    private void setInvitePeoplePanel() {
        boolean canInvite = event.isValvilorPersonalEvent() && (isOwnerOfEvent() || event.isCanEdit());
        personalEventInvitePeoplePanel.setVisibility(canInvite ? View.VISIBLE : View.GONE);
    }

    private boolean isOwnerOfEvent() {
        User user = UserWrapper.getLoggedUser();
        // Ids are compared case-insensitively; with no logged user, or a user without an id,
        // nobody is the owner.
        return user != null && user.getId() != null && user.getId().equalsIgnoreCase(event.getCreatorId());
    }

    private boolean isPersonalOrGoogleEvent() {
        return event.isValvilorPersonalEvent() || event.isValvilorGoogleEvent();
    }

    private void setAttendeesPanels() {
        // Personal and Google events list invitees with their answers; all other events show a row
        // of attendee photos.
        if (isPersonalOrGoogleEvent()) {
            attendeePanel.setVisibility(View.GONE);
            List<Attendee> attendees = event.getAttendeesList();
            boolean show = attendees != null && !attendees.isEmpty();
            personalAttendeePanel.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                showPersonalAttendees(attendees);
            }
        } else {
            personalAttendeePanel.setVisibility(View.GONE);
            List<Subscriber> attendees = event.getDisplayedAttendeesUsers();
            // The count alone can show the panel; with no photos listed, the row is then just a
            // "+N" bubble.
            boolean show = event.getAttendantsCount() > 0 || (attendees != null && !attendees.isEmpty());
            attendeePanel.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                // The number of faces depends on the container's width, known after layout.
                attendeesContainer.post(this::showEventAttendees);
            }
        }
    }

    /**
     * Fills the row with as many attendee photos as fit, the last slot becoming a "+N" bubble for
     * the rest.
     */
    void showEventAttendees() {
        // Runs from a posted message, by which time the views may be unbound or the fragment
        // detached.
        if (attendeesContainer == null || event == null || getContext() == null) {
            return;
        }
        Context context = getContext();
        attendeesContainer.removeAllViews();
        List<Subscriber> attendees = event.getDisplayedAttendeesUsers();
        if (attendees == null) {
            attendees = new ArrayList<>();
        }
        // The total is whichever is larger, the event's count or the listed attendees, so the
        // bubble never shows a negative number.
        int total = Math.max(event.getAttendantsCount(), attendees.size());
        int faceWidth = context.getResources().getDimensionPixelSize(R.dimen.event_attendee_photo_width)
                + context.getResources().getDimensionPixelSize(R.dimen.event_attendee_photo_left_margin);
        int width = attendeesContainer.getWidth() - attendeesContainer.getPaddingLeft() - attendeesContainer.getPaddingRight();
        // A 300 px wide row with 40 px per face gives 7 slots; a row not yet measured gives one
        // more slot than there are attendees, so every listed face fits.
        int slots = faceWidth > 0 && width > 0 ? Math.max(width / faceWidth, 1) : attendees.size() + 1;
        int shown = Math.min(attendees.size(), slots);
        // If faces fill every slot and more attendees remain, the last face gives way to the
        // bubble: 10 listed, 25 in total and 7 slots gives 6 faces and "+19".
        if (total > shown && shown == slots) {
            shown--;
        }
        Picasso picasso = Picasso.get();
        for (int i = 0; i < shown; i++) {
            RoundedImageView face = UIUtils.getRoundedImage(context, true);
            Subscriber attendee = attendees.get(i);
            // A face without a valid URL keeps the image that getRoundedImage gave it.
            if (attendee.getImage() != null && !TextUtils.isEmpty(attendee.getImage().getValidUrl())) {
                picasso.load(attendee.getImage().getValidUrl()).fit().centerCrop().into(face);
            }
            attendeesContainer.addView(face);
        }
        if (total > shown) {
            attendeesContainer.addView(UIUtils.createRoundedPanelWithLabel(context, total - shown));
        }
    }

    private void showPersonalAttendees(List<Attendee> attendees) {
        personalAttendeesContainer.removeAllViews();
        Context context = getContext();
        // With 8 invitees, 5 rows are shown, followed by a "more" line for the remaining 3.
        int shown = Math.min(attendees.size(), MAX_PERSONAL_ATTENDEES_SHOWN);
        for (int i = 0; i < shown; i++) {
            Attendee attendee = attendees.get(i);
            // Falls back from display name to email, then to an empty name.
            String name = !TextUtils.isEmpty(attendee.getDisplayName()) ? attendee.getDisplayName() : attendee.getEmail();
            TextView row = new TextView(context);
            row.setText(getString(R.string.event_info_attendee_row, name != null ? name : "",
                    getString(getAttendeeStatus(attendee.getResponseStatus()))));
            row.setTextColor(getResources().getColor(R.color.primary_grey_text_color));
            row.setPadding(0, UIUtils.dpToPx(2), 0, UIUtils.dpToPx(2));
            personalAttendeesContainer.addView(row);
        }
        if (attendees.size() > shown) {
            TextView more = new TextView(context);
            more.setText(getString(R.string.event_info_attendees_more, attendees.size() - shown));
            SkinUtil.applyTextColorTheme(more, SkinUtil.PRIMARY);
            personalAttendeesContainer.addView(more);
        }
    }

    /**
     * Invitees answer with the app's letters or, for Google events, Google's words.
     */
    private static int getAttendeeStatus(String responseStatus) {
        // Matching ignores case. Any other value, including null, is shown as invited.
        if ("y".equalsIgnoreCase(responseStatus) || "accepted".equalsIgnoreCase(responseStatus)) {
            return R.string.event_info_attendee_going;
        }
        if ("m".equalsIgnoreCase(responseStatus) || "tentative".equalsIgnoreCase(responseStatus)) {
            return R.string.event_info_attendee_maybe;
        }
        if ("n".equalsIgnoreCase(responseStatus) || "d".equalsIgnoreCase(responseStatus)
                || "declined".equalsIgnoreCase(responseStatus)) {
            return R.string.event_info_attendee_not_going;
        }
        return R.string.event_info_attendee_invited;
    }

    private void setClickListenerForAttendeesPanel() {
        // One listener serves both panels; onAttendeesPanelClicked picks the screen by event type.
        View.OnClickListener listener = this::onAttendeesPanelClicked;
        attendeePanel.setOnClickListener(listener);
        personalAttendeePanel.setOnClickListener(listener);
    }

    private void onAttendeesPanelClicked(View view) {
        if (event == null || getActivity() == null) {
            return;
        }
        // Personal and Google events open the invitee list view; all other events open the
        // attendee list.
        if (isPersonalOrGoogleEvent()) {
            AttendeesListViewActivity.start(getActivity(), event);
        } else {
            AttendeesListActivity.start(getActivity(), event);
        }
    }

    private void setLatestDiscussion() {
        // Personal and Google events always have a discussion; other events only when comments are
        // allowed.
        boolean discussionAvailable = isPersonalOrGoogleEvent() || event.isAllowComments();
        latestDiscussionContainer.setVisibility(discussionAvailable ? View.VISIBLE : View.GONE);
        if (!discussionAvailable) {
            return;
        }
        List<Comment> comments = event.getComments() != null ? event.getComments() : new ArrayList<Comment>();
        // A new adapter and controller on each build, so a reload replaces the whole post list.
        commentsAdapter = new CommentsAdapter(getContext(), this, true);
        // The latest posts come in one piece, so the adapter is told there is no other page.
        PaginationData singlePage = new PaginationData();
        singlePage.setCurrentPage(1);
        singlePage.setTotalPages(1);
        singlePage.setTotalEntries(comments.size());
        // The adapter gets a copy of the event's comment list.
        commentsAdapter.addAll(singlePage, new ArrayList<>(comments));
        latestDiscussionRecylerView.setAdapter(commentsAdapter);
        // The controller works on the same adapter, progress bar and error view as this fragment.
        commentController = new CommentController(getContext(), UserWrapper.getLoggedUser(), commentsAdapter,
                attendingProgressBar, this, errorView);

        // With 12 posts and 3 shown, the link offers all 12 posts; with a count of 0 but 2
        // comments shown, the count becomes 2, which is not more than 2, so the plain "go to
        // discussion" label is used.
        int postsCount = Math.max(event.getPostsCount(), comments.size());
        viewAll.setText(postsCount > comments.size() && postsCount > 0
                ? getString(R.string.event_info_view_all_posts, postsCount)
                : getString(R.string.event_info_go_to_discussion));
        // Shows the "no posts" view when the adapter is empty.
        checkForEmptyPanel();
    }

    // ---------------------------------------------------------------------------------------
    // Clicks
    // ---------------------------------------------------------------------------------------

    @OnClick(R.id.event_invite_people_panel)
    void onEventInvitePanelPressed() {
        if (event != null && getContext() != null) {
            SendInvitesActivity.start(getContext(), event.getEventId());
        }
    }

    @OnClick(R.id.event_source_panel)
    void onEventSourcePanelPressed() {
        // Uses the same order as setSourcePanel; a Google calendar source opens nothing.
        if (event == null || getActivity() == null) {
            return;
        }
        ValvilorList list = event.getList();
        Guide guide = event.getGuide();
        if (list != null && !TextUtils.isEmpty(list.getListId())) {
            GroupDetailsActivity.start(getActivity(), list);
        } else if (guide != null && !TextUtils.isEmpty(guide.getId())) {
            // The guide is not opened again when the screen was reached from it.
            if (!isOpenedFromGuide) {
                GuideDetailActivity.start(getActivity(), guide.getId());
            }
        } else if (Event.FACEBOOK_EXTERNAL_SOURCE.equalsIgnoreCase(event.getExternalSource())
                && !TextUtils.isEmpty(event.getFacebookLink())) {
            EmbeddedBrowserActivity.start(getActivity(), getString(R.string.event_info_source_facebook), event.getFacebookLink());
        }
    }

    @OnClick(R.id.textbooks_panel)
    void onTextbooksPanelPressed() {
        // The URL is checked again at click time, since the event may have been replaced by
        // reload.
        ClassData classData = event != null ? event.getClassData() : null;
        if (classData != null && !TextUtils.isEmpty(classData.getTextbookUrl())) {
            EmbeddedBrowserActivity.start(getActivity(), getString(R.string.event_info_textbooks), classData.getTextbookUrl());
        }
    }

    @OnClick(R.id.lms_panel)
    void onLMSPanelPressed() {
        ClassData classData = event != null ? event.getClassData() : null;
        if (classData != null && !TextUtils.isEmpty(classData.getLmsUrl())) {
            EmbeddedBrowserActivity.start(getActivity(), getString(R.string.event_info_lms), classData.getLmsUrl());
        }
    }

    /**
     * The survey screen returns RESULT_OK once answered; the activity then refreshes the event.
     */
    @OnClick(R.id.survey_panel)
    void onSurveyPanelPressed() {
        Activity activity = getActivity();
        if (event == null || activity == null || TextUtils.isEmpty(event.getSurveyId())) {
            return;
        }
        Intent intent = new Intent(activity, QuestionsActivity.class);
        intent.putExtra(QuestionsActivity.QUESTION_TYPE_INTENT_EXTRA, "survey");
        intent.putExtra(QuestionsActivity.SURVEY_ID_INTENT_EXTRA, event.getSurveyId());
        intent.putExtra(QuestionsActivity.SURVEY_NAME_INTENT_EXTRA, event.getName());
        activity.startActivityForResult(intent, REFRESH_EVENT_REQUEST_CODE);
    }

    @OnClick(R.id.extra_class_panel)
    void onExtraClassPanelPressed() {
        // Opens the details of the calendar shown in the extra class panel.
        if (event != null && event.getCalendar() != null && getActivity() != null) {
            CalendarDetailsActivity.start(getActivity(), event.getCalendar(), CalendarDetailsActivity.SOURCE_EVENT);
        }
    }

    @OnClick({R.id.map_view, R.id.event_direction_panel})
    void onEventDirectionsPanelPressed() {
        // Same coordinates as the map, so the full-screen map centres on the point the preview
        // showed; the place is known to exist once coordinates are found.
        double[] coordinates = event != null ? getCoordinates() : null;
        if (coordinates == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), EventMapFullscreenActivity.class);
        intent.putExtra("lat", coordinates[0]);
        intent.putExtra("lng", coordinates[1]);
        intent.putExtra("title", event.getPlace().getName());
        startActivity(intent);
    }

    @OnClick(R.id.view_all_discussion)
    void onViewDiscussionClicked() {
        if (event != null && getContext() != null) {
            EventCommentsActivity.startActivity(getContext(), event);
        }
    }

    /**
     * Opens the alert choices. Past events get a message instead.
     */
    @OnClick(R.id.event_alert_panel)
    void onEventAlertPanelPressed() {
        // Without a start time the alert cannot be set, and nothing happens.
        if (event == null || getContext() == null || TextUtils.isEmpty(event.getStartTime())) {
            return;
        }
        // A start time the parser cannot read is not treated as past.
        DateTime start = DateUtils.ISO8601toDateTime(event.getStartTime());
        if (start != null && start.isBefore(DateTime.now())) {
            Toast.makeText(getContext(), R.string.error_reminder_past, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getContext(), SetReminderActivity.class);
        if (reminder != null) {
            // The current reminder type is passed along so the alert screen receives the existing
            // choice.
            intent.putExtra(SetReminderActivity.REMINDER_TYPE_INTENT_EXTRA, reminder.getType());
        }
        intent.putExtra(SetReminderActivity.EVENT_ID_INTENT_EXTRA, event.getEventId());
        intent.putExtra(SetReminderActivity.EVENT_NAME_INTENT_EXTRA, event.getName());
        intent.putExtra(SetReminderActivity.START_TIME_INTENT_EXTRA, event.getStartTime());
        intent.putExtra(SetReminderActivity.LOCATION_INTENT_EXTRA, event.getPlace() != null ? event.getPlace().getName() : "");
        startActivity(intent);
        // The host is told after the alert screen starts, since the stored alert may change there.
        if (callback != null) {
            callback.onSetReminder();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Attending
    // ---------------------------------------------------------------------------------------

    /**
     * Adds a public event to the agenda after a conflict check, or takes it off again.
     */
    @Override
    public void onEventActionButtonPressed() {
        if (event == null || getContext() == null) {
            return;
        }
        // An event already on the agenda is removed at once; adding it first checks for conflicts,
        // and the answer is only sent once respond is called.
        if (event.isAttending()) {
            respond(true, "");
        } else {
            attendingProgressBar.setVisibility(View.VISIBLE);
            // Only the latest check may act; an earlier one still pending is cancelled.
            if (checkConflictsCallback != null) {
                checkConflictsCallback.cancel();
            }
            checkConflictsCallback = new CheckEventConflictsCallback(getContext(), getChildFragmentManager(), this);
            ApiBuilder.getInstance().obtainEventsService().checkConflictingEvents(event.getEventId(), null, null)
                    .enqueue(checkConflictsCallback);
        }
    }

    @Override
    public void onBuyTicketsClicked() {
        Activity activity = getActivity();
        if (event == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CreateTicketOrderActivity.class);
        intent.putExtra(CreateTicketOrderActivity.EXTRA_PARAM_EVENT, event);
        // Coming back with RESULT_OK under this code makes the activity refresh the event.
        activity.startActivityForResult(intent, REFRESH_EVENT_REQUEST_CODE);
    }

    @Override
    public void onViewBoughtTicketsClicked() {
        Activity activity = getActivity();
        if (event == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BoughtTicketsActivity.class);
        intent.putExtra("eventId", event.getEventId());
        activity.startActivityForResult(intent, REFRESH_EVENT_REQUEST_CODE);
    }

    @Override
    public void onGoingButtonClicked() {
        // The first argument is the current attending state, and the status is the new answer: y,
        // n or m.
        respond(event != null && event.isAttending(), "y");
    }

    @Override
    public void onNotGoingButtonClicked() {
        respond(event != null && event.isAttending(), "n");
    }

    @Override
    public void onMaybeGoingButtonClicked() {
        respond(event != null && event.isAttending(), "m");
    }

    @Override
    public void onAddToAgendaClick() {
        // Both agenda paths send a "going" answer as an event not yet attended.
        respond(false, "y");
    }

    @Override
    public void proceedAddingToAgenda() {
        respond(false, "y");
    }

    @Override
    public void hideProgressBar() {
        // Can be reached after the views are unbound.
        if (attendingProgressBar != null) {
            attendingProgressBar.setVisibility(View.GONE);
        }
    }

    private void respond(boolean isAttending, String status) {
        if (event == null) {
            return;
        }
        // One answer at a time: an earlier task still running is cancelled.
        if (attendEventTask != null) {
            attendEventTask.cancel(true);
        }
        attendingProgressBar.setVisibility(View.VISIBLE);
        attendEventTask = new EventDetailsAsyncFunctions.AttendEventTask(event.getEventId(), isAttending, this, status);
        attendEventTask.execute();
    }

    /**
     * The new answer shows at once; the event is then fetched again for its new counts and the
     * agenda is synced.
     */
    @Override
    public void onAttendActionComplete(boolean isSucceed, String attendStatus, String errorMessage) {
        // The spinner stops whatever the result.
        hideProgressBar();
        Context context = getContext();
        if (context == null || event == null) {
            return;
        }
        if (!isSucceed) {
            // Uses the server's message when there is one, and a generic error otherwise.
            Toast.makeText(context, TextUtils.isEmpty(errorMessage)
                    ? getString(R.string.error_http_code_failure) : errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // The answer is applied locally first, so the visible panel changes before the refetch
        // returns.
        event.setAttendingStatus(attendStatus);
        if (event.isClassEvent()) {
            classEventDatePanel.updateAttendingPanel(event);
        } else {
            eventInfoPanel.updateAttendingPanel(event);
        }
        // The analytics label depends on the new attending state.
        AnalyticsHelper.getInstance().trackEvent(event.isAttending() ? "Add Event To Agenda" : "Remove Event From Agenda",
                new Properties()
                        .putValue("Event Name", event.getName())
                        .putValue("Event ID", event.getEventId())
                        .putValue("Response", attendStatus)
                        .putValue("From Page", "Event Details"));
        if (callback != null) {
            callback.onEventResponded(event);
        }
        // Syncs the agenda from the last stored sync time, or from an empty value when none is
        // stored.
        SyncAgendaService.loadAgendaEvents(context,
                Settings.getInstance().getValue(Settings.LAST_SYNCED_AT_PARAMETER, ""));
        // Refetches the event on the thread pool; the result arrives in onEventLoadingSuccess, and
        // onStop cancels it.
        loadEventDetailsTask = new EventDetailsAsyncFunctions.LoadEventDetailsTask(event.getEventId(), context, this);
        loadEventDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onEventLoadingSuccess(Event loadedEvent, int errorCode) {
        // A failed load leaves the current event on screen.
        if (loadedEvent == null) {
            return;
        }
        // The screen keeps its own idea of whether this is an agenda event.
        if (event != null) {
            loadedEvent.setSchoolEvent(event.isSchoolEvent());
            loadedEvent.setShouldFetchEventDetail(event.isShouldFetchEventDetail());
            // The screen's calendar is kept when the fetched copy has none, so the calendar panel
            // does not disappear.
            if (event.getCalendar() != null && loadedEvent.getCalendar() == null) {
                loadedEvent.setCalendar(event.getCalendar());
            }
        }
        loadedEvent.setAttendingStatus(loadedEvent.getAttendingStatus());
        // Redraws every panel from the fetched copy and stores it in the arguments.
        reload(loadedEvent);
    }

    // ---------------------------------------------------------------------------------------
    // Latest posts
    // ---------------------------------------------------------------------------------------

    @Override
    public void onLikeClicked(Comment comment) {
        if (commentController != null) {
            commentController.onLikeClicked(comment);
        }
    }

    /**
     * Offers reporting for other people's posts and deleting where allowed.
     */
    @Override
    public void onMoreClicked(Comment comment) {
        if (commentController == null || commentsAdapter == null || getContext() == null) {
            return;
        }
        // The adapter position is fixed before the dialog opens; it is used for both delete and
        // report.
        final int position = commentsAdapter.getItemPosition(comment);
        User user = UserWrapper.getLoggedUser();
        // A post can be reported once and never by its author; a post without a known author, or
        // no logged user, counts as someone else's.
        boolean canReport = !comment.isReported() && (comment.getUser() == null || user == null
                || !TextUtils.equals(comment.getUser().getSubscriberId(), user.getId()));
        final List<String> options = new ArrayList<>();
        if (comment.isCanDelete()) {
            options.add(getString(R.string.event_info_post_delete));
        }
        if (canReport) {
            options.add(getString(R.string.event_info_post_report));
        }
        // No options, or a post the adapter does not hold, shows no dialog.
        if (options.isEmpty() || position < 0) {
            return;
        }
        // The choice is recognised by its label because the list varies: with only reporting
        // offered, item 0 is report.
        final String deleteOption = getString(R.string.event_info_post_delete);
        new AlertDialog.Builder(getContext())
                .setItems(options.toArray(new String[options.size()]), (dialog, which) -> {
                    if (deleteOption.equals(options.get(which))) {
                        commentController.onDeleteCommentClicked(position);
                    } else {
                        commentController.onReportComment(position);
                        Toast.makeText(getContext(), R.string.event_info_post_reported, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onMapClicked(Comment comment) {
        if (commentController != null) {
            commentController.onMapClicked(comment);
        }
    }

    @Override
    public void onLoadMore() {
        // Only the latest posts are shown here; the full list is in the discussion screen.
        if (commentController != null) {
            commentController.onLoadMore();
        }
    }

    @Override
    public void onItemSelect(Comment comment) {
        if (commentsAdapter == null || comment == null) {
            return;
        }
        RepliesActivity.start(this, comment, commentsAdapter.getItemPosition(comment), null, null, false);
    }

    @Override
    public void onPhotoClicked(CommentAttachmentItem postShareItem) {
        if (commentController != null) {
            commentController.onPhotoClicked(postShareItem);
        }
    }

    @Override
    public void onDocCliked(CommentAttachmentItem docShareItem) {
        if (commentController != null) {
            commentController.onDocCliked(docShareItem);
        }
    }

    @Override
    public void mentionCliked(String userId) {
        // An empty user id is ignored.
        if (commentController != null && !TextUtils.isEmpty(userId)) {
            commentController.mentionCliked(userId);
        }
    }

    @Override
    public void hashTagClicked(String id, String hashTagName) {
        if (commentController != null) {
            commentController.hashTagClicked(id, hashTagName);
        }
    }

    /**
     * Opens the dialer with the number filled in, which needs no call permission.
     */
    @Override
    public void onPhoneCliked(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum) || getContext() == null) {
            return;
        }
        // A device without a dialer gets a message instead of a crash.
        try {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.call_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A post opened from here comes back changed (likes, replies) or deleted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the replies screen with data is handled.
        if (requestCode != RepliesActivity.REPLIES_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || commentsAdapter == null) {
            return;
        }
        int index = data.getIntExtra(RepliesActivity.COMMENT_INDEX_EXTRA, -1);
        Comment comment = data.getParcelableExtra(RepliesActivity.COMMENT_EXTRA);
        // An index outside the current list is ignored, since the list may have changed while the
        // replies screen was open.
        if (index < 0 || index >= commentsAdapter.getItemCount()) {
            return;
        }
        // No comment in the result means the post was deleted, so the controller removes it;
        // otherwise the row is replaced with the returned copy.
        if (comment == null) {
            commentController.onCommentDeleted(index);
        } else {
            commentsAdapter.updateComment(comment, index);
        }
    }

    /**
     * Implemented by the activity hosting the fragment.
     */
    public interface EventInfoFragmentCallback {
        /**
         * The fragment's views exist; the host can pass the stored reminder in.
         */
        void onEventInfoFragmentAttached();

        /**
         * Called from onDetach, just before the fragment drops its reference to the host.
         */
        void onEventInfoFragmentDetached();

        /**
         * The user answered the event; the event carries the new status.
         */
        void onEventResponded(Event event);

        /**
         * The alert screen was opened, so the event's alert may change.
         */
        void onSetReminder();
    }
}
