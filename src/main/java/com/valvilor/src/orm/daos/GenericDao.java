/*
 * Supplies shared Realm storage and lookup for the data access classes: each instance opens the
 * default Realm once at construction, keeps it in the realm field for all its queries and writes,
 * and releases it in close(). Subclasses supply the record-to-object conversion (realmToObject)
 * and the name of the id field (getIdString), while the stored Realm class is read from the
 * subclass's second generic type argument at run time. Writes convert domain objects through
 * RealmParcable.objectToRealm and upsert them with copyToRealmOrUpdate inside a transaction; reads
 * run a Realm query and map each result back through realmToObject.
 */
package com.valvilor.src.orm.daos;

import android.content.Context;
import android.text.TextUtils;

import com.valvilor.src.models.realm.RealmParcable;
import com.valvilor.src.utils.RealmMigrationsWrapper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public abstract class GenericDao<Type, TypeRealm extends RealmObject> {

    // Kept so getRealmInstance can hand it to the migration wrapper.
    protected Context context;
    // One Realm instance per DAO, shared by every method; Realm instances are tied to the thread
    // that opened them, so a DAO belongs on the thread that built it.
    protected Realm realm;

    public GenericDao(Context context) {
        this.context = context;

        // When opening needs a migration, the migration is run and the instance is reopened.
        realm = getRealmInstance();
    }

    // After this, insert checks isClosed and writes nothing, while the other methods do no such
    // check.
    public void close() {
        realm.close();
    }

    // Subclasses turn one stored record into the domain object returned by findAll, findById,
    // searchByName and convertRealmResults.
    protected abstract Type realmToObject(TypeRealm realmItem);

    // Resolves the realm class from the subclass's second generic type argument
    @SuppressWarnings("unchecked")
    private Class<TypeRealm> getRealmClass() {
        // Works only when the concrete class extends GenericDao directly with concrete type
        // arguments; for a deeper subclass the generic superclass is not a ParameterizedType and
        // this cast throws.
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<TypeRealm>) superclass.getActualTypeArguments()[1];
    }

    // Upserts one item; items that are not RealmParcable, that convert to null or throw
    // IllegalArgumentException, or that arrive after close() are skipped without writing.
    @SuppressWarnings("unchecked")
    public void insert(Type item) {
        if (item instanceof RealmParcable) {
            try {
                final TypeRealm itemRealm = (TypeRealm) ((RealmParcable) item).objectToRealm();
                if (itemRealm != null) {
                    if (!realm.isClosed()) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.copyToRealmOrUpdate(itemRealm);
                            }
                        });
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    // Looks up the record by the getIdString() field and deletes it; an empty id or no match does
    // nothing.
    public void delete(String objectId) {
        final TypeRealm objectRealm = findRealmObjectById(realm, objectId);

        if (objectRealm != null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Validity is checked again inside the transaction because beginning the write
                    // brings the Realm to its latest state, where the record may already be gone.
                    if (objectRealm.isValid()) {
                        objectRealm.deleteFromRealm();
                    }
                }
            });
        }
    }

    // Batched form of insert: every convertible item goes into one list and one transaction,
    // failures on single items are printed and skipped, and nothing is written if none convert.
    @SuppressWarnings("unchecked")
    public void insertAll(Collection<Type> items) {
        if (items != null) {
            final List<TypeRealm> realmObjectList = new ArrayList<>();
            for (Type item : items) {
                try {
                    if (item instanceof RealmParcable) {
                        TypeRealm objectRealm = (TypeRealm) ((RealmParcable) item).objectToRealm();
                        if (objectRealm != null) {
                            realmObjectList.add(objectRealm);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            if (realmObjectList.size() > 0) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(realmObjectList);
                    }
                });
            }
        }
    }

    // Returns every stored record of this DAO's Realm class, converted; an empty table gives an
    // empty list.
    public ArrayList<Type> findAll() {
        RealmQuery<TypeRealm> query = realm.where(getRealmClass());
        RealmResults<TypeRealm> result = query.findAll();
        return convertRealmResults(result);
    }

    // Converts in result order into a new ArrayList, so callers receive a plain list rather than
    // the RealmResults itself.
    @SuppressWarnings("unchecked")
    protected ArrayList<Type> convertRealmResults(RealmResults<TypeRealm> result) {
        ArrayList<Type> allObjects = new ArrayList<>();

        for (TypeRealm objectRealm : result) {
            Type object = realmToObject(objectRealm);
            allObjects.add(object);
        }

        return allObjects;
    }

    // Case-sensitive substring match on a field called name, so the Realm class must have that
    // field.
    @SuppressWarnings("unchecked")
    public ArrayList<Type> searchByName(String requestedName) {
        RealmQuery<TypeRealm> query = realm.where(getRealmClass())
                .contains("name", requestedName);
        RealmResults<TypeRealm> result = query.findAll();
        return convertRealmResults(result);
    }

    // Returns the first record whose getIdString() field equals objectId, or null for a null or
    // empty id or no match; if several records match, only the first is returned.
    @SuppressWarnings("unchecked")
    public TypeRealm findRealmObjectById(Realm realm, String objectId) {
        TypeRealm objectRealm = null;
        if (!TextUtils.isEmpty(objectId)) {
            Class<TypeRealm> clazz = (Class<TypeRealm>) ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[1];
            RealmQuery<TypeRealm> query = realm.where(clazz).equalTo(getIdString(), objectId);
            RealmResults<TypeRealm> results = query.findAll();
            if (results != null && results.size() != 0) {
                objectRealm = results.get(0);
            }
        }

        return objectRealm;
    }

    // Null when the id is empty or no record matches; otherwise the first matching record,
    // converted through realmToObject.
    public Type findById(String objectId) {
        TypeRealm objectRealm = findRealmObjectById(realm, objectId);

        Type searchResult = null;
        if (objectRealm != null) {
            searchResult = realmToObject(objectRealm);
        }

        return searchResult;
    }

    // Name of the Realm field that findRealmObjectById, and through it findById and delete,
    // compare against the id.
    protected abstract String getIdString();

    // An IllegalArgumentException from the query is printed and the count stays 0.
    @SuppressWarnings("unchecked")
    public int count() {
        Class<TypeRealm> clazz = (Class<TypeRealm>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[1];
        long count = 0;
        try {
            count = realm.where(clazz).count();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return (int) count;
    }

    // When a migration is needed, the migration is run and the instance is reopened
    private Realm getRealmInstance() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException exception) {
            // Migrates and retries once; a second RealmMigrationNeededException is not caught and
            // leaves the constructor.
            RealmMigrationsWrapper migrationWrapper = new RealmMigrationsWrapper(context);
            migrationWrapper.migrateDatabase();
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

}
