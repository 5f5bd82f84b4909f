// Stands in for Realm (io.realm), which has no native library for this host: an in-memory object
// store with Realm's transactions, queries, live results and change listeners.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * One open handle on the store of a configuration; every handle on the same name shares its
 * objects. Stores are kept in memory for the life of the process. Writes need a write transaction,
 * and only one thread writes at a time. cancelTransaction ends the transaction without undoing
 * what it changed.
 */
public class Realm {

    public interface Transaction {

        void execute(Realm realm);
    }

    private static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;

    final Store store;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        store = Store.named(configuration.name);
    }

    public static synchronized void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    static synchronized File filesDir() {
        if (sContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return sContext.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    /** @throws IllegalStateException when no default configuration was set */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(configuration);
    }

    /**
     * Each call makes a new handle, unlike Realm, which hands back the thread's cached instance
     * and counts references. A null configuration throws NullPointerException here, where Realm
     * throws IllegalArgumentException.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public void close() {
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Waits until no other thread is writing. */
    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.writeLock.unlock();
        store.commit();
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Runs the transaction and commits it; if it throws, the transaction is cancelled. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Stores the object's values, replacing the stored object with the same primary key. */
    public void insertOrUpdate(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        Map<Object, Object> done = Store.identityMap();
        for (RealmObject o : new ArrayList<>(objects)) {
            store.upsert(o, true, done);
        }
    }

    /** Like insertOrUpdate, and returns the managed object. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        // A class without a primary key gets a new object here, unlike Realm, which throws
        // IllegalArgumentException.
        return store.upsert(object, true, Store.identityMap());
    }

    /** @throws IllegalArgumentException when an object with the same primary key is stored */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        return store.upsert(object, false, Store.identityMap());
    }

    /** A detached copy of a managed object, with detached copies of the objects it links to. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        if (object == null || !object.isManaged() || !object.isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return Store.copyOf(object, Store.identityMap());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> done = Store.identityMap();
        for (E o : objects) {
            copies.add(Store.copyOf(o, done));
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        return new RealmQuery<>(this, type);
    }

    /** Removes every stored object of the class. */
    public void delete(Class<? extends RealmObject> type) {
        checkInTransaction();
        store.deleteAll(type);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
