/*
 * Stand-in for Intercom (io.intercom.android.sdk), which is not served here: keeps the app's
 * credentials, the registered user, its attributes and hash in memory; opens no connection and
 * no screen. Not the library's code.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

import java.util.LinkedHashMap;
import java.util.Map;

public class Intercom {

    private static final String TAG = "Intercom";
    private static Intercom client;

    private final Application application;
    private final String apiKey;
    private final String appId;

    private String userId;
    private boolean unidentified;
    private String userHash;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    private Intercom(Application application, String apiKey, String appId) {
        this.application = application;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (client != null) {
            Log.w(TAG, "Intercom is already initialized");
            return;
        }
        client = new Intercom(application, apiKey, appId);
    }

    public static synchronized Intercom client() {
        if (client == null) {
            Log.e(TAG, "Intercom.client() called before Intercom.initialize(); using an unconfigured client");
            client = new Intercom(null, null, null);
        }
        return client;
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        if (registration == null || registration.userId() == null || registration.userId().isEmpty()) {
            Log.e(TAG, "registerIdentifiedUser needs a registration with a user id");
            return;
        }
        if (!registration.userId().equals(userId)) {
            attributes.clear();
            userHash = null;
        }
        userId = registration.userId();
        unidentified = false;
        if (registration.userAttributes() != null) {
            attributes.putAll(registration.userAttributes().customAttributes());
        }
    }

    public synchronized void registerUnidentifiedUser() {
        userId = null;
        userHash = null;
        attributes.clear();
        unidentified = true;
    }

    /**
     * Attributes are merged only into the in-memory map; the Intercom SDK sends the update to its
     * servers.
     */
    public synchronized void updateUser(UserAttributes userAttributes) {
        if (userId == null && !unidentified) {
            Log.e(TAG, "updateUser called before a user was registered; ignored");
            return;
        }
        if (userAttributes != null) {
            attributes.putAll(userAttributes.customAttributes());
        }
    }

    public synchronized void setUserHash(String hash) {
        userHash = hash;
    }

    /**
     * Only writes a log line; the Intercom SDK opens the messenger's composer screen here.
     */
    public void displayMessageComposer() {
        Log.i(TAG, "displayMessageComposer: the messenger is not available here (user "
                + (userId != null ? userId : "unidentified") + ")");
    }
}
