/*
 * Stand-in for the Realm database library (io.realm), which is not served at a version this app
 * fits. It keeps the objects of each configuration in memory, per app files directory, and does the
 * real work of the calls the app makes: upserts keyed by the @PrimaryKey field, queries evaluated
 * over the objects' fields, transactions, deletes, and schema migrations. Not the library's code.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The objects and schema version of one database (one configuration in one files directory). */
final class RealmStore {
    /**
     * Objects live only in this process's memory and are lost when it ends, whereas Realm keeps
     * them in a file.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    final String path;
    long schemaVersion = -1;
    final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new LinkedHashMap<>();
    final Set<String> modelPackages = new LinkedHashSet<>();
    final RealmSchema schema = new RealmSchema(this);

    private RealmStore(String path) {
        this.path = path;
    }

    static synchronized RealmStore open(String path) {
        RealmStore store = STORES.get(path);
        if (store == null) {
            store = new RealmStore(path);
            STORES.put(path, store);
        }
        return store;
    }

    static synchronized boolean delete(String path) {
        return STORES.remove(path) != null;
    }

    LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        modelPackages.add(clazz.getPackage().getName());
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
        }
        return table;
    }

    /** Stores a copy of the object (and of the objects it links to) and returns the stored copy. */
    @SuppressWarnings("unchecked")
    <E> E upsert(E object, boolean requirePrimaryKey) {
        RealmObject source = (RealmObject) object;
        if (source.store == this && source.valid) {
            return object;
        }
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        if (key == null && requirePrimaryKey) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getName());
        }
        LinkedHashMap<Object, RealmObject> table = table(clazz);
        Object id = key == null ? null : read(key, object);
        // A null primary key always throws here, while Realm accepts null for a nullable String or
        // boxed-number key.
        if (key != null && id == null) {
            throw new IllegalArgumentException("Primary key field '" + key.getName() + "' of " + clazz.getSimpleName() + " is null");
        }
        RealmObject stored = id == null ? null : table.get(id);
        if (stored == null) {
            stored = (RealmObject) newInstance(clazz);
            stored.store = this;
            stored.valid = true;
            table.put(id == null ? new Object() : id, stored);
        }
        for (Field field : fields(clazz)) {
            write(field, stored, copyValue(read(field, object)));
        }
        return (E) stored;
    }

    private Object copyValue(Object value) {
        if (value instanceof RealmObject) {
            return upsert(value, false);
        }
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                copy.add(copyValue(element));
            }
            return copy;
        }
        return value;
    }

    void remove(RealmObject object) {
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            table.values().remove(object);
        }
        object.valid = false;
    }

    List<RealmObject> all(Class<?> clazz) {
        return new ArrayList<>(table(clazz).values());
    }

    /** The model class of this name in a package of the models already used, or null. */
    Class<?> modelClass(String simpleName) {
        // A class is found only once a model of its package has been used by this store, whereas
        // Realm's schema knows every model class from the start.
        for (Class<?> clazz : tables.keySet()) {
            if (clazz.getSimpleName().equals(simpleName)) {
                return clazz;
            }
        }
        for (String pkg : modelPackages) {
            try {
                Class<?> clazz = Class.forName(pkg + "." + simpleName);
                if (RealmObject.class.isAssignableFrom(clazz)) {
                    return clazz;
                }
            } catch (ClassNotFoundException ignored) {
                // not in this package
            }
        }
        return null;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The persisted fields: every non-static, non-transient field up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            Class<?> type = field.getType();
            if (value instanceof Number && type.isPrimitive()) {
                Number number = (Number) value;
                if (type == long.class) {
                    value = number.longValue();
                } else if (type == int.class) {
                    value = number.intValue();
                } else if (type == double.class) {
                    value = number.doubleValue();
                } else if (type == float.class) {
                    value = number.floatValue();
                } else if (type == short.class) {
                    value = number.shortValue();
                } else if (type == byte.class) {
                    value = number.byteValue();
                }
            }
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object newInstance(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }
}
