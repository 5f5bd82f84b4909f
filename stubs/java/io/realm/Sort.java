// Stands in for Realm (io.realm); Realm has no native library for this host.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
