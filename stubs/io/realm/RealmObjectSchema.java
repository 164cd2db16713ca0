/*
 * Stand-in for the Realm database library (io.realm): see RealmStore. Not the library's code.
 */
package io.realm;

import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The fields of one model class as a migration changes them. It starts from the fields of the
 * model class; adding a field that is there already, or changing one that is not, throws
 * IllegalStateException.
 */
public class RealmObjectSchema {
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmStore store;
    private final String className;
    private final Class<?> modelClass;
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    private final Set<String> indexed = new HashSet<>();
    private String primaryKey;

    RealmObjectSchema(RealmStore store, String className, Class<?> modelClass) {
        this.store = store;
        this.className = className;
        this.modelClass = modelClass;
        if (modelClass != null) {
            for (Field field : RealmStore.fields(modelClass)) {
                String name = field.getName();
                fields.put(name, field.getType());
                if (field.isAnnotationPresent(Index.class)) {
                    indexed.add(name);
                }
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    primaryKey = name;
                }
            }
        }
    }

    private void checkNew(String fieldName) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalStateException("Field already exists in '" + className + "': " + fieldName);
        }
    }

    private void checkExists(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalStateException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
    }

    /**
     * Any field type is accepted here, while Realm rejects types it cannot store with
     * IllegalArgumentException; attributes other than PRIMARY_KEY and INDEXED have no effect.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNew(fieldName);
        fields.put(fieldName, fieldType);
        for (FieldAttribute attribute : attributes) {
            if (attribute == FieldAttribute.PRIMARY_KEY) {
                addPrimaryKey(fieldName);
            } else if (attribute == FieldAttribute.INDEXED) {
                addIndex(fieldName);
            }
        }
        return this;
    }

    /**
     * The target schema is ignored and the field is recorded only as some RealmObject, while Realm
     * ties the link to that class.
     */
    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        fields.put(fieldName, RealmObject.class);
        return this;
    }

    /**
     * The element schema is ignored and the field is recorded only as a RealmList, while Realm
     * ties the list to that class.
     */
    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkNew(fieldName);
        fields.put(fieldName, RealmList.class);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        checkExists(fieldName);
        fields.remove(fieldName);
        indexed.remove(fieldName);
        if (fieldName.equals(primaryKey)) {
            primaryKey = null;
        }
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        checkExists(currentFieldName);
        checkNew(newFieldName);
        fields.put(newFieldName, fields.remove(currentFieldName));
        if (indexed.remove(currentFieldName)) {
            indexed.add(newFieldName);
        }
        if (currentFieldName.equals(primaryKey)) {
            primaryKey = newFieldName;
        }
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        checkExists(fieldName);
        if (primaryKey != null) {
            throw new IllegalStateException("A primary key is already defined on '" + className + "'");
        }
        primaryKey = fieldName;
        indexed.add(fieldName);
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        checkExists(fieldName);
        if (!indexed.add(fieldName)) {
            throw new IllegalStateException(fieldName + " already has an index.");
        }
        return this;
    }

    /**
     * Only checks that the field exists; nullability is not tracked here, whereas Realm changes
     * whether the field accepts null.
     */
    public RealmObjectSchema setNullable(String fieldName, boolean isNullable) {
        checkExists(fieldName);
        return this;
    }

    /** Runs the function on every stored object of this class. */
    public RealmObjectSchema transform(Function function) {
        if (modelClass != null) {
            for (RealmObject object : store.all(modelClass)) {
                function.apply(new DynamicRealmObject(object));
            }
        }
        return this;
    }
}
