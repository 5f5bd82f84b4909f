package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Identification headers for requests to the app's own server, and a VPN check.
 */
public class HttpUtils {
    public static final String HEADER_APP_TYPE = "App-Type";
    public static final String HEADER_APP_VERSION = "App-Version";
    public static final String HEADER_APP_CHECK_ID = "App-Check-Id";

    /**
     * The chain's request with the identification headers added.
     */
    public static Request.Builder makeHead(Interceptor.Chain chain) {
        // header() replaces any value the request already has under that name rather than adding a
        // second one.
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : makeHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /**
     * Headers for a web page load: the identification headers for pages of the app's own server,
     * none for any other address.
     */
    public static Map<String, String> makeHead(String url) {
        // The prefix check keeps the version and check id from going to any other site a page
        // loads.
        if (url == null || !url.startsWith(HttpConstant.BASE_URL)) {
            return new HashMap<>();
        }
        return makeHeaders();
    }

    private static Map<String, String> makeHeaders() {
        // Built anew on each call, so each caller gets its own map to change.
        Map<String, String> headers = new HashMap<>();
        // 2 is this app's app_type, as the login and register calls send it.
        headers.put(HEADER_APP_TYPE, "2");
        headers.put(HEADER_APP_VERSION, PackageUtils.getVersionName(App.getInstance()));
        // While no id is set, the check-id header is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(HttpConstant.APP_CHECK_ID)) {
            headers.put(HEADER_APP_CHECK_ID, HttpConstant.APP_CHECK_ID);
        }
        return headers;
    }

    /**
     * True when the active network goes through a VPN.
     */
    public static boolean isVpnConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // From Android 6 on, the active network's capabilities show a VPN. Older versions only
        // offer per-type network info.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        android.net.NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return info != null && info.isConnected();
    }
}
