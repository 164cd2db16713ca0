/*
 * Fetches the email domains for one school with an authenticated GET and returns them as strings.
 * The school id fills the link template. The reply is parsed as a JSON object whose data object
 * carries a status and either a domains array or a reason, and a status other than success turns
 * the reason into the error message.
 */
package com.valvilor.src.services.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoadSchoolEmailDomainsService extends ConnectionService {

	private String schoolId;

	@Override
	protected String getLink() {
		String link = Constants.getInstance().LOAD_SCHOOL_EMAIL_DOMAINS_LINK
				.replace(Constants.ID_PARAMETER_KEY, schoolId);
		return link;
	}

	@Override
	protected String getMethod() {
		return "GET";
	}

	@Override
	protected String getURLParams() {
		ArrayList<NVP> paramsValues = new ArrayList<NVP>();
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
	 * getResponse is called with no network check; a null or unparsable reply returns the empty
	 * list and leaves errorMessage unchanged.
	 */
	public ArrayList<String> load(String schoolId) {
		this.schoolId = schoolId;
		ArrayList<String> domains = new ArrayList<>();
		JSONObject jsonObject = null;
		String result = getResponse();

		if(result != null){
			try {
				jsonObject = JSONObjectInstrumentation.init(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		if(jsonObject != null){

			JSONObject data = jsonObject.optJSONObject("data");
			// For a data object of {"status":"success","domains":["a.edu"]} this yields a one-item
			// list. With any other status the server's reason text, or an empty string if reason
			// is absent, becomes errorMessage; with no data object it is the empty string.
			if (data != null && data.optString("status")
					.equals("success")) {

				JSONArray jsonSchoolsArray = data.optJSONArray("domains");

				try {
					domains = Utils.MAPPER.readValue(jsonSchoolsArray.toString(),
							new TypeReference<ArrayList<String>>() {
							});

				} catch (IOException e) {
					errorMessage = "Request failed: server error";
					e.printStackTrace();
				}
			} else
				errorMessage = data != null ? data.optString("reason") : "";

			}
		}



		return domains;
	}
}
