/*
 * Fetches the order for one event with an authenticated GET and maps the reply onto an Order with
 * the shared Jackson mapper. getLink fills the event id into the order link template, so load
 * stores the id before asking for the reply.
 */
package com.valvilor.src.services.api;

import com.valvilor.src.models.core.Order;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class LoadOrderService extends ConnectionService {

    private String eventId;

    @Override
    protected String getLink() {
        String link = Constants.getInstance().LOAD_EVENT_ORDER;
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
     * The result starts as null and stays null when the reply is null or fails to parse, so
     * callers must check for null. No network check is made before the request.
     */
    public Order load(String eventId) {
        this.eventId = eventId;
        Order order = null;
        try {
            String result = getResponse();
            if (result != null) {
                order = Utils.MAPPER.readValue(result, Order.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return order;
    }
}
