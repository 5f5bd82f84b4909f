package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * A PermissionListener whose onDenied sends the user to the app's settings page when a permission
 * was denied for good (the system will not ask again), so it can be granted there.
 */
public abstract class BasePermissionListener implements PermissionListener {
    protected Context mContext;

    public BasePermissionListener(Context context) {
        mContext = context;
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        // The rationale check needs an Activity. With any other context a denial does nothing.
        if (!(mContext instanceof Activity)) {
            return;
        }
        for (String permission : deniedPermissions) {
            // After a denial, false here means the system will not show the request again, so only
            // the settings page can grant the permission.
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
                // One settings page covers every permission.
                break;
            }
        }
    }
}
