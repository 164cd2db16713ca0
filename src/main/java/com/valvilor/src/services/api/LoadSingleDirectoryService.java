/*
 * Loads one directory by id and maps it to a Directory model. load stores the id in a field that
 * getLink substitutes into the configured directory link, so the id must be set before the
 * inherited getResponse runs. The GET request carries the session token as its only query
 * parameter. The body is read as a JSON object, and its "directory" member is turned back into
 * text and handed to the shared Jackson mapper. Each failure path shown returns a new, empty
 * Directory rather than null.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.models.core.Directory;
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

public class LoadSingleDirectoryService extends ConnectionService {
  private String directoryId;

  @Override
  protected String getLink() {
    String link = Constants.getInstance().LOAD_DIRECTORY_LINK;
    // A null directoryId makes String.replace throw NullPointerException, so getLink only works
    // after load has set the id.
    link = link.replace(Constants.ID_PARAMETER_KEY, directoryId);

    Logger.d(LoadSingleDirectoryService.class.getName(), "LINK: " + link);
    return link;
  }

  @Override
  protected String getMethod() {
    return "GET";
  }

  @Override
  protected String getURLParams() {
    ArrayList<NVP> paramsValues = new ArrayList<>();

    if (isAuthenticationRequired()) {
      paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
    }

    String params = encodeParams(paramsValues);

    Logger.d(LoadSingleDirectoryService.class.getName(), "PARAMS: " + params);
    return params;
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

  public Directory load(String directoryId) {
    this.directoryId = directoryId;
    Directory cat = new Directory();

    try {
      String result = getResponse();
      // An empty or null body returns the blank Directory before any JSON parsing.
      if (TextUtils.isEmpty(result)) {
        return cat;
      }
      Logger.d(LoadSingleDirectoryService.class.getName(), result);

      if (!TextUtils.isEmpty(result)) {
        JSONObject json = JSONObjectInstrumentation.init(result);
        // optJSONObject yields null when the key is absent or is not an object, for example
        // {"directory": []}, and that case also returns the blank Directory.
        JSONObject jobj = json.optJSONObject("directory");
        if (jobj == null) {
          return cat;
        }
        cat = Utils.MAPPER.readValue(((jobj instanceof JSONObject) ? JSONObjectInstrumentation.toString(jobj) : jobj.toString()), Directory.class);

      }
    } catch (IOException e) {
      // Malformed JSON and mapping errors are only printed; cat still holds the blank Directory
      // created above, because the assignment never completed.
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return cat;
  }
}
