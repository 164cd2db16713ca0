/*
 * Stand-in for the Realm database library (io.realm): see RealmStore. Not the library's code.
 */
package io.realm;

/** Whether string comparisons in a query respect case. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
