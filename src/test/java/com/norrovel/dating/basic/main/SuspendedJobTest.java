package com.norrovel.dating.basic.main;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.SuspendedUserVerifyActivity;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.main.fragment.UserSuspendedFragment;
import com.norrovel.dating.browse.fragment.BrowseFragment;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.stub.facebook.FacebookStandIn;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 39: a suspended member sees the suspended page and verifies her phone, then Facebook, and is back. */
public class SuspendedJobTest extends AppTestCase {

    @Test
    public void suspendedMemberIsAskedToVerify() throws Exception {
        FacebookStandIn.register(app());
        String name = register("suspended", WOMAN).getUsername();
        // Suspended on the server before the sign-in, so the signed-in member carries the flag.
        api.setSuspended(name, true);
        UserBean me = signIn(name, PASSWORD);
        // The agreement is saved to App before Main opens, which reads the member from there.
        me.setAgreeServiceAndPrivacy(true);
        App.saveUser(me);
        MainActivityPisces main = openMain();

        // Main opens on the suspended page, and every menu item but the profile shows it.
        waitUntil("the suspended page", () -> page(main) instanceof UserSuspendedFragment);
        // it tells the two steps: the phone, then Facebook
        assertTrue(shows(main.findViewById(R.id.lnlVerifyPhone), main.getString(R.string.suspended_step_phone)));
        assertTrue(shows(main.findViewById(R.id.lnlVerifyFacebook), main.getString(R.string.suspended_step_facebook)));
        DrawerLayout drawer = main.findViewById(R.id.mDrawerLayout);
        // False skips the slide animation.
        drawer.openDrawer(GravityCompat.START, false);
        waitUntil("the menu", () -> main.findViewById(R.id.nvTabLeft).getVisibility() == View.VISIBLE);
        // Visitors is picked while suspended: the suspended page stays, but the pick is kept for
        // after the verify.
        menu(main, main.getString(R.string.label_visitor));
        // the drawer's slide ends (this host draws no frames) and the picked item runs
        drawer.closeDrawer(GravityCompat.START, false);
        // Checked for visible too, since the fragment can be attached while the drawer still
        // covers it.
        waitUntil("the suspended page", () -> page(main) instanceof UserSuspendedFragment && page(main).isVisible());
        tap(main.findViewById(R.id.btnVerify));
        SuspendedUserVerifyActivity verify = next(SuspendedUserVerifyActivity.class);

        // A number that changes from run to run: a remainder of 4821937 gives "5554821937", and a
        // remainder under 1000000 gives a shorter one.
        verifyPhone(verify, "555" + System.nanoTime() % 10000000);
        // The phone is verified; the next step links a Facebook account.
        facebookSignIn(verify, "mia.hart@example.com");
        // The linked id shows in the saved member only once the server has answered.
        waitUntil("the Facebook account linked", () -> "100003".equals(App.getUser_2().getFacebookId()));
        // the member is read again: the verify page closes and Main shows the picked page
        waitUntil("the verify page to close", verify::isFinishing);
        // Both copies of the flag are cleared, the member's own and the one in the complete
        // profile info.
        assertEquals(0, App.getUser_2().getUser_suspended());
        assertEquals(0, App.getUser_2().getComplete_profile_info().getUser_suspended());
        waitUntil("the visitors page", () -> page(main) instanceof VisitorsFragment);
        // both steps done, the account is back
        assertEquals(0, signIn(name, PASSWORD).getUser_suspended());
        MainActivityPisces back = openMain();
        // A new Main no longer opens on the suspended page.
        waitUntil("the browse page", () -> page(back) instanceof BrowseFragment);
    }
}
