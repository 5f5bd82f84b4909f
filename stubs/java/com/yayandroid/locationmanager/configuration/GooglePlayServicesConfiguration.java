// Stands in for the LocationManager 2.x library (com.yayandroid.locationmanager.configuration); only
// the 1.x API is served.
package com.yayandroid.locationmanager.configuration;

/**
 * Settings for locating through Google Play Services. This host has no Play Services location,
 * so only {@link #fallbackToDefault()} has an effect: whether the platform providers are used
 * instead. The other settings are accepted and have nothing to act on.
 */
public final class GooglePlayServicesConfiguration {

    private final boolean fallbackToDefault;

    private GooglePlayServicesConfiguration(Builder builder) {
        fallbackToDefault = builder.fallbackToDefault;
    }

    public boolean fallbackToDefault() {
        return fallbackToDefault;
    }

    public static final class Builder {

        private boolean fallbackToDefault = true;

        public Builder fallbackToDefault(boolean fallbackToDefault) {
            this.fallbackToDefault = fallbackToDefault;
            return this;
        }

        public Builder askForGooglePlayServices(boolean ask) {
            return this;
        }

        public Builder askForSettingsApi(boolean ask) {
            return this;
        }

        public Builder failOnConnectionSuspended(boolean fail) {
            return this;
        }

        public Builder failOnSettingsApiSuspended(boolean fail) {
            return this;
        }

        public Builder ignoreLastKnowLocation(boolean ignore) {
            return this;
        }

        public Builder setWaitPeriod(long milliseconds) {
            return this;
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration(this);
        }
    }
}
