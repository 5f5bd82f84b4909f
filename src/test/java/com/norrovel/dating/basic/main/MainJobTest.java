package com.norrovel.dating.basic.main;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.widget.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainJobTest extends BasicJobCase {

    @Test
    public void drawerPagesBadgesAndPushes() throws Exception {
        UserBean me = register("shell");
        // another member looks at the new member's profile
        signIn("sofia_ny", PASSWORD);
        RestClient.getUserProfile(me.getUsr_id()).execute();
        signIn(me.getUsername(), PASSWORD);

        ActivityUtils.getInstance().openPageMain(app(), true, false);
        Intent open = shadowOf(app()).getNextStartedActivity();
        ActivityController<MainActivityPisces> controller = Robolectric.buildActivity(MainActivityPisces.class, open).setup();
        MainActivityPisces main = controller.get();
        assertEquals("Browse", page(main).getTag());

        // a new member first accepts the terms
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(com.norrovel.dating.lib.R.id.tvAgree).performClick();
        waitUntil("the terms accepted", () -> app().getUser_2().isAgreeServiceAndPrivacy());

        // the notice counts load as the system runs the service Main started: the visit shows
        Intent service = shadowOf(app()).getNextStartedService();
        while (service.getComponent() == null || !UpdateNoticeService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        Robolectric.buildService(UpdateNoticeService.class, service).create().startCommand(0, 1);
        waitUntil("the visitors badge", () -> badgeShown(row(main, "Visitors")));
        assertFalse(badgeShown(row(main, "Messages")));

        row(main, "Messages").performClick();
        assertEquals("Message", page(main).getTag());
        row(main, "Who likes me").performClick();
        assertEquals("Likes", page(main).getTag());

        // a push about a verification result opens the own profile, through its notification
        NotifyUtil.showNotification("", "", "", null, "", "", "Your photo is verified", 12);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(12);
        controller.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        assertEquals("MyProfile", page(main).getTag());
        assertTrue(page(main).isVisible());
    }

    private static boolean badgeShown(View v) {
        if (v instanceof BadgeView) {
            return v.getVisibility() == View.VISIBLE;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (badgeShown(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Fragment page(MainActivityPisces main) {
        waitUntil("the page", () -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
    }

    /** The drawer row with the label. */
    private static View row(MainActivityPisces main, String label) {
        return (View) findText(main.findViewById(R.id.nvTabLeft), label).getParent();
    }
}
