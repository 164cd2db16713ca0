/*
 * Stand-in for Intercom (io.intercom.android.sdk), which is not served here: an immutable set of
 * custom user attributes built by UserAttributes.Builder. Not the library's code.
 */
package io.intercom.android.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserAttributes {

    private final Map<String, Object> customAttributes;

    private UserAttributes(Map<String, Object> customAttributes) {
        this.customAttributes = Collections.unmodifiableMap(new LinkedHashMap<>(customAttributes));
    }

    Map<String, Object> customAttributes() {
        return customAttributes;
    }

    public static class Builder {
        private final Map<String, Object> customAttributes = new LinkedHashMap<>();

        public Builder withCustomAttribute(String key, Object value) {
            if (key != null) {
                customAttributes.put(key, value);
            }
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(customAttributes);
        }
    }
}
