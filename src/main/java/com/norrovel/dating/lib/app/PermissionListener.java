/*
 * Callbacks for a permission request's outcome: below target SDK, granted, granted with a list, or
 * denied with the denied permissions.
 */
package com.norrovel.dating.lib.app;

import java.util.List;

public interface PermissionListener {

    /**
     * 低于目标 targetSDK
     */
    void onLessTarget();

    /**
     * 同意授权
     */
    void onGranted();

    /**
     * 同意授权
     */
    void onGranted(List<String> deniedPermissions);

    /**
     * 拒绝授权
     */
    void onDenied(List<String> deniedPermissions);
}
