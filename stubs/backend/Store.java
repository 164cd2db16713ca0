/*
 * Stand-in for the app's backend (see BackendServer): its data, loaded from data/*.json and kept in
 * memory while the server runs; calls read and change it. Not the real service.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {
    private final JsonObject root;

    /** Loads every *.json file of the folder: top-level arrays are joined, objects merged. */
    Store(File dataDir) throws IOException {
        root = new JsonObject();
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File file : files) {
            JsonObject part = new JsonParser().parse(BackendServer.readFile(file)).getAsJsonObject();
            for (java.util.Map.Entry<String, JsonElement> e : part.entrySet()) {
                JsonElement have = root.get(e.getKey());
                if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) {
                    have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                } else if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) {
                    for (java.util.Map.Entry<String, JsonElement> m : e.getValue().getAsJsonObject().entrySet()) {
                        have.getAsJsonObject().add(m.getKey(), m.getValue());
                    }
                } else {
                    root.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** A named collection of objects (created empty when the data has none). */
    public synchronized JsonArray collection(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** A setting of the data file's "config" object, or null. */
    public synchronized JsonElement config(String name) {
        JsonObject config = root.getAsJsonObject("config");
        return config == null ? null : config.get(name);
    }

    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonElement e : collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(Json.str(o, field))) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> all(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (filter == null || filter.test(o)) {
                found.add(o);
            }
        }
        return found;
    }

    /** Adds an object, giving it an "_id" when it has none; returns it. */
    public synchronized JsonObject add(String collection, JsonObject object) {
        if (!object.has("_id")) {
            object.addProperty("_id", newId());
        }
        collection(collection).add(object);
        return object;
    }

    public synchronized boolean remove(String collection, JsonObject object) {
        return collection(collection).remove(object);
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
