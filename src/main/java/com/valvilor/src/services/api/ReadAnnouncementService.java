/*
 * Fetches one announcement by id with a GET and maps the JSON reply to an Announcement. read
 * stores the id, which getLink substitutes into the URL. getURLParams then adds short_version=true
 * and the session token as query parameters.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Announcement;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReadAnnouncementService extends ConnectionService {
	private static final String PARAM_SHORT_VERSION = "short_version";
	
	private String id;
	
	@Override
	protected String getLink() {
		String link = Constants.getInstance().READ_ANNOUNCEMENTS_LINK;
		return link.replace(Constants.ID_PARAMETER_KEY, id);
	}
	
	@Override
	protected String getMethod() {
		return "GET";
	}
	
	@Override
	protected String getURLParams() {
		ArrayList<NVP> paramsValues = new ArrayList<NVP>();
		
		paramsValues.add(new NVP(PARAM_SHORT_VERSION, "true"));
		
		if (this.isAuthenticationRequired()) {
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
	
	public Announcement read(String id) {
		this.id = id;
		Announcement announcement = null;
		
		String result = getResponse();
		// The result is null when the network is reported unavailable, when the response is null,
		// or when parsing fails; parse errors are only printed.
		if (ValvilorApplication.isNetworkAvailable() && result != null) {
			try {
				// The text is parsed into a JSONObject and serialized again before Jackson maps
				// it, so malformed JSON fails here with a JSONException.
				JSONObject jb = new JSONObject(result);
				announcement = Utils.MAPPER.readValue(jb.toString(), Announcement.class);
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return announcement;
	}
}
