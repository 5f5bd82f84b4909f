/*
 * Static helpers used across the app for connectivity and location checks, age calculation,
 * logout, content reporting and small UI and reflection tasks. Several of them show dialogs that
 * send the user to system settings or run caller-supplied runnables. Logout asks the server first
 * and clears local account data, notifications, caches and the message connection only after a
 * successful reply. The three report methods share the volatile isReportingConcern flag and a
 * per-user report-state cache in CacheUtils, keyed as userId_referId. Most helpers read global
 * state through the App singleton rather than the Context they are given.
 */
package com.norrovel.dating.lib.utils;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.LogoutEvent;
import com.norrovel.dating.lib.event.ReportsMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.login.LoginManager;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    /**
     * Looks up the message manager registered under the route name "MessageManagerImp" and does
     * nothing if none is registered, so it is safe to call before that module is available.
     */
    public static void upBlockStatus(int userId, int blockStatus) {
        MessageManager iMessageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
        if (iMessageManager != null)
            iMessageManager.updateBlockStatus(userId, blockStatus);
    }

    /**
     * Returns the device model string reported by the platform build info.
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isConnect(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）

        try {
            // The context parameter is not used here; the application instance supplies the
            // service, so any context, including null, gives the same result.
            ConnectivityManager connectivity = (ConnectivityManager) App.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // Both isConnected and the CONNECTED state must hold; a network that is still
                // connecting, or no active network at all, gives false, as does any exception
                // thrown while querying.
                if (info != null && info.isConnected()) {
                    // 判断当前网络是否已经连接
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false without any UI when a connection exists. Otherwise it shows an OK/cancel
     * dialog and returns true, so a caller should stop its network action when the result is true.
     */
    public static boolean isConnectAndJumpToSetting(final Context context) {
        if (Utils.isConnect(App.getInstance())) {
            return false;
        }
        // The dialog needs an Activity context to be shown; the application context is used only
        // for the connectivity check above.
        final Dialog alertDialog = new Dialog(context, R.style.popup_dialog);
        alertDialog.setContentView(R.layout.dialog_ok_cancel_view);
        TextView msg = (TextView) alertDialog
                .findViewById(R.id.dialog_mainbody_text);
        msg.setText(R.string.network_disconnected);
        TextView ok = (TextView) alertDialog.findViewById(R.id.dialog_ok_btn);
        ok.setText(R.string.go_to_setting);

        TextView cancle = (TextView) alertDialog
                .findViewById(R.id.dialog_cancel_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API levels above 10 this opens the top-level settings screen; older levels
                // open wireless settings directly.
                if (Build.VERSION.SDK_INT > 10) {
                    // 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    context.startActivity(new Intent(
                            Settings.ACTION_WIRELESS_SETTINGS));
                }
                // The dialog is closed after the settings screen is launched, so returning to the
                // app does not show it again.
                alertDialog.cancel();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.cancel();

            }
        });

        alertDialog.show();
        return true;
    }

    /**
     * 判断地理位置功能是否打开
     *
     * @param context
     * @return
     */
    public static boolean isGPSOpen(Context context) {
        // Reports location as available when any of the GPS, network or fused providers is
        // enabled, so a device with only network location still counts as open.
        LocationManager locationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);

        boolean isGpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The fused provider has no constant in LocationManager on older APIs, so it is queried by
        // its string name.
        boolean isFusedEnabled = locationManager.isProviderEnabled("fused");
        return isGpsEnabled || isNetworkEnabled || isFusedEnabled;
    }

    /**
     * 获取我的定位状态
     *
     * @param activity
     * @return
     */
    public static boolean isMyGPSOpen(Context activity) {
        // Delegates to isGPSOpen; the result does not depend on the passed context.
        return isGPSOpen(activity);
    }

    /**
     * Month is 1-based, matching monthNow below, which adds 1 to Calendar's 0-based month. A birth
     * date later than today returns -1. Example: today is month 5 day 10, birth is 30 years
     * earlier in month 5 on day 12; age starts at 30 and drops to 29 because the birthday has not
     * come yet this year.
     */
    public static int calculateAge(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);
        // This first block rejects future dates only; a date in an earlier year passes straight to
        // the age calculation.
        if (year <= yearNow) {
            if (year == yearNow) {
                if (month > monthNow) {
                    return -1;
                } else {
                    if (month == monthNow) {
                        if (day > dayNow) {
                            return -1;
                        }
                    }
                }
            }
        } else {
            return -1;
        }
        int age = yearNow - year;
        // A later birth month, or the same month with a later day, means this year's birthday is
        // still ahead, so one year is taken off.
        if (monthNow <= month) {
            if (monthNow == month) {
                if (dayNow < day) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * Builds and shows the location-failure dialog at once. Locate Again always runs sensorTask;
     * Select Manually appears only when the app_can_select_location_in_reg boolean resource is
     * true, so manualTask may never be reachable.
     */
    public static void createLocationSelectDialog(Context context, final Runnable manualTask,
                                                  final Runnable sensorTask) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.builder()
                .setMsg(
                        R.string.Failed_to_Get_Location_content)
                .setPositiveButton(R.string.Locate_Again,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sensorTask.run();
                            }
                        });
        // With the resource false, the dialog offers only the retry button, so the user cannot
        // skip location here.
        if (ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            dialog.setNegativeButton(R.string.Select_Manually,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            manualTask.run();
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Same dialog as createLocationSelectDialog, but returned unshown so the caller decides when
     * to show it and can keep a handle to dismiss it.
     */
    public static CustomAlertDialog getLocationSelectDialog(Context context, final Runnable manualTask,
                                                            final Runnable sensorTask) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.builder()
                .setMsg(
                        R.string.Failed_to_Get_Location_content)
                .setPositiveButton(R.string.Locate_Again,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sensorTask.run();
                            }
                        });
        if (ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            dialog.setNegativeButton(R.string.Select_Manually,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            manualTask.run();
                        }
                    });
        }
        return dialog;
    }

    /**
     * Asks the user to turn on location. OK opens the location source settings and never runs the
     * runnable; only the cancel button, present when the app_can_select_location_in_reg resource
     * is true, runs it.
     */
    public static void openGPS(final Context context, final Runnable runnable) {
        CustomAlertDialog dialog = new CustomAlertDialog(context).builder()
                .setMsg(R.string.location_open_gps_tips)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.label_ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // NEW_TASK lets the settings screen start even when the given
                                // context is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    intent.setAction(Settings.ACTION_SETTINGS);
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
        if (ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {

            dialog.setNegativeButton(R.string.label_cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runnable.run();
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Convenience overload that keeps the screen lock, passing isClearLock as false.
     */
    public static void logout(Context context, Bundle bundle, String preClassName, Boolean isNeedLoading) {
        logout(context, bundle, false, preClassName, isNeedLoading);
    }

    /**
     * Does nothing when no user is loaded. The server logout is sent first; local data is cleared
     * only in onSuccess, so a failed or rejected request leaves the user signed in locally and
     * only closes the progress dialog.
     */
    public static void logout(final Context context, Bundle bundle, final boolean isClearLock,
            final String preClassName, Boolean isNeedLoading) {
        if (null == App.getUser_2()) {
            return;
        }
        final Bundle extras = bundle == null ? new Bundle() : bundle;
        // When the target page is Login, the extras mark the open as coming from Splash, so the
        // login screen starts as it would from a fresh launch.
        if (!TextUtils.isEmpty(preClassName) && preClassName.equals("Login")){
            extras.putString("extra_open_from", "Splash");
        }
        // The real username is captured before the request because clearLocalCache blanks it, yet
        // the lock cleanup needs it to find the user's lock pattern.
        final String username = App.getUser_2().getRealUsername();
        CustomProgressDialog progressDialog = null;
        final CustomProgressDialog finalProgressDialog;
        // The progress dialog is shown only for a BaseActivity that is not finished or finishing;
        // other contexts log out silently, and finalProgressDialog may then be null, which
        // cancelDialog tolerates.
        if (isNeedLoading) {
            if(context instanceof BaseActivity){
                progressDialog = ProgressDialogUtil.getCustomProgressDialog(context);
                BaseActivity baseActivity = (BaseActivity) context;
                if(!baseActivity.isFinished() && !baseActivity.isFinishing()) {
                    progressDialog.show();
                }
            }
        }
        finalProgressDialog = progressDialog;
        Call<BaseBean> call = RestClient.logOut();
        call.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean body) {
                // The target page is opened with NEW_TASK and CLEAR_TASK before local state is
                // wiped, clearing the back stack so no signed-in screen can be returned to.
                ActivityUtils.getInstance().openPage(context, preClassName, extras,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                cancelDialog(finalProgressDialog);
                clearLocalCache(isClearLock, username);
                // Removing the tracked activities, resetting the template manager and filter
                // cache, and replacing the notice bean drop all remaining per-user state held in
                // memory.
                App.removeActivitys();
                MustacheManager.setNull();
                CacheUtils.getInstance().clearFilterBean();
                App.getInstance().cache_noticeBean = new NoticeBean();
                // LogoutEvent is posted last, so subscribers see the local state already cleared.
                EventUtils.post(new LogoutEvent());

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable error) {
                super.onFailure(call, error);
                cancelDialog(finalProgressDialog);
                // Both branches show an offline-style toast; the text differs depending on whether
                // the device reports an available network.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                cancelDialog(finalProgressDialog);
            }
        });
    }

    /**
     * Wipes the signed-in account on this device: notifications, stored users, saved credentials,
     * the social login session, badge counters, the registration counter cache and the message
     * server connection. username is only used for the optional lock cleanup at the end.
     */
    public static void clearLocalCache(boolean isClearLock, String username) {
        //清除所有通知
        ((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        //删除用户数据
        new UniversalDao(App.getInstance()).deleteAllUser();
        //清空本地保存的账号信息
        App.getUser_2().setUsername("");
        // Credentials are blanked on the shared user object and then persisted by saveUser, so a
        // restart does not sign back in.
        App.getUser_2().setRealUsername("");
        App.getUser_2().setPassword("");
        App.getUser_2().setFacebookId("");
        App.getUser_2().setFacebookToken("");
        App.getUser_2().setEmail("");
        App.saveUser();
        FacebookBean.getInstance().clear();
        // A logout failure in the social login SDK is logged and ignored so the rest of the
        // cleanup still runs.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            Flog.d("clearLocalCache", "clearLocalCache logOut exception:" + e.getMessage());
        }
        //清空消息红点
        if (App.getInstance().cache_noticeBean.interested_count != null) {
            App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
        }
        if (App.getInstance().cache_noticeBean.viewed_count != null) {
            App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
        }
        App.getInstance().cache_noticeBean.message_count = 0;
        App.getInstance().cache_noticeBean.new_meet_count = 0;
        App.getInstance().cache_noticeBean.moment_new_notification_count = 0;

        ACache.get(App.getInstance()).remove("REGISTER_COUNT_CACHE");

        // The message manager is optional; when present its group-chat cache is cleared and its
        // server connection closed.
        MessageManager iMessageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
        if (null != iMessageManager) {
            iMessageManager.clearCacheGroupChat();
            iMessageManager.disconnectServer();
        }
        // The lock pattern is tied to the username passed in, which the caller must have read
        // before the fields above were blanked.
        if (isClearLock) {
             new LockPatternUtils(App.getInstance(), username).clearLock();
        }
    }

    /**
     * Null-safe cancel for a dialog that may already be closed; any exception, such as one from a
     * window whose activity is gone, is swallowed. cancel also fires the dialog's cancel listener.
     */
    public static void cancelDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same guard as cancelDialog, but dismiss closes the dialog without firing the cancel
     * listener.
     */
    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Standard logout: returns to the Splash page with disabilitySplash set, shows the loading
     * dialog and keeps the screen lock.
     */
    public static void logout(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("disabilitySplash", true);
        logout(context, bundle, "Splash", true);
    }

    /**
     * 举报请求是否正在进行中
     */
    public static volatile boolean isReportingConcern;

    /**
     * Overload that only reorders arguments, taking concernReason third, and forwards to the full
     * moments report method.
     */
    public static void reportConcernOnMoments(String refer_id, String refer_domain, String concernReason,
                                              Context context, boolean needCache, String moment_id, final View toolBar,
                                              OnReportListener onReportListener, List<File> images) {
        reportConcernOnMoments(refer_id, refer_domain, context, needCache, moment_id, toolBar, concernReason,
                onReportListener, images);
    }

    /**
     * Overload that only reorders arguments, taking concernReason third, and forwards to the full
     * blog report method.
     */
    public static void reportConcernOnBlog(String refer_id, String refer_domain, String concernReason,
                                           Context context, boolean needCache, String moment_id, final View toolBar,
                                           OnReportListener onReportListener, List<File> images) {
        reportConcernOnBlog(refer_id, refer_domain, context, needCache, moment_id, toolBar, concernReason,
                onReportListener, images);

    }

    /**
     * context must be a BaseActivity because it is cast to build the failure popup. The flag is
     * set before the request and cleared in both callbacks, so other code can tell a report is
     * pending. needCache is not read here.
     */
    public static void reportConcernOnMoments(final String refer_id, final String refer_domain, final Context context,
                                              final boolean needCache, final String moment_id, final View toolBar,
                                              final String concernReason, final OnReportListener onReportListener,
                                              final List<File> images) {

        final SnackTopPopup reportFailedMsg = new SnackTopPopup((BaseActivity) context,
                context.getResources().getString(R.string.Reported_failed_tips));

        final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
        progressDialog.show();

        isReportingConcern = true;
        // The request goes out with the moment id, the reason text and any attached images.
        RestClient.report_moment(refer_id, refer_domain, moment_id, concernReason, images)
                .enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        isReportingConcern = false;
                        progressDialog.dismiss();
                        // The report state is recorded for this user and target on any HTTP
                        // response, before the body is checked, so even an unexpected body marks
                        // the target as reported.
                        CacheUtils.getInstance().putReportState(App.getUser_2().getUsr_id() + "_" + refer_id);
                        JSONObject jsonObject =
                                JSONObject.parseObject(response.body());
                        // When the body does not parse to a JSON object, the method returns
                        // without notifying the listener.
                        if (jsonObject == null) {
                            return;
                        }
                        String result = "";
                        if (jsonObject.containsKey("reported_removed")) {
                            result = jsonObject.getString("reported_removed");
                        }
                        // result defaults to an empty string, so a missing reported_removed key
                        // never matches. A value of "1" posts ReportsMomentsEvent with the moment
                        // id so lists can drop the removed moment.
                        if (result.equals("1")) {
                            //删除被举报条目 reported_removed
                            EventBus.getDefault().post(new ReportsMomentsEvent(moment_id));
                        }
                        if (onReportListener != null) {
                            onReportListener.onReportSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressDialog.dismiss();
                        // Only transport failures reach here; the popup is anchored under the
                        // toolbar view.
                        reportFailedMsg.showAsDropDown(toolBar);
                        isReportingConcern = false;
                    }
                });

    }

    /**
     * Blog counterpart of reportConcernOnMoments, with the same flag handling, progress dialog and
     * failure popup, but it never posts a removal event. context must be a BaseActivity.
     */
    public static void reportConcernOnBlog(final String refer_id, final String refer_domain, final Context context,
                                           final boolean needCache, final String blogGuid, final View toolBar,
                                           final String concernReason, final OnReportListener onReportListener,
                                           final List<File> images) {

        final SnackTopPopup reportFailedMsg = new SnackTopPopup((BaseActivity) context,
                context.getResources().getString(R.string.Reported_failed_tips));

        final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
        progressDialog.show();

        isReportingConcern = true;
        RestClient.report_blog(refer_id, refer_domain, blogGuid, concernReason, images)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        isReportingConcern = false;
                        progressDialog.dismiss();
                        // As with moments, the report state is stored on any response before the
                        // body is parsed.
                        CacheUtils.getInstance().putReportState(App.getUser_2().getUsr_id() + "_" + refer_id);

                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        // The listener is told of success only when the body parses to a JSON
                        // object; its contents are otherwise ignored.
                        if (jsonObject == null) {
                            return;
                        }
                        if (onReportListener != null) {
                            onReportListener.onReportSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressDialog.dismiss();
                        reportFailedMsg.showAsDropDown(toolBar);
                        isReportingConcern = false;
                    }
                });

    }

    /**
     * context must be a BaseActivity for the popup cast. A request is sent only when the
     * report-state cache returns true for userId_referId; when it returns false the dialog is
     * closed and the listener is told of success without any network call.
     */
    public static void reportConcern(final String refer_id, final String refer_domain, final String refer_concern_id,
                                     final Context context, final View toolBar, final String concernReason,
                                     final OnReportListener onReportListener, List<File> images) {
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
        final SnackTopPopup reportFailedMsg = new SnackTopPopup((BaseActivity) context,
                context.getResources().getString(R.string.network_offline));
        progressDialog.show();

        if (CacheUtils.getInstance().getReportState(App.getUser_2().getUsr_id() + "_" + refer_id)) {
            isReportingConcern = true;
            // 将细分的类型归并为 blog / profile
            String concernReason_bak = concernReason;
            // Fine-grained reasons are folded into two: blogMessage and blogUser become "blog";
            // profileImage and message become "profile"; any other non-empty value passes
            // unchanged, and null or empty becomes "". Example: "blogUser" is sent as "blog".
            if (!TextUtils.isEmpty(concernReason_bak)) {
                if ("blogMessage".equals(concernReason_bak) || "blogUser".equals(concernReason_bak)) {
                    concernReason_bak = "blog";
                } else if ("profileImage".equals(concernReason_bak) || "message".equals(concernReason_bak)) {
                    concernReason_bak = "profile";
                }
            } else {
                concernReason_bak = "";
            }
            Call<BaseBean> call = RestClient.report(refer_id, refer_domain, refer_concern_id, concernReason_bak,
                    images);
            call.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean body) {
                    // The flag is cleared and the dialog dismissed before the listener runs, so
                    // the listener can start another report at once.
                    isReportingConcern = false;
                    progressDialog.dismiss();
                    if (onReportListener != null) {
                        onReportListener.onReportSuccess();
                    }
                    // The state key is stored only after the server accepts the report.
                    CacheUtils.getInstance().putReportState(App.getUser_2().getUsr_id() + "_" + refer_id);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable error) {
                    super.onFailure(call, error);
                    progressDialog.dismiss();
                    if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                        ToastUtils.textToastOnce(R.string.network_offline);
                    } else {
                        ToastUtils.textToastOnce(R.string.network_offline_msg);
                    }
                    isReportingConcern = false;
                }

                @Override
                public void onError(BaseBean errorBean) {
                    isReportingConcern = false;
                    progressDialog.dismiss();
                    // A server-side error shows the server's message in the popup, while transport
                    // failures in onFailure use toasts instead.
                    reportFailedMsg.setReportMessage(errorBean.getErrmsg());
                    reportFailedMsg.showAsDropDown(toolBar);
                }
            });

        } else {
            progressDialog.dismiss();
            if (onReportListener != null) {
                onReportListener.onReportSuccess();
            }
        }
    }

    /**
     * @param textInputLayout
     * @param color           default label text color
     */
    public static void changeTextInputLayoutLabelColor(TextInputLayout textInputLayout, int color) {
        if (textInputLayout != null) {
            try {
                Field field = textInputLayout.getClass().getDeclaredField("mDefaultTextColor");
                field.setAccessible(true);

                // Passing zeros for the other three states makes every state use the given color.
                field.set(textInputLayout, createColorStateList(color, 0, 0, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A zero for pressed, focused or unable falls back to normal. States are matched in array
     * order, so pressed-and-enabled wins over selected, disabled comes next, and plain enabled is
     * the fallback. Example: createColorStateList(c, 0, 0, 0) maps all four states to c.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        int[] colors = new int[]{pressed == 0 ? normal : pressed, focused == 0 ? normal : focused,
                unable == 0 ? normal : unable, normal};
        int[][] states = new int[4][];
        // The pressed entry also requires enabled, so a disabled view never shows the pressed
        // color.
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{-android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_enabled};
        return new ColorStateList(states, colors);
    }

    /**
     * 属性复制忽略null
     *
     * @param target 目标bean
     * @param source 被复制bean
     * @throws Exception
     */
    public static void copyPropertysWithoutNull(final Object target, final Object source) throws Exception {
        final Class<?> targetClass = target.getClass();
        for (Field field : source.getClass().getDeclaredFields()) {
            // serialVersionUID is skipped because it is a static constant that should not be
            // copied between instances.
            if (!field.getName().equals("serialVersionUID")) {
                Field targetField = targetClass.getDeclaredField(field.getName());
                field.setAccessible(true);
                targetField.setAccessible(true);
                if (field.get(source) != null) {
                    targetField.set(target, field.get(source));
                }
            }
        }
    }

    /**
     * Shows a tooltip pointing at the centre of anchor with the arrow above; the anchor must
     * already be laid out so its size and screen position are known.
     */
    public static void centerUpTooltip(final Context context, final View anchor, String text) {
        tooltipCenterHelper(context, anchor, text, Tooltip.Gravity.TOP);
    }

    private static void tooltipCenterHelper(final Context context, final View anchor, final String text,
                                            Tooltip.Gravity gravity) {
        final int[] position = new int[2];
        anchor.getLocationOnScreen(position);

        // The anchor point is the view's centre on screen. Example: a view at (100, 200) that is
        // 80 wide and 40 tall gives the point (140, 220) and a maximum tooltip width of 160.
        final int xPos = position[0] + anchor.getWidth() / 2;
        final int yPos = position[1] + anchor.getHeight() / 2;

        final Tooltip.ClosePolicy closePolicy = new Tooltip.ClosePolicy();
        // The tooltip closes on a touch anywhere and consumes that touch, has no overlay, and
        // shows an arrow using the default tooltip style.
        final Tooltip.TooltipView tooltipView = Tooltip.make(context,
                new Tooltip.Builder(101).anchor(new Point(xPos, yPos), gravity)
                        .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 100000).text(text)
                        .maxWidth(anchor.getWidth() * 2).withArrow(true).withOverlay(false)
                        .withStyleId(R.style.ToolTipLayoutDefaultStyle_Default).build());
        tooltipView.show();
    }

    /**
     * Returns null when no message manager is registered under the route, so callers must check
     * the result.
     */
    public static MessageManager getMessageManager() {
        return (MessageManager) AppUtils.getRoute("MessageManagerImp");
    }

    public static PaymentService getPaymentService() {
        return null;
    }

    /**
     * 获取网络类型
     * @param context
     * @return
     */
    public static String getNetworkInfo(Context context) {
        String netWorkType = "Unknown";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Wi-Fi is decided from the active network; the mobile network is queried separately,
            // so mobile is reported only when the active network is not connected Wi-Fi.
            NetworkInfo networkWifiInfo = connectivityManager.getActiveNetworkInfo();
            NetworkInfo networkMobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkWifiInfo != null && networkWifiInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && networkWifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                netWorkType = "WIFI";
            }else if (networkMobileInfo != null && networkMobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                int subType = networkMobileInfo.getSubtype();
                switch (subType) {
                    // UMTS, HSPA-family, EVDO and eHRPD subtypes all count as 3G.
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        netWorkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        //4G
                        netWorkType = "4G";
                        break;
                    // EDGE, GPRS, CDMA, 1xRTT and iDEN subtypes count as 2G.
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        //2G
                        netWorkType = "2G";
                        break;
                    default:
                        // Subtypes without a constant here are classified by name: TD-SCDMA, WCDMA
                        // and CDMA2000, ignoring case, count as 3G, and any other name is returned
                        // as is.
                        String subTypeName = networkMobileInfo.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(subTypeName) || "WCDMA".equalsIgnoreCase(subTypeName)|| "CDMA2000".equalsIgnoreCase(subTypeName)) {
                            netWorkType = "3G";
                        }else{
                            netWorkType = subTypeName;
                        }
                }
            }
        }catch (Exception e){
            // Any failure, such as a missing connectivity service, is logged and the default
            // "Unknown" is returned.
            Flog.e("getNetworkInfo","e:"+e);
        }
        return netWorkType;
    }
}
