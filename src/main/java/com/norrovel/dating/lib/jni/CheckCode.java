/*
 * Exposes two native functions that build a check code from an app version, method name and
 * params, with or without a URL, plus a hash of the app's signing certificate.
 */
package com.norrovel.dating.lib.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CheckCode {
    private Context mContext;

    static {
        System.loadLibrary("randomCode");
    }

    public CheckCode(Context mContext) {
        this.mContext = mContext;
    }

    public int getHash() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, and any exception, such as a missing package or
            // a null or empty signatures array, yields -1.
            return packageInfo.signatures[0].hashCode();
        } catch (Exception e) {
            return -1;
        }
    }

    public native String getCheckCode(String appver, String url, String methodName, String params);

    public native String getCheckCodeNoURL(String appver, String methodName, String params);
}
