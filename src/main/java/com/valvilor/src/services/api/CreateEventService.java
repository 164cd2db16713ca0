/*
 * Sends an event to the server as form parameters, creating it with a POST or updating an existing
 * one with a PUT, and reports the outcome through OnCreateCallback. create first stores the event,
 * the affect-events type and a picture URL in instance fields. It then calls getParams, which
 * reads those fields to build the RequestParams body. The inner response handler turns a success
 * body into an Event plus an optional message, and a failure body into the server's "errors"
 * string.
 */
package com.valvilor.src.services.api;

import android.content.Context;
import android.text.TextUtils;

import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.Manageable;
import com.valvilor.src.models.core.Place;
import com.valvilor.src.models.core.RecurrenceRule;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.UIUtils;
import com.valvilor.src.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service class to handle the Create event process.
 */
public final class CreateEventService {

    /* Parameters keys used to create the event. */
    private static final String PICTURE_PARAMETER_KEY = "picture";
    private static final String PICTURE_URL_PARAMETER_KEY = "picture_url";
    private static final String END_TIME_PARAMETER_KEY = "end_time";
    private static final String START_TIME_PARAMETER_KEY = "start_time";
    private static final String PLACE_PARAMETER_KEY = "location";
    private static final String ROOM_PARAMETER_KEY = "room";
    private static final String LNG_PARAMETER_KEY = "lng";
    private static final String LAT_PARAMETER_KEY = "lat";
    private static final String VISIBILITY_PARAMETER_KEY = "visibility";
    /**
     * Every request carries visibility set to "local"; nothing in this class changes it.
     */
    private static final String VISIBILITY_PARAMETER_KEY_DEFAULT_VALUE = "local";
    private static final String LIST_ID_PARAMETER_KEY = "list_id";
    private static final String CALENDAR_ID_PARAMETER_KEY = "calendar_id";
    private static final String RECURRING_RULE_END_OPTION_PARAMETER = "recurrence_rule_attributes[end_option]";
    private static final String RECURRING_RULE_COUNT_PARAMETER = "recurrence_rule_attributes[count]";
    private static final String RECURRING_RULE_UNTIL_DATE_PARAMETER = "recurrence_rule_attributes[until_date]";
    private static final String RECURRING_RULE_INTERVAL_PARAMETER = "recurrence_rule_attributes[interval]";
    private static final String RECURRING_RULE_FREQUENCY_PARAMETER = "recurrence_rule_attributes[frequency]";
    /**
     * The recurrence keys use bracket nesting under recurrence_rule_attributes. The
     * by_day_for_weekly key ends in [] so that repeated values of it form a list.
     */
    private static final String RECURRING_RULE_BY_DAY_FOR_WEEKLY_PARAMETER = "recurrence_rule_attributes[by_day_for_weekly][]";
    private static final String RECURRING_RULE_BY_BY_MONTH_OPTION_PARAMETER = "recurrence_rule_attributes[by_month_option]";
    private static final String RECURRING_RULE_BY_BY_YEAR_OPTION_PARAMETER = "recurrence_rule_attributes[by_year_option]";
    private static final String NAME_PARAMETER_KEY = "name";
    private static final String DESCRIPTION_PARAMETER_KEY = "description";
    private static final String RECURRING_PRIMARY_KEY = "recurring";
    private static final String RECURRING_RULE_AFFECT_EVENTS = "affect_events";
    private static final String ALL_DAY_PARAMETER_KEY = "all_day";
    /**
     * These option values are sent only when the lowercased frequency is "monthly" or "yearly"
     * respectively.
     */
    private static final String RECURRING_RULE_BY_BY_MONTH_OPTION_PARAMETER_DEFAULT_VALUE = "day_of_month";
    private static final String RECURRING_RULE_BY_BY_YEAR_OPTION_PARAMETER_DEFAULT_VALUE = "day_of_year";
    /* Data needed to create the event. */
    private String affectEventsType;
    /**
     * Per-request state that create writes before it calls getParams, which reads it;
     * affectEventsType and pictureUrl are added only when non-empty.
     */
    private Event event;
    private Context context;
    private String pictureUrl;

    /**
     * Initializes a new CreateEventService.
     */
    public CreateEventService(Context context) {
        this.context = context;
    }

    /**
     * Create request with params which are needed to create the event on server.
     */
    private RequestParams getParams() {
        // Gathers every field of the stored event into one RequestParams. The recurrence rule,
        // place, manageable and image are each optional, and their keys are added only when the
        // object is present.
        String startTime = event.getStartTime();
        String endTime = event.getEndTime();
        Manageable manageable = event.getManageable();
        Image image = event.getImage();
        Place place = event.getPlace();
        RecurrenceRule recurrenceRule = event.getRecurrenceRule();
        // These defaults hold when the event has no recurrence rule. In that case the recurrence
        // block further down is skipped, so none of them is sent.
        List<String> byDayForWeekly = null;
        String frequency = "";
        String untilDate = "";
        String endOption = "";
        int count = 0;
        int interval = 0;
        if (recurrenceRule != null) {
            byDayForWeekly = recurrenceRule.getByDayForWeekly();
            frequency = recurrenceRule.getFrequency();
            untilDate = recurrenceRule.getUntilDate();
            interval = recurrenceRule.getInterval();
            endOption = recurrenceRule.getEndOption();
            count = recurrenceRule.getCount();
            // Lowercasing lets "MONTHLY" or "Monthly" match the "monthly" and "yearly" checks
            // below.
            if (!TextUtils.isEmpty(frequency)) {
                frequency = frequency.toLowerCase();
            }
        }
        // The until date arrives as full month name, two-digit day, comma and year, and is
        // reformatted as year-month-day. Month names are parsed in the device's default locale.
        SimpleDateFormat source = new SimpleDateFormat("MMMM dd, yyyy");
        SimpleDateFormat destination = new SimpleDateFormat("yyyy-MM-dd");
        RequestParams params = new RequestParams();
        params.put(VISIBILITY_PARAMETER_KEY, VISIBILITY_PARAMETER_KEY_DEFAULT_VALUE);
        // The recurring flag is sent whether or not a recurrence rule exists.
        params.put(RECURRING_PRIMARY_KEY, event.isRecurring());
        if (!TextUtils.isEmpty(frequency) && frequency.equals("monthly")) {
            params.put(RECURRING_RULE_BY_BY_MONTH_OPTION_PARAMETER, RECURRING_RULE_BY_BY_MONTH_OPTION_PARAMETER_DEFAULT_VALUE);
        }
        if (!TextUtils.isEmpty(frequency) && frequency.equals("yearly")) {
            params.put(RECURRING_RULE_BY_BY_YEAR_OPTION_PARAMETER, RECURRING_RULE_BY_BY_YEAR_OPTION_PARAMETER_DEFAULT_VALUE);
        }
        // If parsing fails, the exception is printed and untilDate keeps its original text, which
        // is then sent unchanged.
        if (!TextUtils.isEmpty(untilDate)) {
            try {
                Date date = source.parse(untilDate);
                untilDate = destination.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (place != null) {
            // The location array is read as latitude at index 0 and longitude at index 1, so it
            // needs at least two elements. The room is sent only when its name is non-null.
            double[] location = place.getLocation();
            if (place.getRoomName() != null) {
                params.put(ROOM_PARAMETER_KEY, place.getRoomName());
            }
            if (location != null) {
                params.put(LAT_PARAMETER_KEY, location[0]);
                params.put(LNG_PARAMETER_KEY, location[1]);
            }
        }
        params.put(START_TIME_PARAMETER_KEY, startTime);
        params.put(END_TIME_PARAMETER_KEY, endTime);
        // A GROUP manageable is sent as list_id and a CALENDAR as calendar_id. Any other type
        // sends neither key.
        if (manageable != null) {
            if (manageable.getType() == Manageable.ManageableType.GROUP) {
                params.put(LIST_ID_PARAMETER_KEY, manageable.getManageableId());
            } else if (manageable.getType() == Manageable.ManageableType.CALENDAR) {
                params.put(CALENDAR_ID_PARAMETER_KEY, manageable.getManageableId());
            }
        }
        if (image != null) {
            String imageUrl = image.getNormal();
            if (imageUrl != null) {
                try {
                    // The image's normal value is treated as a local file path. It is uploaded as
                    // image/png named photo.png whatever the real format. If the file is missing,
                    // the exception is printed and no picture part is sent.
                    File file = new File(imageUrl);
                    params.put(PICTURE_PARAMETER_KEY, file, "image/png", "photo.png");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (recurrenceRule != null) {
            // Interval and count are sent even when the end option does not use them.
            params.put(RECURRING_RULE_FREQUENCY_PARAMETER, frequency);
            params.put(RECURRING_RULE_INTERVAL_PARAMETER, interval);
            params.put(RECURRING_RULE_END_OPTION_PARAMETER, endOption);
            params.put(RECURRING_RULE_COUNT_PARAMETER, count);
            if (!TextUtils.isEmpty(affectEventsType)) {
                params.put(RECURRING_RULE_AFFECT_EVENTS, affectEventsType);
            }
            // add appends a further value under the same key instead of replacing it. For example,
            // a rule with two weekdays produces two entries under by_day_for_weekly[].
            for (int i = 0; byDayForWeekly != null && i < byDayForWeekly.size(); i++) {
                String day = byDayForWeekly.get(i);
                params.add(RECURRING_RULE_BY_DAY_FOR_WEEKLY_PARAMETER, day);
            }
            params.put(RECURRING_RULE_UNTIL_DATE_PARAMETER, untilDate);
        }
        params.put(NAME_PARAMETER_KEY, event.getName());
        params.put(DESCRIPTION_PARAMETER_KEY, event.getDescription());
        // With no place, the location key is given a null value.
        params.put(PLACE_PARAMETER_KEY, place != null ? place.getName() : null);
        // Concatenating with an empty string turns the boolean into the text "true" or "false".
        params.put(ALL_DAY_PARAMETER_KEY, event.isAllDay() + "");
        // A logged-in user is required here, because their session token authenticates the
        // request.
        params.put(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken());
        if (!TextUtils.isEmpty(pictureUrl)) {
            params.put(PICTURE_URL_PARAMETER_KEY, pictureUrl);
        }
        return params;
    }

    /**
     * Creates an event on a server.
     * - with editMode the existing event is updated. Otherwise - a new one is created.
     */
    public void create(Event event, OnCreateCallback onCreateCallback, boolean editMode, String affectEventsType, String pic_url) {
        this.event = event;
        this.affectEventsType = affectEventsType;
        this.pictureUrl = pic_url;
        // Arguments are: fixNoHttpResponseException off, HTTP port 80, HTTPS port 443.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        asyncHttpClient.setTimeout(ConnectionService.HTTP_REQUEST_TIMEOUT);
        String link = Constants.getInstance().CREATE_EVENT_LINK;
        // In edit mode the event id is appended as a path segment, e.g. id 42 gives
        // CREATE_EVENT_LINK + "/42".
        if (editMode) {
            link += "/" + event.getEventId();
        }
        MyAsyncHttpResponseHandler handler = new MyAsyncHttpResponseHandler(onCreateCallback);
        // getParams runs only after the fields above are set, because it reads all three of them.
        if (editMode) {
            asyncHttpClient.put(link, getParams(), handler);
        } else {
            asyncHttpClient.post(link, getParams(), handler);
        }
    }

    /**
     * Interface which provides callbacks for create event process.
     */
    public interface OnCreateCallback {
        /**
         * Called when creating new event was successfully finished and the server returned to client Event object with all data.
         */
        void onCreateEventSuccess(Event event, String message);

        /**
         * Called when something went wrong with the request and error occurred.
         */
        void onCreateEventFailure(String error);
    }

    /**
     * Handles the server response of the create event request.
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        /**
         * Receives exactly one result per response, through either the success or the failure
         * method.
         */
        private OnCreateCallback onCreateCallback;

        private MyAsyncHttpResponseHandler(OnCreateCallback onCreateCallback) {
            this.onCreateCallback = onCreateCallback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // This empty Event is what the callback receives if the body cannot be mapped.
            Event event = new Event();
            String strEntity = new String(responseBody);
            String message = null;
            if (strEntity != null) {
                // The message is read only from a 201 Created response. Any other success code, or
                // a body without "message", leaves it null.
                if (statusCode == HttpURLConnection.HTTP_CREATED) {
                    try {
                        JSONObject jsonObject = new JSONObject(strEntity);
                        Logger.d("on success", "message " + jsonObject.toString());
                        message = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The body is mapped to an Event regardless of status code. A mapping error is
                    // printed and the empty Event is kept.
                    event = Utils.MAPPER.readValue(strEntity, Event.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            onCreateCallback.onCreateEventSuccess(event, message);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // With no response body, only a toast built from the throwable is shown.
            if (responseBody == null) {
                UIUtils.showErrorToast(error);
            } else {
                try {
                    String stringResponse = new String(responseBody);
                    JSONObject json = new JSONObject(stringResponse);
                    Logger.d("on failure", "error " + json.toString());
                    // If the body is not JSON or has no "errors" key, the literal "error" is
                    // reported instead.
                    onCreateCallback.onCreateEventFailure(json.getString("errors"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCreateCallback.onCreateEventFailure("error");
                }
            }
        }
    }
}
