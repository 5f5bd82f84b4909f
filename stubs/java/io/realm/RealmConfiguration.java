// Stands in for Realm's configuration (io.realm); Realm has no native library for this host.
package io.realm;

import java.io.File;

/**
 * Names a store. Stores live in memory for the life of the process; the path is where a file
 * of that name would be.
 */
public class RealmConfiguration {

    final String name;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
    }

    /** The file path for this name in the app's files folder. */
    public String getPath() {
        return new File(Realm.filesDir(), name).getAbsolutePath();
    }

    public static class Builder {

        private String name = "default.realm";

        /**
         * Null or empty names are accepted, unlike Realm, which throws IllegalArgumentException.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** Nothing is migrated in memory; accepted for the callers' configuration. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        /** Nothing is migrated in memory; accepted for the callers' configuration. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
