/*
 * Stand-in for the Realm database library (io.realm): see RealmStore. Not the library's code.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * The model classes of a database. A class is found by its simple name among the packages of the
 * models the database has already used.
 */
public class RealmSchema {
    private final RealmStore store;
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) {
            Class<?> clazz = store.modelClass(className);
            if (clazz != null) {
                schema = new RealmObjectSchema(store, className, clazz);
                classes.put(className, schema);
            }
        }
        return schema;
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = get(className);
        if (schema == null) {
            schema = new RealmObjectSchema(store, className, null);
            classes.put(className, schema);
        }
        return schema;
    }
}
