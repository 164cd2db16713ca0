/*
 * Builds the URL that starts Google's OAuth2 authorization-code flow for email, profile, Google+
 * login and Calendar access. getRequestAuthorizationCodeUrl gathers the query parameters,
 * including the client id from a string resource, and the static encodeParams turns them into a
 * URL-encoded query string appended to the authorization endpoint. It uses the out-of-band
 * redirect, under which Google shows the code on an approval page rather than redirecting to the
 * app.
 */
package com.valvilor.src.controllers;

import android.content.ContentValues;
import android.content.Context;

import com.valvilor.src.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class GoogleAPIOAuth2Controller {

    /**
     * Out-of-band redirect value; Google displays the authorization code to the user instead of
     * sending it to a callback address.
     */
    public static final String GOOGLE_API_REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";
    public static final String GOOGLE_API_APP_CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET";

    private static final String REQUEST_AUTHENTICATION_CODE_CLIENT_ID_KEY = "client_id";
    private static final String REQUEST_AUTHENTICATION_CODE_REDIRECT_URI_KEY = "redirect_uri";
    private static final String REQUEST_AUTHENTICATION_CODE_REDIRECT_URI_VALUE = GOOGLE_API_REDIRECT_URI;
    private static final String REQUEST_AUTHENTICATION_CODE_RESPONSE_TYPE_KEY = "response_type";
    private static final String REQUEST_AUTHENTICATION_CODE_RESPONSE_TYPE_VALUE = "code";
    private static final String REQUEST_AUTHENTICATION_CODE_SCOPE_KEY = "scope";
    private static final String REQUEST_AUTHENTICATION_CODE_SCOPE_VALUE = "email profile https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/calendar";

    private static final String REQUEST_AUTHENTICATION_CODE_URL = "https://accounts.google.com/o/oauth2/v2/auth?";
    /**
     * Prefix of the approval page that carries the code under the out-of-band flow.
     */
    public static final String RESPONSE_AUTHENTICATION_CODE_URL = "https://accounts.google.com/o/oauth2/approval?";

    private static final String GPLUS_SCOPE = "https://www.googleapis.com/auth/plus.login";
    private static final String CALENDAR_API_SCOPE = "https://www.googleapis.com/auth/calendar";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static GoogleAPIOAuth2Controller googleAPIOAuth2Controller = new GoogleAPIOAuth2Controller();

    private GoogleAPIOAuth2Controller() {
    }

    public static GoogleAPIOAuth2Controller getInstance() {
        return googleAPIOAuth2Controller;
    }

    /**
     * Requests response_type=code, so the result is an authorization code that still has to be
     * exchanged for tokens.
     */
    public String getRequestAuthorizationCodeUrl(Context contex){
        ContentValues params = new ContentValues();

        params.put(REQUEST_AUTHENTICATION_CODE_SCOPE_KEY, REQUEST_AUTHENTICATION_CODE_SCOPE_VALUE);
        params.put(REQUEST_AUTHENTICATION_CODE_REDIRECT_URI_KEY, REQUEST_AUTHENTICATION_CODE_REDIRECT_URI_VALUE);
        params.put(REQUEST_AUTHENTICATION_CODE_RESPONSE_TYPE_KEY, REQUEST_AUTHENTICATION_CODE_RESPONSE_TYPE_VALUE);
        params.put(REQUEST_AUTHENTICATION_CODE_CLIENT_ID_KEY, contex.getString(R.string.google_oauth2_client_id));

        return REQUEST_AUTHENTICATION_CODE_URL + encodeParams(params);
    }

    /**
     * Example: {scope="email profile"} gives "scope=email+profile", since URLEncoder writes spaces
     * as "+"; a null value gives "key=", and empty params give an empty string.
     */
    public static String encodeParams(ContentValues params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        // Keys come out in the key set's iteration order, not in the order they were put, so the
        // parameter order in the URL may vary.
        Set<String> parametersKeys = params.keySet();

        for (String parameterKey : parametersKeys) {
            // Puts "&" before every pair except the first, so there is no leading or trailing
            // separator.
            if (first)
                first = false;
            else
                result.append("&");

            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            try {
                result.append(URLEncoder.encode(parameterKey, "UTF-8"));
                result.append("=");
                String value = params.getAsString(parameterKey);
                if (value == null){
                    value = "";
                }
                result.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }
}
