/*
 * Stand-in for the Realm database library (io.realm): see RealmStore. Not the library's code.
 */
package io.realm;

/** One stored object, read and written by field name during a migration. */
public class DynamicRealmObject {
    private final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    private Object get(String fieldName) {
        return RealmStore.read(RealmStore.field(object.getClass(), fieldName), object);
    }

    public String getString(String fieldName) {
        Object value = get(fieldName);
        return value == null ? null : value.toString();
    }

    public void set(String fieldName, Object value) {
        RealmStore.write(RealmStore.field(object.getClass(), fieldName), object, value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    public void setDouble(String fieldName, double value) {
        set(fieldName, value);
    }
}
