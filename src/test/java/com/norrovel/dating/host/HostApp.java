package com.norrovel.dating.host;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.mustache.LocationHelper;
import com.facebook.FacebookSdk;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, its host here: the real App, except that Robolectric calls
 * onTerminate after every test, where App ends the process with System.exit (a device never calls
 * it). So this only does what the end of the process would: it closes the user database and
 * drops the cached user, so the next test starts from what is stored.
 */
public class HostApp extends App {

    static {
        // Retrofit and OkHttp tell Android from a plain JVM by this property, which the device's VM
        // sets; with it, Retrofit hands its answers to the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    public void onCreate() {
        // Fresco's SoLoader reads the native library folder, which Robolectric leaves unset.
        if (getApplicationInfo().nativeLibraryDir == null) {
            getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        }
        // A device runs the manifest's content providers before this, the Facebook SDK's init
        // provider among them (FacebookSdk.sdkInitialize); Robolectric makes them only on first use.
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        try {
            Field field = App.class.getDeclaredField("sUniversalDao");
            field.setAccessible(true);
            UniversalDao dao = (UniversalDao) field.get(null);
            if (dao != null) {
                dao.closeDatabase();
            }
            field.set(null, null);
            // The location database is copied into the files folder once per process; the next
            // test has a new files folder, so it is copied again there.
            Field copied = LocationHelper.class.getDeclaredField("isInitDB");
            copied.setAccessible(true);
            copied.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        clearUser();
    }
}
