/*
 * Stand-in for the Realm database library (io.realm): see RealmStore. Not the library's code.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Conditions on the fields of one model class, all of which an object must meet. */
public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean test(Object value);
    }

    private final Realm realm;
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, RealmStore store, Class<E> clazz) {
        this.realm = realm;
        this.store = store;
        this.clazz = clazz;
        store.table(clazz);
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        // Only a field declared on the class or its superclasses is found; a linked path such as
        // "owner.name" throws here, while Realm follows the link.
        fields.add(RealmStore.field(clazz, fieldName));
        conditions.add(condition);
        return this;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null 'value' required.");
        }
        if (casing == Case.INSENSITIVE) {
            String wanted = value.toLowerCase(Locale.ROOT);
            return add(fieldName, v -> v != null && v.toString().toLowerCase(Locale.ROOT).contains(wanted));
        }
        return add(fieldName, v -> v != null && v.toString().contains(value));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).longValue() >= value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).longValue() <= value);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // Results are a list copied at this call, unlike Realm's results, which update live as the
        // data changes.
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        synchronized (store) {
            for (RealmObject object : store.all(clazz)) {
                if (matches(object)) {
                    found.add((E) object);
                }
            }
        }
        return new RealmResults<>(found);
    }

    public long count() {
        return findAll().size();
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).test(RealmStore.read(fields.get(i), object))) {
                return false;
            }
        }
        return true;
    }
}
