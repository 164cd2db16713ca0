/*
 * Gathers the data for creating a CCR submission by making two authenticated GETs through the same
 * service instance: first the categories list, then the competencies list. The loadCompetencies
 * flag is the shared state that switches getLink between the two links. load sets it to true
 * between the calls, so the second getResponse hits the competencies link. Both JSON object
 * replies are unwrapped by key and mapped with the shared Jackson mapper, and the two lists are
 * stored together in one CCRCreateSubmissionAssets.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.CCRCategory;
import com.valvilor.src.models.core.CCRCompetency;
import com.valvilor.src.models.core.CCRCreateSubmissionAssets;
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

public final class LoadCCRSubmissionCategoriesAndCompetenciesService extends ConnectionService {
    public static final String CATEGORIES_LIST_JSON_KEY = "submission_categories";
    public static final String COMPETENCIES_LIST_JSON_KEY = "submission_competencies";
    /**
     * False selects the categories link and true the competencies link; nothing in this class sets
     * it back to false.
     */
    private boolean loadCompetencies;

    @Override
    protected String getLink() {
        return (!loadCompetencies) ?
                Constants.getInstance().LOAD_SUBMISSIONS_CATEGORIES_LINK :
                Constants.getInstance().LOAD_SUBMISSIONS_COMPETENCIES_LINK ;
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

    public CCRCreateSubmissionAssets load() {
        CCRCreateSubmissionAssets createSubmissionAssets = new CCRCreateSubmissionAssets();
        ArrayList<CCRCategory> categories = new ArrayList<CCRCategory>();
        ArrayList<CCRCompetency> competencies =  new ArrayList<CCRCompetency>();

        if (ValvilorApplication.isNetworkAvailable()) {
            try {
                String info = getResponse();
                // An empty first reply skips the competencies request and both setters, so the
                // returned assets object is left as newly constructed.
                if(!TextUtils.isEmpty(info)) {
                    // getJSONArray throws if submission_categories is missing or not an array,
                    // which ends in the JSONException catch.
                    JSONArray categoriesJson  = JSONObjectInstrumentation.init(info).getJSONArray(CATEGORIES_LIST_JSON_KEY);

                    if(categoriesJson != null) {
                        categories = (ArrayList<CCRCategory>) Utils.MAPPER.readValue(
                                categoriesJson instanceof JSONArray ? JSONArrayInstrumentation.toString(categoriesJson) : categoriesJson.toString(),
                                new TypeReference<List<CCRCategory>>() {
                                });
                    }
                    // Must be set before the second getResponse, since getLink reads it to choose
                    // the competencies link.
                    loadCompetencies = true;
                    info = getResponse();
                    if(!TextUtils.isEmpty(info)) {
                        JSONArray competenciesJson  = JSONObjectInstrumentation.init(info).getJSONArray(COMPETENCIES_LIST_JSON_KEY);
                        if (competenciesJson != null) {
                            competencies = (ArrayList<CCRCompetency>) Utils.MAPPER.readValue(
                                    competenciesJson instanceof JSONArray ? JSONArrayInstrumentation.toString(competenciesJson) : competenciesJson.toString(),
                                    new TypeReference<List<CCRCompetency>>() {
                                    });
                        }
                    }
                    // The setters run only after both requests succeed. An exception in either
                    // step jumps past them, so a failed competencies step also discards the
                    // categories already loaded.
                    createSubmissionAssets.setCategories(categories);
                    createSubmissionAssets.setCompetencies(competencies);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Offline, no request is made and errorMessage is set instead.
            errorMessage = "No Internet";
        }

        return createSubmissionAssets;
    }
}
