// Stands in for the LocationManager 2.x library (com.yayandroid.locationmanager.configuration); only
// the 1.x API is served.
package com.yayandroid.locationmanager.configuration;

/**
 * How to locate: once or continuously, and from which sources.
 */
public final class LocationConfiguration {

    private final boolean keepTracking;
    private final GooglePlayServicesConfiguration googlePlayServicesConfiguration;
    private final DefaultProviderConfiguration defaultProviderConfiguration;

    private LocationConfiguration(Builder builder) {
        keepTracking = builder.keepTracking;
        googlePlayServicesConfiguration = builder.googlePlayServicesConfiguration;
        defaultProviderConfiguration = builder.defaultProviderConfiguration;
    }

    public boolean keepTracking() {
        return keepTracking;
    }

    public GooglePlayServicesConfiguration googlePlayServicesConfiguration() {
        return googlePlayServicesConfiguration;
    }

    public DefaultProviderConfiguration defaultProviderConfiguration() {
        return defaultProviderConfiguration;
    }

    public static final class Builder {

        private boolean keepTracking;
        private GooglePlayServicesConfiguration googlePlayServicesConfiguration;
        private DefaultProviderConfiguration defaultProviderConfiguration;

        /** False for a single fix; true to keep reporting locations until cancelled. */
        public Builder keepTracking(boolean keepTracking) {
            this.keepTracking = keepTracking;
            return this;
        }

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            googlePlayServicesConfiguration = configuration;
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            defaultProviderConfiguration = configuration;
            return this;
        }

        /**
         * This stub builds even when neither provider configuration is set, leaving get() to fail
         * later with FAIL_NO_PROVIDER, whereas the library's build throws in that case.
         */
        public LocationConfiguration build() {
            return new LocationConfiguration(this);
        }
    }
}
