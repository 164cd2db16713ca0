/*
 * Fetches one page of agenda events with an authenticated GET and maps the JSON reply into an
 * EventsScheme with the shared Jackson mapper. getEventsByPage stores the sync timestamp, page
 * size and page number in fields before calling getResponse, and getURLParams reads those fields
 * to build the query string, so that order is required. Each call returns a fresh EventsScheme,
 * which stays empty when the body is null or fails to map.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.models.core.EventsScheme;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public final class LoadAgendaEventsService extends ConnectionService {
	/**
	 * Page size that getEventsByPage always sets before a request.
	 */
	private static final int EVENTS_PER_PAGE = 100;
	
	private static final String LAST_SYNCED_AT_PARAMETER = "last_synced_at";
	private static final String PER_PAGE_PARAMETER = "per_page";
	private static final String PAGE_PARAMETER = "page";
	private static final String SHORT_VERSION = "short_version";
	
	private String lastSyncedAt;
	private int perPage;
	private int pageNumber;
	
	@Override
	protected String getLink() {
		return Constants.getInstance().LOAD_EVENTS_LINK;
	}
	
	@Override
	protected String getMethod() {
		return "GET";
	}
	
	@Override
	protected String getParams() {
		return null;
	}
	
	@Override
	protected String getURLParams() {
		ArrayList<NVP> paramsValues = new ArrayList<NVP>();
		// Example: lastSyncedAt null, perPage 100 and page 2 produce per_page=100, page=2, the
		// token and short_version=true, with no last_synced_at.
		if(!TextUtils.isEmpty(lastSyncedAt)){
			NVP lastSyncedParameter = new NVP(LAST_SYNCED_AT_PARAMETER, lastSyncedAt);
			paramsValues.add(lastSyncedParameter);
		}
		if(perPage > 0) {
			NVP perPageParameter = new NVP(PER_PAGE_PARAMETER, String.valueOf(perPage));
			paramsValues.add(perPageParameter);
		}
		paramsValues.add(new NVP(PAGE_PARAMETER, String.valueOf(pageNumber)));
		
		// Here the token is added without consulting isAuthenticationRequired.
		paramsValues.add(new NVP(
				Constants.SERVER_TOKEN,
				UserWrapper.getLoggedUser()
						.getSessionToken()));
		
		paramsValues.add(new NVP(
				SHORT_VERSION,
				"true"));
		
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
	
	public EventsScheme getEventsByPage(String lastSyncedAt,int page) {
		this.lastSyncedAt = lastSyncedAt;
		this.perPage = EVENTS_PER_PAGE;
		
		EventsScheme eventsScheme = new EventsScheme();
		try {
			pageNumber = page;
			String eventsResponse = getResponse();
			if (null != eventsResponse) {
				EventsScheme fetched = Utils.MAPPER
						.readValue(eventsResponse, EventsScheme.class);
				
				eventsScheme.addEventsScheme(fetched);
			}
		} catch (IOException e) {
			errorMessage = "Request failed: server error";
			e.printStackTrace();
		}

		return eventsScheme;
	}
	
}
