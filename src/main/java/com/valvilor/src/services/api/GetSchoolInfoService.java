/*
 * Fetches a school's record with an authenticated GET, substituting the school id into the link
 * template and passing the session token as a URL parameter. load sets the id before getResponse
 * so getLink can build the URL. It then reduces the whole JSON reply to the single
 * enable_custom_positions value.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetSchoolInfoService extends ConnectionService {
    private String schoolId;

    /**
     * Key of the boolean field that load reads from the top level of the school JSON.
     */
    public static final String ENABLE_CUSTOM_POSITIONS_JSON_KEY = "enable_custom_positions";

    @Override
    protected String getLink() {
        String link = Constants.getInstance().GET_SCHOOL_LINK;
        return link.replace(Constants.ID_PARAMETER_KEY, schoolId) ;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getParams() {
        return null;
    }

    @Override
    protected String getURLParams() {
        ArrayList<NVP> paramsValues = new ArrayList<NVP>();

        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(
                    Constants.SERVER_TOKEN,
                    UserWrapper.getLoggedUser().getSessionToken()
            ));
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

    public boolean load(String id) {
        this.schoolId = id;
        boolean enableCustomPositions = false;
        // Offline, the default false is returned without making a request.
        if (ValvilorApplication.isNetworkAvailable()) {
            try {
                String info = getResponse();
                if(!TextUtils.isEmpty(info)) {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(info);

                    // getBoolean throws if the key is missing or can't be read as a boolean, so
                    // such a reply ends in the catch and load returns false. For example,
                    // {"enable_custom_positions":true} gives true and {} gives false.
                    enableCustomPositions = jsonObject.getBoolean(ENABLE_CUSTOM_POSITIONS_JSON_KEY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return enableCustomPositions;
    }
}
