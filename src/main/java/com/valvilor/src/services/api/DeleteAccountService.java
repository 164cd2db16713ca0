/*
 * Sends an authenticated DELETE request for the logged-in user's account, with the session token
 * in the query string, and reports success as true whenever the server returns a non-empty body.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;

import java.util.ArrayList;

import org.json.JSONObject;

public final class DeleteAccountService extends ConnectionService {
	
	@Override
	protected String getLink() {
		return Constants.getInstance().DELETE_ACCOUNT_LINK;
	}

	@Override
	protected String getMethod() {
		return "DELETE";
	}

	@Override
	protected String getParams() {
		return null;
	}

	/**
	 * The session token travels as a URL parameter because getParams supplies no body for this
	 * DELETE; isAuthenticationRequired always returns true, so a logged-in user must be set before
	 * the request is built.
	 */
	@Override
	protected String getURLParams() {
		ArrayList<NVP> paramsValues = new ArrayList<NVP>();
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
	
	public Boolean delete() {
		JSONObject jObject = null;
		String response = getResponse();
		int code = 0;

		// Success is judged only by a non-empty response body, not by the HTTP status; a null or
		// empty body returns false.
		if (!TextUtils.isEmpty(response)) {
			return true;
		} else {
			if (code != 0) {
				JSONObject object = jObject.optJSONObject("data");
				if (object != null) {
					errorMessage = object.optString("reason");
				}
			}
		}
		return false;
	}

}
