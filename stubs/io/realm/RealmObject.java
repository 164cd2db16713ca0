/*
 * Stand-in for the Realm database library (io.realm): see RealmStore. Not the library's code.
 */
package io.realm;

/** Base of the stored model classes. An object is managed once a Realm has stored it. */
public abstract class RealmObject {
    transient RealmStore store;
    transient boolean valid = true;

    public boolean isValid() {
        return valid;
    }

    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: it is not stored in a Realm.");
        }
        if (!valid) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        store.remove(this);
    }
}
