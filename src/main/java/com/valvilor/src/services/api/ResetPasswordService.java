/*
 * Posts an email address to the forgot-password link without a session token. resetPassword
 * returns true for any non-null response. On failure it tries to replace the inherited
 * errorMessage with the server's "errors" text.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.NVP;
import com.valvilor.src.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResetPasswordService extends ConnectionService {
	
	private String email;
	
	@Override
	protected String getLink() {
		return Constants.getInstance().FORGOT_PASSWORD_LINK;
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
		paramsValues.add(new NVP(EMAIL_PARAMETER, email));
		return encodeParams(paramsValues);
	}
	
	@Override
	protected boolean isAuthenticationRequired() {
		return false;
	}

	@Override
	protected boolean isJson() {
		return false;
	}	
	
	public boolean resetPassword(String email) {
		
		this.email = email;
		
		String result = getResponse();
		
		if (result != null) {
			return true;
		} else {
			extractErrorMessage();
		}
		
		return false;
	}

	/**
	 * Static final fields are initialized at class load, so declaring this after getParams does
	 * not affect its use there.
	 */
	private static final String EMAIL_PARAMETER = "email";
	
	/**
	 * This expects errorMessage to be a JSON object with string values. If parsing fails, the raw
	 * text stays in errorMessage; if there is no "errors" entry, map.get returns null and
	 * errorMessage becomes null.
	 */
	private void extractErrorMessage() {		
		if(!TextUtils.isEmpty(errorMessage)) {
			try {
				JSONObject jb = new JSONObject(errorMessage);
				HashMap<String, String> map = Utils.MAPPER.readValue(jb.toString(), new TypeReference<HashMap<String,String>>(){});
				
				this.errorMessage = map.get("errors");
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
