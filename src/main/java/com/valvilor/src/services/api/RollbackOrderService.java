/*
 * Cancels an order reservation for an event by sending an authenticated DELETE request and mapping
 * the reply to an Order. load stores the event id in a field and only then calls the inherited
 * getResponse. getLink reads that field to fill the id placeholder of the reservation link, so the
 * id must be set first. The session token travels in the URL query string, because getParams
 * supplies no body.
 */
package com.valvilor.src.services.api;

import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Order;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class RollbackOrderService extends ConnectionService {

    private String eventId;

    @Override
    protected String getLink() {
        String link = Constants.getInstance().RESERVE_ORDER;
        return link.replace(Constants.ID_PARAMETER_KEY, eventId);
    }

    @Override
    protected String getMethod() {
        return "DELETE";
    }

    @Override
    protected String getURLParams() {
        ArrayList<NVP> paramsValues = new ArrayList<>();
        if (isAuthenticationRequired()) {
            paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper
                    .getLoggedUser().getSessionToken()));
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
     * Returns null when the network is unavailable, when getResponse yields null, or when reading
     * the reply into an Order throws an IOException. Otherwise it returns the parsed Order.
     */
    public Order load(String eventId) {
        this.eventId = eventId;

        Order order = null;
        if (ValvilorApplication.isNetworkAvailable()) {

            try {
                String result = getResponse();

                if (result != null) {
                    order = Utils.MAPPER.readValue(result, Order.class);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return order;
    }
}
