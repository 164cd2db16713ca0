/*
 * Deletes an announcement by POSTing a form body to the announcement's link, with the id
 * substituted into the link template; the body carries a "_method=delete" field and the session
 * token. delete stores the id before calling getResponse, because getLink reads that field when
 * building the URL. Success needs both a non-empty body and HTTP 200; any other non-empty body is
 * parsed for a data.reason message.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteAnnouncementService extends ConnectionService {
	/**
	 * Method-override field sent in the form body alongside the token.
	 */
	private static final String METHOD_PARAMETER_KEY = "_method";
	private static final String METHOD_PARAMETER_VALUE = "delete";
	
	private String id;
	
	@Override
	protected String getLink() {
		return Constants.getInstance().ARCHIVE_ANNOUNCEMENTS_LINK.replace(
				Constants.ID_PARAMETER_KEY, id);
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
		paramsValues.add(new NVP(
				METHOD_PARAMETER_KEY, METHOD_PARAMETER_VALUE));

		if (isAuthenticationRequired()) {
			paramsValues.add(new NVP(
					Constants.SERVER_TOKEN,
					UserWrapper.getLoggedUser()
							.getSessionToken()));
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
	
	public Boolean delete(String id) {
		this.id = id;
		
		JSONObject jObject = null;
		boolean result = false;
		String response = getResponse();
		int code = getResponseCode();
		
		// Example: HTTP 200 with body "{}" gives true. A 404 with a JSON body leaves result false
		// and copies data.reason into errorMessage. An empty body returns false with no message.
		if (!TextUtils.isEmpty(response) && code == HttpURLConnection.HTTP_OK) result = true;
		else if (!TextUtils.isEmpty(response)) {
			try {
				jObject = JSONObjectInstrumentation.init(response);
				JSONObject data = jObject.optJSONObject("data");
				if (data != null) {
					errorMessage = data.optString("reason");
				}
			} catch (JSONException e) {
				// A body that isn't valid JSON is only logged, and the method still returns false.
				e.printStackTrace();
			}
		}
		return result;
	}

}
