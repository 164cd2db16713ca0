/*
 * Fetches one profile page by id with an authenticated GET and maps it onto a ProfilePage with the
 * shared Jackson mapper. load stores the id for getLink and calls the inherited getResponse only
 * when the network is available. It logs the raw reply and maps only the object under the
 * profile_page key.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.ProfilePage;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadProfilePageService extends ConnectionService {

    private String profilePageId;

    @Override
    protected String getLink() {
        String link = Constants.getInstance().LOAD_PROFILE_PAGE_LINK;
        return link.replace(Constants.ID_PARAMETER_KEY, profilePageId);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getURLParams() {
        ArrayList<NVP> paramsValues = new ArrayList<NVP>();
        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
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

    /**
     * The parameter is named directoryId but is stored as the profile page id that getLink puts
     * into the link.
     */
    public ProfilePage load(String directoryId) {
        this.profilePageId = directoryId;
        ProfilePage profilePage = new ProfilePage();
        boolean isNetworkAvailable = ValvilorApplication.isNetworkAvailable();
        try {
            if (isNetworkAvailable) {
                String result = getResponse();
                if (!TextUtils.isEmpty(result)) {
                    Logger.d(LoadProfilePageService.class.getName(), result);
                    // getJSONObject, unlike optJSONObject, throws JSONException when profile_page
                    // is missing. That exception is caught below together with parse errors, and
                    // the empty new ProfilePage is returned.
                    JSONObject profilePageJson = JSONObjectInstrumentation.init(result).getJSONObject("profile_page");
                    profilePage = Utils.MAPPER.readValue(profilePageJson.toString(), ProfilePage.class);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return profilePage;
    }
}
