/*
 * Loads one Event by id. When the network is available it sends an authenticated GET and maps the
 * reply with Jackson; otherwise it asks an EventsController, built on the Context given to the
 * constructor, for the event. getLink fills the id into the event link template, so load sets
 * eventId before getResponse runs.
 */
package com.valvilor.src.services.api;

import android.content.Context;

import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public final class LoadEventDetailsService extends ConnectionService {
    private String eventId;
    /**
     * Used only on the offline path, to build the EventsController.
     */
    private Context context;

    public LoadEventDetailsService(Context context) {
        this.context = context;
    }

    @Override
    protected String getLink() {
        String link = Constants.getInstance().LOAD_EVENT_LINK;
        return link.replace(Constants.ID_PARAMETER_KEY, eventId);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getURLParams() {
        ArrayList<NVP> paramsValues = new ArrayList<NVP>();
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

    /**
     * A null reply returns the empty new Event at once, and a parse failure also leaves that empty
     * Event. Offline, the result is whatever getEventById returns, and the controller is closed
     * right after that single lookup.
     */
    public Event load(String eventId) {
        this.eventId = eventId;
        Event event = new Event();
        if (ValvilorApplication.isNetworkAvailable()) {
            try {
                String result = getResponse();
                if (result == null) {
                    return event;
                }
                event = Utils.MAPPER.readValue(result, Event.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            EventsController eventsController = new EventsController(context);
            event = eventsController.getEventById(eventId);
            eventsController.close();
        }
        return event;
    }

}
