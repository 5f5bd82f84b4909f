/*
 * Base class for the app's screens: onCreate stores context fields and then runs the subclass
 * hooks setContentBefore, view injection, getExtraData, initCache and initUI in a fixed order.
 * Runtime permissions go through requestRunTimePermission, which may show an explanation dialog,
 * and onRequestPermissionsResult, which reports the outcome to the single stored
 * PermissionListener. Lifecycle callbacks keep the isPause and isFinished flags, cancel toasts and
 * hide the keyboard, and onResume restyles the status bar and retries a failed IM login.
 * Navigation helpers pass named pages and fragments to CorePageManager.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ContextWrapper;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.CallbackManager;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements OnClickListener {
    protected static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Set to this in onCreate and passed as the context for CorePageManager page opens.
     */
    protected Context mContext;
    /**
     * Cleared in onDestroy; startActivity checks it and ignores launches once it is null.
     */
    protected Activity mActivity;
    protected InputMethodManager imm;
    /**
     * Per-user cache chosen by initCache, so it can be used from initUI onward.
     */
    protected ACache myCache;
    /**
     * Never assigned here; when a subclass sets it, onActivityResult forwards every result to it.
     */
    protected CallbackManager callbackManager;
    protected Bundle mSavedInstanceState;
    protected Resources mResources;
    /**
     * Set only by finish; setStatusBar reads it through isFinished() and does nothing afterwards.
     */
    private boolean isFinished = false;
    private CustomAlertDialog usernameChangedDialog;
    public boolean isOffline = false;
    /**
     * Holds the listener of the most recent permission request; a newer request replaces it, so
     * results are delivered to whichever listener was set last.
     */
    public PermissionListener mListener;
    /**
     * False from onStart or onResume until finish, onStop or onDestroy; onPause leaves it
     * unchanged.
     */
    protected boolean isPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 记录Bundle*/
        mSavedInstanceState = savedInstanceState;
        mContext = this;
        mActivity = this;
        mResources = getResources();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // setContentBefore runs before injection and getExtraData, and initUI runs last, so initUI
        // can rely on the extras and on myCache.
        setContentBefore();
        MasonViewUtils.getInstance(this).inject(this);
        //获取Intent
        getExtraData();
        //初始化缓存
        initCache();

        initUI();
    }

    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any non-default scale is reset to 1 on the shared configuration, so text ignores the
        // system font-size setting; a scale of 1.3 becomes 1 and the resources are updated before
        // they are returned.
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }

    public void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        requestRunTimePermission(permissions, listener, PermissionEnum.NONE);
    }

    /**
     * Below API 23 permissions are granted at install, so only onLessTarget is called. Otherwise
     * only the permissions not yet granted are kept; if none remain onGranted() is called at once,
     * else they are requested with code 1, behind an explanation dialog when
     * permission_need_describe is true.
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listener, PermissionEnum permissionEnum) {
        mListener = listener;
        if (Build.VERSION.SDK_INT < 23){
            mListener.onLessTarget();
            return;
        }
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) {//存在未授予的权限
            if (ViewUtils.getBoolean(R.bool.permission_need_describe))
                showPermissionDescribeDialog(permissionEnum, mPermissionList);
            else
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
        } else {
            if (listener != null)
                listener.onGranted();
        }
    }

    /**
     * Only PHOTO, LOCATION and CAMERA get a title and message; PHONE and every other value request
     * the permissions straight away without a dialog.
     */
    private void showPermissionDescribeDialog(PermissionEnum permissionEnum, List<String> permissionList) {
        int titleId;
        String app_name = getString(R.string.mason_app_name);
        boolean isFirstRequestPermission = true;
        String msg = "";
        if (permissionEnum == PermissionEnum.PHOTO) {
            isFirstRequestPermission = CacheUtils.getInstance().getIsFirstStorageRequestPermission();
            titleId = R.string.label_photo_access;
            msg = ViewUtils.getString(R.string.photo_access_msg, app_name);
        } else if (permissionEnum == PermissionEnum.LOCATION) {
            isFirstRequestPermission = CacheUtils.getInstance().getIsFirstLocationRequestPermission();
            titleId = R.string.label_location_access;
            msg = ViewUtils.getString(R.string.location_access_msg, app_name);
        } else if (permissionEnum == PermissionEnum.CAMERA) {
            isFirstRequestPermission = CacheUtils.getInstance().getIsFirstCameraRequestPermission();
            titleId = R.string.label_camera_access;
            msg = ViewUtils.getString(R.string.camera_access_msg, app_name);
        } else if (permissionEnum == PermissionEnum.PHONE) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
            return;
        } else {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
            return;
        }
        // Only the positive button starts the system request; if the dialog is dismissed by
        // touching outside, no request is made and the listener gets no callback.
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.builder().setTitle(titleId).setMsg(msg).setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(R.string.label_okay, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(BaseActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
            }
        });
        //是否永远弹框
        if (ViewUtils.getBoolean(R.bool.permission_is_always_need_describe)) {
            dialog.show();
        } else {
            if (isFirstRequestPermission) {
                if (permissionEnum == PermissionEnum.PHOTO) {
                    CacheUtils.getInstance().putFirstStorageRequestPermission();
                } else if (permissionEnum == PermissionEnum.LOCATION) {
                    CacheUtils.getInstance().putFirstLocationRequestPermission();
                } else {
                    CacheUtils.getInstance().putFirstCameraRequestPermission();
                }
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    List<String> denied = new ArrayList<>();
                    List<String> granted = new ArrayList<>();
                    for (int i=0 ;i<grantResults.length;i++) {
                       if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                           denied.add(permissions[i]);
                       }else {
                           granted.add(permissions[i]);
                       }
                    }
                    //                      permission was granted
                    if (denied.isEmpty()) {
                        if (mListener != null)
                            mListener.onGranted();
                    } else {
                        if (mListener != null) {
                            mListener.onDenied(denied);
                            mListener.onGranted(granted);
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    protected UserBean getUser_2() {
        return App.getUser_2();
    }

    protected void saveUser() {
        App.saveUser();
    }

    protected void saveUser(UserBean value) {
        App.saveUser(value);
    }

    /**
     * 获取Intent的数据
     */
    protected void getExtraData() {
    }

    /**
     * 初始化界面
     */
    protected abstract void initUI();

    /**
     * After onDestroy, mActivity is null, so launch requests are dropped without an error.
     */
    @Override
    public void startActivity(Intent intent) {
        if (mContext != null && mActivity != null) {
            super.startActivity(intent);
        }
    }

    private void initCache() {
        // Uses a cache named by the user's id when a user with an id exists, otherwise a shared
        // "guest" cache.
        if (getUser_2() != null && getUser_2().getUsr_id() != null) {
            myCache = ACache.get(getApplicationContext(), getUser_2().getUsr_id());
        } else {
            myCache = ACache.get(getApplicationContext(), "guest");
        }
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public void finish() {
        // Both flags are set before super.finish(), so setStatusBar stops styling from this point
        // on.
        isFinished = true;
        isPause = true;
        super.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The flag is read from newBase because the activity's own resources are not available
        // until the base context is attached; multilingual apps are wrapped with English as the
        // locale, others with the Calligraphy wrapper.
        if (newBase.getResources().getBoolean(R.bool.app_multilingual_language)) {
            super.attachBaseContext(ContextWrapper.wrap(newBase, Locale.ENGLISH));
        }else
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        isPause = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPause is cleared again because onResume can follow onPause without a call to onStart.
        isPause = false;
        setStatusBar();
        String imLoginState = CacheUtils.getInstance().isIMLoginState();
        // A cached FAIL state means the IM login did not succeed, so returning to the foreground
        // starts a login with the RESTART type.
        if (IMType.IMLOGINTYPE.FAIL.toString().equals(imLoginState)) {//Fail
            Log.i("BaseActivity", "Back into the front desk，loginIM");
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Null unless a subclass assigned it.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void setContentBefore() {
    }

    /**
     * 用户名变更提示框
     */
    public void showUsernameChangedDialog(String title, String msg, final OnClickListener listener) {
        // Returns early while finishing or while an earlier dialog is still showing, so repeated
        // calls do not stack dialogs.
        if (isFinishing()) {
            return;
        }
        if (usernameChangedDialog != null) {
            if (usernameChangedDialog.isShowing()) {
                return;
            }
        }
        // The dialog cannot be cancelled with back; OK runs the caller's listener first and then
        // dismisses, so listener must not be null.
        usernameChangedDialog = new CustomAlertDialog(this).builder().setTitle(title).
                setCanceledOnTouchOutside(true).setMsg(msg).
                setPositiveButton(R.string.label_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        usernameChangedDialog.dismiss();
                    }
                }).setCancelable(false);
        usernameChangedDialog.show();
    }


    @Override
    protected void onPause() {
        // Toasts and the soft keyboard are cleared before super.onPause so neither stays over the
        // next screen.
        ToastUtils.cancelToast();
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        ToastUtils.cancelToast();


        super.onStop();
        isPause = true;
    }

    protected <T extends View> T bindViewById(int id) {
        // The cast is unchecked, so a mismatched T fails with ClassCastException where the result
        // is assigned.
        return (T) super.findViewById(id);
    }

    protected <T extends View> T bindViewById(int id, boolean isSetOnClickListener) {
        T view = (T) super.findViewById(id);
        // Wires the view to this activity's onClick; an id not found in the layout gives null and
        // makes setOnClickListener throw.
        if (isSetOnClickListener)
            view.setOnClickListener(this);
        return view;
    }

    /**
     * Empty by default; subclasses override it to handle views wired by bindViewById.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancelToast();

        // From here on startActivity ignores launches and openPageForResult passes a null
        // activity.
        mActivity = null;
        isPause = true;
    }

    public void closeKeyBoard() {
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden; the local name shadows the imm field.
        View imm = getWindow().peekDecorView();
        if (imm != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(imm.getWindowToken(), 0);
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * Named-page overloads pass mContext, a null bundle where none is given, and an optional flag
     * to CorePageManager.
     */
    public void openPage(String PageName) {
        openPage(PageName, null);
    }

    public void openPage(String PageName, int flag) {
        CorePageManager.getInstance().openPage(mContext, PageName, null, flag);
    }

    public void openPage(String inPageName, Bundle inBundle) {
        CorePageManager.getInstance().openPage(mContext, inPageName, inBundle);
    }

    public void openPage(String inPageName, Bundle inBundle, int flag) {
        CorePageManager.getInstance().openPage(mContext, inPageName, inBundle, flag);
    }

    /**
     * Uses mActivity, so results come back to this activity's onActivityResult.
     */
    protected void openPageForResult(String PageName, int requestCode) {
        openPageForResult(PageName, null, requestCode);
    }

    protected void openPageForResult(String PageName, Bundle inBundle, int requestCode) {
        CorePageManager.getInstance().openPageForResult(mActivity, PageName, inBundle, requestCode);
    }

    /**
     * Fragment overloads place the page into container RId through the support fragment manager,
     * with null bundle and flags and no back-stack entry unless asked.
     */
    public Fragment openPage(int RId, String PageName) {
        return openPage(RId, PageName, null, null, false);
    }

    public Fragment openPage(int RId, String PageName, boolean addToBackStack) {
        return openPage(RId, PageName, null, null, addToBackStack);
    }

    public Fragment openPage(int RId, String pageName, Bundle bundle, int[] flagAttr, boolean addToBackStack) {
        return CorePageManager.getInstance().openPage(RId, this.getSupportFragmentManager(), pageName, bundle, flagAttr, addToBackStack);
    }

    /**
     * gotoPage overloads pass a null bundle and null flags where they are not given.
     */
    public Fragment gotoPage(int rId, String pageName, String tag) {
        return CorePageManager.getInstance().gotoPage(rId, this.getSupportFragmentManager(), pageName, tag, null, null);
    }

    public Fragment gotoPage(int rId, String pageName, String tag, Bundle bundle) {
        return CorePageManager.getInstance().gotoPage(rId, this.getSupportFragmentManager(), pageName, tag, bundle, null);
    }

    public Fragment gotoPage(int rId, String pageName, String tag, Bundle bundle, int[] flagAttr) {
        return CorePageManager.getInstance().gotoPage(rId, this.getSupportFragmentManager(), pageName, tag, bundle, flagAttr);
    }

    public Fragment gotoPage(int rId, String PageName, Bundle bundle, int[] flagAttr) {
        return CorePageManager.getInstance().gotoPage(rId, this.getSupportFragmentManager(), PageName, bundle, flagAttr);
    }


    public void setStatusBar() {
        // Skipped after finish or when App has no instance.
        if (isFinished() || App.getInstance() == null) {
            return;
        }
        if (ViewUtils.getBoolean(R.bool.status_bar_is_transparent)) {
            initStatusBar();
        } else {
            // Solid colour: theme_status_bar_bg on API 23 and above, black below, with
            // app_light_status_bar passed as the light setting.
            StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.theme_status_bar_bg : R.color.black),
                    ViewUtils.getBoolean(R.bool.app_light_status_bar));
        }
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the translucent flag is the only way to get a see-through bar.
            setTranslucentStatus(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // On Lollipop and above the translucent flags set just before are cleared again, and
            // the window draws the bars itself in transparent colours.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit is set or cleared, so the other window flags are kept before the
        // attributes are reapplied.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
