/*
 * Fetches the logged-in user's email accounts. The GET request needs no path id, and its only
 * query parameter is the session token. When the network is available, load reads the inherited
 * response, parses it as a JSON object and maps its "accounts" array to Email objects with the
 * shared Jackson mapper.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Email;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadUserEmailsService extends ConnectionService {
  @Override
  protected String getLink() {
    return Constants.getInstance().LOAD_USER_EMAILS;
  }

  @Override
  protected String getParams() {
    return null;
  }

  @Override
  protected String getURLParams() {
    ArrayList<NVP> paramsValues = new ArrayList<>();
    if (isAuthenticationRequired()) {
      paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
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

  public List<Email> load() {
    // Empty by default, and returned unchanged when offline, when the body is null or not a JSON
    // object, when "accounts" is absent or not an array, or when mapping throws.
    List<Email> emails = new ArrayList<>();
    if (ValvilorApplication.isNetworkAvailable()) {
      String result = getResponse();

      JSONObject json = null;
      if (result != null) {
        Logger.d(LoadUserEmailsService.class.getName(), result);
        try {
          json = JSONObjectInstrumentation.init(result);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        if (json != null) {
          // The list must sit under the "accounts" key, as in {"accounts": [ ... ]}; a top-level
          // array fails at init, which expects an object, and leaves json null.
          JSONArray array = json.optJSONArray("accounts");
          if (array != null) {
            try {
              // readValue assigns only on success, so a mapping error keeps the empty list rather
              // than a partial one.
              emails = Utils.MAPPER.readValue((array instanceof JSONArray ? JSONArrayInstrumentation.toString(array) : array.toString()),
                  new TypeReference<List<Email>>() {
                  });
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }

    return emails;
  }
}
