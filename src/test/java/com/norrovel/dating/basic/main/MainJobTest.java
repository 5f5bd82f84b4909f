/*
 * Robolectric tests of the main screen, driven through the AppTestCase helpers. They cover the
 * terms prompt a new member sees, switching between toolbar tabs and drawer pages, the drawer
 * badges loaded by the notice service, and opening a page from a push notification. They also
 * check that the terms stay up when the consent call fails, and how the update notice behaves for
 * an optional update and a forced one. Started activities and services are recorded rather than
 * run, so the tests build them by hand from the recorded intents.
 */
package com.norrovel.dating.basic.main;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.DownloadService;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.widget.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainJobTest extends AppTestCase {

    @Test
    public void drawerPagesBadgesAndPushes() throws Exception {
        // Another member signs in and fetches this member's profile, which should produce the
        // visit the Visitors badge counts later. The new member then signs back in.
        UserBean me = register("shell", MAN);
        // another member looks at the new member's profile
        signIn("sofia_ny", PASSWORD);
        call(RestClient.getUserProfile(me.getUsr_id()));
        signIn(me.getUsername(), PASSWORD);

        ActivityUtils.getInstance().openPageMain(app(), true, false);
        // `openPageMain` only records the start request, so the test takes that intent and builds
        // the activity itself with `setup()`.
        Intent open = shadowOf(app()).getNextStartedActivity();
        ActivityController<MainActivityPisces> controller = Robolectric.buildActivity(MainActivityPisces.class, open).setup();
        MainActivityPisces main = controller.get();

        // a new member first accepts the terms
        tap(dialog().findViewById(com.norrovel.dating.lib.R.id.tvAgree));
        // The wait runs until the user object reports the terms as accepted, because the consent
        // is saved by an asynchronous call.
        waitUntil("the terms accepted", () -> app().getUser_2().isAgreeServiceAndPrivacy());
        assertEquals("Browse", page(main).getTag());

        // the toolbar's Let's Meet tab shows Let's Meet in Main, its Browse tab brings Browse back
        tap(main.getToolBar(), "Let's Meet");
        assertEquals("LetsMeet", page(main).getTag());
        tap(main.getToolBar(), "Browse");
        assertEquals("Browse", page(main).getTag());

        // the notice counts load as the system runs the service Main started: the visit shows
        Intent service = shadowOf(app()).getNextStartedService();
        while (service.getComponent() == null || !UpdateNoticeService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        // The recorded service is created and given one start command with flags 0 and start id 1,
        // which loads the notice counts.
        Robolectric.buildService(UpdateNoticeService.class, service).create().startCommand(0, 1);
        waitUntil("the visitors badge", () -> badgeShown(main, "Visitors"));
        // Only a profile visit was set up and no messages were sent, so the Messages row should
        // have no badge.
        assertFalse(badgeShown(main, "Messages"));

        menu(main, "Messages");
        assertEquals("Message", page(main).getTag());
        menu(main, "Who likes me");
        assertEquals("Likes", page(main).getTag());

        // a push about a verification result opens the own profile, through its notification
        NotifyUtil.showNotification("", "", "", null, "", "", "Your photo is verified", 12);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(12);
        // The saved intent of the notification's `PendingIntent` is delivered to the running
        // activity, the same as tapping the notification.
        controller.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        waitUntil("the own profile", () -> page(main) != null && "MyProfile".equals(page(main).getTag()));
    }

    @Test
    public void termsStayWhenTheConsentFails() {
        UserBean me = register("terms", MAN);
        ActivityUtils.getInstance().openPageMain(app(), true, false);
        next(MainActivityPisces.class);
        callsAnswered("Main's first calls");
        Dialog terms = dialog();
        // the consent is not saved (the session ended meanwhile): the terms stay for another try
        api.expireSessions(me.getUsername());
        tap(terms.findViewById(com.norrovel.dating.lib.R.id.tvAgree));
        callsAnswered("the consent");
        assertTrue(terms.isShowing());
        signIn(me.getUsername(), PASSWORD);
        tap(terms.findViewById(com.norrovel.dating.lib.R.id.tvAgree));
        waitUntil("the terms accepted", () -> app().getUser_2().isAgreeServiceAndPrivacy());
        assertFalse(terms.isShowing());
    }

    @Test
    public void newerVersionOffered() {
        signIn("liam_la", PASSWORD);
        try {
            // a newer version: its notice, and yes downloads it
            api.setLatestVersion(48, "A new version", "Faster chat.", "http://localhost/dating-48.apk", "0a1b2c", false);
            openMain();
            waitUntil("the notice", () -> dialogShows("A new version") && dialogShows("Faster chat."));
            assertTrue(dialogShows("Later"));
            answerDialog("Yes");
            List<Intent> started = shadowOf(app()).getAllStartedServices();
            // The download is expected to be the most recently started service, so only the last
            // recorded intent is checked.
            Intent download = started.get(started.size() - 1);
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            assertEquals("http://localhost/dating-48.apk", download.getStringExtra("EXTRA_DOWNLOADURL"));
            assertEquals("0a1b2c", download.getStringExtra("EXTRA_DOWNLOADURL_MD5"));
            // The app name extra carries the version number 48 as text.
            assertEquals("48", download.getStringExtra("EXTRA_DOWNLOADURL_APPNAME"));

            // a must-update can't be skipped: no Later, and back leaves it up
            api.setLatestVersion(48, "Update required", "This version no longer works.", "http://localhost/dating-48.apk", "0a1b2c", true);
            openMain();
            waitUntil("the notice", () -> dialogShows("Update required"));
            assertFalse(dialogShows("Later"));
            // A forced update ignores back, so the same dialog is still showing afterwards.
            dialog().onBackPressed();
            assertTrue(dialog().isShowing());
        } finally {
            // Resetting to version 0 in `finally` keeps the fake server from offering an update to
            // later tests, even if an assertion above fails.
            api.setLatestVersion(0, null, null, null, null, false);
        }
    }

    /** Whether the menu row with the label shows its badge. */
    private static boolean badgeShown(MainActivityPisces main, String label) {
        // `badgeShown` looks for a `BadgeView` among the views of the drawer row with that label.
        // If none is found, the badge is not shown.
        return find(drawerRow(main, label), v -> v instanceof BadgeView) != null;
    }
}
