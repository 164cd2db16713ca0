/*
 * Stand-in for the Realm database library (io.realm): see RealmStore. Not the library's code.
 */
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A handle on one database; objects change only inside {@link #executeTransaction}. */
public final class Realm {
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Only records the files directory. The library's Realm.init also installs a default
     * configuration, whereas here getDefaultInstance throws until setDefaultConfiguration is
     * called.
     */
    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and set a default configuration first");
        }
        return getInstance(defaultConfiguration);
    }

    /** Opens the database, running the configured migration when its schema version is older. */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        RealmStore store = RealmStore.open(path(configuration));
        long wanted = configuration.getSchemaVersion();
        if (store.schemaVersion < 0) {
            store.schemaVersion = wanted;
        } else if (store.schemaVersion > wanted) {
            throw new IllegalArgumentException("Provided schema version " + wanted
                    + " is less than last set version " + store.schemaVersion);
        } else if (store.schemaVersion < wanted) {
            RealmMigration migration = configuration.getMigration();
            if (migration == null) {
                throw new RealmMigrationNeededException(store.path, "Migration is required: schema version "
                        + store.schemaVersion + " is older than " + wanted);
            }
            migration.migrate(new DynamicRealm(store), store.schemaVersion, wanted);
            store.schemaVersion = wanted;
        }
        return new Realm(store);
    }

    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(path(configuration));
    }

    private static String path(RealmConfiguration configuration) {
        if (filesDir == null) {
            throw new IllegalStateException("Call Realm.init(Context) before opening a Realm");
        }
        return new File(filesDir, configuration.getRealmFileName()).getAbsolutePath();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, store, clazz);
    }

    /**
     * If the transaction throws, changes it already made stay in the store. The library cancels
     * the transaction and rolls them back before rethrowing.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
        try {
            synchronized (store) {
                transaction.execute(this);
            }
        } finally {
            inTransaction = false;
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkWritable();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return store.upsert(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkWritable();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Checks only the closed flag; the library also throws when an instance is used from a thread
     * other than the one that opened it.
     */
    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkWritable() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
