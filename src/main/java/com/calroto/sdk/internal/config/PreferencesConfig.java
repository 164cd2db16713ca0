package com.calroto.sdk.internal.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.calroto.sdk.internal.TlsSettings;
import com.calroto.transport.config.ClientConfig;
import com.calroto.transport.config.ConfigProvider;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Retrieve the Transport's SDK configuration from remote or local sources, storing it locally in shared preferences
 */
public class PreferencesConfig extends ConfigProvider {
    private final Context context;
    private final ClientConfig defaultConfig;
    /**
     * Recorded so that fetchRemote returns null without a network request when no URL was given.
     */
    private final boolean hasUrl;

    public PreferencesConfig(Context context, ClientConfig defaultConfig, TlsSettings tls, URL configUrl) {
        super(tls, configUrl);
        this.context = context;
        this.defaultConfig = defaultConfig;
        hasUrl = (configUrl != null);
    }

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
    }

    /**
     * Pulls the transport configuration from its preferences file, returning the default client configuration if no such record exists
     *
     * @return The requested {@link ClientConfig}
     */
    @Override
    public ClientConfig loadLocal() {
        // pull from preferences if present and return it
        SharedPreferences preferences = getPreferences();

        // An empty file means nothing was persisted yet. The default is returned as is, and
        // nothing is written.
        if (preferences == null || preferences.getAll().isEmpty()) {
            return defaultConfig;
        }

        // A stored config without the required key gets the default's value written first. commit
        // is synchronous, so the getAll below already includes it.
        if (!preferences.contains(ConfigProvider.REQUIRED_KEY)) {
            preferences.edit().putString(ConfigProvider.REQUIRED_KEY, defaultConfig.getRequiredValue().toString()).commit();
        }

        return fromMap(preferences.getAll());
    }

    /**
     * Gets a configuration over the network, or null if no configuration URL was given
     *
     * @return the fetched {@link ClientConfig}, or null if no configuration URL was given
     */
    @Override
    public ClientConfig fetchRemote() throws IOException {
        return hasUrl ? super.fetchRemote() : null;
    }

    /**
     * Persists the passed configuration to the preferences file
     *
     * @param config The {@link ClientConfig} to persist
     */
    @Override
    public void persist(ClientConfig config) {
        SharedPreferences.Editor editor = getPreferences().edit();
        Map<String, String> configMap = toMap(config);

        // Only keys present in the map are written. Keys already in the file but absent from
        // config stay, and loadLocal returns them later.
        for (String key : configMap.keySet()) {
            editor.putString(key, configMap.get(key));
        }

        // commit blocks until the values are written.
        editor.commit();
    }
}
