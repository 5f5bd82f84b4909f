/*
 * Application subclass that sets up process-wide services in onCreate and holds static state for
 * the rest of the app: the instance and context, the cached current user, a main-thread Handler,
 * the device UUID and a stack of open activities. onCreate runs in a fixed order: caches and
 * device id, lifecycle callbacks, Fresco cache configs, Facebook, then init() for page config,
 * Handler, Flurry and Logger. After that come AppsFlyer tracking, a background copy of the bundled
 * country and city database, filter mutex maps, Fresco initialization and start-up analytics
 * events. The user is loaded lazily from UniversalDao and written back by saveUser, which
 * reinitialises the message database and posts UserSuspendedEvent when suspension state changes.
 */
package com.norrovel.dating.lib.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.jni.CheckCode;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StreamUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.FacebookSdk;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.lidroid.xutils.DbUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class App extends MultiDexApplication {
    /**
     * ACache key whose value "true" records that the raw database has already been copied to
     * internal storage.
     */
    public static final  String ACACHE_KEY_DB_INSTALLED = "db_installed";
    public static final int INITIAL_CAPACITY = 16;
    private static Context mContext;
    private static String TAG = App.class.getSimpleName();
    public static boolean IS_DEBUG = true;
    public static boolean IS_SUPPORT_CHANGE_ENV = false;
    private static App sInstance;
    private static UniversalDao sUniversalDao;
    public DbUtils countryDbUtils; //用户国家、城市信息数据库
    /**
     * volatile so a NoticeBean reference set on one thread is seen by others; starts as an empty
     * bean rather than null.
     */
    public volatile NoticeBean cache_noticeBean = new NoticeBean();

    /**
     * Activities in the order they were added; currentActivity returns the top one and
     * removeActivitys finishes and clears them all.
     */
    public static Stack<Activity> activityStack = new Stack<Activity>();

    public static ArrayList myNoticationList = new ArrayList();

    /**
     * If the cached field is null, this creates the DAO on first use, queries the stored user,
     * falls back to a new empty UserBean and reinitialises the message database. Because of the
     * fallback it returns non-null once it has run, and after clearUser the next call reloads from
     * the database.
     */
    public static UserBean getUser_2() {

        if (user == null) {
            if (sUniversalDao == null && getInstance() != null) {
                sUniversalDao = new UniversalDao(getInstance());
            }
            if (sUniversalDao != null) {
                user = sUniversalDao.queryUser();
            }
            if (user == null) {
                user = new UserBean();
            }
            initMessageDb();
        }
        return user;
    }

    public static void saveUser(UserBean usr) {
        // Counts as a change when either side is null or either suspension flag differs; with both
        // beans present it reads getComplete_profile_info() on each, so neither may return null
        // there.
        boolean isChanged = user == null || usr == null
                || user.getComplete_profile_info().getUser_suspended() != usr.getComplete_profile_info().getUser_suspended()
                || user.getUser_suspended() != usr.getUser_suspended();
        user = usr;
        // The field is replaced first so that saveUser() persists the new user and initMessageDb
        // runs against it.
        saveUser();
        initMessageDb();
        // No event is posted for a cleared user, even though isChanged is true whenever usr is
        // null.
        if (isChanged && usr != null) {
            EventUtils.post(new UserSuspendedEvent());
        }
    }

    public static void initMessageDb() {
        // Looks up the message manager by route name; when nothing is registered under that name
        // the step is skipped.
        MessageManager messageManager = (MessageManager) AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.initDB();
        }
    }

    /**
     * Writes whatever the static user field holds; the DAO is created on demand from the App
     * instance.
     */
    public static void saveUser() {
        if (sUniversalDao == null) {
            sUniversalDao = new UniversalDao(getInstance());
        }
        sUniversalDao.addUser(user);
    }

    /**
     * Drops only the in-memory copy; the stored user stays, so getUser_2 reloads it on the next
     * call.
     */
    public static void clearUser() {
        user = null;
    }

    public static UserBean user;

    public List<HttpWinkResBean.WinkResBean> winkMessageList = new ArrayList<>();

    public List<HttpWinkResBean.WinkResBean> specialWinkMessageList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any other code in the app loads classes from
        // them.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance(), getContext() and getUser_2() work for everything initialised
        // below.
        sInstance = this;
        mContext = getApplicationContext();
        CacheUtils cacheUtils = CacheUtils.getInstance();
        cacheUtils.init(this);
        // Needs CacheUtils initialised just before, since the UUID is read from and written to it.
        initDeviceUUID();
        try {

            // Reflectively calls a static getInstance(Context) on a platform class with this
            // Application; every exception is swallowed so devices without that class start
            // normally.
            Class clz = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method method = clz.getDeclaredMethod("getInstance", Context.class);
            method.invoke(null, this);
        } catch (Exception e) {
        }

        Log.i("check_code", "" + new CheckCode(this).getHash());
        registerActivityLifecycleCallbacks(new LifeCycleHandler());


        // Overwrites the shared release-version value before init() and the rest of start-up run.
        HttpConstant.RELEASE_VERSION = "47";

        // One disk config serves both the main and small-image caches: up to 100 MB, cut to 50 MB
        // on low disk and 35 MB on very low disk, in a folder named after the app inside the cache
        // directory.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getCacheDir())
                .setBaseDirectoryName(getString(R.string.app_name))
                .setMaxCacheSize(100 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(50 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(35 * ByteConstants.MB)
                .build();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(new MyBitmapMemoryCacheParamsSupplier(activityManager))
                .setMemoryTrimmableRegistry(new MyMemoryTrimmableRegistry())
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(diskCacheConfig)
                .setDiskCacheEnabled(true)
                .setDownsampleEnabled(true) //Down Sampling 配合resize 可减小图片内存大小
                .setBitmapsConfig(Bitmap.Config.RGB_565)//可以显著减少 Bitmap 消耗的内存
                .build();

        if (ViewUtils.getBoolean(R.bool.splash_has_face_book_button)) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        // Applied whether or not the SDK was initialised just above.
        FacebookSdk.setIsDebugEnabled(true);

        // Disables HTTP keep-alive for the whole process, so connections that honour this property
        // are not reused.
        System.setProperty("http.keepAlive", "false");
        init();
        //AppsFlyer SDK
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);


        // Tracking starts only after both AppsFlyer collection flags above are turned off, using
        // the dev key from resources.
        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.appsFlyer_dev_key));
        (new DataBaseSyncTask(getDefaultDBInstallDir(), App.DB_NAME)).execute(0);

        // Stored once at start-up from the screen aspect-ratio check.
        Constants.hasBottomStatus = ScreenUtils.aspectRatioSmallerThan1_7(this);

        initMustacheManager();

        try {
            // Fresco starts with the pipeline config built above; an exception here is ignored so
            // start-up continues.
            Fresco.initialize(this, imagePipelineConfig);
        } catch (Exception e) {
        }
        // The first-start flag is written only on the first run, so every later launch logs the No
        // event.
        if (cacheUtils.getFirstStartApp()) {
            AnalyticsHelper.logEvent("App start_First time_Yes");
            cacheUtils.putFirstStartApp();
        } else {
            AnalyticsHelper.logEvent("App start_First time_No");
        }
        AnalyticsHelper.logEvent("App start_From backend_No");
        Log.d(TAG, "onCreate: APP ");
        // Opens the timed stay-time event; appExit(true) closes it with endTimedEvent before
        // ending the process.
        AnalyticsHelper.logEvent("Stay time_From starting to quit", true);
    }

    //设备唯一标识
    private static String deviceUUID;

    /**
     * 初始化设备标识，只生成一次
     */
    private void initDeviceUUID() {
        // Generated once and persisted in CacheUtils; later launches read the stored value, so the
        // id stays the same while it remains stored.
        if (TextUtils.isEmpty(CacheUtils.getInstance().getDeviceUUID())) {
            deviceUUID = UUID.randomUUID().toString();
            CacheUtils.getInstance().putDeviceUUID(deviceUUID);
        } else {
            deviceUUID = CacheUtils.getInstance().getDeviceUUID();
        }
    }

    /**
     * Null until onCreate has run initDeviceUUID.
     */
    public static String getDeviceUUID() {
        return deviceUUID;
    }

    /**
     * Gives each filter group a new mutex map with a single key mapped to "one_to_all"; each map
     * replaces whatever mutexKeysMap that filter held. MustacheManager is initialised first, since
     * the filters are read from it.
     */
    public void initMustacheManager() {
        MustacheManager.getInstance().init(getApplicationContext());
        //联级数据
        //体型
        Map<String, String> bodyTypeMap = new HashMap<>(INITIAL_CAPACITY);
        bodyTypeMap.put("5967", "one_to_all");
        MustacheManager.getInstance().getFilterBodyType().mutexKeysMap = bodyTypeMap;

        //抽烟
        Map<String, String> smoking = new HashMap<>(INITIAL_CAPACITY);
        smoking.put("23", "one_to_all");
        MustacheManager.getInstance().getFilterSmoking().mutexKeysMap = smoking;


        //种族
        Map<String, String> ethnicity = new HashMap<>(INITIAL_CAPACITY);
        ethnicity.put("8127", "one_to_all");
        MustacheManager.getInstance().getFilterEthnicity().mutexKeysMap = ethnicity;

        //残疾
        Map<String, String> disability = new HashMap<>(INITIAL_CAPACITY);
        disability.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterDisability().mutexKeysMap = disability;


        //交通方式
        Map<String, String> commute = new HashMap<>(INITIAL_CAPACITY);
        commute.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterBikeType().mutexKeysMap = commute;

        //childreno
        Map<String, String> childreno = new HashMap<>();
        childreno.put("0", "one_to_all");
        // The map named childreno is attached to getFilterPersonality(), separate from the
        // personality map set on getPersonality() below.
        MustacheManager.getInstance().getFilterPersonality().mutexKeysMap = childreno;


        //宗教
        Map<String, String> religion = new HashMap<>(INITIAL_CAPACITY);
        religion.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterReligion().mutexKeysMap = religion;

        //性格特点标签

        Map<String, String> personality = new HashMap<>(INITIAL_CAPACITY);
        personality.put("0", "one_to_all");
        MustacheManager.getInstance().getPersonality().mutexKeysMap = personality;

        //语言
        Map<String, String> language = new HashMap<>(INITIAL_CAPACITY);
        language.put("0", "one_to_all");
        MustacheManager.getInstance().getLanguage().mutexKeysMap = language;

        //汽车
        Map<String, String> carBrand = new HashMap<>(INITIAL_CAPACITY);
        carBrand.put("0", "one_to_all");
        MustacheManager.getInstance().getCarBrand().mutexKeysMap = carBrand;

        //音乐
        Map<String, String> music = new HashMap<>(INITIAL_CAPACITY);
        music.put("0", "one_to_all");
        MustacheManager.getInstance().getMusic().mutexKeysMap = music;

        //关系
        Map<String, String> role = new HashMap<>(INITIAL_CAPACITY);
        role.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterRole().mutexKeysMap = role;
    }

    /**
     * File name used both for the copy in internal storage and for opening it with DbUtils.
     */
    public static final String DB_NAME = "msgeonames.db";

    /**
     * 数据库同步耗时操作
     */
    public class DataBaseSyncTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Copies the bundled raw database into dbDir/dbName off the main thread. If the copy
         * succeeded or was already done, it then opens the file as countryDbUtils on the main
         * thread.
         */
        private String dbDir;
        private String dbName;


        public DataBaseSyncTask(String dir, String name) {
            dbDir = dir;
            dbName = name;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(Integer... params) {
            // "-1" marks an exception thrown out of flushDbToSDCard; onPostExecute skips the open
            // for it just as for "failed".
            String result = "-1";
            try {
                result = flushDbToSDCard(dbDir, dbName);
            } catch (Exception e) {
            }

            return result;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String val) {
            // Only the exact result "ok" goes on to open the database.
            if ("-1".equals(val) || TextUtils.isEmpty(val) || !"ok".equals(val)) {
                return;
            }

            // Assigned after the copy completes, so countryDbUtils stays null until this task
            // finishes successfully.
            countryDbUtils = DbUtils.create(App.this.getBaseContext(), dbDir, dbName);

        }


        /**
         * Synchronized on the task instance. It returns "ok" without copying when the cache flag
         * is "true" and the file exists, so a deleted file or a missing flag causes a fresh copy
         * that overwrites the file.
         */
        private synchronized String flushDbToSDCard(String dbDir, String dbName) {
            String value = "failed";
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                File dbFile = new File(dbDir, dbName);
                ACache mCache = ACache.get(App.this.getApplicationContext());
                String dbInstalled = mCache.getAsString(ACACHE_KEY_DB_INSTALLED);
                if (!TextUtils.isEmpty(dbInstalled) && "true".equals(dbInstalled) &&
                        dbFile.exists()) {
                    return "ok";
                }
                is = App.this.getResources().openRawResource(R.raw.msgeonames);
                fos = new FileOutputStream(dbFile);
                // Copies in 512-byte chunks until read returns 0 or -1.
                byte[] buffer = new byte[512];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
                // The installed flag is stored only after the stream has been fully written and
                // closed, so an interrupted copy is redone on the next start.
                mCache.put(ACACHE_KEY_DB_INSTALLED, "true");
                value = "ok";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes both streams on every path, including after an exception, through
                // StreamUtils.safeClose.
                StreamUtils.safeClose(fos);
                StreamUtils.safeClose(is);
            }

            return value;
        }

    }


    /**
     * The app's private files directory, which needs no storage permission.
     */
    private String getDefaultDBInstallDir() {
        return getApplicationContext().getFilesDir().getAbsolutePath();
    }

    protected void init() {
        // Loads page configuration from the file named app_page_config.json before the Handler and
        // Flurry are set up.
        CorePageManager.getInstance().init(getBaseContext(), "app_page_config.json");
        initHandler();
        // Flurry is built with uncaught-exception capture, background sessions counted, verbose
        // logging and all performance metrics, using the key from resources; the AnalyticsHelper
        // calls in onCreate come after this.
        new FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE).withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, ViewUtils.getString(R.string.flurry_key));
        FlurryAgent.setVersionName(PackageUtils.getVersionName(getApplicationContext()));
        FlurryAgent.setReportLocation(true);
        // Every Logger call passes through an adapter whose isLoggable follows
        // AnalyticsHelper.isDebug(), so output appears only while that returns true.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return AnalyticsHelper.isDebug();
            }
        });
    }


    private static Handler mHandler;

    /**
     * 当前handler由主线程创建，因此该handler执行于主线程。
     */
    private void initHandler() {
        mHandler = new Handler();
    }

    public static App getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return mContext;
    }


    public static Handler getHandler() {
        return mHandler;
    }

    /**
     * Pushes onto activityStack; in this class, entries leave only through removeActivitys.
     */
    public void addActivity(Activity a) {
        activityStack.add(a);
    }

    public static void appExit() {
        appExit(true);
    }

    /**
     * Activities are finished in both cases; only needExit true also ends the stay-time event and
     * calls System.exit(0).
     */
    public static void appExit(final boolean needExit) {
        removeActivitys();
        if (needExit) {
            AnalyticsHelper.endTimedEvent("Stay time_From starting to quit");
            System.exit(0);
        }
    }

    public static void removeActivitys() {
        try {
            // If finishing any activity throws, the exception is swallowed and the clear below is
            // skipped, leaving the stack as it was.
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
        } catch (Exception e) {
        }
    }

    public static boolean isApplicationBroughtToBackground() {
        try {
            ActivityManager am = (ActivityManager) App.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Looks only at this app's main process; any failure or missing entry is treated as foreground.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                String packageName = App.getInstance().getApplicationContext().getPackageName();
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (packageName.equals(process.processName)) {
                        // Any importance other than IMPORTANCE_FOREGROUND, such as a visible or
                        // cached process, counts as background.
                        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(App.class.getSimpleName(), "Low memory!");
        clearMemoryCaches();
    }

    /**
     * Clears Fresco's image pipeline caches only when the factory and its pipeline are both
     * present.
     */
    private static void clearMemoryCaches() {
        ImagePipelineFactory imagePipelineFactory = ImagePipelineFactory.getInstance();
        if (imagePipelineFactory != null && imagePipelineFactory.getImagePipeline() != null) {
            imagePipelineFactory.getImagePipeline().clearCaches();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        Log.w(App.class.getSimpleName(), "Low memory! " + level);
        trimMemory(level);
    }


    /**
     * Wraps the level in a deferred Observable that emits it once, and clears caches only for
     * TRIM_MEMORY_COMPLETE; for example, level 80 passes and 40 is dropped. Errors, including one
     * thrown while clearing, go to the second Action1 and are logged.
     */
    public static void trimMemory(final int level) {
        rx.Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                return rx.Observable.just(level);
            }
        }).filter(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer integer) {
                // Tests the captured level, which is the same value as the emitted integer.
                return level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE;
            }
        }).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                App.clearMemoryCaches();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.w(App.class.getSimpleName(), "onTrimMemory " + throwable.toString());
            }
        });
    }

    public void setEnv(String env) {
    }

    /**
     * Most recently added activity, or null when the stack is empty.
     */
    public Activity currentActivity() {
        return activityStack.size() > 0 ? activityStack.lastElement() : null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The user DAO's database is closed before the process is ended.
        if (sUniversalDao != null) {
            sUniversalDao.closeDatabase();
        }
        try {
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当时没有网络，toast网络断开连接的时候 界面的功能都是正常的
     * 如果有网络，toast网络连接超时；如果获取不到数据，那就
     * 是此功能不可用
     */
    public void showFailureToast() {
        // Picks the toast text from NetworkUtil's availability check; either message is shown
        // through textToastOnce.
        if (NetworkUtil.isNetworkAvaliable(getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

}
