/*
 * Stand-in for the chat SDK's transport (com.calroto.transport.config), which is not served here:
 * an immutable set of string configuration values, one of them (ConfigProvider.REQUIRED_KEY) required.
 * Not the library's code.
 */
package com.calroto.transport.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClientConfig {
    private final Map<String, String> values;

    public ClientConfig(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** The value under {@link ConfigProvider#REQUIRED_KEY}, or null when the config lacks it. */
    public String getRequiredValue() {
        return values.get(ConfigProvider.REQUIRED_KEY);
    }

    public String get(String key) {
        return values.get(key);
    }

    /** Read-only view of every key and value. */
    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClientConfig && ((ClientConfig) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "ClientConfig" + values;
    }
}
