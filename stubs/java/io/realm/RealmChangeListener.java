// Stands in for Realm (io.realm); Realm has no native library for this host.
package io.realm;

/**
 * Told, on the thread that registered it, after a commit that changed what it watches.
 */
public interface RealmChangeListener<T> {

    void onChange(T element);
}
