// Stands in for Realm's model base class (io.realm); Realm has no native library for this host.
package io.realm;

/**
 * Base of stored model classes. An object is managed once it is in a store (as returned by
 * queries and copyToRealmOrUpdate): it is shared by everyone who reads it, and changes to it are
 * seen by all. Objects made with new are unmanaged until inserted.
 */
public abstract class RealmObject {

    transient Store store;
    transient boolean deleted;

    /** False once the managed object was deleted; unmanaged objects are always valid. */
    public final boolean isValid() {
        return !deleted;
    }

    public final boolean isManaged() {
        return store != null;
    }

    /** Removes this managed object from its store; needs a write transaction. */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        // There is no transaction check, unlike Realm, which throws IllegalStateException.
        store.delete(this);
    }
}
