/*
 * Stand-in for the Realm database library (io.realm): see io/realm/RealmStore. Not the library's code.
 */
package io.realm.exceptions;

/** An unrecoverable database error. */
public class RealmError extends Error {
    public RealmError(String message) {
        super(message);
    }
}
