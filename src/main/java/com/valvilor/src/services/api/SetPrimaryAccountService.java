/*
 * Marks one of the user's accounts as primary with an authenticated POST that carries the account
 * id and session token in the form body. execute sets the account id field, which getParams reads,
 * then calls getResponse and returns the HTTP status code. When the status is not 200, it also
 * fills the inherited errorMessage from the reply so the caller can show it.
 */
package com.valvilor.src.services.api;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPrimaryAccountService extends ConnectionService {

    private static final String ACCOUNT_ID_PARAMETER_KEY = "account_id";
    private String accountId;

    @Override
    protected String getLink() {
        return Constants.getInstance().SET_ACCOUNT_AS_PRIMARY;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getURLParams() {
        return null;
    }

    @Override
    protected String getParams() {
        ArrayList<NVP> paramsValues = new ArrayList<>();

        paramsValues.add(new NVP(ACCOUNT_ID_PARAMETER_KEY, accountId));

        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper
                    .getLoggedUser().getSessionToken()));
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

    public int execute(String accountId) {
        this.accountId = accountId;

        String response = getResponse();

        // Only a non-200 reply that has a body is parsed. optString stores an empty string when
        // the errors key is absent. A body that is not valid JSON is only logged and leaves
        // errorMessage unchanged.
        if (getResponseCode() != HttpURLConnection.HTTP_OK && response != null) {
            try {
                JSONObject json = JSONObjectInstrumentation.init(response);
                errorMessage = json.optString("errors");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return getResponseCode();
    }
}
