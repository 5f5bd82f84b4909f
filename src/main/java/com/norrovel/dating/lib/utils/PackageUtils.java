/*
 * Reads facts about the installed app from the PackageManager of App.getInstance(), and turns an
 * implicit service intent into an explicit one. The lookups do not throw when they fail: they log
 * the error and return a fallback, which is "1.0", 0 or null depending on the method.
 */
package com.norrovel.dating.lib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import com.norrovel.dating.lib.app.App;

import java.util.List;

public class PackageUtils {

	/**
	 * Falls back to "1.0" when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = App.getInstance().getPackageManager();
		String versionName = "";
		try {
			PackageInfo info = pm.getPackageInfo(App.getInstance().getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			versionName = "1.0";
		}
		return versionName;
	}
	
	/**
	 * Reads the int versionCode field, and returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageManager pm = App.getInstance().getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(App.getInstance().getPackageName(), 0);
			return packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns null unless exactly one service resolves the intent, so zero matches and several
	 * matches are both refused. Otherwise it copies the intent and pins it to that service's
	 * package and class name.
	 */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		PackageManager pm = App.getInstance().getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}
 
		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(component);
		
		return explicitIntent;
	}

	/**
	 * Returns the app's display label, or null when the manager or package name is null or the
	 * package lookup fails.
	 */
	public static String getAppLabel() {
		try {
			PackageManager packageManager = App.getInstance().getPackageManager();
			String packageName = App.getInstance().getPackageName();
			if (packageManager != null && packageName != null) {
				ApplicationInfo ai = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).applicationInfo;
				return packageManager.getApplicationLabel(ai).toString();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}
}
