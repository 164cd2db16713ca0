/*
 * Stand-in for the chat SDK's transport (com.calroto.transport.config), which is not served here:
 * base of the client configuration sources (local load, "remote" fetch, persist, map conversion).
 * There is no configuration server here: fetchRemote answers the locally persisted configuration
 * (loadLocal) and throws IOException when there is none. Not the library's code.
 */
package com.calroto.transport.config;

import com.calroto.sdk.internal.TlsSettings;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ConfigProvider {
    /** Key that every stored configuration must carry. */
    public static final String REQUIRED_KEY = "app_id";

    private final TlsSettings tlsSettings;
    private final URL configUrl;

    protected ConfigProvider(TlsSettings tlsSettings, URL configUrl) {
        this.tlsSettings = tlsSettings;
        this.configUrl = configUrl;
    }

    public abstract ClientConfig loadLocal();

    public abstract void persist(ClientConfig config);

    /**
     * Answers the configuration persisted on this device. No network is used: a config with the
     * required value is returned as the "remote" answer, anything else is an IOException.
     */
    public ClientConfig fetchRemote() throws IOException {
        ClientConfig local = loadLocal();
        if (local == null || local.getRequiredValue() == null) {
            throw new IOException("No configuration available for " + configUrl);
        }
        return local;
    }

    /** Builds a config from stored values; null values are skipped, other values kept as strings. */
    public ClientConfig fromMap(Map<String, ?> map) {
        Map<String, String> values = new LinkedHashMap<>();
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    values.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return new ClientConfig(values);
    }

    /** The config's values as a new mutable map. */
    public Map<String, String> toMap(ClientConfig config) {
        return config == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(config.getValues());
    }

    public TlsSettings getTlsSettings() {
        return tlsSettings;
    }

    public URL getConfigUrl() {
        return configUrl;
    }
}
