/*
 * Deletes one CCR submission with an authenticated DELETE request, substituting the submission id
 * into a link template and passing the session token in the query string. delete records the id
 * first so getLink can use it. It makes no request when the network is unavailable, and it treats
 * only HTTP 200 as success; the response body is fetched but not read.
 */
package com.valvilor.src.services.api;

import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public final class DeleteCCRSubmissionService extends ConnectionService {
    private String submissionId;

    @Override
    protected String getLink() {
        String link = Constants.getInstance().DELETE_SUBMISSIONS_LINK;
        return link.replace(Constants.ID_PARAMETER_KEY, submissionId) ;
    }

    @Override
    protected String getMethod() {
        return "DELETE";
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

    public boolean delete(String id) {
        this.submissionId = id;

        // Offline, no request is made and false is returned.
        if (ValvilorApplication.isNetworkAvailable()) {
            getResponse();
            if (getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        }
        return false;
    }
}
