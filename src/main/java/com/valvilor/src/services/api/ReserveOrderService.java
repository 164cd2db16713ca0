/*
 * Reserves tickets for an event with a form-encoded POST. load stores the event id, an optional
 * coupon and a map from ticket type id to quantity, calls getResponse, and maps the reply to an
 * Order with Jackson. getLink and getParams read those fields, so they must be set before
 * getResponse runs.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.models.core.Order;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ReserveOrderService extends ConnectionService {

	private static final String PARAM_ORDER_TICKET_TYPE_QTY = "order[ticket_types][][quantity]";
	/**
	 * Both keys end in [] and are repeated once per ticket type, as an id pair followed by its
	 * quantity pair.
	 */
	private static final String PARAM_ORDER_TICKET_TYPE_ID = "order[ticket_types][][id]";

	private static final String PARAM_ORDER_COUPON = "order[coupon_code]";

	private String eventId;
	private String couponCode;
	private HashMap<String, Integer> tickets;
	
	@Override
	protected String getLink() {
		String link = Constants.getInstance().RESERVE_ORDER;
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
		ArrayList<NVP> paramsValues = new ArrayList<NVP>();
		if (this.isAuthenticationRequired()) {
			paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper.getLoggedUser().getSessionToken()));
		}
		
		// A null or empty coupon code leaves the coupon key out entirely.
		if(!TextUtils.isEmpty(couponCode))
			paramsValues.add(new NVP(PARAM_ORDER_COUPON, couponCode));
		
		// Each map entry adds its id and then its quantity, so every quantity directly follows its
		// id. For example, {"A":2} gives order[ticket_types][][id]=A and then
		// order[ticket_types][][quantity]=2. HashMap iteration order is unspecified, so the order
		// of ticket types can differ between calls.
		for(String key : tickets.keySet()){
			paramsValues.add(new NVP(PARAM_ORDER_TICKET_TYPE_ID, key));
			paramsValues.add(new NVP(PARAM_ORDER_TICKET_TYPE_QTY, String.valueOf(tickets.get(key))));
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
	
	public Order load(String eventId, String couponCode, HashMap<String, Integer> tickets) {
		this.eventId = eventId;
		this.couponCode = couponCode;
		this.tickets = tickets;
		Order order = null;

		try {
			String result = getResponse();
			// The result is null when the response is null or Jackson cannot map it to an Order.
			if (result != null) {
				order = Utils.MAPPER.readValue(result, Order.class);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return order;
	}

}
