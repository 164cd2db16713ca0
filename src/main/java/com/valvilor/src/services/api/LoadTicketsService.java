/*
 * Fetches the tickets of one event as a list. load records the event id, which getLink substitutes
 * into the configured tickets link, and then reads the inherited response only when the network is
 * available. The body must be a JSON object whose "tickets" array is turned back into text and
 * mapped into Ticket objects by the shared Jackson mapper. The query string holds only the session
 * token.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Ticket;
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

public class LoadTicketsService extends ConnectionService {
  private String eventId;

  @Override
  protected String getLink() {
    String link = Constants.getInstance().LOAD_TICKETS_LINK;
    // eventId is read here, so load must set it first; a null id makes replace throw
    // NullPointerException.
    return link.replace(Constants.ID_PARAMETER_KEY, eventId);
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

  public List<Ticket> load(String eventId) {
    this.eventId = eventId;
    // Starts as an empty list, which is what the caller gets when offline, on a null body, on
    // malformed JSON, when "tickets" is missing or not an array, or when mapping fails.
    List<Ticket> tickets = new ArrayList<>();
    if (ValvilorApplication.isNetworkAvailable()) {
      String result = getResponse();

      JSONObject json = null;
      if (result != null) {
        Logger.d(LoadTicketsService.class.getName(), result);
        try {
          // A parse failure leaves json null, and the null check below then skips the rest instead
          // of throwing.
          json = JSONObjectInstrumentation.init(result);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        if (json != null) {
          JSONArray array = json.optJSONArray("tickets");
          if (array != null) {
            try {
              // The array is serialised again so Jackson can bind it to the generic List<Ticket>
              // held by the TypeReference; tickets is replaced only if readValue succeeds.
              tickets = Utils.MAPPER.readValue((array instanceof JSONArray ? JSONArrayInstrumentation.toString(array) : array.toString()),
                  new TypeReference<List<Ticket>>() {
                  });
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }

    return tickets;
  }
}
