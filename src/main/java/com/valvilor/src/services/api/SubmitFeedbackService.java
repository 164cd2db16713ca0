/*
 * Sends user feedback to the server as a POST form body. Alongside the user's text, the body
 * carries the OS version, the OS type, the device model and the app version. submit stores the
 * text and version in fields that getParams reads, calls getResponse, and turns a 200 status into
 * the string success. The session token is always added to the body, even though
 * isAuthenticationRequired returns false.
 */
package com.valvilor.src.services.api;

import android.os.Build;

import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.Constants;
import com.valvilor.src.utils.Logger;
import com.valvilor.src.utils.NVP;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public final class SubmitFeedbackService extends ConnectionService {

    private static final String CONTENT_PARAMETER = "feedback[content]";
    private static final String OS_VERSION_PARAMETER = "feedback[os_version]";
    private static final String OS_TYPE_PARAMETER = "feedback[os_type]";
    private static final String DEVICE_TYPE_PARAMETER = "feedback[device_type]";
    private static final String APP_VERSION_PARAMETER = "feedback[app_version]";
    private String content;
    private String versionName;

    @Override
    protected String getLink() {
        return Constants.getInstance().SEND_FEEDBACK_LINK;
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
        ArrayList<NVP> paramsValues = new ArrayList<>();
        paramsValues.add(new NVP(CONTENT_PARAMETER, content));
        // The OS version is read from the os.version system property, not from Build.VERSION.
        paramsValues.add(new NVP(OS_VERSION_PARAMETER, System.getProperty("os.version")));
        paramsValues.add(new NVP(OS_TYPE_PARAMETER, "Android"));
        paramsValues.add(new NVP(DEVICE_TYPE_PARAMETER, Build.MODEL));
        paramsValues.add(new NVP(APP_VERSION_PARAMETER, versionName));
        Logger.d("token", "....." + " " + content + " " + System.getProperty("os.version") + " " + Build.MODEL + " " + versionName);
        paramsValues.add(new NVP(Constants.SERVER_TOKEN, UserWrapper
                .getLoggedUser().getSessionToken()));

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

    /**
     * Returns the literal success for status 200. For any other status it returns whatever
     * getResponse gave, so a caller detects success only by comparing with that literal.
     */
    public String submit(String content, String version) {
        this.content = content;
        versionName = version;

        String response = getResponse();

        if (getResponseCode() == HttpURLConnection.HTTP_OK) {
            response = "success";
        }

        return response;
    }
}
