/*
 * Loads every ticket event with an authenticated GET and returns them as a list of TicketEvent.
 * load parses the body as a JSON object and takes its "events" array. It turns that array back
 * into JSON text and hands it to the shared Jackson mapper with a List<TicketEvent> type
 * reference. A null body, invalid JSON, a missing array or a mapping error each leave the initial
 * empty list as the result instead of throwing.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.models.core.TicketEvent;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAllTicketsService extends ConnectionService {

    @Override
    protected String getLink() {
        return Constants.getInstance().LOAD_ALL_TICKETS;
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


    public List<TicketEvent> load() {
        List<TicketEvent> list = new ArrayList<TicketEvent>();
        String response = getResponse();
        if (response != null) {
            // Logs the raw body under the LoadUserEmailsService class name as tag.
            Logger.d(LoadUserEmailsService.class.getName(), response);

            JSONObject jObject = null;
            try {
                jObject = JSONObjectInstrumentation.init(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jObject != null) {
                // optJSONArray returns null for a missing or non-array "events" field, so such
                // replies yield an empty list rather than an exception.
                JSONArray eventsArray = jObject.optJSONArray("events");
                if (eventsArray != null) {
                    try {
                        // eventsArray is already typed JSONArray, so the instrumentation branch is
                        // the one taken; either way the mapper receives the array's JSON text.
                        list = Utils.MAPPER.readValue(eventsArray instanceof JSONArray ? JSONArrayInstrumentation.toString(eventsArray) : eventsArray.toString(),
                                new TypeReference<List<TicketEvent>>() {
                                });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return list;
    }
}
