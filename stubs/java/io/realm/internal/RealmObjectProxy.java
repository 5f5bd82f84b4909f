// Stands in for Realm's generated-proxy interface (io.realm.internal); Realm has no native library for
// this host. This in-memory Realm generates no proxies, so no object implements it.
package io.realm.internal;

/**
 * Realm's own interface also declares realmGet$proxyState, which this one lacks.
 */
public interface RealmObjectProxy {

    /** Binds a proxy to its stored row before its constructor writes defaults. */
    void realm$injectObjectContext();
}
