package com.norrovel.dating.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.stub.StandIns;
import com.norrovel.dating.stub.api.ApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in servers, which start once per process on
 * the ports of the app's setting. The servers keep their data between tests, so a test that
 * changes a member registers its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** Seed members' password on the API stand-in. */
    protected static final String PASSWORD = "secret123";
    private static final long TIMEOUT_MILLIS = 15000;

    protected static ApiServer api;

    @BeforeClass
    public static void startStandIns() throws Exception {
        api = StandIns.start();
    }

    /**
     * App.onCreate copies the country database in the background; a person takes longer than that
     * before the first page that reads it.
     */
    @Before
    public void waitForTheCountryDatabase() {
        waitUntil("the country database", () -> app().countryDbUtils != null);
    }

    protected static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds: the app's network answers arrive on other
     * threads and are handed to the main thread.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            // Lets the main thread's clock run too, for the app's delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a member in through the app's own login call and stores it, as the login page does. */
    protected static UserBean signIn(String username, String password) throws Exception {
        Response<UserBean> response = RestClient.login(username, password).execute();
        UserBean user = response.body();
        assertNotNull("login answer", user);
        assertTrue("login failed: " + user.getErrmsg(), user.getErrcode() == null || user.getErrcode().isEmpty());
        user.setPassword(password);
        App.saveUser(user);
        return user;
    }

    /** Starts the launcher activity, as the system does from the manifest. */
    protected static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("launcher intent", intent);
        return start(intent);
    }

    /** Creates and resumes the activity that the app asked to start last. */
    protected static <T extends Activity> T next(Class<T> type) {
        waitUntil("the start of " + type.getSimpleName(), () -> peekNext() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(start(intent));
    }

    private static Intent peekNext() {
        return shadowOf(app()).peekNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
