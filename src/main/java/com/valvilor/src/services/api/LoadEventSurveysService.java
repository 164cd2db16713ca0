/*
 * Fetches a survey with an authenticated GET and maps it onto a Survey with the shared Jackson
 * mapper. A flag from the caller picks one of two link templates, the custom survey link or the
 * event survey link, and the id fills the same placeholder in either one. load stores the id and
 * flag before asking for the reply, and records an error message when no reply or no valid survey
 * comes back.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Survey;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public final class LoadEventSurveysService extends ConnectionService {

    /**
     * Holds the value passed to load as surveyId; getLink substitutes it in both branches.
     */
    private String eventId;
    private boolean customSurvey;

    @Override
    protected String getLink() {
        String url;
        if (customSurvey) {
            url = Constants.getInstance().LOAD_CUSTOM_SURVEY;
            url = url.replace(Constants.ID_PARAMETER_KEY, eventId);
        } else {
            url = Constants.getInstance().LOAD_EVENT_SURVEY;
            url = url.replace(Constants.ID_PARAMETER_KEY, eventId);
        }
        return url;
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

    public Survey load(String surveyId, boolean custom) {

        this.eventId = surveyId;
        this.customSurvey = custom;

        Survey mSurvey = new Survey();
        // The request is sent before the network check, so that check only decides whether the
        // reply is used. Offline, the empty new Survey is returned and errorMessage is left
        // unchanged.
        String response = getResponse();
        if (ValvilorApplication.isNetworkAvailable()) {

            if (response != null) {
                Logger.d("response survey ", "" + response);

                try {
                    mSurvey = Utils.MAPPER.readValue(response, new TypeReference<Survey>() {
                    });
                } catch (IOException e) {
                    errorMessage = getErrorMessage();
                    e.printStackTrace();
                }

            } else {
                errorMessage = getErrorMessage();
            }
        }
        return mSurvey;
    }

}
