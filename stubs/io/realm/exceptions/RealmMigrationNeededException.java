/*
 * Stand-in for the Realm database library (io.realm): see io/realm/RealmStore. Not the library's code.
 */
package io.realm.exceptions;

/** Thrown when a database has an older schema version and no migration is configured. */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String message) {
        super(message + " (" + canonicalRealmPath + ")");
    }
}
