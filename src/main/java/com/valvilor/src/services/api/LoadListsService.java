/*
 * Fetches one page of lists of a given type for a campus with an authenticated GET and returns
 * them as ValvilorList objects. The type fills the placeholder in the lists link, while the campus
 * id, the page number and the session token go into the URL parameters. The caller's
 * PaginationData is shared state: it decides which page is requested, and after a reply the
 * server's pagination_data is copied back into that same object, so the next call asks for the
 * following page.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.PaginationData;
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

public final class LoadListsService extends ConnectionService {

    private static final String PAGE_PARAMETER = "page";
    private static final String CAMPUS_ID = "campus_id";

    private String campusId;
    private String type;
    private PaginationData paginationData;
    /**
     * When true, getURLParams sends no page parameter at all.
     */
    private boolean reload;

    @Override
    protected String getLink() {
        return Constants.getInstance().LOAD_LISTS_LINK.replace(Constants.LOAD_LISTS_LINK_KEY,
                type);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getURLParams() {
        ArrayList<NVP> paramsValues = new ArrayList<NVP>();
        if (!reload) {
            // The requested page is the caller's current page plus one: a current page of 2 sends
            // 3 as the page value. The "" + prefix turns the int sum into a String.
            paramsValues.add(new NVP(PAGE_PARAMETER, "" + (paginationData.getCurrentPage() + 1)));
        }
        paramsValues.add(new NVP(CAMPUS_ID, campusId));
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

    public List<ValvilorList> load(String campusId, String type, PaginationData paginationData, boolean reload) {
        this.type = type;
        this.campusId = campusId;
        this.paginationData = paginationData;
        this.reload = reload;
        List<ValvilorList> lists = new ArrayList<ValvilorList>();
        if (ValvilorApplication.isNetworkAvailable()) {
            String result = getResponse();
            JSONObject valvilorListObject = null;
            if (result != null) {
                try {
                    valvilorListObject = JSONObjectInstrumentation.init(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (valvilorListObject != null) {
                    JSONObject paginationInfoObject = valvilorListObject
                            .optJSONObject("pagination_data");
                    if (paginationInfoObject != null) try {
                        // This assigns the method parameter, not the field, so the server's values
                        // go into a new object that the next line copies into the caller's one.
                        paginationData = Utils.MAPPER.readValue(paginationInfoObject.toString(),
                                PaginationData.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Also runs when pagination_data is missing or unreadable; the parameter then
                    // still points to the same object as the field, so copy is given the object it
                    // is called on.
                    this.paginationData.copy(paginationData);
                    JSONArray listsObject = valvilorListObject.optJSONArray("lists");
                    if (listsObject != null) try {
                        lists = Utils.MAPPER.readValue(listsObject.toString(),
                                new TypeReference<List<ValvilorList>>() {
                                });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return lists;
    }
}
