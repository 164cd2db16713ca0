/*
 * Sends a text feedback message and the app version for one event as a POST form. post stores its
 * arguments in the fields that getLink and getParams read, triggers the inherited request, ignores
 * the body and returns the response code.
 */
package com.valvilor.src.services.api;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;

import java.util.ArrayList;

public class PostEventFeedbackService extends ConnectionService {
  private String eventId;
  private String message;
  private String version;

  @Override
  protected String getLink() {
    String link = Constants.getInstance().POST_EVENT_FEEDBACK;
    return link.replace(Constants.ID_PARAMETER_KEY, eventId);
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
    // Content and version are added first, and the session token is appended after them, in the
    // body rather than the query string.
    paramsValues.add(new NVP("feedback[content]", message));
    paramsValues.add(new NVP("feedback[app_version]", version));

    if (isAuthenticationRequired()) {
      paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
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

  public int post(String eventId, String message, String version) {
    this.eventId = eventId;
    this.message = message;
    this.version = version;
    // The response body is discarded; callers judge the outcome only by the value getResponseCode
    // returns.
    getResponse();
    return getResponseCode();
  }
}
