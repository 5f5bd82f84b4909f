/*
 * Builds the app's HTTP requests: static helpers collect parameters into maps or multipart parts
 * and hand them to one lazily created Retrofit ApiService. That service runs on a shared
 * OkHttpClient whose DefaultInterceptor sends each request bound for HttpConstant.BASE_URL through
 * HttpUtils.makeHead when an app check id is set. Many calls take the current user's session id
 * from pathWithSession, so they need App.getUser_2() to hold a logged-in user; login, password
 * reset, zip, city and app-info helpers send no session. Helpers return unexecuted Call objects
 * for the caller to execute or enqueue. Two helpers build standalone OkHttp calls to outside
 * services, and two methods drive the instant-messaging connection through a MessageManager looked
 * up by route name.
 */
package com.norrovel.dating.lib.http;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.CloudUIConfigBean;
import com.norrovel.dating.lib.bean.CommonArraylistBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.bean.MomentTextResultBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.MostBlogOwnersBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.RedeemedPromoCodeBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.VersionListBean;
import com.norrovel.dating.lib.bean.connection.FavoriteBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.bean.task.FaveResultBeanAndTask;
import com.norrovel.dating.lib.bean.task.MomentsLikeAndTaskBean;
import com.norrovel.dating.lib.bean.task.TaskDataBean;
import com.norrovel.dating.lib.bean.task.WinkAndTaskBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.bean.usercenter.CityWithGPSListBean;
import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ImageClipData;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RestClient {

    public static final String URL_VERSION = "5.0";
    private static final String TAG = "lib_" + RestClient.class.getSimpleName();
    /**
     * Timeouts in seconds for connect, read and write. They are applied to the shared httpClient
     * builder below, so the client behind getClient waits up to 15 s to connect, 30 s for a read
     * and 15 s for a write.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 15;
    private static final int DEFAULT_READ_TIMEOUT = 30;
    private static final int DEFAULT_WRITE_TIMEOUT = 15;
    /**
     * Comma-separated list sent unchanged as custom_type by both getNewMessages and
     * getNotifications. It is a public mutable static, so changing it at runtime changes both
     * requests from then on.
     */
    public static String DEFAULT_CUSTOM_TYPE = "9,21,22,23,24,25,32,33,31";
    /**
     * Lazily created Retrofit proxy; only getClient assigns it, once, under the RestClient class
     * lock.
     */
    private static ApiService apiService;

    /**
     * Shared OkHttp builder. createHttpService adds its interceptors to it and builds the client
     * when getClient first runs, so changes made to this builder after that point no longer reach
     * the ApiService client.
     */
    public static OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);


    /**
     * Retrofit builder fixed to HttpConstant.BASE_URL with CustomConverterFactory for bodies.
     * createHttpService sets its OkHttp client and builds it, so the relative endpoint paths in
     * ApiService resolve against that base URL.
     */
    public static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(HttpConstant.BASE_URL)
                    .addConverterFactory(CustomConverterFactory.create());

    /**
     * Supplies the session argument passed first to most ApiService calls. With no stored user, or
     * a user whose usr_id is null, it returns an empty string. Otherwise it returns
     * getSession_id() as is, which may still be empty or null because only usr_id is checked.
     * feedbackSuggestion uses an empty result to choose its session-less endpoint.
     */
    public static String pathWithSession() {
        if (App.getUser_2() == null || App.getUser_2().getUsr_id() == null) {
            return "";
        }
        return App.getUser_2().getSession_id();
    }


    /**
     * Double-checked lazy initialisation: the outer null test skips the lock once the service
     * exists, and the inner test stops two threads that both saw null from building two services.
     * Static synchronized methods also lock RestClient.class, so first-time creation here contends
     * with closeIMConnection and login(String).
     */
    public static ApiService getClient() {
        if (apiService == null) {
            synchronized (RestClient.class) {
                if (apiService == null) {
                    apiService = createHttpService(ApiService.class, builder);
                }
            }
        }
        return apiService;
    }

    /**
     * 创建请求接口
     */
    public static <S> S createHttpService(Class<S> serviceClass, Retrofit.Builder builder) {

        // DefaultInterceptor is added before the logging interceptor, so logging sees the request
        // after HttpUtils.makeHead has rewritten it. Both interceptors go onto the shared static
        // httpClient builder. The passed Retrofit builder is mutated with the new client, so the
        // resulting service shares its timeouts with everything else built from those builders.
        httpClient.addInterceptor(new DefaultInterceptor());
        LoggingInterceptor logging = new LoggingInterceptor();
        // Level NONE keeps the logging interceptor in the chain but has it log nothing; the level
        // set here controls what it records.
        logging.setLevel(LoggingInterceptor.Level.NONE);
        httpClient.addInterceptor(logging);

        OkHttpClient client = httpClient.build();
        builder.client(client);
        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);

    }

    /**
     * Returns a copy of the given client whose TLS socket factory comes from an SSLContext built
     * on the platform's default X509 trust manager. The copy keeps the original's other settings
     * because it starts from newBuilder().
     */
    public static OkHttpClient getTrustAllSSLClient(OkHttpClient okHttpClient) {
        OkHttpClient client = okHttpClient;
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // store.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // Only the first X509TrustManager is used, because OkHttp's sslSocketFactory overload
            // needs that same manager passed alongside the factory.
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            // With no X509 trust manager available, the input client is returned untouched.
            if (trustManager == null) {
                return client;
            }
            TrustManager[] tm = {trustManager};
            // 初始化，设置为SSL协议
            SSLContext sslContext = SSLContext.getInstance("SSL");

            // 初始化需要SecureRandom
            sslContext.init(null, tm, new SecureRandom());

            // 通过SSLContext获取SSLSocketFactory对象
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            //由原OkHttpClient配置信息，构建新的OkHttpClient
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            // 设置SSLSocketFactory
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            client = builder.build();
        } catch (Exception e) {
        }
        // Returns either the rebuilt client or the original one. The original comes back when no
        // X509 manager was found or when setup threw, since the empty catch swallows any
        // exception. Callers can't tell which of the two they received.
        return client;
    }


    /**
     * Looks up the messaging implementation by the route name "MessageManagerImp" and disconnects
     * it; when the route resolves to null, nothing happens. It shares the RestClient class lock
     * with login(String), so the bodies of these two methods never run at the same time.
     */
    public synchronized static void closeIMConnection() {
        MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.disconnectServer();
        }
    }

    /**
     * Starts the instant-messaging connection for the stored user. Without a user, or with an
     * empty usr_id, it returns before touching any state.
     */
    public synchronized static void login(String deviceString) {

        UserBean user = App.getUser_2();
        if (user == null || TextUtils.isEmpty(user.getUsr_id())) {
            return;
        }
        // The CONNECTION state is cached and broadcast on the default EventBus before
        // connectServer is called. Listeners and later cache readers therefore see the connecting
        // state even if no MessageManager is routed and no connection attempt follows.
        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.CONNECTION.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.CONNECTION.toString()));
        MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.connectServer(deviceString);
        }

    }

    /**
     * Shortest login overload. It passes empty latitude and longitude, which the full overload
     * leaves out of the request.
     */
    public static Call<UserBean> login(String username, String password) {
        return login(username, password, "", "");
    }

    /**
     * Forwards an empty confirm code, push id and push type. The empty confirm code is left out of
     * the form data, while pushId and pushType still reach ApiService.login as empty strings.
     */
    public static Call<UserBean> login(String username, String password, String latitude, String longitude) {

        return login(username, password, latitude, longitude, "", "", "");

    }

    /**
     * Builds the username/password login form and adds device and app details. Empty latitude,
     * longitude, model string, Firebase token and confirm code are each omitted rather than sent
     * blank. pushId and pushType go to ApiService.login as separate arguments, not in the map.
     * Example: latitude "40.1" with an empty longitude gives gps_lat=40.1 and no gps_lon.
     */
    public static Call<UserBean> login(String username, String password, String latitude, String longitude,
                                       String confirm_code, final String pushId, final String pushType) {

        Map<String, Object> data = new HashMap<>();
        data.put("username", username);
        data.put("password", password);
        if (!TextUtils.isEmpty(latitude)) {
            data.put("gps_lat", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            data.put("gps_lon", longitude);
        }
        String phoneInfo = Utils.getSystemModel(); // Phone Brand&Model Info
        if (!TextUtils.isEmpty(phoneInfo)) {
            data.put("device_string", phoneInfo);
        }
        // skip_suspended is "1" when the boolean resource app_support_suspended_user_login is true
        // and "0" otherwise; it is sent on every password login.
        String skip_suspend = ViewUtils.getBoolean(R.bool.app_support_suspended_user_login) ? "1" : "0";
        data.put("skip_suspended", skip_suspend);
        // app_type is the string "2" here, while loginFB sends the integer 2 under the same key.
        data.put("app_type", "2");

        // device_id carries the Firebase push token and is sent only when one is available.
        if (!TextUtils.isEmpty(getFirebaseToken())) {
            data.put("device_id", getFirebaseToken()); // Firebase Cloud Message
        }
        data.put("app_bundleid", ViewUtils.getString(R.string.app_bundleid)); // Package associated with the device_id
        data.put("app_version", PackageUtils.getVersionName(App.getInstance()));// app' version

        if (!TextUtils.isEmpty(confirm_code)) {
            data.put("confirm_number", confirm_code);
        }

        // The returned Call has not been executed. ApiService.login also has a map-only overload,
        // which loginFB uses.
        return getClient().login(pushId, pushType, data);

    }

    /**
     * Facebook login without coordinates; the empty strings make loginFB omit gps_lat and gps_lon.
     */
    public static Call<UserBean> loginFB(String facebook_id, String facebook_token) {

        return loginFB(facebook_id, facebook_token, "", "");

    }

    /**
     * Unlike the password login, this form carries no device_string, skip_suspended or
     * confirm_number. It uses the map-only ApiService.login overload, so no push id or push type
     * is sent.
     */
    public static Call<UserBean> loginFB(String facebook_id, String facebook_token, String latitude, String longitude) {

        Map<String, Object> data = new HashMap<>();
        data.put("facebook_id", facebook_id);
        data.put("facebook_token", facebook_token);
        if (!TextUtils.isEmpty(latitude)) {
            data.put("gps_lat", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            data.put("gps_lon", longitude);
        }
        data.put("app_type", 2);

        if (!TextUtils.isEmpty(getFirebaseToken())) {
            data.put("device_id", getFirebaseToken()); // Firebase Cloud Message
        }
        data.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid)); // Package associated with the device_id
        data.put("app_version", PackageUtils.getVersionName(App.getInstance()));// app' version
        return getClient().login(data);

    }

    /**
     * Reports a failed purchase with currency fixed to USD. Each argument goes under a key other
     * than its own name: paymentID as type, month as comment, package_id as months and token as
     * quantity. Empty strings are left out, and a price of exactly 0.0 omits amount. Example:
     * price 4.99 with an empty month sends amount=4.99 and no comment.
     */
    public static Call<BaseBean> recordFailedPayment(String paymentID, float price,
                                                     String month, String token, String package_id) {

        Map<String, Object> data = new HashMap<>();
        data.put("currency", "USD");

        if (!TextUtils.isEmpty(paymentID)) {
            data.put("type", paymentID);
        }

        if (!TextUtils.isEmpty(month)) {
            data.put("comment", month);
        }

        if (price != 0.0F) {
            data.put("amount", price);
        }

        if (!TextUtils.isEmpty(package_id)) {
            data.put("months", package_id);
        }
        if (!TextUtils.isEmpty(token)) {
            data.put("quantity", token);
        }

        String path = pathWithSession();
        return getClient().recordFailedPayment(path, data);
    }

    /**
     * field must not be null, because equals is called on it. The two extra keys are set only when
     * field is the OnlyFavoriteCanSee type and value is "0". field/value is put last, so if field
     * names one of those two keys, the caller's value is what gets sent.
     */
    public static Call<BaseBean> changeProfilePrivacy(String field, String value) {
        Map<String, Object> data = new HashMap<>();
        if (field.equals(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString())) {

            //switch to "Only Favorite Lover" mode, set "hidden from all" to false (switch off)
            if ("0".equals(value)) {
                data.put("only_favorite_cansee_photo", "0");
                data.put("hidden_from_all", "0");
            }
        }

        data.put(field, value);
        String path = pathWithSession();

        return getClient().changeProfilePrivacy(path, data);
    }

    /**
     * Copies the caller's map, renaming key "income" to "type" and passing every other key
     * through. Example: {income=3, age=30} is sent as {type=3, age=30}. If the input holds both
     * "income" and "type", one overwrites the other in HashMap iteration order, which is
     * unspecified.
     */
    public static Call<UserProfileBean> updateProfile(Map<String, ?> map) {

        Map<String, Object> data = new HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            if ("income".equals(key)) {
                key = "type";
            }
            data.put(key, entry.getValue());
        }

        String path = pathWithSession();
        return getClient().updateProfile(path, data);
    }

    /**
     * Single-field wrapper; the income-to-type rename in the map overload still applies.
     */
    public static Call<UserProfileBean> updateProfile(String key, String value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return updateProfile(data);
    }


    /**
     * Requires a stored user: App.getUser_2() is dereferenced without a null check, so calling
     * this with no user throws NullPointerException. app_type "2" and the optional push token
     * match the fields sent at password login.
     */
    public static Call<BaseBean> logOut() {

        Map<String, Object> data = new HashMap<>();
        data.put("usr_id", App.getUser_2().getUsr_id());
        data.put("app_type", "2");

        String firebaseToken = getFirebaseToken(); // Firebase Cloud Message

        if (!TextUtils.isEmpty(firebaseToken)) {
            data.put("device_id", firebaseToken);
        }

        String path = pathWithSession();

        return getClient().logOut(path, data);
    }

    /**
     * 获取推送token
     */
    public static String getFirebaseToken() {
        // Reads the current Firebase Instance ID token synchronously. The result can be null or
        // empty, which is why each caller here tests it with TextUtils.isEmpty before sending it.
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Sent without a session argument, so it needs no stored user; enableAccount, getAppInfo,
     * checkZipCode and the city lookups follow the same pattern.
     */
    public static Call<BaseBean> forgotPassword(String email) {
        Map<String, Object> data = new HashMap<>();
        data.put("email", email);
        return getClient().forgotPassword(data);
    }

    public static Call<UserBean> enableAccount(String username, String password) {

        Map<String, Object> data = new HashMap<>();
        data.put("username", username);
        data.put("password", password);
        data.put("app_type", "2");

        data.put("app_version", PackageUtils.getVersionName(App.getInstance()));// app' version
        return getClient().enableAccount(data);
    }

    /**
     * Default form, which never sends exclude_self.
     */
    public static Call<BrowseBean> getUserNameSearchList(Integer hst_id, String username,
                                                         int page_num, int offset) {
        return getUserNameSearchList(hst_id, username, false, page_num, offset);
    }

    /**
     * hst_id is unboxed, so a null value throws. Values of zero or below are sent as an empty
     * string: 42 becomes "42" and 0 becomes "". exclude_self is added as 1 only when requested; it
     * is never sent as 0.
     */
    public static Call<BrowseBean> getUserNameSearchList(final Integer hst_id, String username,
                                                         boolean exclude_self, int page_num, int offset) {
        Map<String, Object> data = new HashMap<>();
        data.put("hst_id", hst_id > 0 ? "" + hst_id : "");
        data.put("username", username);
        data.put("page_num", page_num);
        data.put("offset", offset);
        if (exclude_self) {
            data.put("exclude_self", 1);
        }
        return getClient().getUserNameSearchList(pathWithSession(), data);
    }

    /**
     * The only parameter is the shared DEFAULT_CUSTOM_TYPE list.
     */
    public static Call<NoticeBean> getNewMessages() {
        Map<String, Object> data = new HashMap<>(16);
        data.put("custom_type", DEFAULT_CUSTOM_TYPE);
        return getClient().getNewMessages(pathWithSession(), data);
    }

    /**
     * Sends an empty parameter map with the session; the response is parsed as a TokenBean.
     */
    public static Call<TokenBean> getSig() {
        HashMap<String, Object> data = new HashMap<>();
        String path = pathWithSession();
        return getClient().getSig(path, data);
    }

    /**
     * The remove* calls pass prof_id directly as a separate ApiService argument instead of inside
     * a parameter map.
     */
    public static Call<BaseBean> removeVisitor(String prof_id) {
        return getClient().removeVisitor(pathWithSession(), prof_id);
    }

    public static Call<BaseBean> removeFavor(String prof_id) {
        return getClient().removeFavor(pathWithSession(), prof_id);
    }

    public static Call<BaseBean> removeWinkedMe(String prof_id) {
        return getClient().removeWinkedMe(pathWithSession(), prof_id);
    }

    public static Call<BaseBean> removeInterestedInMe(String prof_id) {
        return getClient().removeInterestedInMe(pathWithSession(), prof_id);
    }

    /**
     * Start of a chain of overloads ending in the five-argument form. This one sends no album
     * filter, no from_nearby or preview flag, and update_viewed 1.
     */
    public static Call<UserProfileBean> getUserProfile(String prof_id) {
        return getUserProfile(prof_id, null);
    }

    /**
     * @param update_viewed 0:not add visit 1：add visit
     */
    public static Call<UserProfileBean> getUserProfile(String prof_id, int update_viewed) {
        // Same as the default profile fetch but with an explicit update_viewed; it is the only
        // overload that can send a value other than 1.
        return getUserProfile(prof_id, null, false, false, update_viewed);
    }

    public static Call<UserProfileBean> getUserProfile(String prof_id, String album[]) {
        return getUserProfile(prof_id, album, false, false);
    }

    public static Call<UserProfileBean> getUserProfile(String prof_id, String album[], boolean from_nearby, boolean isShowOwner) {
        return getUserProfile(prof_id, album, from_nearby, isShowOwner, 1);
    }

    /**
     * Builds the profile query. from_nearby is added only when true. A non-empty album array is
     * serialized by fastjson into a JSON array string, e.g. {"1","11"} becomes ["1","11"].
     * preview=1 is added only when isShowOwner is set and prof_id equals the stored user's usr_id;
     * that comparison dereferences App.getUser_2(), so it needs a stored user. update_viewed is
     * sent as text, so 1 becomes "1".
     */
    public static Call<UserProfileBean> getUserProfile(String prof_id, String album[], boolean from_nearby, boolean isShowOwner, int update_viewed) {
        Map<String, Object> data = new HashMap<>();
        if (from_nearby) {
            data.put("from_nearby", "1");
        }
        data.put("prof_id", prof_id);
        if (album != null && album.length > 0) {
            List<String> albumList = Arrays.asList(album);
            data.put("album_type", JSON.toJSONString(albumList));
        }

        if (isShowOwner && !TextUtils.isEmpty(prof_id) && prof_id.equals(App.getUser_2().getUsr_id())) {
            data.put("preview", "1");
        }

        data.put("update_viewed", update_viewed + "");
        return getClient().getUserProfile(pathWithSession(), data);
    }

    /**
     * Uses the same ApiService.getUserProfile endpoint but identifies the user by username, with
     * none of the flags the id-based overloads add.
     */
    public static Call<UserProfileBean> getUserProfileByName(String username) {
        Map<String, Object> data = new HashMap<>();
        data.put("username", username);
        return getClient().getUserProfile(pathWithSession(), data);
    }

    /**
     * prof_ids is passed through as one string, and need_original_username is always "1" for this
     * lookup.
     */
    public static Call<UsersProfileItemBean> getUsersProfileByIds(String prof_ids) {

        Map<String, Object> data = new HashMap<>();
        data.put("prof_ids", prof_ids);
        data.put("need_original_username", "1");
        return getClient().usersProfile(pathWithSession(), data);
    }

    public static Call<UsersProfileItemBean> getUsersProfileByUserName(String usernames) {
        return getUsersProfileByUserName(usernames, -1);
    }

    /**
     * A limit of -1 means no limit and leaves the key out; any other value, including 0, is sent.
     * unify_format is always 1.
     */
    public static Call<UsersProfileItemBean> getUsersProfileByUserName(String usernames, int limit) {

        Map<String, Object> data = new HashMap<>();
        data.put("users", usernames);
        data.put("unify_format", 1);
        if (-1 != limit) {
            data.put("limit", limit);
        }
        return getClient().usersProfile(pathWithSession(), data);
    }

    public static Call<VersionListBean> getAppInfo(int version) {
        Map<String, Object> data = new HashMap<>();
        data.put("version_code", version);
        return getClient().getAppInfo(data);
    }

    public static Call<LocationStateBean> checkZipCode(String country_id, String zip) {
        Map<String, Object> data = new HashMap<>();
        data.put("r_country", country_id);
        data.put("r_zip", zip);
        return getClient().checkZipCode(data);
    }

    /**
     * Only type 11 is sent as isPrivate 1; every other value, including 1 and 9, is sent as 0. The
     * same value 11 also selects the extra-photo endpoint in uploadPhoto.
     */
    public static Call<ResultBean> canUploadPhoto(int type) {

        Map<String, Object> data = new HashMap<>();
        if (type == 11) {
            data.put("isPrivate", 1);
        } else {
            data.put("isPrivate", 0);
        }
        return getClient().canUploadPhoto(pathWithSession(), data);
    }

    public static Call<BaseBean> sendPhotoRequest(String prof_id) {

        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", prof_id);

        return getClient().sendPhotoRequest(pathWithSession(), data);
    }


    /**
     * from and offset are sent as given. Any non-zero from also adds load_more="1", so from 0 goes
     * out without it and from 20 goes out with it.
     */
    public static Call<CommonArraylistBean> getPhotoRequest(int from, int offset) {
        Map<String, Object> data = new HashMap<>();
        data.put("from", from);
        data.put("offset", offset);

        if (from != 0) {
            data.put("load_more", "1");
        }

        return getClient().getPhotoRequest(pathWithSession(), data);
    }

    public static Call<QuestionBean> question() {
        HashMap<String, Object> data = new HashMap<>();
        String path = pathWithSession();
        return getClient().question(path, data);
    }

    /**
     * device_id and comments are dropped when empty. delete_account=1 and a one-entry JSON object
     * under text are added only when dateIsPurchased is true. That object is built by string
     * concatenation from reason_key and reason, e.g. key "r2" and reason "moved" give
     * {"r2":"moved"}.
     */
    public static Call<BaseBean> disableAccount(String original_password, String appId, String user_id,
                                                String reason_description, boolean dateIsPurchased,
                                                String reason, String reason_key) {

        Map<String, Object> data = new HashMap<>();
        data.put("original_password", original_password);
        if (!TextUtils.isEmpty(appId)) {
            data.put("device_id", appId);
        }
        data.put("usr_id", user_id);
        data.put("app_type", "2");

        if (!TextUtils.isEmpty(reason_description)) {
            data.put("comments", reason_description);
        }

        if (dateIsPurchased) {
            data.put("delete_account", 1);

            StringBuilder builder = new StringBuilder();
            builder.append("{\"").append(reason_key).append("\":\"").append(reason).append("\"").append("}");
            data.put("text", builder.toString());
        }

        return getClient().disableAccount(pathWithSession(), data);

    }

    /**
     * Registers a push token for this app bundle under the current session. Unlike login, the
     * token comes from the caller rather than from getFirebaseToken.
     */
    public static Call<BaseBean> updateDeviceId(String pushId) {
        Map<String, Object> data = new HashMap<>();
        data.put("app_bundleid", ViewUtils.getString(R.string.app_bundleid));
        data.put("device_id", pushId);
        data.put("app_type", "2");
        return getClient().updateDeviceId(pathWithSession(), data);
    }

    public static Call<BaseBean> changeAnonymousBrowse(String anonymous) {
        Map<String, Object> data = new HashMap<>();
        data.put("anonymous", anonymous);
        return getClient().changeAnonymousBrowse(pathWithSession(), data);
    }

    /**
     * @param xmppId 用户id
     * @param profId 归属的profileId
     */
    public static Call<WinkBean> sendWink(String xmppId, String profId, String winkType) {
        // An empty or null winkType falls back to "12", and any other value is sent unchanged. The
        // body matches sendWinkAndTask's; only the endpoint and response type differ.
        Map<String, Object> data = new HashMap<>();
        data.put("xmppid", xmppId);
        data.put("prof_id", profId);
        data.put("winktype", TextUtils.isEmpty(winkType) ? "12" : winkType);
        return getClient().sendWink(pathWithSession(), data);
    }

    /**
     * @param xmppId 用户id
     * @param profId 归属的profileId
     */
    public static Call<WinkAndTaskBean> sendWinkAndTask(String xmppId, String profId, String winkType) {
        // Same parameters and default as sendWink; the response is parsed as WinkAndTaskBean.
        Map<String, Object> data = new HashMap<>();
        data.put("xmppid", xmppId);
        data.put("prof_id", profId);
        data.put("winktype", TextUtils.isEmpty(winkType) ? "12" : winkType);
        return getClient().sendWinkAndTask(pathWithSession(), data);
    }

    /**
     * status goes under the key action and profile under prof_id, both passed through unchanged.
     */
    public static Call<BaseBean> block(String status, String profile) {
        Map<String, Object> data = new HashMap<>();
        data.put("action", status);
        data.put("prof_id", profile);

        return getClient().block(pathWithSession(), data);
    }

    /**
     * @param prof_id the user's prof_id
     */
    public static Call<BaseBean> requestPrivateAlbum(String prof_id) {
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", prof_id);
        return getClient().requestPrivateAlbum(pathWithSession(), data);
    }

    /**
     * @param prof_id the user's prof_id
     */
    public static Call<FaveResultBean> addFavor(String prof_id) {
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", prof_id);

        return getClient().addFavor(pathWithSession(), data);
    }

    /**
     * @param prof_id the user's prof_id
     */
    public static Call<FaveResultBeanAndTask> addFavorAndTask(String prof_id) {
        // Same request body as addFavor; only the endpoint and the FaveResultBeanAndTask response
        // type differ.
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", prof_id);

        return getClient().addFavorAndTask(pathWithSession(), data);
    }

    /**
     * 用户个人页举报
     */
    public static Call<BaseBean> report(String profId, String type, String moreDetail, String reportType, List<File> screenShots) {
        // With at least one screenshot, the report goes as multipart. Each text field becomes a
        // form-data RequestBody, and files become parts named screen_shot0, screen_shot1 and so on
        // in list order. A null or empty list makes it a plain map call to the other report
        // overload. In both branches report_type is left out when null and more_detail when empty;
        // type + "" turns a null type into the text "null".
        if (screenShots != null && screenShots.size() > 0) {
            Map<String, RequestBody> data = new HashMap<>();
            data.put("prof_id", RequestBody.create(MediaType.parse("multipart/form-data"), profId));
            data.put("type", RequestBody.create(MediaType.parse("multipart/form-data"), type + ""));
            if (reportType != null) {
                data.put("report_type", RequestBody.create(MediaType.parse("multipart/form-data"), reportType));
            }
            if (!TextUtils.isEmpty(moreDetail)) {
                data.put("more_detail", RequestBody.create(MediaType.parse("multipart/form-data"), moreDetail));
            }
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < screenShots.size(); i++) {
                parts.add(createFilePart("screen_shot" + i, screenShots.get(i)));
            }

            return getClient().report(pathWithSession(), data, parts);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("prof_id", profId);
            data.put("type", type);
            if (reportType != null) {
                data.put("report_type", reportType);
            }
            if (!TextUtils.isEmpty(moreDetail)) {
                data.put("more_detail", moreDetail);
            }
            return getClient().report(pathWithSession(), data);
        }

    }


    /**
     * 瞬间feed流里面的举报
     */
    public static Call<String> report_moment(String profile_id, String type, String moment_id, String more_detail, List<File> screenShots) {
        // Same two-branch shape as report, with report_type fixed to "moments" and moment_id sent
        // in both branches. The response is read as a raw String.
        if (screenShots != null && screenShots.size() > 0) {
            Map<String, RequestBody> data = new HashMap<>();
            data.put("prof_id", RequestBody.create(MediaType.parse("multipart/form-data"), profile_id));
            data.put("type", RequestBody.create(MediaType.parse("multipart/form-data"), type + ""));
            data.put("moment_id", RequestBody.create(MediaType.parse("multipart/form-data"), moment_id));
            data.put("report_type", RequestBody.create(MediaType.parse("multipart/form-data"), "moments"));
            if (!TextUtils.isEmpty(more_detail)) {
                data.put("more_detail", RequestBody.create(MediaType.parse("multipart/form-data"), more_detail));
            }
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < screenShots.size(); i++) {
                parts.add(createFilePart("screen_shot" + i, screenShots.get(i)));
            }

            return getClient().reportMoments(pathWithSession(), data, parts);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("prof_id", profile_id);
            data.put("type", type);
            data.put("moment_id", moment_id);
            data.put("report_type", "moments");
            if (!TextUtils.isEmpty(more_detail)) {
                data.put("more_detail", more_detail);
            }

            return getClient().reportMoments(pathWithSession(), data);
        }
    }

    /**
     * 话题问答举报
     */
    public static Call<String> report_blog(String profile_id, String type, String moment_id, String more_detail, List<File> screenShots) {
        // report_type is fixed to "blog". The moment_id argument is sent, as blog_topic_id, only
        // in the plain branch; the multipart branch carries no topic id field.
        if (screenShots != null && screenShots.size() > 0) {
            Map<String, RequestBody> data = new HashMap<>();
            data.put("prof_id", RequestBody.create(MediaType.parse("multipart/form-data"), profile_id));
            data.put("type", RequestBody.create(MediaType.parse("multipart/form-data"), type + ""));
            data.put("report_type", RequestBody.create(MediaType.parse("multipart/form-data"), "blog"));
            if (!TextUtils.isEmpty(more_detail)) {
                data.put("more_detail", RequestBody.create(MediaType.parse("multipart/form-data"), more_detail));
            }
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < screenShots.size(); i++) {
                parts.add(createFilePart("screen_shot" + i, screenShots.get(i)));
            }

            return getClient().reportBlog(pathWithSession(), data, parts);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("prof_id", profile_id);
            data.put("type", type);
            data.put("blog_topic_id", moment_id);
            data.put("report_type", "blog");
            if (!TextUtils.isEmpty(more_detail)) {
                data.put("more_detail", more_detail);
            }
            return getClient().reportBlog(pathWithSession(), data);
        }
    }

    /**
     * 消息页用户头像的举报
     */
    public static Call<BaseBean> report_message_photo(String profileId,
                                                      String photoUrl,
                                                      String reason,
                                                      String ownerReason,
                                                      List<File> filelist) {
        // prof_id, photo_url and reason are always sent, and ownerReason goes out as more_detail
        // only when non-empty. Any files become screen_shot0..N parts and switch the call to the
        // multipart overload.
        if (filelist != null && filelist.size() > 0) {
            Map<String, RequestBody> data = new HashMap<>();
            data.put("prof_id", RequestBody.create(MediaType.parse("multipart/form-data"), profileId));
            data.put("photo_url", RequestBody.create(MediaType.parse("multipart/form-data"), photoUrl));
            data.put("reason", RequestBody.create(MediaType.parse("multipart/form-data"), reason));
            if (!TextUtils.isEmpty(ownerReason)) {
                data.put("more_detail", RequestBody.create(MediaType.parse("multipart/form-data"), ownerReason));
            }

            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < filelist.size(); i++) {
                parts.add(createFilePart("screen_shot" + i, filelist.get(i)));
            }
            return getClient().report_message_photo(pathWithSession(), data, parts);
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("prof_id", profileId);
            data.put("photo_url", photoUrl);
            data.put("reason", reason);
            if (!TextUtils.isEmpty(ownerReason)) {
                data.put("more_detail", ownerReason);
            }
            return getClient().report_message_photo(pathWithSession(), data);
        }

    }


    /**
     * Defaults to a check without the update flag.
     */
    public static Call<PpSaBean> checkServiceAndPrivacy() {
        return checkServiceAndPrivacy(false);
    }

    /**
     * needUpdate is a boxed Boolean that the if unboxes, so passing null throws; true adds
     * update="1".
     */
    public static Call<PpSaBean> checkServiceAndPrivacy(Boolean needUpdate) {
        Map<String, Object> data = new HashMap<>();
        if (needUpdate) {
            data.put("update", "1");
        }
        return getClient().checkServiceAndPrivacy(pathWithSession(), data);
    }

    /**
     * Sends the same custom_type list as getNewMessages.
     */
    public static Call<ActivityBlogNotificationListBean> getNotifications() {
        Map<String, Object> data = new HashMap<>();
        data.put("custom_type", DEFAULT_CUSTOM_TYPE);
        return getClient().getNotifications(pathWithSession(), data);
    }

    public static Call<BaseBean> postActivityLike(String activityId) {
        Map<String, Object> data = new HashMap<>();
        data.put("activity_id", activityId);

        return getClient().postActivityLike(pathWithSession(), data);
    }

    /**
     * 瞬间like
     */
    public static Call<MomentsLikeAndTaskBean> postActivityLikeAndTask(String activityId) {
        Map<String, Object> data = new HashMap<>();
        data.put("activity_id", activityId);
        return getClient().postActivityLikeAndTask(pathWithSession(), data);
    }

    public static Call<BaseBean> removeNotification(String notification_id) {
        Map<String, Object> data = new HashMap<>();
        data.put("notification_id", notification_id);

        return getClient().removeNotification(pathWithSession(), data);
    }

    /**
     * Builds, but does not run, a reverse-geocoding GET to the Google Maps geocode endpoint on a
     * fresh OkHttpClient, so none of the shared timeouts or interceptors apply. x and y are joined
     * into latlng as "x,y", e.g. 40.7 and -74.0 give latlng=40.7,-74.0. The caller must execute or
     * enqueue the returned okhttp3.Call.
     */
    public static okhttp3.Call updateNewLocation(double x, double y) {

        OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://maps.google.com/maps/api/geocode/json")
                .newBuilder()
                .addQueryParameter("latlng", x + "," + y)
                .addQueryParameter("sensor", "true")
                .addQueryParameter("language", "en");

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .get()
                .build();
        return client.newCall(request);

    }

    /**
     * Text-only moment. description is sent under both about and descrip, with crop origin 0,0 and
     * the caller's generated id. These are the same fields as uploadPhoto's no-image moment
     * branch, except that the id is sent here even when empty.
     */
    public static Call<MomentTextResultBean> uploadMomentText(String id, String description) {
        Map<String, String> data = new HashMap<>();
        data.put("about", description);
        data.put("descrip", description);
        data.put("x1", "0");
        data.put("y1", "0");
        data.put("app_generated_id", id);
        return getClient().uploadMomentText(pathWithSession(), data);
    }

    /**
     * Uploads a photo or a moment. Multipart is used unless albumType is 25 with no bitmap, in
     * which case a plain form moment upload is sent. The image is JPEG-encoded at quality 70 once,
     * and the same bytes are both hashed for md5 and sent as the file part, so the checksum
     * matches the uploaded data. albumType then picks the endpoint in the switch at the end.
     */
    public static Call<PicturesBean> uploadPhoto(String appGeneratedId,
                                                 int albumType,
                                                 String desc,
                                                 ImageClipData imageClipData,
                                                 String pic_type) {

        //上传moments时图片可以为空，其他的为必须要的
        if (albumType != 25 || (imageClipData != null && imageClipData.getBitmap() != null)) {

            Map<String, RequestBody> map = new HashMap<>();
            byte[] bytes = null;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            map.put("about", RequestBody.create(MediaType.parse("multipart/form-data"), desc));

            map.put("descrip", RequestBody.create(MediaType.parse("multipart/form-data"), desc));

            // app_generated_id is optional in both branches and left out when empty.
            if (!TextUtils.isEmpty(appGeneratedId)) {
                map.put("app_generated_id", RequestBody.create(MediaType.parse("multipart/form-data"), appGeneratedId));
            }
            // adjust_order=1 is sent only for album types 1, 11 and 9; types 2, 25 and any others
            // never send it.
            if (albumType == 1 || albumType == 11 || albumType == 9) {
                map.put("adjust_order", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));
            }
            if (imageClipData != null) {
                map.put("x1", RequestBody.create(MediaType.parse("multipart/form-data"), imageClipData.getCrop_x() + ""));

                map.put("y1", RequestBody.create(MediaType.parse("multipart/form-data"), imageClipData.getCrop_y() + ""));//截图y
                Bitmap bitmap = imageClipData.getBitmap();
                // Crop size rules: album 9 always sends width and height 0. Other albums send the
                // crop size when it is positive, else the full bitmap size, else nothing. Example:
                // crop width 0 with a 1080x1920 bitmap sends width 1080 and height 1920, while a
                // 600x600 crop sends 600 and 600 whatever the bitmap size.
                if (albumType == 9) {
                    map.put("width", RequestBody.create(MediaType.parse("multipart/form-data"), "0"));//截图width
                } else {
                    if (imageClipData.getCrop_witdh() > 0) {
                        map.put("width", RequestBody.create(MediaType.parse("multipart/form-data"), imageClipData.getCrop_witdh() + ""));//截图width
                    } else if (bitmap != null) {
                        map.put("width", RequestBody.create(MediaType.parse("multipart/form-data"), imageClipData.getBitmap().getWidth() + ""));
                    }
                }
                if (albumType == 9) {
                    map.put("height", RequestBody.create(MediaType.parse("multipart/form-data"), "0"));//截图height
                } else {
                    if (imageClipData.getCrop_height() > 0) {
                        map.put("height", RequestBody.create(MediaType.parse("multipart/form-data"), imageClipData.getCrop_height() + ""));//截图height
                    } else if (bitmap != null) {
                        map.put("height", RequestBody.create(MediaType.parse("multipart/form-data"), imageClipData.getBitmap().getHeight() + ""));
                    }
                }
                // origin_width and origin_height always report the whole bitmap, independent of
                // the crop. Compression into baos happens only here, so without a bitmap baos
                // stays empty.
                if (bitmap != null) {
                    map.put("origin_width", RequestBody.create(MediaType.parse("multipart/form-data"), imageClipData.getBitmap().getWidth() + ""));
                    map.put("origin_height", RequestBody.create(MediaType.parse("multipart/form-data"), imageClipData.getBitmap().getHeight() + ""));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                }
                // no_exist_same=1 is sent whenever clip data is present, even if its bitmap is
                // null.
                map.put("no_exist_same", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));
            } else {
                // Without clip data, only a 0,0 crop origin is sent, with no size, origin size or
                // md5 fields.
                map.put("x1", RequestBody.create(MediaType.parse("multipart/form-data"), 0 + ""));

                map.put("y1", RequestBody.create(MediaType.parse("multipart/form-data"), 0 + ""));//截图y

            }
            if (pic_type != null) {
                map.put("pic_type", RequestBody.create(MediaType.parse("multipart/form-data"), pic_type));
            }
            // The bytes are copied out before closing; closing a ByteArrayOutputStream does not
            // affect an array already returned.
            bytes = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // With no bitmap, the empty byte array is replaced by null before createFilePart is
            // called, and no md5 field is added.
            if (imageClipData != null && imageClipData.getBitmap() != null) {
                String md5 = Md5Utils.getMD5ByStream(bytes);
                map.put("md5", RequestBody.create(MediaType.parse("multipart/form-data"), md5));
            } else {
                bytes = null;
            }
            // Endpoint choice: 1 and any unlisted type go to uploadPhoto, 2 to uploadAvatar, 9 and
            // 11 to uploadExtraPhoto, and 25 to uploadMoment. Only type 9 adds album_type to the
            // form, so the extra-photo endpoint receives album_type=9 for type 9 and no album_type
            // for type 11.
            switch (albumType) {
                case 1:
                    return getClient().uploadPhoto(pathWithSession(), map, createFilePart("file", bytes));
                case 2:
                    return getClient().uploadAvatar(pathWithSession(), map, createFilePart("file", bytes));
                case 9:
                    map.put("album_type", RequestBody.create(MediaType.parse("multipart/form-data"), albumType + ""));
                    return getClient().uploadExtraPhoto(pathWithSession(), map, createFilePart("file", bytes));
                case 11:
                    return getClient().uploadExtraPhoto(pathWithSession(), map, createFilePart("file", bytes));

                case 25:
                    return getClient().uploadMoment(pathWithSession(), map, createFilePart("file", bytes));
                default:
                    return getClient().uploadPhoto(pathWithSession(), map, createFilePart("file", bytes));
            }
        } else {
            // Moment without an image: a plain string map with the description under about and
            // descrip and a 0,0 crop origin, sent to the non-multipart uploadMoment overload.
            Map<String, String> data = new HashMap<>();
            data.put("about", desc);
            data.put("descrip", desc);
            data.put("x1", "0");
            data.put("y1", "0");
            if (!TextUtils.isEmpty(appGeneratedId)) {
                data.put("app_generated_id", appGeneratedId);
            }
            return getClient().uploadMoment(pathWithSession(), data);

        }

    }


    /**
     * JPEG-encodes a bitmap at quality 70, the same setting uploadPhoto and createFilePart(String,
     * Bitmap) use. Any exception, including one from a null bitmap, is caught and yields null
     * instead of bytes. The stream may be closed up to three times; a repeated close on a
     * ByteArrayOutputStream has no effect.
     */
    public static byte[] getBitmpaByte(Bitmap bitmap) {
        byte[] data = null;
        ByteArrayOutputStream out = null;

        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

            data = out.toByteArray();

            out.close();
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
        return data;
    }

    /**
     * subject is fixed to "Other", and email is optional. A non-empty session picks the session
     * endpoint. With no stored user or no session id, the session-less overload is used, so no
     * user is needed.
     */
    public static Call<BaseBean> feedbackSuggestion(String email, String text) {
        Map<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(email)) {
            data.put("email", email);
        }
        data.put("subject", "Other");
        data.put("text", text);

        if (!TextUtils.isEmpty(pathWithSession())) {
            return getClient().feedbackSuggestion(pathWithSession(), data);
        } else {
            return getClient().feedbackSuggestion(data);
        }
    }

    /**
     * Screenshots switch the request to multipart with parts screen_shot0..N; without them it is a
     * plain string map. In both forms, email and phone_number are sent only when non-empty, while
     * subject and text are always sent. The session check then picks between the session and
     * session-less ApiService overloads, as in the two-argument form.
     */
    public static Call<BaseBean> feedbackSuggestion(String email, String subject,
                                                    String text, List<File> screenShots, String phoneNum) {

        if (screenShots != null && screenShots.size() > 0) {
            Map<String, RequestBody> data = new HashMap<>();
            if (!TextUtils.isEmpty(email)) {
                data.put("email", RequestBody.create(MediaType.parse("multipart/form-data"), email));
            }
            data.put("subject", RequestBody.create(MediaType.parse("multipart/form-data"), subject));
            data.put("text", RequestBody.create(MediaType.parse("multipart/form-data"), text));
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < screenShots.size(); i++) {
                parts.add(createFilePart("screen_shot" + i, screenShots.get(i)));
            }

            if (!TextUtils.isEmpty(phoneNum)) {
                data.put("phone_number", RequestBody.create(MediaType.parse("multipart/form-data"), phoneNum));
            }

            if (!TextUtils.isEmpty(pathWithSession())) {
                return getClient().feedbackSuggestion(pathWithSession(), data, parts);
            } else {
                return getClient().feedbackSuggestion(data, parts);
            }
        } else {
            Map<String, String> data = new HashMap<>();
            if (!TextUtils.isEmpty(email)) {
                data.put("email", email);
            }
            data.put("subject", subject);
            data.put("text", text);
            if (!TextUtils.isEmpty(phoneNum)) {
                data.put("phone_number", phoneNum);
            }

            if (!TextUtils.isEmpty(pathWithSession())) {
                return getClient().feedbackSuggestion(pathWithSession(), data);
            } else {
                return getClient().feedbackSuggestion(data);
            }
        }
    }


    /**
     * Wraps a file as a form-data part under the given name, using the file's own name as the
     * filename. OkHttp reads the file content when the request body is written, not here.
     */
    public static MultipartBody.Part createFilePart(String name, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), requestBody);
    }

    /**
     * A null bitmap gives a null part rather than an exception. Otherwise the bitmap is
     * JPEG-encoded at quality 70 and passed to the byte overload, so the filename becomes "temp".
     */
    public static MultipartBody.Part createFilePart(String name, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return createFilePart(name, bytes);
    }


    /**
     * Every byte-array part takes its field name from the caller but always carries the filename
     * "temp"; uploadPhoto builds its file part through this overload.
     */
    public static MultipartBody.Part createFilePart(String name, byte[] data) {
        String fileName = "temp";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), data);
        return MultipartBody.Part.createFormData(name, fileName, requestBody);
    }

    public static Call<BaseBean> openPrivateAlbumToUser(String profileId) {
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", profileId);

        return getClient().openPrivateAlbumToUser(pathWithSession(), data);
    }

    /**
     * approve is sent as the integer given, while the single-argument overload sends only prof_id
     * to the same endpoint.
     */
    public static Call<ResultBean> approvePrivateAlbumRequest(String profId, int bApprove) {
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", profId);
        data.put("approve", bApprove);

        return getClient().approvePrivateAlbumRequest(pathWithSession(), data);
    }

    public static Call<ResultBean> approvePrivateAlbumRequest(String profileId) {
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", profileId);

        return getClient().approvePrivateAlbumRequest(pathWithSession(), data);
    }

    /**
     * Uses the approve endpoint as well, but sends the integer under delete instead of approve.
     */
    public static Call<ResultBean> deletePrivateAlbumRequest(String profId, int bApprove) {
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", profId);
        data.put("delete", bApprove);
        return getClient().approvePrivateAlbumRequest(pathWithSession(), data);

    }

    /**
     * Sends only picture_url with the session; no image bytes are attached.
     */
    public static Call<NewAllPhotosBean> uploadPhotoFromUrl(String url) {
        Map<String, Object> data = new HashMap<>();
        data.put("picture_url", url);
        return getClient().uploadPhotoFromUrl(pathWithSession(), data);
    }

    /**
     * A non-empty list is sent under order as a fastjson array string, e.g. {"a","b"} becomes
     * ["a","b"]. A null or empty list omits order and sends only album_type.
     */
    public static Call<BaseBean> setAlbumOrder(String albumType, String list[]) {
        Map<String, Object> data = new HashMap<>();
        data.put("album_type", albumType);

        if (list != null && list.length > 0) {
            List<String> tempList = Arrays.asList(list);
            data.put("order", JSON.toJSONString(tempList));
        }

        return getClient().setAlbumOrder(pathWithSession(), data);
    }

    /**
     * No session argument: city lookups by country and state ids need no stored user.
     */
    public static Call<CityBean> getCityByState(String country_id, String state_id) {
        Map<String, Object> data = new HashMap<>();
        data.put("cou_id", country_id);
        data.put("stt_id", state_id);
        return getClient().getCityByState(data);
    }

    /**
     * Same lookup as getCityByState plus with_longitude_latitude=1, parsed into
     * CityWithGPSListBean.
     */
    public static Call<CityWithGPSListBean> getCityWithGPSByState(String country_id, String state_id) {
        Map<String, Object> data = new HashMap<>();
        data.put("cou_id", country_id);
        data.put("stt_id", state_id);
        data.put("with_longitude_latitude", 1);
        return getClient().getCityWithGPSByState(data);
    }

    /**
     * Like updateNewLocation, this returns an unexecuted call on a fresh OkHttpClient, so the
     * shared interceptors and timeouts don't apply. The access token travels as a query parameter
     * on the Instagram recent-media URL.
     */
    public static okhttp3.Call getInsPhotos(String accessToken) {
        //get请求param写在url后面
        OkHttpClient client = new OkHttpClient();

        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.instagram.com/v1/users/self/media/recent")
                .newBuilder()
                .addQueryParameter("access_token", accessToken);

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .get()
                .build();


        return client.newCall(request);
    }

    /**
     * album_type is sent as the int given, alongside the picture URL.
     */
    public static Call<NewAllPhotosBean> uploadExtraPhotoFromUrl(int albumType, String url) {
        Map<String, Object> data = new HashMap<>();
        data.put("album_type", albumType);
        data.put("picture_url", url);
        return getClient().uploadExtraPhotoFromUrl(pathWithSession(), data);
    }

    /**
     * No parameters and no session; the body is returned as a raw fastjson JSONObject.
     */
    public static Call<JSONObject> requestRegisterCount() {
        return getClient().requestRegisterCount();
    }

    /**
     * The url argument is sent under the key pic_id.
     */
    public static Call<BaseBean> notify_Low_quality(String profileId, String url) {
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", profileId);
        data.put("pic_id", url);

        return getClient().notify_Low_quality(pathWithSession(), data);
    }

    /**
     * Builds the moments feed query. prof_id is added when given; if it equals the stored user's
     * usr_id, the filter bean is ignored, and that comparison needs a stored user. activity_type
     * and activity_time are dropped when empty, comment_cnt when 0 or less. page_num, offset and
     * v1="1" are always sent.
     */
    public static Call<ActivityBean> getMoments(String userProfileId,
                                                String activity_type,
                                                String activity_time,
                                                int comment_cnt,
                                                int page_num,
                                                int offset,
                                                MomentsFilterBean momentsFilterBean) {
        Map<String, Object> data = new HashMap<>();
        boolean isfromProfile = false;
        if (!TextUtils.isEmpty(userProfileId)) {
            data.put("prof_id", userProfileId);
            if (userProfileId.equals(App.getUser_2().getUsr_id())) {
                isfromProfile = true;
            }
        }

        if (!TextUtils.isEmpty(activity_type)) {
            data.put("activity_type", activity_type);
        }

        if (!TextUtils.isEmpty(activity_time)) {
            data.put("activity_time", activity_time);
        }
        if (comment_cnt > 0) {
            data.put("comment_cnt", comment_cnt + "");
        }

        data.put("page_num", page_num);
        data.put("offset", offset);
        data.put("v1", "1");


        // Each filter field is sent only when non-empty, and gender "-10000" is treated like no
        // gender and omitted. Example: gender "-10000", min age "25" and an empty max age send
        // only match_min_age=25.
        if (momentsFilterBean != null && !isfromProfile) {
            if (!TextUtils.isEmpty(momentsFilterBean.getMinAge())) {
                data.put("match_min_age", momentsFilterBean.getMinAge());
            }
            if (!TextUtils.isEmpty(momentsFilterBean.getMaxAge())) {
                data.put("match_max_age", momentsFilterBean.getMaxAge());
            }

            if (!TextUtils.isEmpty(momentsFilterBean.getGender()) && !momentsFilterBean.getGender().equals("-10000")) {
                data.put("match_gender", momentsFilterBean.getGender());
            }
            if (!TextUtils.isEmpty(momentsFilterBean.getPhotoOnly())) {
                data.put("photo_only", momentsFilterBean.getPhotoOnly());
            }
            if (!TextUtils.isEmpty(momentsFilterBean.getSortBy())) {
                data.put("sort_by", momentsFilterBean.getSortBy());
            }
        }

        String path = pathWithSession();
        return getClient().getMoments(path, data);
    }

    /**
     * Looks up IM user info by profile id; getIMUserInfoByName hits the same endpoint keyed by
     * username instead.
     */
    public static Call<UserInfoXMPPBean> getIMUserInfo(String userId) {
        Map<String, Object> data = new HashMap<>();
        data.put("prof_id", userId);
        return getClient().getIMUserInfo(pathWithSession(), data);
    }

    public static Call<UserInfoXMPPBean> getIMUserInfoByName(String xmppId) {
        Map<String, Object> data = new HashMap<>();
        data.put("username", xmppId);
        return getClient().getIMUserInfo(pathWithSession(), data);
    }

    /**
     * @param skip        0：不跳过 1：跳过
     * @param questionId  当前问题id
     */
    public static Call<QuestionResBean> getQuestion(String skip, String questionId) {
        // Both fields are optional, and empty strings are omitted, so skip must be non-empty to
        // reach the server at all.
        HashMap<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(skip)) {
            data.put("skip", skip);
        }
        if (!TextUtils.isEmpty(questionId)) {
            data.put("question_id", questionId);
        }
        String path = pathWithSession();
        return getClient().getQuestion(path, data);
    }

    public static Call<MostBlogOwnersBean> getMostBlogOwners() {
        HashMap<String, String> data = new HashMap<>();
        String path = pathWithSession();
        return getClient().getMostBlogOwners(path, data);
    }

    /**
     * 话题关注。取消关注需要带上参数unfollow = 1
     */
    public static Call<BaseBean> blogFollowing(String flow, String matchId) {
        // Follow and unfollow both go through ApiService.blogFollowing; this variant never sends
        // unfollow.
        Map<String, String> data = new HashMap<>();
        data.put("flow", flow);
        data.put("match_id", matchId);
        return getClient().blogFollowing(pathWithSession(), data);
    }

    /**
     * 取消关注
     */
    public static Call<BaseBean> cancelBlogFollowing(String flow, String matchId) {
        Map<String, String> data = new HashMap<>();
        data.put("flow", flow);
        data.put("match_id", matchId);
        data.put("unfollow", "1");
        return getClient().blogFollowing(pathWithSession(), data);
    }

    public static Call<RedeemedPromoCodeBean> redeemedPromoCode(String text) {
        Map<String, Object> data = new HashMap<>(16);
        data.put("code", text);
        return getClient().redeemedPromoCode(pathWithSession(), data);
    }

    /**
     * 购买礼物
     */
    public static Call<BaseBean> buyGift(String profId, String matchId, int giftType) {
        // giftType is converted to text, so 3 becomes "3", because this map holds only strings.
        Map<String, String> data = new HashMap<>();
        data.put("prof_id", profId);
        data.put("match_id", matchId);
        data.put("type", giftType + "");
        return getClient().buyGift(pathWithSession(), data);
    }

    /**
     * 个人博客设置
     */
    public static Call<BaseBean> blogSetting(String blogName, String blogDescription) {
        Map<String, Object> data = new HashMap<>();
        data.put("blog_name", blogName);
        data.put("blog_description", blogDescription);
        return getClient().blogSetting(pathWithSession(), data);
    }

    /**
     * Any non-zero from adds load_more="1"; from 0 sends only from.
     */
    public static Call<VisitorBean> getVisitorList(int from) {
        Map<String, Object> data = new HashMap<>();
        data.put("from", from);
        if (from != 0) {
            data.put("load_more", "1");
        }
        return getClient().getVisitorList(pathWithSession(), data);
    }

    public static Call<TaskDataBean> getTaskStatus() {
        HashMap<String, String> data = new HashMap<>();
        String path = pathWithSession();
        return getClient().getTaskStatus(path, data);
    }

    /**
     * taskType is sent as its decimal string under type_id.
     */
    public static Call<BaseBean> confirmTaskPopupWindow(int taskType) {
        Map<String, String> data = new HashMap<>();
        data.put("type_id", taskType + "");
        return getClient().confirmTaskPopupWindow(pathWithSession(), data);
    }

    /**
     * Fetches remote UI settings with no parameters and no session.
     */
    public static Call<CloudUIConfigBean> appSettings() {
        return getClient().appSettings();
    }

    /**
     * 获取喜欢你红点列表
     */
    public static Call<FavoriteBean> whoLikesYou(int from, int offset) {
        // Same paging rule as getVisitorList: from and offset are always sent, and any non-zero
        // from adds load_more="1".
        Map<String, Object> data = new HashMap<>();
        data.put("from", from);
        data.put("offset", offset);
        if (from != 0) {
            data.put("load_more", "1");
        }
        return getClient().whoLikesYou(pathWithSession(), data);
    }

    /**
     * 上传倒计时开始的状态
     */
    public static Call<BaseBean> startCountDown() {
        // The only parameter is the fixed action name, with the user identified by the session
        // argument.
        Map<String, Object> data = new HashMap<>();
        data.put("action", "start_discount_period");
        return getClient().startCountDown(pathWithSession(), data);
    }

    /**
     * Application interceptor on the shared client. Requests pass through unchanged when
     * HttpConstant.APP_CHECK_ID is empty or the URL does not begin with HttpConstant.BASE_URL.
     * Only requests to the base URL, with an id present, are replaced by what HttpUtils.makeHead
     * builds from the chain. The standalone calls from updateNewLocation and getInsPhotos never
     * reach this interceptor, because they use their own OkHttpClient.
     */
    private static class DefaultInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            // The prefix test is a plain string comparison on the full URL text, so only URLs that
            // start with BASE_URL character for character are rewritten.
            if (TextUtils.isEmpty(HttpConstant.APP_CHECK_ID)
                    || !url.toString().startsWith(HttpConstant.BASE_URL)) {
                return chain.proceed(request);
            }
            return chain.proceed(HttpUtils.makeHead(chain).build());
        }
    }

}
