/*
 * Unlocks password-protected content of one of three kinds with an authenticated POST that sends
 * the password and session token. unlock stores the id, password and kind in fields before calling
 * getResponse. getLink picks the endpoint from the kind and fills its id placeholder, while
 * getParams builds the body. The outcome is read from the unlock flag of the JSON reply.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnlockContentService extends ConnectionService {

    public static final int UNLOCK_TRACK_TYPE = 1;
    public static final int UNLOCK_LIST_TYPE = 2;
    public static final int UNLOCK_CALENDAR_TYPE = 3;
    private static final String PASSWORD_PARAMETER_KEY = "password";
    private String password;
    private String id;
    private int unlockType;

    @Override
    protected String getLink() {
        String url;

        // Tracks and lists have their own links. Any other value falls to the calendar link,
        // including UNLOCK_CALENDAR_TYPE and unknown numbers such as 0.
        switch (unlockType) {
            case UNLOCK_LIST_TYPE:
                url = Constants.getInstance().UNLOCK_LIST_LINK;
                break;

            case UNLOCK_TRACK_TYPE:
                url = Constants.getInstance().UNLOCK_TRACK_LINK;
                break;

            default:
                url = Constants.getInstance().UNLOCK_CALENDAR_LINK;
                break;
        }

        return url.replace(Constants.ID_PARAMETER_KEY, id);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getParams() {
        ArrayList<NVP> paramsValues = new ArrayList<>();
        paramsValues.add(new NVP(PASSWORD_PARAMETER_KEY, password));
        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper
                    .getLoggedUser().getSessionToken()));
        }

        return encodeParams(paramsValues);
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
     * Returns true only when the reply is non-empty, parses as JSON and has unlock set to true. An
     * empty reply, a parse failure or a missing key all give false.
     */
    public Boolean unlock(String password, String id, int unlockType) {
        boolean unlock = false;

        this.id = id;
        this.password = password;
        this.unlockType = unlockType;

        JSONObject json = null;
        String result = getResponse();

        if (!TextUtils.isEmpty(result)) {
            try {
                json = JSONObjectInstrumentation.init(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If parsing failed, json is still null here, and the null check turns that into
            // false.
            unlock = json != null && json.optBoolean("unlock");
        }

        return unlock;
    }
}
