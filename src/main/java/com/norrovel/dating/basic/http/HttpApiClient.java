/*
 * Builds the parameters for the dating server's API calls and passes them to a single, lazily
 * created HttpApiService, returning Retrofit Call objects that the caller enqueues or executes.
 * Most methods fill a HashMap and skip optional values that are null or empty. They then call the
 * matching service method with the session path from RestClient.pathWithSession(), except the
 * pre-login calls (captcha, register, account check, Facebook login). register reads everything
 * from the RegisterBean singleton and sends multipart parts, plus a JPEG photo and its MD5 when
 * one is set. loginConflict and login form a UI flow: the conflict dialog's Relogin button calls
 * login, which reads the stored credentials, fetches GPS, logs in, saves the user and opens the
 * main page.
 */
package com.norrovel.dating.basic.http;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.model.DatingTipsCntBean;
import com.norrovel.dating.basic.model.FAQBean;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.model.UploadConfigBean;
import com.norrovel.dating.basic.model.UserNotificationSettingBean;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.basic.model.VerifyEmailCodeBean;
import com.norrovel.dating.basic.model.VideoAddBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentPostResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserSerializeBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class HttpApiClient {
    /**
     * Cached Retrofit service, built on the first getClient call and shared by every request
     * method below.
     */
    private static HttpApiService httpApiService;

    /**
     * Pattern for month/day, year and 12-hour time with an AM/PM marker. sdf9 formats with the
     * device's default locale, unlike the English locale used in loginConflict.
     */
    private static String time_format9 = "M/d, yyyy h:mma";
    private static SimpleDateFormat sdf9 = new SimpleDateFormat(time_format9);

    /**
     * Double-checked creation: the outer check skips the lock once the service exists, and the
     * inner check stops two threads that both saw null from each building a service. The lock is
     * on RestClient.class, so it is shared with any other code that synchronizes on that class.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * Runs before login, so no session path is used. device_id is included only when a Firebase
     * token is available; otherwise the server receives just the username and password.
     */
    public static Call<VerifyCodeBean> getCaptcha(String username, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        String fcmToken = RestClient.getFirebaseToken();
        if (!TextUtils.isEmpty(fcmToken)) {
            map.put("device_id", fcmToken);
        }
        return getClient().getCaptcha(map);
    }

    /**
     * Every text field becomes its own multipart part. Optional values are left out when null or
     * empty. app_type "2", app_bundleid, app_version, disability and tid are always sent. Boxed
     * numbers such as gender are turned into text by concatenating an empty string, so a gender of
     * 1 is sent as "1".
     */
    public static Call<UserBean> register() {

        Map<String, RequestBody> map = new HashMap<>();
        map.put("app_type", RequestBody.create(MediaType.parse("multipart/form-data"), "2"));
        String fcmToken = RestClient.getFirebaseToken();
        if (!TextUtils.isEmpty(fcmToken)) {
            map.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), fcmToken));
        }
        map.put("app_bundleid", RequestBody.create(MediaType.parse("multipart/form-data"), ViewUtils.getString(R.string.app_bundleid)));
        map.put("app_version", RequestBody.create(MediaType.parse("multipart/form-data"), PackageUtils.getVersionName(App.getInstance())));
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_id())) {
            map.put("facebook_id", RequestBody.create(MediaType.parse("multipart/form-data"), FacebookBean.getInstance().getFacebook_id()));
        }
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_token())) {
            map.put("facebook_token", RequestBody.create(MediaType.parse("multipart/form-data"), FacebookBean.getInstance().getFacebook_token()));
        }
        RegisterBean registerBean = RegisterBean.getInstance();
        if (!TextUtils.isEmpty(registerBean.getUsername())) {
            map.put("username", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getUsername()));
        }

        if (!TextUtils.isEmpty(registerBean.getPassword())) {
            map.put("password", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getPassword()));
        }

        if (!TextUtils.isEmpty(registerBean.getEmail())) {
            map.put("email", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getEmail()));
        }

        if (registerBean.getGender() != null) {
            map.put("gender", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getGender() + ""));
        }

        if (registerBean.getLookingfor() != null) {
            map.put("match_gender", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getLookingfor() + ""));
        }

        if (registerBean.getMyrole() != null) {
            map.put("role_type", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getMyrole() + ""));
        }

        if (registerBean.getMinage() != null) {
            map.put("match_age_min", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getMinage() + ""));
        }

        if (registerBean.getMaxage() != null) {
            map.put("match_age_max", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getMaxage() + ""));
        }

        // Income goes out under the key "type", not a key named after income.
        if (!TextUtils.isEmpty(registerBean.getIncome())) { //年收入
            map.put("type", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getIncome() + ""));
        }

        if (!TextUtils.isEmpty(registerBean.getBodyType())) {
            map.put("body", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getBodyType()));
        }

        if (registerBean.getAge() != null) {
            map.put("age", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getAge() + ""));
        }
        if (!TextUtils.isEmpty(registerBean.getAge_day())) {
            map.put("age_day", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getAge_day() + ""));
        }

        if (!TextUtils.isEmpty(registerBean.getAge_month())) {
            map.put("age_month", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getAge_month() + ""));
        }

        if (!TextUtils.isEmpty(registerBean.getAge_year())) {
            map.put("age_year", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getAge_year() + ""));
        }

        if (!TextUtils.isEmpty(registerBean.getM_type())) { //婚姻
            map.put("m_type", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getM_type() + ""));
        }

        // Sent unconditionally from the liveWithTotal field, so its default value is sent even if
        // the user never set it.
        map.put("disability", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.liveWithTotal + ""));

        if (!TextUtils.isEmpty(registerBean.getP_id())) {//手机密钥
            map.put("p_id", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getP_id()));
        }

        // Country code and number are joined with no separator, e.g. "86" and "1234" give
        // "861234". The field is dropped unless both parts are non-empty.
        if (!TextUtils.isEmpty(registerBean.getCountry_code()) && !TextUtils.isEmpty(registerBean.getPhone_number())) {//手机号码
            map.put("phone", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCountry_code() + registerBean.getPhone_number()));
        }

        if (!TextUtils.isEmpty(registerBean.getVerify_code())) { //手机验证码
            map.put("verify_code", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getVerify_code()));
        }

        // Fixed client tag, sent on every registration.
        map.put("tid", RequestBody.create(MediaType.parse("multipart/form-data"), "androidapp"));

        // The state is sent twice: getState under r_state_id and the short name under r_state.
        if (!TextUtils.isEmpty(registerBean.getState())) {
            map.put("r_state_id", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getState()));
        }
        if (!TextUtils.isEmpty(registerBean.getCountry())) {
            map.put("r_country", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCountry()));
        }

        if (!TextUtils.isEmpty(registerBean.getCountryName())) {
            map.put("r_country_name", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCountryName()));
        }

        if (!TextUtils.isEmpty(registerBean.getStateShortName())) {
            map.put("r_state", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getStateShortName()));
        }

        if (!TextUtils.isEmpty(registerBean.getCityName())) {
            map.put("r_city", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCityName()));
        }

        if (!TextUtils.isEmpty(registerBean.getGps_zip())) {
            map.put("r_zip", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getGps_zip()));
        }

        if (!TextUtils.isEmpty(registerBean.getGps_lon())) {
            map.put("gps_lon", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getGps_lon()));
        }

        if (!TextUtils.isEmpty(registerBean.getGps_lat())) {
            map.put("gps_lat", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getGps_lat()));
        }

        if (!TextUtils.isEmpty(registerBean.getEthnicity())) {
            map.put("ethnicity", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getEthnicity()));
        }

        // Height is sent under the key height_all.
        if (!TextUtils.isEmpty(registerBean.getHeight())) {
            map.put("height_all", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getHeight()));
        }

        if (!TextUtils.isEmpty(registerBean.getCustom_filed_first())) {
            map.put("custom_filed_first", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCustom_filed_first()));
        }

        if (!TextUtils.isEmpty(registerBean.getPositive_for())) {
            map.put("positive_for", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getPositive_for()));
        }

        Call<UserBean> call;
        // With a photo, the bitmap is compressed to JPEG at quality 70. The MD5 is computed over
        // exactly those bytes, so the checksum matches the uploaded file part.
        Bitmap bitmap = registerBean.getPhotoBitmap();
        if (bitmap != null) {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, ostream);
            byte[] bytes = ostream.toByteArray();
            try {
                // Closing a ByteArrayOutputStream has no effect; the catch exists only because
                // close() declares IOException.
                ostream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String md5 = Md5Utils.getMD5ByStream(bytes);
            map.put("md5", RequestBody.create(MediaType.parse("multipart/form-data"), md5));
            // The file part is named "file", and this register overload takes the text map plus
            // that part.
            call = getClient().register(map, RestClient.createFilePart("file", bytes));
        } else {
            // Without a photo, neither md5 nor a file part is sent.
            call = getClient().register(map);
        }
        return call;
    }



    /**
     * countryCode and verify_code are skipped only when null, so an empty string is still sent,
     * unlike checkAndPut, which also skips empty values.
     */
    public static Call<CheckPhoneEnableRegisterBean> checkPhoneNumberEnableRegister(String action, String phone, String countryCode, String verify_code) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("action", action);
        map.put("phone_number", phone);
        if (countryCode != null) {
            map.put("country_code", countryCode);
        }
        if (verify_code != null) {
            map.put("verify_code", verify_code);
        }
        return getClient().checkPhoneEnableRegister(map);
    }

    /**
     * Uses the session path, so it needs an active session. It reads the same RegisterBean fields
     * as register and builds phone the same way, as country code plus number with no separator.
     */
    public static Call<CheckPhoneEnableRegisterBean> phoneVerify() {
        Map<String, Object> map = new HashMap<>(16);

        checkAndPut(map, "p_id", RegisterBean.getInstance().getP_id());
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry_code()) && !TextUtils.isEmpty(RegisterBean.getInstance().getPhone_number())) {
            map.put("phone", RegisterBean.getInstance().getCountry_code() + RegisterBean.getInstance().getPhone_number());
        }
        checkAndPut(map, "verify_code", RegisterBean.getInstance().getVerify_code());

        return getClient().phoneVerify(RestClient.pathWithSession(), map);
    }

    /**
     * Adds the entry only when the value is neither null nor empty. Otherwise the map is left
     * untouched, so a key that is already present keeps its old value.
     */
    public static void checkAndPut(Map<String, Object> map, String key, String string) {
        if (!TextUtils.isEmpty(string)) {
            map.put(key, string);
        }
    }

    /**
     * If no stored user exists, or it lacks a username or password, the progress dialog is
     * dismissed and the method returns silently. Otherwise the dialog stays up until the network
     * callback's onFinish.
     */
    public static void login(final Context mContext) {

        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();

        UniversalDao universalDao = new UniversalDao(mContext);
        UserBean userBean = universalDao.queryUser();

        if (userBean == null || TextUtils.isEmpty(userBean.getUsername()) || TextUtils.isEmpty(userBean.getPassword())) {
            progressDialog.dismiss();
            return;
        }

        // The credentials are copied into the static UserSerializeBean.userBean because the
        // callbacks below read them from there rather than from the local userBean.
        UserSerializeBean.userBean.setUserName(userBean.getUsername());
        UserSerializeBean.userBean.setPassword(userBean.getPassword());
        UserSerializeBean.userBean.setUserID(userBean.getUsr_id());

        LocationCustomManager locationCustomManager = new LocationCustomManager();
        // Login waits for a location fix. resultCode is ignored, so a failed or denied lookup
        // still logs in, just with empty coordinates.
        locationCustomManager.getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int resultCode, LocationBean locationBean) {
                // Both coordinates default to empty strings, so a missing location, or a missing
                // latitude or longitude, is sent as "" rather than null.
                String gps_latitude = "";
                String gps_longitude = "";

                if (locationBean != null) {
                    if (!TextUtils.isEmpty(locationBean.getGps_latitude())) {
                        gps_latitude = locationBean.getGps_latitude();
                    }
                    if (!TextUtils.isEmpty(locationBean.getGps_longitude())) {
                        gps_longitude = locationBean.getGps_longitude();
                    }
                }

                // This RestClient.login overload takes username, password and coordinates and
                // returns a Call that is enqueued asynchronously.
                RestClient.login(UserSerializeBean.userBean.getUserName(), UserSerializeBean.userBean.getPassword(), gps_latitude, gps_longitude).enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean loginBean) {
                        // The password from memory is set on the returned bean before saving, so
                        // the stored user keeps the credential used for this login.
                        loginBean.setPassword(UserSerializeBean.userBean.getPassword());
                        App.saveUser(loginBean);
                        // A second RestClient.login overload, given the LOGIN service start type
                        // as a string, runs after the user is saved.
                        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                        // Opens the page registered as "Main" with FLAG_ACTIVITY_NEW_TASK, using
                        // whatever Context was passed in.
                        ActivityUtils.getInstance().openPage(mContext, "Main", Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        // Shows the server's error message as a toast; the user stays on the
                        // current screen.
                        ToastUtils.textToast(bean.getErrmsg());
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        super.onFinish(call);
                        // The progress dialog is cancelled here, in onFinish, not in onSuccess or
                        // onError.
                        progressDialog.cancel();
                    }

                    @Override
                    public void onFailure(Call<UserBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
            }
        });
    }


    /**
     * Runs before a session exists, so it goes through RestClient.getClient().login rather than
     * this class's service. app_type is the Integer 2 here, while register sends the text "2".
     * Coordinates and device_id are added only when non-empty.
     */
    public static Call<UserBean> loginFB(String fb_uid, String fb_token, String gps_lat, String gps_lon) {
        Map<String, Object> map = new HashMap<>();
        map.put("facebook_id", fb_uid);
        map.put("facebook_token", fb_token);

        if (!TextUtils.isEmpty(gps_lat)) {
            map.put("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            map.put("gps_lon", gps_lon);
        }
        map.put("app_type", 2);

        if (!TextUtils.isEmpty(RestClient.getFirebaseToken())) {
            map.put("device_id", RestClient.getFirebaseToken());
        }

        map.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid));
        map.put("app_version", PackageUtils.getVersionName(App.getInstance()));
        return RestClient.getClient().login(map);
    }

    /**
     * Links a Facebook account to the user of the current session.
     */
    public static Call<BaseBean> facebookConnect(String fb_uid, String fb_token) {
        Map<String, Object> map = new HashMap<>();
        map.put("facebook_id", fb_uid);
        map.put("facebook_token", fb_token);
        return getClient().facebookConnect(RestClient.pathWithSession(), map);
    }

    /**
     * Shows a non-cancellable dialog whose title carries the current time. OK clears the saved
     * user through App.saveUser(null). Relogin calls login(context), which uses whatever
     * credentials are still stored.
     */
    public static void loginConflict(final Context context) {


        String format = "MMM d, y h:m a";

        // The time is formatted in English with the pattern "MMM d, y h:m a". Minutes are not
        // zero-padded, so five minutes past nine appears as "9:5".
        String time_has = new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        // The relogin_title string must contain a format specifier that takes the time text.
        String tip = String.format(ViewUtils.getString(R.string.relogin_title), "" + time_has);

        // setCanceledOnTouchOutside(false) keeps the user from dismissing the dialog by tapping
        // outside it, so they must pick OK or Relogin.
        new CustomAlertDialog(context).builder()
                .setTitle(tip)
                .setMsg(R.string.relogin_message)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        App.saveUser(null);
                    }
                })
                .setPositiveButton(R.string.Relogin, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        login(context);
                    }
                }).show();

        // Clears all of this app's notifications when the conflict dialog appears.
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

    }

    /**
     * Prefixing "" turns time into text, and a null time becomes the string "null".
     */
    public static Call<BaseBean> addUserOnlineTime(String time, String appVer) {
        Map<String, Object> map = new HashMap<>();
        map.put("online_time", "" + time);
        map.put("app_ver", appVer);
        return getClient().addUserOnlineTime(RestClient.pathWithSession(), map);
    }

    public static Call<HttpWinkResBean> getWinkMessageList() {
        return getClient().getWinkMessageList(RestClient.pathWithSession());
    }

    public static Call<HttpWinkResBean> getSpecialWinkMessage() {
        return getClient().getSpecialWinkMessage(RestClient.pathWithSession());
    }


    /**
     * The string arguments only choose which settings to change; their text is never sent. Every
     * chosen setting gets the same value from state. no_mail_to_real_email is inverted: state true
     * sends "0". Example: ("1", null, null, "1", true) gives message_notice_on=1,
     * no_mail_to_real_email=0, update=1.
     */
    public static Call<SettingNotificationBean> setNotification(String message, String match, String private_photo_req, String no_mail_to_real_email, boolean state) {
        Map<String, Object> map = new HashMap<>();
        boolean update = false;
        if (!TextUtils.isEmpty(message)) {
            map.put("message_notice_on", state ? "1" : "0");
            update = true;
        }
        if (!TextUtils.isEmpty(match)) {
            map.put("connection_notice_on", state ? "1" : "0");
            update = true;
        }
        if (!TextUtils.isEmpty(private_photo_req)) {
            map.put("private_album_req_notice_on", state ? "1" : "0");
            update = true;
        }
        if (!TextUtils.isEmpty(no_mail_to_real_email)) {
            map.put("no_mail_to_real_email", state ? "0" : "1");
            update = true;
        }
        // update is "1" when at least one setting was chosen, and "0" when every argument was null
        // or empty.
        if (update) {
            map.put("update", "1");
        } else {
            map.put("update", "0");
        }

        return getClient().setNotification(RestClient.pathWithSession(), map);
    }

    /**
     * Sends an empty parameter map, so only the session path identifies the user.
     */
    public static Call<PrivacyBean> getProfilePrivacy() {
        Map<String, Object> map = new HashMap<>();

        return getClient().getProfilePrivacy(RestClient.pathWithSession(), map);
    }

    /**
     * The argument is sent as page_num.
     */
    public static Call<BlockBean> getBlockList(int from) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_num", from);
        return getClient().getBlockList(RestClient.pathWithSession(), map);
    }

    /**
     * The package text is sent as the "package" field to check the auto-renewal status.
     */
    public static Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(String package_str) {
        Map<String, Object> map = new HashMap<>();
        map.put("package", package_str);
        return getClient().checkGoogleRecurringStatus(RestClient.pathWithSession(), map);
    }

    /**
     * The current password goes out as original_password alongside the new email.
     */
    public static Call<BaseBean> resetEmail(String new_email, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("email", new_email);
        map.put("original_password", password);
        return getClient().resetEmail(RestClient.pathWithSession(), map);
    }

    /**
     * Both new-password entries are sent as given; comparing them is left to the server.
     */
    public static Call<BaseBean> resetPSW(String new_password, String new_password_repeat, String original_password) {
        Map<String, Object> map = new HashMap<>();
        map.put("password", new_password);
        map.put("password_repeat", new_password_repeat);
        map.put("original_password", original_password);
        return getClient().resetPSW(RestClient.pathWithSession(), map);
    }

    /**
     * Sends the new name under "nickname", whereas changeRealUsername uses "new_username".
     */
    public static Call<BaseBean> changeUsername(String username, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", username);
        map.put("password", password);
        return getClient().changeUsername(RestClient.pathWithSession(), map);
    }

    public static Call<BaseBean> changeRealUsername(String username, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("new_username", username);
        map.put("password", password);
        return getClient().changeRealUsername(RestClient.pathWithSession(), map);
    }

    public static Call<BaseBean> disconnectFacebook() {
        return getClient().disconnectFacebook(RestClient.pathWithSession());
    }

    /**
     * Each image is converted to bytes by RestClient.getBitmpaByte and sent as the part file0 or
     * file1. A missing bitmap leaves its part null when passed to the service. id_card_name is
     * added only when name is non-empty.
     */
    public static Call<BaseBean> uploadVerify(String types, Bitmap bitmap, Bitmap bitmap1, String name) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("types", RequestBody.create(MediaType.parse("multipart/form-data"), types));
        if (!TextUtils.isEmpty(name)) {
            map.put("id_card_name", RequestBody.create(MediaType.parse("multipart/form-data"), name));
        }

        MultipartBody.Part part = null;
        if (bitmap != null) {
            byte[] bytes = RestClient.getBitmpaByte(bitmap);
            part = RestClient.createFilePart("file0", bytes);
        }

        MultipartBody.Part part1 = null;
        if (bitmap1 != null) {
            byte[] bytes = RestClient.getBitmpaByte(bitmap1);
            part1 = RestClient.createFilePart("file1", bytes);
        }

        return getClient().uploadVerify(RestClient.pathWithSession(), map, part, part1);
    }

    /**
     * The photoUrl argument is sent as item_id. The private flag is added only when it is
     * non-empty.
     */
    public static Call<BaseBean> deletePhoto(String photoUrl, String is_private) {
        Map<String, Object> map = new HashMap<>();
        map.put("item_id", photoUrl);
        if (!TextUtils.isEmpty(is_private)) {
            map.put("private", is_private);
        }
        return getClient().deletePhoto(RestClient.pathWithSession(), map);
    }

    public static Call<BaseBean> deleteDeniedPhoto(String photoUrl) {
        Map<String, Object> map = new HashMap<>();
        map.put("item_id", photoUrl);
        return getClient().deleteDeniedPhoto(RestClient.pathWithSession(), map);
    }

    /**
     * Prefixing "" means a null ll is sent as the text "null".
     */
    public static Call<BaseBean> changePhotoAlbum(String action, String item_id, String ll) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("item_id", item_id);
        map.put("replace", "" + ll);
        return getClient().changePhotoAlbum(RestClient.pathWithSession(), map);
    }

    public static Call<BaseBean> setPhotoOrder(String from_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("from_id", from_id);
        return getClient().setPhotoOrder(RestClient.pathWithSession(), map);
    }

    public static Call<BaseBean> updatePhotoDesc(String photo_id, String desc) {
        Map<String, Object> map = new HashMap<>();
        map.put("photo_id", photo_id);
        map.put("desc", desc);
        return getClient().updatePhotoDesc(RestClient.pathWithSession(), map);
    }

    public static Call<BaseBean> updateExtraPhotoDesc(String photo_id, String desc) {
        Map<String, Object> map = new HashMap<>();
        map.put("photo_id", photo_id);
        map.put("desc", desc);
        return getClient().updateExtraPhotoDesc(RestClient.pathWithSession(), map);
    }

    /**
     * The ids are sent as a JSON array string, e.g. {"3","1","2"} becomes ["3","1","2"]. The order
     * field is omitted when the array is null or empty, leaving only album_type.
     */
    public static Call<BaseBean> setAlbumOrder(String album_type, String[] strings) {
        Map<String, Object> map = new HashMap<>();
        map.put("album_type", album_type);
        if (strings != null && strings.length > 0) {
            String orderString = JSON.toJSONString(Arrays.asList(strings));
            map.put("order", orderString);
        }
        return getClient().setAlbumOrder(RestClient.pathWithSession(), map);
    }

    public static Call<ProfileCommentPostResultBean> commentUser(String profId, String comment) {
        Map<String, Object> map = new HashMap<>();
        map.put("about_id", profId);
        map.put("comment", comment);
        return getClient().commentUser(RestClient.pathWithSession(), map);
    }

    /**
     * Posts through the same commentUser endpoint as a top-level comment, adding mentioned_usr_id
     * to mark it as a reply.
     */
    public static Call<ProfileCommentPostResultBean> replyCommentUser(String aboutId, String comment, String commentUsrId) {
        Map<String, Object> map = new HashMap<>();
        map.put("about_id", aboutId);
        map.put("comment", comment);
        map.put("mentioned_usr_id", commentUsrId);
        return getClient().commentUser(RestClient.pathWithSession(), map);
    }

    /**
     * Paging is shared by this method and the next three. from is the start index and offset is
     * the page size. load_more is "1" only when from is non-zero, so from=0 requests the first
     * page and from=20 adds load_more=1.
     */
    public static Call<PhotoRequestResBean> whoAccessPrivatePhoto(int from, int loadMoreCount) {
        Map<String, Object> map = new HashMap<>();

        map.put("from", from);
        map.put("offset", loadMoreCount);

        if (from != 0) {
            map.put("load_more", "1");
        }

        return getClient().whoAccessPrivatePhoto(RestClient.pathWithSession(), map);
    }

    public static Call<PhotoRequestResBean> whoRequestPrivatePhoto(int from, int loadMoreCount) {
        Map<String, Object> map = new HashMap<>();

        map.put("from", from);
        map.put("offset", loadMoreCount);

        if (from != 0) {
            map.put("load_more", "1");
        }

        return getClient().whoRequestPrivatePhoto(RestClient.pathWithSession(), map);
    }

    public static Call<PhotoRequestResBean> privatePhotoRequests(int from, int loadMoreCount) {
        Map<String, Object> map = new HashMap<>();

        map.put("from", from);
        map.put("offset", loadMoreCount);

        if (from != 0) {
            map.put("load_more", "1");
        }

        return getClient().privatePhotoRequests(RestClient.pathWithSession(), map);
    }

    public static Call<PhotoRequestResBean> getPhotoRequest(int from, int loadMoreCount) {
        Map<String, Object> map = new HashMap<>();

        map.put("from", from);
        map.put("offset", loadMoreCount);

        if (from != 0) {
            map.put("load_more", "1");
        }

        return getClient().getPhotoRequest(RestClient.pathWithSession(), map);
    }

    /**
     * The adm_id argument is sent under the key prof_id.
     */
    public static Call<BaseBean> deletePhotoRequest(String adm_id) {
        Map<String, Object> map = new HashMap<>();

        map.put("prof_id", adm_id);

        return getClient().deletePhotoRequest(RestClient.pathWithSession(), map);
    }

    /**
     * Either id may be omitted when empty. With both empty, only the session path is sent.
     */
    public static Call<MatchBean> meetAction(String match_id, String pass_id) {
        Map<String, Object> map = new HashMap<>();

        if (!TextUtils.isEmpty(match_id)) {
            map.put("match_id", match_id);
        }

        if (!TextUtils.isEmpty(pass_id)) {
            map.put("pass_id", pass_id);
        }

        return getClient().meetAction(RestClient.pathWithSession(), map);
    }

    /**
     * remove=0 is added only when isRealDel is true; otherwise the key is absent.
     */
    public static Call<BaseBean> unMatch(String match_id, boolean isRealDel) {
        Map<String, Object> map = new HashMap<>();

        map.put("match_id", match_id);

        if (isRealDel) {
            map.put("remove", 0);
        }

        return getClient().unMatch(RestClient.pathWithSession(), map);
    }

    public static Call<BaseBean> unLike(String match_id) {
        Map<String, Object> map = new HashMap<>();

        map.put("prof_id", match_id);

        return getClient().unLike(RestClient.pathWithSession(), map);
    }

    /**
     * The action name and profile id are passed as separate service arguments, not through a map.
     * acceptFriendRequest uses the same service method.
     */
    public static Call<BaseBean> addFriend(String prof_id) {
        return getClient().requestFriendAction(RestClient.pathWithSession(), "add_friend", prof_id);
    }

    public static Call<BaseBean> acceptFriendRequest(String prof_id) {
        return getClient().requestFriendAction(RestClient.pathWithSession(), "accept_friend_request", prof_id);
    }

    public static Call<BaseBean> userLessLike(String prof_id) {
        Map<String, Object> map = new HashMap<>();

        map.put("prof_id", prof_id);

        return getClient().userLessLike(RestClient.pathWithSession(), map);
    }

    /**
     * A null or empty prof_id becomes "". An offset of 0 is sent as "", otherwise as the Integer
     * itself, so the map holds mixed value types.
     */
    public static Call<ProfileCommentListBean> profileComments(String prof_id, int from, int offset) {
        Map<String, Object> map = new HashMap<>();

        map.put("about_id", TextUtils.isEmpty(prof_id) ? "" : prof_id);
        map.put("from", from);
        map.put("offset", offset == 0 ? "" : offset);

        return getClient().profileComments(RestClient.pathWithSession(), map);
    }

    public static Call<BaseBean> deleteProfileComments(String id) {
        Map<String, Object> map = new HashMap<>();

        map.put("comment_id", id);

        return getClient().deleteProfileComments(RestClient.pathWithSession(), map);
    }

    /**
     * The boolean is sent as "1" for hide and "0" for show.
     */
    public static Call<BaseBean> hideProfileComments(String id, boolean isHide) {
        Map<String, Object> map = new HashMap<>();

        map.put("comment_id", id);
        map.put("hide", isHide ? "1" : "0");

        return getClient().hideProfileComments(RestClient.pathWithSession(), map);
    }

    /**
     * by_group=1 is sent on every FAQ request.
     */
    public static Call<FAQBean> getFAQ() {
        Map<String, Object> map = new HashMap<>();

        map.put("by_group", 1);

        return getClient().getFAQ(RestClient.pathWithSession(), map);
    }

    public static Call<BaseBean> verifyEmail(String email) {
        Map<String, Object> map = new HashMap<>();

        map.put("email", email);

        return getClient().verifyEmail(RestClient.pathWithSession(), map);
    }

    /**
     * Shares one endpoint with verifyEmailByCode, and the action field selects the step. Call this
     * first with send_code, then verifyEmailByCode with the code the user received.
     */
    public static Call<VerifyEmailCodeBean> getVerifyEmailCode() {
        Map<String, Object> map = new HashMap<>();

        map.put("action", "send_code");

        return getClient().verifyEmailByCode(RestClient.pathWithSession(), map);
    }

    public static Call<VerifyEmailCodeBean> verifyEmailByCode(String code) {
        Map<String, Object> map = new HashMap<>(16);

        map.put("action", "verify_code");
        map.put("verify_code", code);

        return getClient().verifyEmailByCode(RestClient.pathWithSession(), map);
    }

    /**
     * page is zero-based: from = page * pageSize, so page 2 with pageSize 20 sends from "40" and
     * offset "20". load_more is built by string concatenation, so pageSize 20 gives "201", not 21.
     */
    public static Call<ReceivedGiftListBean> getGiftList(String prof_id, int page, int pageSize) {
        Map<String, Object> map = new HashMap<>();

        map.put("prof_id", prof_id);
        map.put("from", "" + (page * pageSize));
        map.put("offset", "" + pageSize);
        map.put("load_more", pageSize + "" + 1);

        return getClient().receiveGiftList(RestClient.pathWithSession(), map);
    }

    public static Call<DatingTipsCntBean> getDatingTipsCount() {

        return getClient().getDatingTipsCount(RestClient.pathWithSession());
    }

    /**
     * The int label is sent as text in the rate field.
     */
    public static Call<BaseBean> rateUser(String prof_id, int label) {
        Map<String, Object> map = new HashMap<>();

        map.put("prof_id", prof_id);
        map.put("rate", "" + label);

        return getClient().rateUser(RestClient.pathWithSession(), map);
    }

    public static Call<ProfileCommentsCountBean> commentsVote(String commentId) {
        Map<String, Object> map = new HashMap<>(16);

        map.put("comment_id", commentId);

        return getClient().commentsVote(RestClient.pathWithSession(), map);
    }

    /**
     * Runs without a session. Each field is sent only when non-empty, so both empty sends an empty
     * map.
     */
    public static Call<BaseBean> check_account(String email, String username) {
        Map<String, Object> map = new HashMap<>(16);

        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        if (!TextUtils.isEmpty(username)) {
            map.put("username", username);
        }

        return getClient().check_account(map);
    }

    public static Call<BaseBean> agreeGuideLine() {

        return getClient().agreeGuidelines(RestClient.pathWithSession());
    }

    /**
     * Only the fields of bean that are non-empty are sent, so the server gets a partial update of
     * just those settings. bean itself must not be null, or the first getter throws.
     */
    public static Call<UserNotificationSettingBean> userNotificationSetting(UserNotificationSettingBean bean) {

        Map<String, Object> map = new HashMap<>();

        if (!TextUtils.isEmpty(bean.getBlog_status())) {
            map.put("blog_status", bean.getBlog_status());
        }
        if (!TextUtils.isEmpty(bean.getFavorite_me_status())) {
            map.put("favorite_me_status", bean.getFavorite_me_status());
        }
        if (!TextUtils.isEmpty(bean.getLiked_me_status())) {
            map.put("liked_me_status", bean.getLiked_me_status());
        }
        if (!TextUtils.isEmpty(bean.getMessage_status())) {
            map.put("message_status", bean.getMessage_status());
        }
        if (!TextUtils.isEmpty(bean.getMatches_status())) {
            map.put("matches_status", bean.getMatches_status());
        }
        if (!TextUtils.isEmpty(bean.getPrivate_photo_status())) {
            map.put("private_photo_status", bean.getPrivate_photo_status());
        }
        if (!TextUtils.isEmpty(bean.getView_me_status())) {
            map.put("view_me_status", bean.getView_me_status());
        }
        if (!TextUtils.isEmpty(bean.getWinked_me_status())) {
            map.put("winked_me_status", bean.getWinked_me_status());
        }

        if (!TextUtils.isEmpty(bean.getNo_mail_to_real_email())) {
            map.put("no_mail_to_real_email", bean.getNo_mail_to_real_email());
        }

        return getClient().userNotificationSetting(RestClient.pathWithSession(), map);
    }

    /**
     * The password is sent as original_password under the action verify_password.
     */
    public static Call<BaseBean> verifyPassword(String password) {
        Map<String, Object> map = new HashMap<>(16);

        map.put("action", "verify_password");
        map.put("original_password", password);

        return getClient().verifyPassword(RestClient.pathWithSession(), map);
    }

    public static Call<UploadConfigBean> getUploadConfig() {
        return getClient().getUploadConfig(RestClient.pathWithSession());
    }

    /**
     * The caller builds the text parts and the file part; this method only adds the session path.
     */
    public static Call<VideoAddBean> videoAdd(Map<String, RequestBody> argsMap, MultipartBody.Part file) {
        return getClient().videoAdd(RestClient.pathWithSession(), argsMap, file);
    }

}
