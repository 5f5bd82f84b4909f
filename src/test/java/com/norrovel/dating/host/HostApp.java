package com.norrovel.dating.host;

import android.Manifest;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.mustache.LocationHelper;
import com.android.okhttp.HttpsHandler;
import com.android.okhttp.internal.tls.OkHostnameVerifier;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.login.LoginManager;

import java.lang.reflect.Field;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric, its host here: the real App, except that Robolectric calls
 * onTerminate after every test, where App ends the process with System.exit (a device never calls
 * it). So this only does what the end of the process would: it closes the user database and
 * drops the cached user and the Facebook session, so the next test starts from what is stored.
 */
public class HostApp extends App {

    static {
        // Retrofit and OkHttp tell Android from a plain JVM by this property, which the device's VM
        // sets; with it, Retrofit hands its answers to the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        // Android reads https: addresses with its own HTTP stack and checks their hosts with its
        // own verifier; the JVM's stack would send a body with the Facebook SDK's GET requests.
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsHandler() : null);
        // Set once per JVM, like the stream handler factory above, so every test in this process
        // shares it.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    @Override
    public void onCreate() {
        // Fresco's SoLoader reads the native library folder, which Robolectric leaves unset.
        if (getApplicationInfo().nativeLibraryDir == null) {
            // The files folder is used only when Robolectric gave no folder; SoLoader just needs a
            // path it can read.
            getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        }
        // A device grants the manifest's INTERNET permission at install; Robolectric leaves it out.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        // A device runs the manifest's content providers before this, the Facebook SDK's init
        // provider among them (FacebookSdk.sdkInitialize); Robolectric makes them only on first use.
        FacebookSdk.sdkInitialize(this);
        // App's own start runs after the SDK's, the order a device uses, so App finds the SDK
        // ready.
        super.onCreate();
        // Fresco's native code (libimagepipeline.so, which keeps pictures in native memory) can't run
        // here: Fresco starts again with its Java code only, which keeps them in Java memory.
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }

    @Override
    public void onTerminate() {
        try {
            // The static field is read with a null owner; closing its dao releases the database
            // file before the next test opens its own.
            Field field = App.class.getDeclaredField("sUniversalDao");
            field.setAccessible(true);
            UniversalDao dao = (UniversalDao) field.get(null);
            if (dao != null) {
                dao.closeDatabase();
            }
            // Cleared after closing, so the next test's App never gets the closed dao.
            field.set(null, null);
            // The location database is copied into the files folder once per process; the next
            // test has a new files folder, so it is copied again there.
            Field copied = LocationHelper.class.getDeclaredField("isInitDB");
            copied.setAccessible(true);
            copied.set(null, false);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails loudly here rather than letting one test's database reach the
            // next.
            throw new IllegalStateException(e);
        }
        clearUser();
        // What the app and the Facebook SDK know of the Facebook sign-in is held in memory too.
        FacebookBean.getInstance().clear();
        // Also drops the access token the SDK keeps for the signed-in person.
        LoginManager.getInstance().logOut();
    }
}
