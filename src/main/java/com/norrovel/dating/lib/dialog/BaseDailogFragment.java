/*
 * A DialogFragment base class that asks for runtime permissions and reports the result to one
 * PermissionListener. requestRunTimePermission stores the listener, checks which of the given
 * permissions are still missing, and either calls back at once or starts a system request with
 * request code 1. Depending on a resource flag and the PermissionEnum, an explanation alert may be
 * shown first, and the system request is sent only after its button is tapped.
 * onRequestPermissionsResult splits the answers into denied and granted lists and reports them to
 * the stored listener.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框 Fragment 基类
 */
public class BaseDailogFragment extends DialogFragment {

    /**
     * Belongs to the most recent request. A new request replaces it, so overlapping requests
     * report only to the last listener.
     */
    private PermissionListener mlistener;

    /**
     * 请求动态权限授权
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        // Passing NONE means the explanation alert is never shown, because
        // showPermissionDescribeDialog requests NONE directly.
        requestRunTimePermission(permissions, listener, PermissionEnum.NONE);
    }

    /**
     * 请求动态权限授权
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener mlistener, PermissionEnum permissionEnum) {

        Context activityWrapper = getContext();
        // With no host context, the method returns before any callback, so the listener is never
        // called.
        if (activityWrapper == null) {
            return;
        }
        this.mlistener = mlistener;

        // Below Android M permissions are granted at install time, so the request is skipped and
        // the listener's onLessTarget is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mlistener.onLessTarget();
            return;
        }
        //存放尚未申请的权限
        List<String> permissionList = new ArrayList<>();
        //将需要的权限逐个判断
        for (String permission : permissions) {
            // Only permissions not yet granted are requested. For example, with [CAMERA, LOCATION]
            // where CAMERA is already granted, only LOCATION goes to the system.
            if (ContextCompat.checkSelfPermission(activityWrapper, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                //该权限未授权, 添加到需要申请的权限列表
                permissionList.add(permission);
            }
        }
        //若不为空, 则申请相应的集合权限
        if (!permissionList.isEmpty()) {
            // A build-time boolean resource decides whether an explanation comes before the system
            // prompt.
            if (ViewUtils.getBoolean(R.bool.permission_need_describe)) {
                showPermissionDescribeDialog(permissionEnum, permissionList);
            } else {
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
            }

        } else {
            // Everything was already granted, so onGranted() is called at once and no request is
            // made.
            if (mlistener != null) {
                mlistener.onGranted();
            }
        }
    }

    private void showPermissionDescribeDialog(PermissionEnum permissionEnum, final List<String> permissionList) {
        String title = null;
        String desc = null;
        final String appName = getString(R.string.mason_app_name);
        final int size = permissionList.size();
        // Only PHOTO, LOCATION and CAMERA have explanation text, with the app name filled into the
        // message. PHONE and every other value fall through to a direct request.
        if (permissionEnum == PermissionEnum.PHOTO) {
            title = getString(R.string.label_photo_access);
            desc = String.format(ViewUtils.getString(R.string.photo_access_msg), appName);
        } else if (permissionEnum == PermissionEnum.LOCATION) {
            title = getString(R.string.label_location_access);
            desc = String.format(ViewUtils.getString(R.string.location_access_msg), appName);
        } else if (permissionEnum == PermissionEnum.CAMERA) {
            title = getString(R.string.label_camera_access);
            desc = String.format(ViewUtils.getString(R.string.camera_access_msg), appName);
        } else if (permissionEnum == PermissionEnum.PHONE) {
            requestPermissions(permissionList.toArray(new String[size]), 1);
            return;
        } else {
            requestPermissions(permissionList.toArray(new String[size]), 1);
            return;
        }
        final CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        // The alert can be closed by touching outside it. In that case no request is sent and the
        // listener gets no callback.
        dialog.builder().setTitle(title).setMsg(desc).setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(getString(R.string.label_okay), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The alert is closed first, so the system permission prompt is not stacked over
                // it.
                requestPermissions(permissionList.toArray(new String[size]), 1);
            }
        });
        dialog.show();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array (an interrupted request) produces no callback at all.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    List<String> grantedPermissions = new ArrayList<>();
                    // The result arrays match by index. For example, permissions [CAMERA, STORAGE]
                    // with results [DENIED, GRANTED] gives denied=[CAMERA] and granted=[STORAGE].
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i]);
                        } else {
                            grantedPermissions.add(permissions[i]);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        if (mlistener != null) {
                            mlistener.onGranted();
                        }
                    } else {
                        if (mlistener != null) {
                            // On a partial denial the listener gets onDenied with the refused
                            // permissions, then onGranted with the list form, which may be empty.
                            mlistener.onDenied(deniedPermissions);
                            mlistener.onGranted(grantedPermissions);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
