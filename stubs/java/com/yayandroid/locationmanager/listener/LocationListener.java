// Stands in for the LocationManager 2.x library (com.yayandroid.locationmanager.listener); only the
// 1.x API is served.
package com.yayandroid.locationmanager.listener;

import android.location.Location;
import android.os.Bundle;

/**
 * Receives the outcome of {@link com.yayandroid.locationmanager.LocationManager#get()} and the
 * platform provider events.
 */
public interface LocationListener {

    /** The source being asked changed; one of the LocationManager.PROVIDER_ values. */
    void onProcessTypeChanged(int processType);

    void onLocationChanged(Location location);

    /** One of the LocationManager.FAIL_ values. */
    void onLocationFailed(int type);

    /**
     * The manager stub always passes true, since it never asks for the permission.
     */
    void onPermissionGranted(boolean alreadyHadPermission);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}
