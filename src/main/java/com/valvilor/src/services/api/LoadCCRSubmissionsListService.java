/*
 * Fetches CCR submissions with an authenticated GET and maps the reply onto one
 * CCRSubmissionsAssets object. The overrides give a fixed link with no placeholders, the session
 * token as the only URL parameter and no body. load calls the inherited getResponse and parses the
 * text with the shared Jackson mapper.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.models.core.CCRSubmissionsAssets;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public final class LoadCCRSubmissionsListService extends ConnectionService {

    @Override
    protected String getLink() {
        return Constants.getInstance().LOAD_SUBMISSIONS_LINK;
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
     * No network check runs here, so getResponse is always called; a null, empty or unparsable
     * reply leaves the new, empty CCRSubmissionsAssets as the result.
     */
    public CCRSubmissionsAssets load() {
        CCRSubmissionsAssets submissionsAssets = new CCRSubmissionsAssets();
        try {
            String result = getResponse();
            if (!TextUtils.isEmpty(result)) {
                submissionsAssets = Utils.MAPPER.readValue(result, new TypeReference<CCRSubmissionsAssets>() {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return submissionsAssets;
    }

}
