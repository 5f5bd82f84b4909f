/*
 * Drives one push through the app under Robolectric: the member signs in and the app's process is
 * made to look backgrounded. A push carrying an album-access request is then handed to
 * FCMFirebaseMessagingService as intent extras. The test reads the notification the service posts,
 * checks that its tap intent targets the Main page and carries the sender's id, and fires that
 * intent. It ends by expecting ManageAccessActivity to start and be marked as opened from a
 * notification.
 */
package com.norrovel.dating.lib;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norrovel.dating.basic.profile.activity.ManageAccessActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.google.fcm.FCMFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 40: a push shows a notification; tapping it opens Main, which opens the push's page. */
public class PushJobTest extends AppTestCase {

    @Test
    public void albumRequestPushOpensAccessRequests() throws Exception {
        signIn("sofia_ny", PASSWORD);
        // The push names noah by his numeric id as a string, the form the push data carries.
        String noah = String.valueOf(api.getStore().memberByUsername("noah_ny").getId());
        // The app is in the background: its process shows nothing in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), new String[]{app().getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The shadow ActivityManager now reports this single process as the app's only running
        // one, so any check for a foreground process sees the cached importance set above.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        // Firebase delivers the push's data pairs (type 5: someone asks for the private album).
        Intent push = new Intent(app(), FCMFirebaseMessagingService.class)
                .putExtra("message", "noah_ny asked to see your private photos").putExtra("sender", "noah_ny")
                .putExtra("match_id", noah).putExtra("type", "5").putExtra("body", "Private album").putExtra("icon", "");
        // create() then startCommand runs onStartCommand with this intent, flags 0 and start id 1,
        // as the system would when it delivers the push.
        Robolectric.buildService(FCMFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 5, the same number as the push's type extra; a
        // different id would return null here.
        Notification shown = shadowOf(notifications).getNotification(5);
        assertNotNull("the notification", shown);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The expected class comes from the page registry rather than a fixed class name, so the
        // check follows whichever activity is registered as Main.
        assertEquals(CorePageManager.getInstance().getPageByName("Main").getName(), tap.getComponent().getClassName());
        // The sender travels as an int inside the "bundle_extra" bundle: a store id of 42 arrives
        // as the string "42" above and must read back as 42 here.
        assertEquals(Integer.parseInt(noah), tap.getBundleExtra("bundle_extra").getInt("sender"));

        // Clears any starts queued by sign-in so that next() sees only the activity the tapped
        // intent leads to.
        shadowOf(app()).clearNextStartedActivities();
        start(tap);
        ManageAccessActivity requests = next(ManageAccessActivity.class);
        assertEquals("notification", requests.getIntent().getStringExtra("extra_open_from"));
    }
}
