/*
 * Handles the outcome of a conversion-data request through the t.d callback. On success it merges
 * the returned entries into the attribution map given to the constructor, passes that map to
 * AppsFlyerLib as JSON under the "deeplinkAttribution" key while the context is still reachable,
 * and then hands the map on. On error it does the same JSON step and reports the failure only when
 * an attribution listener is registered.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibClosure3 implements t.d {
    private AppsFlyerLib appsFlyerLib;
    private Map attributionData;
    private WeakReference contextRef;

    AppsFlyerLibClosure3(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = map;
        this.contextRef = weakReference;
    }

    public final void onSuccess(Map<String, String> newConversionData) {
        // New values overwrite existing keys, and the caller's map is changed in place, so its
        // owner sees the merged result.
        for (String key : newConversionData.keySet()) {
            this.attributionData.put(key, newConversionData.get(key));
        }
        cacheDeeplinkAttribution(this.attributionData);
        AppsFlyerLib.access$10300(this.attributionData);
    }

    public final void onError(String error) {
        // With no registered listener, nothing happens at all, not even the JSON step.
        if (AppsFlyerLib.attributionListener != null) {
            cacheDeeplinkAttribution(this.attributionData);
            AppsFlyerLib.attributionListener.onAttributionFailure(error);
        }
    }

    private void cacheDeeplinkAttribution(Map<String, String> map) {
        // The context is held weakly; once it has been collected, the JSON step is skipped.
        if (this.contextRef.get() != null) {
            AppsFlyerLib.access$10000((Context) this.contextRef.get(), "deeplinkAttribution",
                    new JSONObject(map).toString());
        }
    }
}
