/*
 * Runs the screen for creating an event, or for editing one passed in the intent, and then saves
 * or deletes it on the server. onCreate decides edit mode from the intent. It then calls init,
 * setUIValues and setUIActions in that order to fill the form and register validation, and
 * fetchLists asks the server whether the list picker should appear. Pickers and dialogs report
 * back through listener methods that update shared state such as fromDate, toDate, placeItem,
 * roomItem and recurrenceRule. Pressing create validates the form, builds the Event from the
 * fields and checks for time conflicts. It may ask which occurrences of a recurring event to
 * affect, then sends the request and returns a result to the caller.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.repeat.EventRepeatMainActivity;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.api.response.ManageablesResponse;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Manageable;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.Places;
import com.valvilor.src.models.core.RecurrenceRule;
import com.valvilor.src.models.core.Rooms;
import com.valvilor.src.services.api.CreateEventService;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.CheckEventConflictsCallback;
import com.valvilor.src.ui.dialogs.MaterialDatePickerDialog;
import com.valvilor.src.ui.dialogs.PhotoSelectionDialog;
import com.valvilor.src.ui.fragments.dialogs.EventConflictsDialog;
import com.valvilor.src.ui.fragments.dialogs.LocationsDialog;
import com.valvilor.src.ui.fragments.dialogs.RoomsDialog;
import com.valvilor.src.ui.fragments.dialogs.StringsListDialog;
import com.valvilor.src.ui.views.HorizontalFieldView;
import com.valvilor.src.ui.views.VerticalEditFieldView;
import com.valvilor.src.ui.views.VerticalFieldView;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.BitmapUtils;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.ISO8601;
import com.valvilor.src.utils.ImageFilePath;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.StringEscapeUtils;
import com.valvilor.src.utils.UIUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Rules;
import com.mobsandgeeks.saripaar.Validator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Response;

/**
 * The activity is itself the listener for every dialog, picker and network callback it starts, so
 * all results arrive as method calls on this instance.
 */
public class CreateEventActivity extends AppCompatHockeyActivity
        implements
        View.OnClickListener,
        MaterialDatePickerDialog.DatePickerListener,
        Validator.ValidationListener, CreateEventService.OnCreateCallback,
        LocationsDialog.PlaceDialogListener,
        RoomsDialog.RoomDialogListener,
        StringsListDialog.DialogListener,
        EventConflictsDialog.DialogListener,
        CheckEventConflictsCallback.CallbackListener {

    /**
     * formatDate uses the short pattern for dates in the current year and the pattern with the
     * year otherwise.
     */
    private static final String DATE_FORMAT = "EEE, MMM d";
    private static final String YEAR_DATE_FORMAT = "MMM d, yyyy";
    /**
     * The quoted ' at' is literal text. For 9:05 PM it appends " at 9:05PM", which formatDate
     * lowercases to " at 9:05pm".
     */
    private static final String TIME_FORMAT = "' at' h:mma";
    /**
     * These values are sent as affectEventsType for recurring events. They are chosen by position
     * in the affected-events dialog.
     */
    private static final String AFFECT_EVENTS_ALL_EVENTS = "all_events";
    private static final String AFFECT_EVENTS_FOLLOWING_EVENTS = "following_events";
    private static final String AFFECT_EVENTS_THIS_EVENT = "this_event";
    public static final String EVENT_INTENT_EXTRA = "EVENT_INTENT_EXTRA";
    public static final String EXTRA_EVENT_CHANGED_PARAM = "EXTRA_EVENT_CHANGED_PARAM";
    public static final String EXTRA_EVENT_DELETED_PARAM = "EXTRA_EVENT_DELETED_PARAM";
    public static final String EXTRA_EVENT_OBJECT = "EXTRA_EVENT_OBJECT";
    // Request Codes
    public static final int CHOOSE_LIST_REQUEST = 200;
    public static final int CREATE_EVENT_REQUEST = 116;
    public static final int REPEAT_EVENT_REQUEST = 300;

    @Bind(R.id.event_create_title)
    EditText nameEditText;
    @Bind(R.id.event_create_description)
    EditText descriptionEditText;
    @Bind(R.id.event_image)
    ImageView eventImage;
    @Bind(R.id.event_image_mask)
    ImageView eventImageMask;
    @Bind(R.id.add_image)
    ImageView addImageView;
    @Bind(R.id.event_create_location)
    VerticalFieldView locationFv;
    @Bind(R.id.event_create_room)
    VerticalEditFieldView roomFv;
    @Bind(R.id.start_date_fv)
    VerticalFieldView startDateFv;
    @Bind(R.id.end_date_fv)
    VerticalFieldView endDateFv;
    @Bind(R.id.repeat_fv)
    HorizontalFieldView repeatFv;
    @Bind(R.id.event_create_all_day)
    SwitchCompat allDayView;
    @Bind(R.id.event_create_add_list)
    View addListLayout;
    @Bind(R.id.add_list_tv)
    TextView addListTextView;
    @Bind(R.id.create_event_btn)
    Button createEventBtn;
    @Bind(R.id.root_layout)
    View rootContainer;

    /**
     * fromDate and toDate are the working start and end shown in the date fields.
     * createEventObject turns them into UTC strings when the form is submitted.
     */
    private Date fromDate;
    private Date toDate;
    private Validator validator;
    private EventsController eventsController;
    private ValvilorList list;
    /**
     * True only when an Event arrived in EVENT_INTENT_EXTRA. It switches the titles, disables list
     * choice and picks update over create.
     */
    private boolean mEditMode;
    private Event currentEvent;
    /**
     * mImagePath is a local file path and mPictureUrl is a URL from the 333 result. Each image
     * branch in onActivityResult nulls the other one.
     */
    private String mImagePath;
    private String mPictureUrl;
    /**
     * Holds the repeat label on display. A value equal to mNoneText, compared ignoring case, makes
     * the saved event non-recurring.
     */
    private String mRepeatEvent = "";
    private String[] mRepeatArray;
    private String mNoneText;
    private ProgressDialog progressDialog;
    /**
     * Taken from the event as loaded, not from the current repeat choice. So only an event that
     * was already recurring asks which occurrences to change on save.
     */
    private boolean isEventRecurring;
    private String affectEventsType;
    private RecurrenceRule recurrenceRule;
    /**
     * Tells onDialogItemSelect whether the affected-events answer belongs to a delete or to a
     * save, since both use the same dialog.
     */
    private boolean areGoingToDeleteEvent;
    private String calendarName;
    private String calendarId;
    /**
     * The pending request callbacks are kept so onStop can cancel them.
     */
    private DeleteEventCallback deleteEventCallback;
    private CheckEventConflictsCallback checkConflictsCallback;
    private LoadManageableCallback loadManageableCallback;
    /**
     * The start time before editing. It is put back on currentEvent after a successful update,
     * before the old local copy is removed.
     */
    private String originalStartTime;

    public static final String EXTRA_VALVILOR_LIST = "EXTRA_VALVILOR_LIST";

    // Location attributes.
    private Places.PlaceItem placeItem;
    /**
     * True when the location is typed text rather than a picked PlaceItem. No coordinates are sent
     * then, and only a typed room is allowed.
     */
    private boolean isCustomLocation;
    // Room attributes.
    private Rooms.RoomItem roomItem;
    /**
     * True when the room is typed text rather than a picked RoomItem. It decides whether the typed
     * value or the item id is sent.
     */
    private boolean isCustomRoom;


    public static final String EXTRA_EVENT_TIME = "EXTRA_EVENT_TIME";
    public static final String EXTRA_ALL_DAY_EVENT = "EXTRA_ALL_DAY_EVENT";

    /**
     * Opens the form for a new event at the given time. time must be non-null because getTime is
     * called on it, and setUIValues reads both extras.
     */
    public static void start(Activity context, Date time, boolean allDay) {
        Intent intent = new Intent(context, CreateEventActivity.class);
        intent.putExtra(EXTRA_EVENT_TIME, time.getTime());
        intent.putExtra(EXTRA_ALL_DAY_EVENT, allDay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        // Binding has to follow setContentView so the view ids resolve.
        ButterKnife.bind(this);

        eventsController = new EventsController(this);
        mRepeatArray = getResources().getStringArray(R.array.repeat_options);
        // The first repeat option acts as the non-repeating value throughout.
        mNoneText = mRepeatArray[0];

        // Any of these extras may be null. When an event is passed, its own list replaces the list
        // extra below.
        list = getIntent().getParcelableExtra(EXTRA_VALVILOR_LIST);
        calendarName = getIntent().getStringExtra("CALENDAR_INTENT_EXTRA");
        calendarId = getIntent().getStringExtra("CALENDAR_ID_INTENT_EXTRA");
        currentEvent = getIntent().getParcelableExtra(EVENT_INTENT_EXTRA);
        /*
         * Workaround for scrolling inside of description text area
         */
        descriptionEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        if (currentEvent != null) {
            mEditMode = true;
            originalStartTime = currentEvent.getStartTime();
            list = currentEvent.getList();
            isEventRecurring = currentEvent.isRecurring();
        }

        // The order matters. setActionBar reads mEditMode, and init creates currentEvent for new
        // events, which setUIValues then fills. setUIActions adds the all-day listener only after
        // setUIValues has called setChecked, so that call does not clear the date fields.
        setActionBar();
        init();
        setUIValues();
        setUIActions();
        fetchLists();
    }

    /**
     * Setup custom toolbar.
     */
    @SuppressWarnings("deprecation")
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The custom back button returns RESULT_FIRST_USER, as the system back does in
        // onBackPressed, so callers can tell a cancel from a save.
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(v -> {
            setResult(RESULT_FIRST_USER);
            finish();
        });

        // In create mode the title and the button share one string; edit mode uses separate edit
        // and update strings.
        String title = getResources().getString(mEditMode ? R.string.title_activity_event_edit : R.string.title_activity_event_create);
        TextView titleView = (TextView) actionBar.getCustomView()
                .findViewById(R.id.title);
        titleView.setText(title);
        String btnTitle = getResources().getString(mEditMode ? R.string.title_activity_event_update : R.string.title_activity_event_create);
        createEventBtn.setText(btnTitle);
    }

    private void init() {
        // Defaults to no repeat. Only an edited event that has a rule overwrites it.
        mRepeatEvent = mNoneText;
        if (mEditMode) {
            // The list or calendar cannot be changed while editing.
            addListLayout.setEnabled(false);
            recurrenceRule = currentEvent.getRecurrenceRule();
            if (recurrenceRule == null) {
                recurrenceRule = new RecurrenceRule();
            } else {
                String frequency = recurrenceRule.getFrequency();
                if (!TextUtils.isEmpty(frequency)) {
                    // Capitalises the first letter, so "weekly" becomes "Weekly", before it is
                    // used as the repeat label.
                    frequency = frequency.substring(0, 1).toUpperCase() + frequency.substring(1);
                    recurrenceRule.setFrequency(frequency);
                }
                mRepeatEvent = recurrenceRule.getFrequency();
                try {
                    // Rewrites the ISO 8601 until date in the "MMMM dd, yyyy" form. If parsing
                    // fails, the stored string is kept and only the stack trace is printed.
                    Calendar calendar = ISO8601.toCalendarWithRespectToTimeZone(recurrenceRule.getUntilDate());
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM dd, yyyy");
                    recurrenceRule.setUntilDate(dateFormatter.format(calendar.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A new event starts empty and bound to the list from the intent, which may be null.
            currentEvent = new Event();
            currentEvent.setList(list);
            recurrenceRule = new RecurrenceRule();
            isEventRecurring = currentEvent.isRecurring();
        }
    }

    private void setUIValues() {
        if (mEditMode) {
            try {
                Calendar startTimeCalendar = DateUtils.getFormatedCalenderTime(currentEvent.getStartTime());
                Calendar endTimeCalendar = DateUtils.getFormatedCalenderTime(currentEvent.getEndTime());
                fromDate = startTimeCalendar.getTime();
                toDate = endTimeCalendar.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // New events default to the current hour at minute 0 through one hour later. For
            // example, 14:37 gives 14:00 to 15:00.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, 0);
            fromDate = calendar.getTime();
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            toDate = calendar.getTime();
        }

        // A time passed through start() overrides both defaults. Start and end become the same
        // instant, and time is shown only for a non-all-day event.
        if (getIntent().hasExtra(EXTRA_EVENT_TIME)) {
            boolean allDayEvent = getIntent().getBooleanExtra(EXTRA_ALL_DAY_EVENT, false);
            long timestamp = getIntent().getLongExtra(EXTRA_EVENT_TIME, System.currentTimeMillis());

            Date date = new Date(timestamp);
            fromDate = date;
            toDate = date;

            startDateFv.setValue(formatDate(fromDate, !allDayEvent));
            endDateFv.setValue(formatDate(toDate, !allDayEvent));
            allDayView.setChecked(allDayEvent);
        }

        // A list takes priority. Otherwise a Calendar model is built from the calendar extras and
        // used as the event's manageable.
        if (list != null) {
            addListTextView.setText(list.getName());
            currentEvent.setManageable(list);
        } else if (!TextUtils.isEmpty(calendarName)) {
            addListTextView.setText(calendarName);
            com.valvilor.src.models.core.Calendar calendar = new com.valvilor.src.models.core.Calendar();
            calendar.setId(calendarId);
            calendar.setName(calendarName);
            currentEvent.setManageable(calendar);
        }

        // Edit-mode fields are filled last, after the event's times have been parsed above.
        if (mEditMode) {
            setEventUIValues();
        }
    }

    private void setEventUIValues() {
        Place place = currentEvent.getPlace();

        String description = currentEvent.getDescription();

        String name = currentEvent.getName();
        // Unescaping mirrors escapeJava in createEventObject. Turning "<" into "&lt;" makes
        // Html.fromHtml show a literal "<" in the title as text rather than read it as a tag.
        name = StringEscapeUtils.unescapeJava(name).replace("<", "&lt;");

        nameEditText.setText(Html.fromHtml(name));

        if (!TextUtils.isEmpty(description)) {
            // Escaped the same way as the title. Newlines also become <br /> because Html.fromHtml
            // does not keep raw line breaks.
            description = StringEscapeUtils.unescapeJava(description).replace("<", "&lt;").replace("\n", "<br />");
            descriptionEditText.setText(Html.fromHtml(description));
        }

        setEventImage();

        // The time part is shown only for events that are not all-day.
        startDateFv.setValue(formatDate(fromDate, !currentEvent.isAllDay()));
        endDateFv.setValue(formatDate(toDate, !currentEvent.isAllDay()));

        allDayView.setChecked(currentEvent.isAllDay());
        repeatFv.setValue(mRepeatEvent);

        // Location.
        isCustomLocation = place == null || place.getBid() == null;
        if (!isCustomLocation) {
            placeItem = Places.PlaceItem.fromPlace(place);
        }

        // Room.
        isCustomRoom = place == null || place.getRoomId() == null;
        if (!isCustomRoom) {
            roomItem = Rooms.RoomItem.fromPlace(place);
        }

        if (place != null) {
            displayLocation(place.getName());
            displayRoom(place.getRoomName());
        }
        roomFv.setEnabled(true);
        // Hide image upload if it is an valvilor google event
        if (currentEvent.isValvilorGoogleEvent()) {
            addImageView.setVisibility(View.GONE);
        }
    }

    private void setEventImage() {
        Image image = currentEvent.getImage();
        // Events using the default image keep the form without a header image. Otherwise the first
        // non-empty size is loaded, trying large, then normal, then thumb.
        if (image != null && !currentEvent.isDefaultImage()) {
            showImageTitle();
            if (!TextUtils.isEmpty(image.getLarge())) {
                UIUtils.loadHTTPImageUrl(this, eventImage, image.getLarge());
            } else if (!TextUtils.isEmpty(image
                    .getNormal())) {
                UIUtils.loadHTTPImageUrl(this, eventImage, image.getNormal());
            } else if (!TextUtils.isEmpty(image
                    .getThumb())) {
                UIUtils.loadHTTPImageUrl(this, eventImage, image.getThumb());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete menu appears only when an event was passed in, that is, when editing.
        if (getIntent().getParcelableExtra(EVENT_INTENT_EXTRA) != null) {
            getMenuInflater().inflate(R.menu.menu_create_event, menu);
            UIUtils.setOverflowButtonColor(this, Color.WHITE);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                // Recurring events first ask which occurrences to delete, and the answer returns
                // through onDialogItemSelect. Other events are deleted at once with whatever
                // affectEventsType holds, which is null unless a dialog set it earlier.
                if (currentEvent.isRecurring()) {
                    areGoingToDeleteEvent = true;
                    showAffectedEventsDialog();
                } else {
                    sendDeleteRequest();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUIActions() {

        validator = new Validator(this);
        validator.setValidationListener(this);
        final String message = "This field is required.";
        // The title and description use the library's required rule. Location must contain
        // non-whitespace text, while the date rules only check for non-empty text.
        validator.put(nameEditText, Rules.required(message, true));
        validator.put(locationFv, new Rule<VerticalFieldView>(message) {
            @Override
            public boolean isValid(VerticalFieldView fieldView) {
                return !TextUtils.isEmpty(fieldView.getValue()
                        .trim());
            }
        });
        validator.put(startDateFv, new Rule<VerticalFieldView>(message) {
            @Override
            public boolean isValid(VerticalFieldView fieldView) {
                return !TextUtils.isEmpty(fieldView.getValue());
            }
        });
        validator.put(endDateFv, new Rule<VerticalFieldView>(message) {
            @Override
            public boolean isValid(VerticalFieldView fieldView) {
                return !TextUtils.isEmpty(fieldView.getValue());
            }
        });
        validator.put(descriptionEditText, Rules.required(message, true));

        // Switching all-day on reformats both dates without time. Switching it off blanks them, so
        // the date rules fail until the user picks times again.
        allDayView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                startDateFv.setValue(formatDate(fromDate, !isChecked));
                endDateFv.setValue(formatDate(toDate, !isChecked));
            } else {
                startDateFv.setValue("");
                endDateFv.setValue("");
            }
        });

        // Returning false blocks typing. When a picked place with an id is set, rooms come from
        // RoomsDialog instead.
        roomFv.setOnEditListener(() -> {
            if (!allowEditRoom()) {
                onRoomInteracted();
                return false;
            }

            return true;
        });
    }

    private void createEventObject() {
        // The ZZZ part adds the device's numeric offset, such as +0200, which the UTC conversion
        // below then uses.
        SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");

        Place place = new Place();
        String description = descriptionEditText.getText()
                .toString();
        // Text is trimmed and then escaped. setEventUIValues unescapes it when the event is
        // edited.
        description = StringEscapeUtils.escapeJava(description.trim());
        String title = nameEditText.getText()
                .toString();
        title = StringEscapeUtils.escapeJava(title.trim());

        boolean allDay = allDayView.isChecked();

        // For all-day events both dates are replaced by the DateUtils results. The fields
        // themselves are overwritten, so the change remains if the save later fails.
        if (allDay) {
            fromDate = DateUtils.normalizedDate(fromDate);
            toDate = DateUtils.toEndOfDay(toDate);
        }
        String startTime = simpleDateFormatter.format(fromDate);
        String endTime = simpleDateFormatter.format(toDate);
        currentEvent.setName(title);
        currentEvent.setDescription(description);
        // Both times are converted from the device zone to UTC before they are stored on the
        // event.
        startTime = DateUtils.ConvertFromDeviceZoneToUTC(startTime, "yyyy-MM-dd'T'HH:mm:ssZZZ");
        currentEvent.setStartTimeWithoutTimezoneConversion(startTime);
        endTime = DateUtils.ConvertFromDeviceZoneToUTC(endTime, "yyyy-MM-dd'T'HH:mm:ssZZZ");
        currentEvent.setEndTimeWithoutTimezoneConversion(endTime);
        currentEvent.setAllDay(allDay);

        // Only a local image path is attached here. A picked URL travels separately as mPictureUrl
        // in sendCreateOrUpdateEventRequest.
        if (mImagePath != null) {
            Image img = new Image();
            img.setNormal(mImagePath.toString());
            currentEvent.setImage(img);
        }

        String placeName = locationFv.getValue()
                .trim();
        place.setName(placeName);

        if (isRoomSelected()) {
            // A typed room sends its text. A picked room sends the RoomItem id in the room-name
            // slot.
            place.setRoomName(isCustomRoom ? roomFv.getValue() : roomItem.getId());
        }

        // Coordinates are sent only for a picked place; a typed location sends just its name.
        if (!isCustomLocation && placeItem != null) {
            place.setLocation(new double[]{placeItem.getLat(), placeItem.getLng()});
        }

        currentEvent.setPlace(place);

        // Recurrence follows the repeat label, not the rule's content. Choosing none leaves the
        // event's existing rule in place without setting it again.
        if (mRepeatEvent.equalsIgnoreCase(mNoneText)) {
            currentEvent.setRecurring(false);
        } else {
            currentEvent.setRecurring(true);
            currentEvent.setRecurrenceRule(recurrenceRule);
        }
    }

    private void onRoomInteracted() {
        // The room dialog opens with the current room text and, for a picked place, that place's
        // id. A typed location passes null.
        String room = isRoomSelected() ? roomFv.getValue() : null;
        String placeId = !isCustomLocation && placeItem != null ? placeItem.getId() : null;
        RoomsDialog.getInstance(placeId, room).show(getSupportFragmentManager(), RoomsDialog.class.getSimpleName());
    }

    private boolean allowEditRoom() {
        // Typing a room is allowed unless a picked place with a non-null id is set.
        return isCustomLocation || placeItem == null || placeItem.getId() == null;
    }

    private boolean isLocationSelected() {
        // True for typed text or a picked place. Otherwise the location dialog opens with no
        // starting value.
        return isCustomLocation || placeItem != null;
    }

    private boolean isRoomSelected() {
        return isCustomRoom || roomItem != null;
    }

    @Override
    @OnClick({
            R.id.add_image,
            R.id.start_date_fv,
            R.id.end_date_fv,
            R.id.event_create_add_list,
            R.id.event_create_location,
            R.id.repeat_fv,
            R.id.create_event_btn,
            R.id.event_create_room
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_image:
                browsePicture();
                break;
            case R.id.start_date_fv:
                showDateTimePicker(fromDate, true);
                break;
            case R.id.end_date_fv:
                showDateTimePicker(toDate, false);
                break;
            case R.id.event_create_add_list:
                Manageable manageable = currentEvent.getManageable();
                // The current list or calendar is passed to the chooser. Its answer returns as
                // CHOOSE_LIST_REQUEST.
                ListCreateEventActivity.start(this, manageable, CHOOSE_LIST_REQUEST);
                break;
            case R.id.event_create_location:
                nameEditText.clearFocus();
                LocationsDialog.getInstance(isLocationSelected() ? locationFv.getValue() : null)
                        .show(getSupportFragmentManager(), LocationsDialog.class.getSimpleName());
                break;
            case R.id.repeat_fv:
                startRepeatEventOption();
                break;
            case R.id.create_event_btn:
                // The outcome arrives in onValidationSucceeded or onValidationFailed.
                validator.validate();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels any pending conflict check, delete or list-count request and drops the
        // reference. Each of these is created anew the next time it is used.
        if (checkConflictsCallback != null) {
            checkConflictsCallback.cancel();
            checkConflictsCallback = null;
        }
        if (deleteEventCallback != null) {
            deleteEventCallback.cancel();
            deleteEventCallback = null;
        }
        if (loadManageableCallback != null) {
            loadManageableCallback.cancel();
            loadManageableCallback = null;
        }
    }

    private void startRepeatEventOption() {
        Intent goToRepeatEventActivity = new Intent(CreateEventActivity.this, EventRepeatMainActivity.class);
        // Sends the current rule. The repeat screen returns a label under "Repeat" and a rule
        // under "EXTRA_RECURRENCE_RULE".
        goToRepeatEventActivity.putExtra("EXTRA_RECURRENCE_RULE", recurrenceRule);
        startActivityForResult(goToRepeatEventActivity, REPEAT_EVENT_REQUEST);
    }

    //--------------------------------------------------------------------
    // Location interactions.
    //--------------------------------------------------------------------

    @Override
    public void onPlaceSelect(Places.PlaceItem place) {
        placeItem = place;
        isCustomLocation = false;
        applyLocationSettings(placeItem.getName());
    }

    @Override
    public void onCustomPlaceSelect(String place) {
        isCustomLocation = true;

        applyLocationSettings(place);
    }

    /**
     * Applies default room setup after the "place" is selected.
     *
     * @param location Place's name.
     */
    private void applyLocationSettings(String location) {
        // A custom location allows only a custom room.
        isCustomRoom = isCustomLocation;

        // Any previous room is cleared. For a picked place, roomItem null and isCustomRoom false
        // make isRoomSelected false until a room is chosen.
        displayRoom("");
        roomItem = null;
        displayLocation(location);
        roomFv.setEnabled(true);
    }

    //--------------------------------------------------------------------
    // Room interactions.
    //--------------------------------------------------------------------

    @Override
    public void onRoomSelect(Rooms.RoomItem room) {
        // isCustomRoom is left unchanged, so after a picked place it stays false and the room id
        // is sent.
        roomItem = room;

        displayRoom(roomItem.getName());
    }

    @Override
    public void onCustomRoomSelect(String room) {
        isCustomRoom = true;

        displayRoom(room);
    }

    /**
     * Affect events dialog interaction's handler.
     *
     * @param item     Selected item.
     * @param position Item's position in the list.
     */
    @Override
    public void onDialogItemSelect(String item, int position) {
        // Positions follow the order of the event_recurring_types array. Any other position keeps
        // the previous affectEventsType.
        switch (position) {
            case 0:
                affectEventsType = AFFECT_EVENTS_ALL_EVENTS;
                break;
            case 1:
                affectEventsType = AFFECT_EVENTS_FOLLOWING_EVENTS;
                break;
            case 2:
                affectEventsType = AFFECT_EVENTS_THIS_EVENT;
                break;
        }

        if (areGoingToDeleteEvent) {
            // The flag is reset before deleting, so a later save through the same dialog is not
            // taken for a delete.
            areGoingToDeleteEvent = false;
            sendDeleteRequest();
        } else {
            sendCreateOrUpdateEventRequest();
        }
    }

    @Override
    public void onDialogDismiss() {
        // Required by interface
    }

    private void sendDeleteRequest() {
        // The dialog stays open until DeleteEventCallback dismisses it on success or failure.
        showProgressDialog();

        deleteEventCallback = new DeleteEventCallback();

        ApiBuilder.getInstance().obtainEventsService()
                .deleteEvent(currentEvent.getEventId(), affectEventsType)
                .enqueue(deleteEventCallback);
    }

    private void showProgressDialog() {
        // A new dialog is created only when none is showing. The conflict check and the save that
        // follows it therefore share one dialog.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new SkinableProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // The reference is cleared so the next showProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    private void sendCreateOrUpdateEventRequest() {
        CreateEventService createEventService = new CreateEventService(this);
        showProgressDialog();
        // The progress dialog is closed in onCreateEventSuccess or onCreateEventFailure.
        // affectEventsType stays null for saves that skip the dialog.
        createEventService.create(currentEvent, this, mEditMode, affectEventsType, mPictureUrl);
    }

    private void fetchLists() {
        // The server's group and calendar counts decide whether the list row is shown.
        loadManageableCallback = new LoadManageableCallback();

        ApiBuilder.getInstance().obtainUserService()
                .getManageables()
                .enqueue(loadManageableCallback);
    }

    private void showDateTimePicker(Date date, boolean fromDate) {
        // The all-day switch and the start/end flag go to the picker. The flag comes back
        // unchanged in onDatePickerClose.
        MaterialDatePickerDialog.newInstance(date, allDayView.isChecked(), fromDate, "event").show(
                getSupportFragmentManager(), MaterialDatePickerDialog.class.getSimpleName());
    }

    @Override
    public void onDatePickerClose(Date date, boolean fromDate) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -1);
        // A null date means the picker was dismissed, and nothing changes.
        if (date != null) {
            if (!fromDate) {
                // An end earlier than the start is rejected with a toast and not stored. An end
                // equal to the start is accepted.
                if (this.fromDate.after(date)) {
                    Toast.makeText(this, getString(R.string.event_create_to_date_warning_msg), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
            final boolean displayTime = !allDayView.isChecked();

            // Picking a start resets the end to one hour later, so a 10:00 start gives 11:00, and
            // the end picker opens right away. endDateFv is updated only when that picker returns.
            if (fromDate) {
                this.fromDate = date;
                startDateFv.setValue(formatDate(this.fromDate, displayTime));
                Calendar toDateCalendar = Calendar.getInstance();
                toDateCalendar.setTime(this.fromDate);
                toDateCalendar.add(Calendar.HOUR_OF_DAY, 1);
                this.toDate = toDateCalendar.getTime();
                // show to date time picker automatically
                showDateTimePicker(this.toDate, false);
            } else {
                this.toDate = date;
                endDateFv.setValue(formatDate(this.toDate, displayTime));
            }
        }
    }

    private String formatDate(Date date, boolean withTime) {
        SimpleDateFormat dateFormat;
        Calendar now = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(date);

        // The year is shown only when the date's year differs from the current year. Only the time
        // part is lowercased.
        if (now.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR))
            dateFormat = new SimpleDateFormat(DATE_FORMAT);
        else
            dateFormat = new SimpleDateFormat(YEAR_DATE_FORMAT);

        String selectedDateAsString = dateFormat.format(date);

        if (withTime) {
            SimpleDateFormat timeDateFormat = new SimpleDateFormat(TIME_FORMAT);
            String selectedFromTime = timeDateFormat.format(date)
                    .toLowerCase();
            selectedDateAsString += selectedFromTime;
        }

        return selectedDateAsString;
    }

    @Override
    public void onPause() {
        // Dismissed here so the dialog does not outlive the paused window. A later dismiss call
        // then finds it null and does nothing.
        dismissProgressDialog();
        super.onPause();
    }

    @Override
    public void onValidationSucceeded() {
        // The event is built before the check because the check sends its converted start and end
        // times. The listener methods further down lead on to proceedEventCreation.
        createEventObject();

        showProgressDialog();
        checkConflictsCallback = new CheckEventConflictsCallback(this, getSupportFragmentManager(), this, true);

        ApiBuilder.getInstance().obtainEventsService()
                .checkConflictingEvents(currentEvent.getEventId(), currentEvent.getStartTime(), currentEvent.getEndTime())
                .enqueue(checkConflictsCallback);
    }

    private void proceedEventCreation() {
        // Only edits of an event that was already recurring ask which occurrences to change. New
        // events and single events are sent directly.
        if (mEditMode && isEventRecurring) {
            showAffectedEventsDialog();
        } else {
            sendCreateOrUpdateEventRequest();
        }
    }

    private void showAffectedEventsDialog() {
        String[] affectedEventsTypes = getResources().getStringArray(R.array.event_recurring_types);
        // -1 is passed as the selected index, which lies outside the array's positions.
        int selectedIndex = -1;
        StringsListDialog.createDialog(affectedEventsTypes, selectedIndex)
                .show(getSupportFragmentManager(), StringsListDialog.class.getName());
    }

    @Override
    public void onCreateEventSuccess(Event event, String resultMsg) {
        dismissProgressDialog();
        if (!TextUtils.isEmpty(resultMsg)) {
            Toast.makeText(this, resultMsg, Toast.LENGTH_LONG)
                    .show();
        }
        if (event != null) {
            Intent intent = new Intent();
            // On update, the local copy gets back its pre-edit start time before it is removed.
            // The flag passed says whether the server's start differs from that original.
            if (mEditMode) {
                currentEvent.setStartTimeWithoutTimezoneConversion(originalStartTime);
                if (!originalStartTime.equals(event.getStartTime())) {
                    eventsController.removeEventOnUpdate(currentEvent, true);
                } else {
                    eventsController.removeEventOnUpdate(currentEvent, false);
                }
                intent.putExtra(EXTRA_EVENT_CHANGED_PARAM, true);
                intent.putExtra(EXTRA_EVENT_OBJECT, event);
            }
            eventsController.addAgendaEventToRealm(event);
            // In create mode the intent carries no extras, so the caller only sees RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void onCreateEventFailure(String resultMsg) {
        dismissProgressDialog();
        Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // EditTexts get focus and an inline error, field views get an inline error, and other
        // views get a toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else if (failedView instanceof VerticalFieldView) {
            ((VerticalFieldView) failedView).setError(message);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    @Override
    public void onBackPressed() {
        // RESULT_FIRST_USER marks a cancel, the same as the custom back button.
        setResult(RESULT_FIRST_USER);
        super.onBackPressed();
        finish();
    }

    private void browsePicture() {
        // The chosen photo returns through onActivityResult under REQUEST_CHOOSE_PHOTO,
        // REQUEST_TAKE_PHOTO or 333.
        PhotoSelectionDialog.createDialog(false, true).show(getSupportFragmentManager(), PhotoSelectionDialog.TAG);
    }

    private void displaySelectedPhoto(Bitmap bitmap) {
        showImageTitle();
        eventImage.setImageBitmap(bitmap);
    }

    private void showImageTitle() {
        // Switches to the header-image layout: the image and mask become visible, the title turns
        // white, and the location field's top margin is removed. The cast expects locationFv to
        // sit in a LinearLayout.
        eventImage.setVisibility(View.VISIBLE);
        eventImageMask.setVisibility(View.VISIBLE);
        addImageView.setImageResource(R.drawable.upload_image_green);
        nameEditText.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) locationFv.getLayoutParams();
        lp.topMargin = 0;
        locationFv.setLayoutParams(lp);
    }

    private void displayLocation(String name) {
        locationFv.setValue(name);
    }

    private void displayRoom(String roomName) {
        roomFv.setValue(roomName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoSelectionDialog.REQUEST_CHOOSE_PHOTO:
                    mPictureUrl = null;
                    String imageUrl = data.getStringExtra("SELECTED_IMAGE_PATH");
                    Uri selectedPhotoPath = Uri.parse(imageUrl);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Bitmap headerphoto = BitmapUtils.decodeBitmapFromUri(selectedPhotoPath);
                        displaySelectedPhoto(headerphoto);
                        // URIs that ImageFilePath flags this way are resampled to a temp file, and
                        // that file's path is used. Other URIs resolve to a file path directly.
                        if (ImageFilePath.isNewGooglePhotosUri(selectedPhotoPath)) {
                            mImagePath = BitmapUtils.resampleBitmaptoTempFile(this, headerphoto)
                                    .getPath();
                        } else {
                            mImagePath = ImageFilePath.getPath(this, selectedPhotoPath);
                        }
                    }
                    break;
                case PhotoSelectionDialog.REQUEST_TAKE_PHOTO:
                    mPictureUrl = null;
                    // The camera file path is held in the static
                    // PhotoSelectionDialog.currentPhotoPath. The file is resampled and rotated if
                    // needed before being decoded from the same path for display.
                    Uri uri = Uri.parse(PhotoSelectionDialog.currentPhotoPath);
                    mImagePath = ImageFilePath.getPath(this, uri);
                    BitmapUtils.resampleAndRotateIfNeededBitmap(mImagePath);
                    Bitmap cameraPhoto = BitmapUtils.decodeBitmapFromUri(Uri.parse(PhotoSelectionDialog.currentPhotoPath));
                    displaySelectedPhoto(cameraPhoto);
                    break;

                case CHOOSE_LIST_REQUEST:
                    Manageable manageable = data.getParcelableExtra("manageable_extra");
                    if (manageable != null) {
                        addListTextView.setText(manageable.getName());
                        currentEvent.setManageable(manageable);
                    }
                    break;
                case REPEAT_EVENT_REQUEST:
                    mRepeatEvent = data.getStringExtra("Repeat");
                    // Both the label and the rule are replaced. A missing rule becomes an empty
                    // one, so later code always has a non-null recurrenceRule.
                    recurrenceRule = data.getParcelableExtra("EXTRA_RECURRENCE_RULE");
                    if (recurrenceRule == null) {
                        recurrenceRule = new RecurrenceRule();
                    }
                    repeatFv.setValue(mRepeatEvent);
                    break;

                // Loads the URL from SELECTED_IMAGE_PATH into the header and keeps it in
                // mPictureUrl, dropping any local path.
                case 333:
                    mImagePath = null;
                    imageUrl = data.getStringExtra("SELECTED_IMAGE_PATH");
                    Picasso.get().load(imageUrl)
                            .centerCrop()
                            .fit()
                            .into(eventImage);
                    showImageTitle();
                    mPictureUrl = imageUrl;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        eventsController.close();
        // Deletes the camera file named by the static path, if one is set, when the screen is
        // destroyed.
        if (PhotoSelectionDialog.currentPhotoPath != null) {
            Uri currentPhotoPathUri = Uri.parse(PhotoSelectionDialog.currentPhotoPath);
            String currentPhotoPath = currentPhotoPathUri.getPath();
            File currentPhotoFile = new File(currentPhotoPath);
            currentPhotoFile.delete();
        }
        super.onDestroy();
    }

    @Override
    public void onAddToAgendaClick() {
        // Both conflict-listener paths continue into proceedEventCreation.
        proceedEventCreation();
    }

    @Override
    public void hideProgressBar() {
        dismissProgressDialog();
    }

    @Override
    public void proceedAddingToAgenda() {
        proceedEventCreation();
    }

    /**
     * On success the event is removed locally, and the caller receives both the changed and the
     * deleted flags.
     */
    private class DeleteEventCallback extends ApiBuilder.CancelableCallback<Void> {
        @Override
        protected void success(Response<Void> response) {
            dismissProgressDialog();
            eventsController.removeEvent(currentEvent);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_EVENT_CHANGED_PARAM, true);
            intent.putExtra(EXTRA_EVENT_DELETED_PARAM, true);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }

        @Override
        protected void failure(Throwable t) {
            dismissProgressDialog();
            // No-host errors show the offline message and all other failures a generic delete
            // message. The screen stays open either way.
            if (t instanceof UnknownHostException) {
                Toast.makeText(ValvilorApplication.getInstance(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ValvilorApplication.getInstance(), getString(R.string.event_delete_message_failure_msg), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private class LoadManageableCallback extends ApiBuilder.CancelableCallback<ManageablesResponse> {
        @Override
        protected void success(Response<ManageablesResponse> response) {
            ManageablesResponse.CountData countData = response.body().getCountData();
            // The list row is made visible only when at least one group or calendar exists. It is
            // never hidden here.
            if (countData.getGroupsCount() > 0 || countData.getCalendarCount() > 0) {
                addListLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void failure(Throwable t) {
            // Only no-host errors are reported, as a snackbar on the root layout. Other failures
            // show nothing.
            if (t instanceof UnknownHostException)
                UIUtils.showSnackBar(rootContainer, getString(R.string.no_internet_connection), SkinUtil.getColor(SkinUtil.SECONDARY));
        }
    }
}
