/*
 * Fetches Google calendar entries with an authenticated GET and maps them onto GoogleCalendar
 * objects. The reply is read as a JSON envelope: a status field that must equal "ok", and a data
 * object holding a google_account object whose calendars array is the payload. Only that array
 * goes to the shared Jackson mapper. A missing layer, a wrong status, a parse failure or an
 * offline device each end in an empty list.
 */
package com.valvilor.src.services.api;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.GoogleCalendar;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoadGoogleCalendarsService extends ConnectionService {


    /**
     * "status" key in JSON object.
     */
    private static final String JSON_STATUS_KEY = "status";

    /**
     * "data" key in JSON object.
     */
    private static final String JSON_DATA_KEY = "data";

    /**
     * Success message in JSON object.
     */
    public static final String SUCCESS_MESSAGE = "ok";

    /**
     * "google_account" key in JSON object.
     */
    private static final String JSON_GOOGLE_ACCOUNT_KEY = "google_account";

    /**
     * "calendars" key in JSON object.
     */
    private static final String JSON_CALENDAR_KEY = "calendars";

    @Override
    protected String getLink() {
        return Constants.getInstance().LOAD_GOOGLE_CALENDARS_LINK;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getURLParams() {
        ArrayList<NVP> paramsValues = new ArrayList<NVP>();
        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser()
                    .getSessionToken()));
        }
        return encodeParams(paramsValues);
    }

    @Override
    protected String getParams() {
        return null;
    }

    @Override
    protected boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected boolean isJson() {
        return false;
    }

    /**
     * errorMessage is set only when the reply is null. A reply that parses but fails one of the
     * checks returns the empty list with no error recorded.
     */
    public List<GoogleCalendar> load() {
        List<GoogleCalendar> calendars = new ArrayList<GoogleCalendar>();
        if (ValvilorApplication.isNetworkAvailable()) {
            String response = getResponse();
            if (response != null) {
                Log.d("response is ", "... " + response);
                JSONObject mObject = null;
                try {
                    mObject = JSONObjectInstrumentation.init(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (mObject != null) {
                    // optJSONObject and optString return null or an empty string for an absent key
                    // instead of throwing, so a missing status never equals "ok" and takes the
                    // early return. For
                    // {"status":"ok","data":{"google_account":{"calendars":[...]}}} every check
                    // passes and the array under calendars is mapped.
                    JSONObject dataObject = mObject.optJSONObject(JSON_DATA_KEY);
                    if (dataObject == null
                            || !mObject.optString(JSON_STATUS_KEY).equals(SUCCESS_MESSAGE)) {
                        return calendars;
                    }
                    JSONObject googleAccount = dataObject.optJSONObject(JSON_GOOGLE_ACCOUNT_KEY);
                    if (googleAccount == null) {
                        return calendars;
                    }
                    // A missing calendars key, or a value that is not an array, gives null here
                    // and keeps the empty list; an empty array maps to an empty list as well.
                    JSONArray jsonCalendarsArray = googleAccount.optJSONArray(JSON_CALENDAR_KEY);
                    if (jsonCalendarsArray != null) {
                        try {
                            calendars = Utils.MAPPER.readValue(jsonCalendarsArray.toString(),
                                    new TypeReference<List<GoogleCalendar>>() {
                                    });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                errorMessage = getErrorMessage();
            }
        }
        return calendars;
    }
}
