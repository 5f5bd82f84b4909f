// Stands in for the LocationManager 2.x library (com.yayandroid.locationmanager.configuration); only
// the 1.x API is served.
package com.yayandroid.locationmanager.configuration;

import com.yayandroid.locationmanager.LocationManager;

/**
 * Settings for locating through the platform's GPS and network providers.
 */
public final class DefaultProviderConfiguration {

    private final long requiredTimeInterval;
    private final long requiredDistanceInterval;
    private final float acceptableAccuracy;
    private final long acceptableTimePeriod;
    private final long gpsWaitPeriod;
    private final long networkWaitPeriod;

    private DefaultProviderConfiguration(Builder builder) {
        requiredTimeInterval = builder.requiredTimeInterval;
        requiredDistanceInterval = builder.requiredDistanceInterval;
        acceptableAccuracy = builder.acceptableAccuracy;
        acceptableTimePeriod = builder.acceptableTimePeriod;
        gpsWaitPeriod = builder.gpsWaitPeriod;
        networkWaitPeriod = builder.networkWaitPeriod;
    }

    /** Least time between updates, in milliseconds. */
    public long requiredTimeInterval() {
        return requiredTimeInterval;
    }

    /** Least distance between updates, in metres. */
    public long requiredDistanceInterval() {
        return requiredDistanceInterval;
    }

    /** A last known location at least this accurate, in metres, may be used at once. */
    public float acceptableAccuracy() {
        return acceptableAccuracy;
    }

    /** A last known location at most this old, in milliseconds, may be used at once. */
    public long acceptableTimePeriod() {
        return acceptableTimePeriod;
    }

    /** How long a provider is waited for, in milliseconds. */
    public long waitPeriod(int providerType) {
        return providerType == LocationManager.PROVIDER_GPS ? gpsWaitPeriod : networkWaitPeriod;
    }

    public static final class Builder {

        private long requiredTimeInterval = 5 * 60 * 1000;
        private long requiredDistanceInterval;
        private float acceptableAccuracy = 5.0f;
        private long acceptableTimePeriod = 5 * 60 * 1000;
        private long gpsWaitPeriod = 20 * 1000;
        private long networkWaitPeriod = 20 * 1000;

        public Builder requiredTimeInterval(long milliseconds) {
            requiredTimeInterval = milliseconds;
            return this;
        }

        public Builder requiredDistanceInterval(long metres) {
            requiredDistanceInterval = metres;
            return this;
        }

        public Builder acceptableAccuracy(float metres) {
            acceptableAccuracy = metres;
            return this;
        }

        public Builder acceptableTimePeriod(long milliseconds) {
            acceptableTimePeriod = milliseconds;
            return this;
        }

        /**
         * @param providerType {@link LocationManager#PROVIDER_GPS} or {@link LocationManager#PROVIDER_NETWORK}
         */
        public Builder setWaitPeriod(int providerType, long milliseconds) {
            // Any other type is ignored without error. The library's combined default-providers
            // type would set both the GPS and the network period.
            if (providerType == LocationManager.PROVIDER_GPS) {
                gpsWaitPeriod = milliseconds;
            } else if (providerType == LocationManager.PROVIDER_NETWORK) {
                networkWaitPeriod = milliseconds;
            }
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration(this);
        }
    }
}
