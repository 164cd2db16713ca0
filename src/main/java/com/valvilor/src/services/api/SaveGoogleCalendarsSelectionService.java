/*
 * Saves the user's choice of Google calendars with an authenticated PUT. Its form body repeats the
 * calendar_ids[] key once per selected id and adds the session token. save stores the ids in a
 * field before calling getResponse, because getParams builds the body from that field.
 */
package com.valvilor.src.services.api;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public final class SaveGoogleCalendarsSelectionService extends ConnectionService {

    private static final String IDS_PARAMETER = "calendar_ids[]";
    private String[] calendarIds;

    @Override
    protected String getLink() {
        return Constants.getInstance().SAVE_GOOGLE_CALENDARS_LINK;
    }

    @Override
    protected String getMethod() {
        return "PUT";
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getParams() {
        ArrayList<NVP> paramsValues = new ArrayList<>();
        addIdsParameter(paramsValues);
        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
        }

        return encodeParams(paramsValues);
    }

    /**
     * With ids {"a","b"} this adds two calendar_ids[] pairs. With an empty array the fresh list
     * stays empty, so one pair with an empty value is added and the key is still sent. The array
     * must be non-null, since the for-each loop would throw otherwise.
     */
    private void addIdsParameter(ArrayList<NVP> paramsValues) {
        for (String id : calendarIds) {
            paramsValues.add(new NVP(IDS_PARAMETER, id));
        }

        if (paramsValues.isEmpty()) {
            paramsValues.add(new NVP(IDS_PARAMETER, ""));
        }
    }

    @Override
    protected boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected boolean isJson() {
        return false;
    }

    public Boolean save(String[] ids) {
        this.calendarIds = ids;

        getResponse();

        // Success is judged only by status 200; the response body is ignored.
        return getResponseCode() != HttpURLConnection.HTTP_OK ? false : true;
    }
}
