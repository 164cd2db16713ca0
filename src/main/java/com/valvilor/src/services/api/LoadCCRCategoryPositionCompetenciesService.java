/*
 * Loads the CCR competencies for one category and position pair with an authenticated GET,
 * substituting both ids into a two-placeholder link template. load stores both ids before
 * getResponse because getLink reads them. It then pulls the submission_competencies array out of
 * the JSON object reply and maps it into CCRCompetency objects with the shared Jackson mapper.
 * Offline, empty, malformed or unmappable replies all yield an empty list.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.CCRCompetency;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class LoadCCRCategoryPositionCompetenciesService extends ConnectionService {
    private String categoryId;
    private String positionId;

    public static final String COMPETENCIES_LIST_JSON_KEY = "submission_competencies";

    @Override
    protected String getLink() {
        String link = Constants.getInstance().LOAD_CATEGORY_SUBMISSION_COMPETENCIES_LINK;
        // String.replace swaps every occurrence of each key. For example, categoryId "7" and
        // positionId "3" fill the primary placeholder with 7 and the secondary one with 3.
        link = link.replace(Constants.ID_PARAMETER_KEY, categoryId);
        return link.replace(Constants.ID_SECONDARY_PARAMETER_KEY, positionId);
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

    public ArrayList<CCRCompetency> load(String categoryId, String positionId) {
        ArrayList<CCRCompetency> competencies = new ArrayList<CCRCompetency>();

        this.positionId = positionId;
        this.categoryId = categoryId;

        if (ValvilorApplication.isNetworkAvailable()) {
            try {
                String info = getResponse();
                if(!TextUtils.isEmpty(info)) {
                    // getJSONArray throws rather than returning null when the key is missing or
                    // not an array, so such a reply ends in the JSONException catch and the empty
                    // list is returned.
                    JSONArray competenciesJson  = JSONObjectInstrumentation.init(info).getJSONArray(COMPETENCIES_LIST_JSON_KEY);
                    if(competenciesJson != null) {
                        // The cast depends on the mapper building an ArrayList for a List type
                        // reference, which is Jackson's default for List.
                        competencies = (ArrayList<CCRCompetency>) Utils.MAPPER.readValue(
                                competenciesJson instanceof JSONArray ? JSONArrayInstrumentation.toString(competenciesJson) : competenciesJson.toString(),
                                new TypeReference<List<CCRCompetency>>() {
                                });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return competencies;
    }
}
