/*
 * Fetches the questions for one event and ticket with an authenticated GET and turns them into a
 * list of Question objects. getLink fills two placeholders in the link template, the event id and
 * then the ticket id, and load stores both before calling the inherited getResponse. The reply is
 * first parsed as a JSON array, then turned back into text and handed to the shared Jackson
 * mapper.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Question;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LoadEventQuestions extends ConnectionService {

    /**
     * Both are set by load; getLink needs both to be non-null, because String.replace throws on a
     * null replacement.
     */
    private String eventId, ticketId;


    @Override
    protected String getLink() {
        String link = Constants.getInstance().LOAD_EVENT_QUESTIONS;
        link = link.replace(Constants.ID_PARAMETER_KEY, eventId);
        return link.replace(Constants.TICKET_ID, ticketId);
    }

    @Override
    protected String getParams() {
        return null;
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


    /**
     * Returns an empty list when offline, when the reply is null, when it is not a JSON array, or
     * when Jackson cannot map the array. The raw reply is logged before parsing.
     */
    public List<Question> load(String eventId, String ticketId) {
        this.eventId = eventId;
        this.ticketId = ticketId;
        List<Question> questionsList = new ArrayList<>();
        if (ValvilorApplication.isNetworkAvailable()) {
            String result = getResponse();
            JSONArray questionsArray = null;
            if (result != null) {
                Logger.d(LoadEventQuestions.class.getName(), result.toString());
                try {
                    // Because the reply is read as a JSONArray, a reply that is a JSON object ends
                    // here with a printed JSONException and an empty result.
                    questionsArray = JSONArrayInstrumentation.init(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (questionsArray != null) {
                    try {
                        questionsList = Utils.MAPPER.readValue(questionsArray.toString(), new TypeReference<List<Question>>() {
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return questionsList;
    }
}
