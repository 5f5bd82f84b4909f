// Stands in for the LocationManager 2.x library (com.yayandroid.locationmanager); only the 1.x API is
// served. Locates through the platform android.location.LocationManager.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

/**
 * {@link #get()} first offers a recent and accurate enough last known location; otherwise it asks
 * the GPS provider, then the network provider, each for its wait period, and fails with
 * {@link #FAIL_TIMEOUT} when neither answers. Without keepTracking it stops after one location.
 */
public class LocationManager {

    public static final int PROVIDER_NONE = 0;
    public static final int PROVIDER_GPS = 2;
    public static final int PROVIDER_NETWORK = 3;

    public static final int FAIL_TIMEOUT = 1;
    public static final int FAIL_PERMISSION_DENIED = 2;
    public static final int FAIL_NO_PROVIDER = 3;

    private final Context context;
    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final android.location.LocationManager platform;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentProvider = PROVIDER_NONE;

    private final android.location.LocationListener platformListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!configuration.keepTracking()) {
                cancel();
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (listener != null) {
                listener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listener != null) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) {
                listener.onProviderDisabled(provider);
            }
        }
    };

    private final Runnable waitPeriodOver = new Runnable() {
        @Override
        public void run() {
            platform.removeUpdates(platformListener);
            if (currentProvider == PROVIDER_GPS && ask(PROVIDER_NETWORK)) {
                return;
            }
            currentProvider = PROVIDER_NONE;
            fail(FAIL_TIMEOUT);
        }
    };

    private LocationManager(Builder builder) {
        context = builder.context;
        configuration = builder.configuration;
        listener = builder.listener;
        platform = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts locating; the result goes to the listener. */
    public void get() {
        cancel();
        // Without permission this stub fails at once, whereas the library can ask the user for it,
        // depending on its permission configuration, before it reports onPermissionGranted.
        if (!hasPermission()) {
            fail(FAIL_PERMISSION_DENIED);
            return;
        }
        if (listener != null) {
            listener.onPermissionGranted(true);
        }
        DefaultProviderConfiguration providers = configuration.defaultProviderConfiguration();
        boolean playServicesOnly = configuration.googlePlayServicesConfiguration() != null
                && !configuration.googlePlayServicesConfiguration().fallbackToDefault();
        // Play Services are never used here: with them configured and no fallback allowed, this
        // stub reports FAIL_NO_PROVIDER, where the library would locate through Play Services.
        if (providers == null || playServicesOnly || platform == null) {
            // no Play Services location on this host
            fail(FAIL_NO_PROVIDER);
            return;
        }
        Location last = recentLastKnownLocation(providers);
        if (last != null) {
            platformListener.onLocationChanged(last);
            if (!configuration.keepTracking()) {
                return;
            }
        }
        if (!ask(PROVIDER_GPS) && !ask(PROVIDER_NETWORK)) {
            fail(FAIL_NO_PROVIDER);
        }
    }

    /** Stops asking the providers. */
    public void cancel() {
        handler.removeCallbacks(waitPeriodOver);
        if (platform != null) {
            platform.removeUpdates(platformListener);
        }
        currentProvider = PROVIDER_NONE;
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static String providerName(int providerType) {
        return providerType == PROVIDER_GPS ? android.location.LocationManager.GPS_PROVIDER
                : android.location.LocationManager.NETWORK_PROVIDER;
    }

    /** @return false when the provider is missing or switched off */
    @SuppressWarnings("MissingPermission")
    private boolean ask(int providerType) {
        String name = providerName(providerType);
        if (!platform.getAllProviders().contains(name) || !platform.isProviderEnabled(name)) {
            return false;
        }
        DefaultProviderConfiguration providers = configuration.defaultProviderConfiguration();
        currentProvider = providerType;
        if (listener != null) {
            listener.onProcessTypeChanged(providerType);
        }
        platform.requestLocationUpdates(name, providers.requiredTimeInterval(),
                providers.requiredDistanceInterval(), platformListener, Looper.getMainLooper());
        if (!configuration.keepTracking()) {
            handler.postDelayed(waitPeriodOver, providers.waitPeriod(providerType));
        }
        return true;
    }

    @SuppressWarnings("MissingPermission")
    private Location recentLastKnownLocation(DefaultProviderConfiguration providers) {
        Location best = null;
        for (int type : new int[]{PROVIDER_GPS, PROVIDER_NETWORK}) {
            String name = providerName(type);
            if (!platform.getAllProviders().contains(name)) {
                continue;
            }
            Location l = platform.getLastKnownLocation(name);
            if (l != null && System.currentTimeMillis() - l.getTime() <= providers.acceptableTimePeriod()
                    && l.getAccuracy() <= providers.acceptableAccuracy()
                    && (best == null || l.getAccuracy() < best.getAccuracy())) {
                best = l;
            }
        }
        return best;
    }

    private void fail(int type) {
        if (listener != null) {
            listener.onLocationFailed(type);
        }
    }

    public static class Builder {

        private final Context context;
        private LocationConfiguration configuration;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            if (configuration == null) {
                throw new IllegalStateException("A LocationConfiguration is required");
            }
            return new LocationManager(this);
        }
    }
}
