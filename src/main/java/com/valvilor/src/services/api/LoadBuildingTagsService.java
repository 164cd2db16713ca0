/*
 * Loads building tags with an authenticated GET, optionally narrowed to one campus, and returns
 * them as strings. load stores the campus id so getURLParams can add campus_id, then reads the
 * "tags" array from the JSON reply. When that array is absent, it copies data.reason into
 * errorMessage instead. Invalid JSON, a missing array or an unreadable entry never throw; they
 * just leave the list empty or shorter.
 */
package com.valvilor.src.services.api;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.NVP;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoadBuildingTagsService extends ConnectionService {
    private static final String JSON_ROOT = "tags";

    private static final String PARAM_CAMPUS_ID = "campus_id";

    private String campusId;

    @Override
    protected String getLink() {
        return Constants.getInstance().LOAD_BUILDING_TAGS_LINK;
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
                    UserWrapper.getLoggedUser().getSessionToken()));
        }
        // A null campus id omits the filter, so load(null) sends only the token; an empty string
        // is still sent as campus_id with an empty value.
        if(campusId != null) {
            paramsValues.add(new NVP(
                    PARAM_CAMPUS_ID,
                    campusId));
        }
        return encodeParams(paramsValues);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected boolean isJson() {
        return false;
    }


    public List<String> load(String campId) {
        this.campusId = campId;
        List<String> list = new ArrayList<>();
        String response = getResponse();
        Logger.d("LoadBuildingTagsService", "RESULT = " + response);
        if (response != null) {
            JSONObject jObject = null;
            try {
                jObject = JSONObjectInstrumentation.init(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(jObject != null) {

                JSONArray tagsJson = jObject.optJSONArray(JSON_ROOT);
                if (tagsJson != null) {
                    int len = tagsJson.length();
                    for(int i = 0; i < len; i++){
                        try {
                            // An entry that getString rejects is skipped and the loop continues,
                            // so one bad value doesn't drop the others.
                            list.add(tagsJson.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A reply without a tags array is treated as an error carrying data.reason,
                    // and the returned list stays empty.
                    JSONObject object = jObject.optJSONObject("data");
                    if (object != null) {
                        errorMessage = object.optString("reason");
                    }
                }
            }

        }

        return list;
    }
}
