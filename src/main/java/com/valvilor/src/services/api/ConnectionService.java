/*
 * Base class for synchronous HTTPS calls: a subclass supplies the link, method, body, query string
 * and content type through the abstract hooks, and getResponse opens the connection, sends the
 * body and sorts the status code. A success returns the body text. On an error, getResponse leaves
 * a user-facing message in errorMessage and a status in responseCode for the caller to read
 * through the getters. An expired-session error triggers one synchronous token renewal and a
 * single retry. The work runs on the calling thread, and each call overwrites the instance's
 * state.
 */
package com.valvilor.src.services.api;

import android.text.TextUtils;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.utils.ActivityRouter;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.NVP;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConnectionService {

    public static final String SUCCESS_MESSAGE = "OK";

    public static final String FAILURE_MESSAGE = "Request failed: server error";

    protected static final String SERVER_TOKEN = "involv_token";

    /**
     * Milliseconds, applied to both connect and read timeouts here and reused by
     * ConfirmBirthdayService.
     */
    public static final int HTTP_REQUEST_TIMEOUT = 60000;

    public static final String HTTP_POST_METHOD = "POST";

    public static final String HTTP_PUT_METHOD = "PUT";

    public static final String HTTP_DELETE_METHOD = "DELETE";

    public static final String HTTP_GET_METHOD = "GET";

    protected static final int NETWORK_ERROR = 0;

    protected static final int SERVER_ERROR = 1;

    /**
     * 10 KB is the read-chunk size used when the response length is unknown.
     */
    public static final int CHUNK_SIZE = 10240;

    /**
     * Too Many Requests; mapped to the server-limit message in getResponse.
     */
    public static final int HTTP_LIMIT_EXCEED_CODE = 429;

    /**
     * Holds the HTTP status of the last call, or a synthetic one: 408 after a socket timeout and
     * 502 after an unknown host.
     */
    private int responseCode;

    /**
     * An empty value means no error has been classified yet; getResponse clears it at the start of
     * every call.
     */
    protected String errorMessage = "";

    protected boolean isMultipart() {
        return false;
    }

    protected void setParams() {

    }

    protected abstract String getLink();

    protected abstract String getMethod();

    /**
     * The request body, written only for POST and PUT in the platform default charset;
     * encodeParams builds the form-encoded form.
     */
    protected abstract String getParams();

    /**
     * Subclasses read this hook when they build their parameters, for example to append the
     * session token.
     */
    protected abstract boolean isAuthenticationRequired();

    /**
     * When true, a JSON Content-type header is added; otherwise no Content-type is set here.
     */
    protected abstract boolean isJson();

    public String getResponse() {
        return getResponse(false);
    }

    /**
     * isRetry is true only on the call made after a token renewal, so an expired session triggers
     * at most one renewal per getResponse.
     */
    private String getResponse(boolean isRetry) {
        HttpsURLConnection conn = null;
        String resultString = null;
        boolean needToRenewToken = false;
        // Cleared so the handleConnectionError fallback below runs only when this attempt set no
        // message.
        errorMessage = "";

        try {

            URL url;
            String urlStringParams = getURLParams();

            // TextUtils.isEmpty treats null like an empty string, so overrides may return either
            // to mean no query string.
            if (!TextUtils.isEmpty(urlStringParams)) {
                url = new URL(getLink() + "?" + urlStringParams);
            } else {
                url = new URL(getLink());
            }
            Logger.d(ConnectionService.class.getName(), "URL: "
                    + url.toString());

            // getLink must give an https URL; any other connection type fails this cast, the
            // generic catch below takes it, and null is returned.
            conn = (HttpsURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
            conn.setReadTimeout(HTTP_REQUEST_TIMEOUT);
            conn.setRequestProperty("User-Agent", "android");
            conn.setRequestProperty("Accept", "application/json");

            // The analytics layer's default event properties travel as JSON in a request header on
            // every call.
            JSONObject defProperties = AnalyticsHelper.getInstance().getDefaultEventProperties();
            String eventProperties = !(defProperties instanceof JSONObject) ? defProperties.toString() : JSONObjectInstrumentation.toString(defProperties);
            conn.setRequestProperty("X-mixpanel-properties",
                    eventProperties);

            if (isJson()) {
                conn.setRequestProperty("Content-type", "application/json");
            }

            String method = getMethod();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            DataOutputStream dos = null;
            String params = getParams();
            // Only POST and PUT open an output stream; for other methods dos stays null.
            if (method.equals(HTTP_POST_METHOD) || method.equals(HTTP_PUT_METHOD)) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                dos = new DataOutputStream(os);
            }

            if (params != null) {
                byte[] array = params.getBytes();
                dos.write(array);
            }

            // The request is actually sent here, and this call blocks until the status line
            // arrives or the read timeout fires.
            this.responseCode = conn.getResponseCode();
            // Statuses 200, 201, 202, 205 and 207 are read as success; a missing input stream
            // leaves the result null with the message "Bad response".
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                case HttpURLConnection.HTTP_RESET:
                case 207: {
                    resultString = readResponse(conn, false);
                    if (resultString == null) {
                        errorMessage = "Bad response";
                    }
                    break;
                }
                // For these statuses the error body is read; a JSON "errors" value becomes the
                // message, otherwise 403 gets the forbidden text and all others get the generic
                // server error.
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_BAD_METHOD:
                case 422:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                case HttpURLConnection.HTTP_UNAVAILABLE: {
                    String error = readResponse(conn, true);

                    if (!TextUtils.isEmpty(error)) {
                        JSONObject json = null;
                        try {
                            json = JSONObjectInstrumentation.init(error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json != null && json.has("errors")) {
                            errorMessage = json.optString("errors");
                            // The renewal flag is set only on the first attempt, so a retry that
                            // also expires keeps the message and returns null.
                            if ("Session was expired".equals(errorMessage) && !isRetry) {
                                needToRenewToken = true;
                            }
                        } else if (HttpsURLConnection.HTTP_FORBIDDEN == responseCode) {
                            errorMessage = ValvilorApplication.loadString(R.string.http_forbidden_msg);
                        } else {
                            errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
                        }
                    } else if (HttpsURLConnection.HTTP_FORBIDDEN == responseCode) {
                        errorMessage = ValvilorApplication.loadString(R.string.http_forbidden_msg);
                    } else {
                        errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
                    }
                    // A 401 with a logged-in user logs out, unless a token renewal is already
                    // pending for this call.
                    if (!needToRenewToken && HttpURLConnection.HTTP_UNAUTHORIZED == responseCode && ValvilorApplication.isLoggedIn()) {
                        ActivityRouter.logout(null);
                    }
                    break;
                }

                // 406 is shown with the unauthorized message.
                case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                    errorMessage = ValvilorApplication.loadString(R.string.http_unauthorized_msg);
                    break;

                case HTTP_LIMIT_EXCEED_CODE:
                    errorMessage = ValvilorApplication.getInstance().getString(R.string.server_limit_error);
                    break;
            }
        } catch (SocketTimeoutException e) {
            // Only the code is set here; the timeout text comes from handleConnectionError below.
            this.responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
        } catch (IOException e) {
            // An IOException with this exact message is shown as an authorization failure rather
            // than a connectivity one.
            if (e.getMessage() != null && e.getMessage().equals("Received authentication challenge is null")) {
                errorMessage = ValvilorApplication.loadString(R.string.http_unauthorized_msg);
            } else if (e instanceof UnknownHostException) {
                // 502 lets getResponseCode report a connection problem even though no status was
                // received.
                this.responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                errorMessage = ValvilorApplication.loadString(R.string.no_internet_connection);
            } else {
                errorMessage = ValvilorApplication.loadString(R.string.network_limited_connectivity_error);
            }
        } catch (Exception e) {
            // Other exceptions are only printed; errorMessage stays empty, so the fallback below
            // picks a message from responseCode.
            e.printStackTrace();
        }
        // For example, a timeout leaves responseCode 408 and no message, and this picks the
        // timeout text.
        if (TextUtils.isEmpty(errorMessage)) {
            handleConnectionError();
        }
        // The connection is released before any retry, so the retry opens a new one.
        if (conn != null) {
            conn.disconnect();
        }
        // If renewal fails, this returns the first attempt's result, which is null on this path,
        // and keeps the expired-session message.
        if (needToRenewToken && RenewTokenHelper.renewSubscriptionSynchronously()) {
            return getResponse(true);
        }
        return resultString;
    }

    /**
     * Returns an encoded query without the leading "?", which getResponse adds.
     */
    protected String getURLParams() {
        return "";
    }

    /**
     * Maps a status code to a message when getResponse set none; codes not listed here leave
     * errorMessage empty. Subclasses may override it to add codes.
     */
    protected void handleConnectionError() {
        switch (responseCode) {
            case HttpsURLConnection.HTTP_BAD_REQUEST: {
                errorMessage = ValvilorApplication.loadString(R.string.http_bad_request_msg);
                break;
            }
            case HttpsURLConnection.HTTP_UNAUTHORIZED: {
                errorMessage = ValvilorApplication.loadString(R.string.http_unauthorized_msg);
                break;
            }
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT: {
                errorMessage = ValvilorApplication.loadString(R.string.http_timeout_msg);
                break;
            }
            case HttpsURLConnection.HTTP_BAD_METHOD: {
                errorMessage = ValvilorApplication.loadString(R.string.http_bad_method_msg);
                break;
            }
            case HttpsURLConnection.HTTP_CONFLICT: {
                errorMessage = ValvilorApplication.loadString(R.string.http_conflict_msg);
                break;
            }
            case HttpURLConnection.HTTP_ENTITY_TOO_LARGE: {
                errorMessage = ValvilorApplication.loadString(R.string.http_entity_too_large_msg);
                break;
            }
            case 422: {
                errorMessage = ValvilorApplication.loadString(R.string.server_error_msg);
                break;
            }
            case HttpURLConnection.HTTP_BAD_GATEWAY: {
                errorMessage = ValvilorApplication.loadString(R.string.cannot_open_connection_msg);
                break;
            }
            case HttpURLConnection.HTTP_MOVED_TEMP: {
                errorMessage = ValvilorApplication.loadString(R.string.http_forward_msg);
                break;
            }
        }
    }

    /**
     * Returns null when the chosen stream is null, otherwise the whole body read until end of
     * stream.
     */
    private String readResponse(HttpsURLConnection conn, boolean isError) throws IOException {
        InputStream input;
        int BUFFER_SIZE = CHUNK_SIZE;
        String responseString = "";
        if (isError) {
            input = conn.getErrorStream();
        } else {
            input = conn.getInputStream();
        }
        if (input != null) {
            // The chunk size is the response's Content-Length when positive, otherwise 10240; for
            // example, a declared length of 500 reads in 500-byte chunks.
            int contentLength = conn.getContentLength();
            if (contentLength <= 0) {
                contentLength = BUFFER_SIZE;
                try {
                    String contentLengthString = conn.getRequestProperty("Content-Length");
                    contentLength = Integer.parseInt(contentLengthString);
                    if (contentLength <= 0) {
                        contentLength = BUFFER_SIZE;
                    }
                } catch (Exception e) {
                }
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            while (true) {
                // read may fill only part of the array, so only the first res bytes are copied;
                // contentLength is always positive here, so res is never 0.
                byte[] bytes = new byte[contentLength];
                int res = input.read(bytes);
                if (res < 0) {
                    break;
                }
                // The chunks are collected and decoded once in the platform default charset.
                buffer.write(bytes, 0, res);
            }
            responseString = new String(buffer.toByteArray());
        } else {
            return null;
        }

        return responseString;

    }

    /**
     * Meaningful only after getResponse; it holds the last status or synthetic code.
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Empty after a clean success; otherwise a localized text for the failure.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Builds a form-encoded string: each name and value is URL-encoded as UTF-8, pairs are joined
     * with "&", a null value becomes empty, and repeated names stay in order. For example, ("a
     * b","x") and ("c",null) give "a+b=x&c="; an empty list gives "".
     */
    public String encodeParams(List<NVP> paramsList) {
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        for (NVP kvPair : paramsList) {
            if (i++ > 0) {
                buffer.append("&");
            }
            try {
                buffer.append(URLEncoder.encode(kvPair.getName(), "UTF-8")).append("=");
                String value = kvPair.getValue();
                if (value == null) {
                    value = "";
                }
                buffer.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String result = buffer.toString();
        Logger.d(ConnectionService.class.getName(), "PARAMS: "
                + result);
        return result;
    }

}
