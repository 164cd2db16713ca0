/*
 * Stand-in for the chat SDK (com.calroto.sdk.messaging), which is not served here: a conversation's
 * string key/value metadata (a copy; write it back with Conversation.putMetadata). Not the library's code.
 */
package com.calroto.sdk.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Metadata {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private Metadata() {
    }

    public static Metadata newInstance() {
        return new Metadata();
    }

    /** A null value removes the key. */
    public Metadata put(String key, String value) {
        if (key == null) throw new IllegalArgumentException("key is null");
        if (value == null) values.remove(key);
        else values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public int size() {
        return values.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Metadata && ((Metadata) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Metadata" + values;
    }
}
