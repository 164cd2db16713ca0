/*
 * Stand-in for the Realm database library (io.realm): see RealmStore. Not the library's code.
 */
package io.realm;

/** The database as a migration sees it: through its schema. */
public class DynamicRealm {
    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }
}
