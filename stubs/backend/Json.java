/*
 * Stand-in for the app's backend (see BackendServer): small helpers to build JSON answers. Not the
 * real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

public final class Json {
    private Json() {
    }

    /** An object from name, value pairs; values are JsonElements, Strings, Numbers, Booleans or null. */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], el(pairs[i + 1]));
        }
        return o;
    }

    public static JsonElement el(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Number) {
            return new com.google.gson.JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new com.google.gson.JsonPrimitive((Boolean) value);
        }
        return new com.google.gson.JsonPrimitive(String.valueOf(value));
    }

    public static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }

    /** A string member, or null when absent or null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Whether the object's array of that name holds the value. */
    public static boolean contains(JsonObject o, String name, String value) {
        return o.has(name) && o.get(name).isJsonArray() && o.getAsJsonArray(name).contains(el(value));
    }

    public static boolean bool(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** Page `page` (from 1) of `perPage` items, with the pagination data the app reads. */
    public static JsonObject page(String listName, List<? extends JsonElement> items, int page, int perPage) {
        int from = Math.max(0, (page - 1) * perPage);
        int to = Math.min(items.size(), from + perPage);
        int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
        return obj(listName, arr(items.subList(Math.min(from, to), to)),
                "pagination_data", obj("current_page", page, "total_pages", pages, "total_entries", items.size(),
                        "per_page", perPage));
    }
}
