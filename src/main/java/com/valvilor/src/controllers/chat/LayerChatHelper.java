/*
 * Holds the process-wide Layer client and its AuthenticationProvider in static fields and creates
 * both lazily. init must run first, because every later call reads the Application stored there
 * for context and resources. getLayerClient builds the client with sync and download options and
 * registers the provider. authenticate starts the challenge flow, and a successful deauthenticate
 * drops the client so the next getLayerClient builds a new one.
 */
package com.valvilor.src.controllers.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.valvilor.src.R;
import com.calroto.atlas.util.Util;
import com.calroto.sdk.LayerClient;

import java.util.Arrays;

public class LayerChatHelper {

    private static LayerClient sLayerClient;
    private static AuthenticationProvider sAuthProvider;
    private static Application application;

    public LayerChatHelper() {

    }

    public static void init(final Application application) {
        LayerClient.applicationCreated(application);
        LayerChatHelper.application = application;

        // If a client can be obtained and is already authenticated at startup, authentication is
        // started again and any error is shown as a toast.
        if (getLayerClient() != null &&
                getLayerClient().isAuthenticated()) {

            authenticate(new AuthenticationProvider.Callback() {
                @Override
                public void onSuccess(AuthenticationProvider provider, String userId) {

                }

                @Override
                public void onError(AuthenticationProvider provider, String error) {
                    Toast.makeText(application, error, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


    public static boolean routeLogin(Activity from) {
        return getAuthenticationProvider().routeLogin(getLayerClient(), getLayerAppId(), from);
    }

    public static void authenticate(AuthenticationProvider.Callback callback) {
        LayerClient client = getLayerClient();
        // Without a client or an app id this returns silently, and the callback is neither stored
        // nor called.
        if (client == null) return;
        String layerAppId = getLayerAppId();
        if (layerAppId == null) return;
        // Replaces any earlier callback, since the provider holds just one.
        getAuthenticationProvider().setCallback(callback);
        client.authenticate();
    }

    public static void deauthenticate(final Util.DeauthenticationCallback callback) {
        Util.deauthenticate(getLayerClient(), new Util.DeauthenticationCallback() {
            @Override
            public void onDeauthenticationSuccess(LayerClient client) {
                callback.onDeauthenticationSuccess(client);
                // The static client is cleared only on success, after the caller's callback has
                // run; on failure the old client stays in place.
                sLayerClient = null;
            }

            @Override
            public void onDeauthenticationFailed(LayerClient client, String reason) {
                callback.onDeauthenticationFailed(client, reason);
            }
        });
    }



    public static LayerClient getLayerClient() {
        if (sLayerClient == null) {

            LayerClient.Options options = new LayerClient.Options()
                    .historicSyncPolicy(LayerClient.Options.HistoricSyncPolicy.FROM_EARLIEST_UNREAD_MESSAGE)
                    .autoDownloadMimeTypes(Arrays.asList(
                            "text/plain",
                            "application/json+imageSize",
                            "image/jpeg+preview"));


            sLayerClient = generateLayerClient(application, options);
            // A null from newInstance leaves the field null, so the next call tries to build the
            // client again.
            if (sLayerClient == null)
                return null;

            sLayerClient.registerAuthenticationListener(getAuthenticationProvider());
        }

        return sLayerClient;
    }


    public static String getLayerAppId() {
        return application.getString(R.string.layer_app_id);
    }


    /**
     * Sets the alternate FCM sender id from resources and turns on Firebase Cloud Messaging before
     * the client is created with the app id.
     */
    private static LayerClient generateLayerClient(final Context context,
                                                   LayerClient.Options options) {
        // If required, configure the LayerClient
        options.alternateFcmSenderId(context.getString(R.string.alternate_fcm_sender_id));
        options.useFirebaseCloudMessaging(true);
        return LayerClient.newInstance(context, getLayerAppId(), options);
    }

    public static AuthenticationProvider getAuthenticationProvider() {
        // sAuthProvider is assigned before getLayerClient runs, so when getLayerClient in turn
        // asks for the provider it gets this instance instead of recursing. On the very first
        // getLayerClient call the order is: client built and stored, provider created,
        // authenticate called, and then the provider registered as listener.
        if (sAuthProvider == null) {
            sAuthProvider = new AuthenticationProvider(application);
            LayerClient layerClient = getLayerClient();
            if (layerClient != null) layerClient.authenticate();
        }
        return sAuthProvider;
    }
}
