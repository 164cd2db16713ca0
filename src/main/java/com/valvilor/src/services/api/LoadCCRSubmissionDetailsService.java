/*
 * Fetches one CCR submission by id with an authenticated GET and maps the JSON reply onto a
 * CCRSubmission with the shared Jackson mapper. The overrides describe the request: getLink puts
 * the id into the submission detail link template, getURLParams adds the logged-in user's session
 * token, and getParams gives no body. load stores the id first, then asks the inherited
 * getResponse for the reply text.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.CCRSubmission;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public final class LoadCCRSubmissionDetailsService extends ConnectionService {

    /**
     * Set by load and read by getLink; while it is still null, String.replace in getLink throws a
     * NullPointerException.
     */
    private String submissionId;

    @Override
    protected String getLink() {
        String link = Constants.getInstance().LOAD_SUBMISSION_DETAIL_LINK;
        return link.replace(Constants.ID_PARAMETER_KEY, submissionId);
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
     * Returns the empty new CCRSubmission, never null, when the network is down, when the reply is
     * null or empty, or when Jackson cannot parse it.
     */
    public CCRSubmission load(String submissionId) {
        this.submissionId = submissionId;
        CCRSubmission submission = new CCRSubmission();
        if(ValvilorApplication.isNetworkAvailable()) {
            try {
                String result = getResponse();
                if (!TextUtils.isEmpty(result)) {
                    submission = Utils.MAPPER.readValue(result, new TypeReference<CCRSubmission>() {
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return submission;
    }

}
