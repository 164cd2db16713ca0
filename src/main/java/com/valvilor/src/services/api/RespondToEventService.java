/*
 * Posts a user's RSVP for an event. respond stores the event id and action; getParams maps the
 * action to a one-letter response_status value and adds the session token. Success is judged only
 * by the HTTP response code.
 */
package com.valvilor.src.services.api;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.asynctasks.RespondToEventAsyncTask;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public final class RespondToEventService extends ConnectionService {	
	private static final String EVENT_ACTION_PARAMETER_KEY = "response_status";
	
	private RespondToEventAsyncTask.EventActions eventAction;
	
	private String eventId;
	
	@Override
	protected String getLink() {
		String link = Constants.getInstance().RESPOND_TO_EVENT_LINK;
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
		
		String eventActionLabel = getEventActionLabel();
		
		paramsValues.add(new NVP(EVENT_ACTION_PARAMETER_KEY, eventActionLabel));

		if (this.isAuthenticationRequired()) {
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
	
	private String getEventActionLabel() {
		String label = "";
		// Switching on a null eventAction throws a NullPointerException. Any enum constant not
		// listed here sends an empty label.
		switch (eventAction) {
			case Going:
				label = "y";
				break;
				
			case Not_Going:
				label = "n";
				break;
				
			case May_Be:
				label = "m";
				break;
			case Archive:
				label = "x";
				break;
		}
		
		return label;
	}
	
	public Boolean respond(String eventId, RespondToEventAsyncTask.EventActions eventAction) {
		this.eventId = eventId;
		this.eventAction = eventAction;

		getResponse();
		
		// The response body is ignored. Only a 200 code counts as success, so other 2xx codes such
		// as 201 return false.
		return (getResponseCode() == HttpURLConnection.HTTP_OK);
	}
}
